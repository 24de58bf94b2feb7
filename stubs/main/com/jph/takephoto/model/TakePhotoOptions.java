// Stand-in for TakePhotoOptions of the TakePhoto library (not served): picker options. The
// stand-in always uses the platform's gallery and camera (see app.TakePhoto).
package com.jph.takephoto.model;

public class TakePhotoOptions {
    public static class Builder {
        private final TakePhotoOptions options = new TakePhotoOptions();

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            return this;
        }

        public Builder setCorrectImage(boolean correctImage) {
            return this;
        }

        public TakePhotoOptions create() {
            return options;
        }
    }
}
