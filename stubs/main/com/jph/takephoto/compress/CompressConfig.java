// Stand-in for CompressConfig of the TakePhoto library (not served): the compression limits asked
// for. The stand-in hands the picked file back uncompressed (see app.TakePhoto).
package com.jph.takephoto.compress;

public class CompressConfig {
    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        /** In bytes. */
        public Builder setMaxSize(int maxSize) {
            return this;
        }

        /** The longest side, in pixels. */
        public Builder setMaxPixel(int maxPixel) {
            return this;
        }

        public Builder enableReserveRaw(boolean reserveRaw) {
            return this;
        }

        public CompressConfig create() {
            return config;
        }
    }
}
