// Stand-in for CropOptions of the TakePhoto library (not served): the crop asked for. It is kept;
// the stand-in passes the picked file through uncropped (see app.TakePhoto).
package com.jph.takephoto.model;

public class CropOptions {
    private boolean withOwnCrop;

    public static class Builder {
        private final CropOptions options = new CropOptions();

        public Builder setWithOwnCrop(boolean withOwnCrop) {
            options.withOwnCrop = withOwnCrop;
            return this;
        }

        public CropOptions create() {
            return options;
        }
    }
}
