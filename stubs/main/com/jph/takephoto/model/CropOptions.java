// Stand-in for CropOptions of the TakePhoto library (not served): the crop asked for. The
// stand-in passes the picked file through uncropped (see app.TakePhoto).
package com.jph.takephoto.model;

public class CropOptions {
    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
