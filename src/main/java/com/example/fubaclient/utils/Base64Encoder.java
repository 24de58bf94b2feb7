package com.example.fubaclient.utils;

import java.util.Base64;

/**
 * The Base64 coders RsaUtils encodes and decodes with: the platform's java.util.Base64.
 */
public class Base64Encoder {

    public static Base64.Encoder getEncoder() {
        return Base64.getEncoder();
    }

    public static Base64.Decoder getDecoder() {
        return Base64.getDecoder();
    }
}
