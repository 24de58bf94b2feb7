/*
 * Encrypts text with an RSA public key given as a Base64 modulus and exponent, and returns Base64
 * ciphertext. The public encrypt builds the key with getPublicKey, turns the text into bytes, and
 * passes them to the private encrypt. That method splits the bytes into 117-byte pieces, encrypts
 * each one and joins the results. Errors are printed and produce an empty string.
 */
package com.example.fubaclient.utils;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {

    /**
     * Largest plaintext slice per cipher call; each slice becomes one ciphertext block.
     */
    private int MAXENCRYPTSIZE = 117;

    /**
     * RSA加密数据
     *
     * @param contentBase64 要加密的数据明文
     * @param pemString     服务器端获取的公钥
     * @param exponent      服务器端获取的公钥
     * @return 返回Base64加密的密文
     */
    public String encrypt(String contentBase64, String pemString, String exponent) {
        PublicKey pub = getPublicKey(pemString, exponent);
        try {
            //先进行Base64编码和解码， 然后再进行RSA加密
            return encrypt(decodeBase64(encodeBase64(contentBase64.getBytes())), pub);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * base64编码
     *
     * @param contentBytes 要进行编码的数据
     * @return
     * @throws Exception
     */
    private String encodeBase64(byte[] contentBytes) throws Exception {

        return Base64Encoder.getEncoder().encodeToString(contentBytes);
    }

    /**
     * base64解码
     *
     * @param contentBase64 要进行Base64解码的明文
     * @return
     * @throws Exception
     */
    private byte[] decodeBase64(String contentBase64) throws Exception {
        return Base64Encoder.getDecoder().decode(contentBase64);
    }


    /**
     * 获取公钥
     *
     * @param pemString modulus 公钥Base64编码
     * @param exponent  公钥Base64编码
     * @return
     */
    private PublicKey getPublicKey(String pemString, String exponent) {//从字符串中得到公钥
        try {
            byte[] decodeBytes = decodeBase64(pemString);
            byte[] exponentBytes = decodeBase64(exponent);

            // Signum 1 reads the bytes as an unsigned big-endian number, so a leading byte above
            // 0x7F does not make the modulus or exponent negative.
            BigInteger modulus = new BigInteger(1, decodeBytes);
            BigInteger publicExponent = new BigInteger(1, exponentBytes);


            return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, publicExponent));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null on any failure; the private encrypt then fails at cipher.init, and the
        // public encrypt returns "".
        return null;
    }


    /**
     * 分段加密，每段最多MAXENCRYPTSIZE(117)字节
     *
     * @param plaintextByte 要加密的Base64字节数组
     * @return
     * @throws Exception
     */
    private String encrypt(byte[] plaintextByte, PublicKey publicK) throws Exception {

        try {
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.ENCRYPT_MODE, publicK);
            int inputLen = plaintextByte.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            int i = 0;
            // 对数据分段加密
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > MAXENCRYPTSIZE) {
                    cache = cipher.doFinal(plaintextByte, offSet, MAXENCRYPTSIZE);
                } else {
                    cache = cipher.doFinal(plaintextByte, offSet, inputLen - offSet);
                }
                // Blocks are appended in order with no separator; each block's length follows from
                // the key size.
                out.write(cache, 0, cache.length);
                i++;
                offSet = i * MAXENCRYPTSIZE;
            }
            byte[] encryptedData = out.toByteArray();

            return encodeBase64(encryptedData);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
