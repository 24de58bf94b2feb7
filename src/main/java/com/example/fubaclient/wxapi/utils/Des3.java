/*
 * Encrypts a string with DESede in ECB mode with PKCS5 padding and returns the result as
 * single-line Base64.
 */
package com.example.fubaclient.wxapi.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES 加密: DESede/ECB/PKCS5Padding, 密钥取 key 的 UTF-8 字节(至少24字节), 结果为 Base64(不换行)
 */
public class Des3 {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * DESedeKeySpec uses the first 24 UTF-8 bytes of key and throws if there are fewer. Example: a
     * 10-byte plaintext pads to 16 bytes, which encodes to 24 Base64 characters.
     */
    public static String DES3encode(String plainText, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede")
                .generateSecret(new DESedeKeySpec(key.getBytes(UTF8))));
        return Base64.encodeToString(cipher.doFinal(plainText.getBytes(UTF8)), Base64.NO_WRAP);
    }
}
