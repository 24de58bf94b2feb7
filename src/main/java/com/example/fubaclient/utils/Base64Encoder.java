package com.example.fubaclient.utils;

import android.util.Base64;

/**
 * The Base64 coders RsaUtils encodes and decodes with, on android.util.Base64 (every SDK has it):
 * getEncoder().encodeToString gives one line with no breaks, getDecoder().decode reads it back.
 */
public class Base64Encoder {

    public static Encoder getEncoder() {
        return new Encoder();
    }

    public static Decoder getDecoder() {
        return new Decoder();
    }

    public static class Encoder {
        public String encodeToString(byte[] src) {
            return Base64.encodeToString(src, Base64.NO_WRAP);
        }
    }

    public static class Decoder {
        public byte[] decode(String src) {
            return Base64.decode(src, Base64.DEFAULT);
        }
    }
}
