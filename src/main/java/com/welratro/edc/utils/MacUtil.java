/*
 * Computes a SHA-1 hex digest of a string, and Triple-DES ECB encryption and decryption keyed by
 * the first 24 bytes of a Base64-decoded key. Base64Codec converts between text and bytes in both
 * directions. encrypt hashes the source before encrypting it. decrypt returns the decrypted bytes
 * re-encoded as Base64 rather than as text. Neither throws: each returns a fallback string on
 * failure.
 */
package com.welratro.edc.utils;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class MacUtil {

    public static String sha1Hex(String inStr) {
        MessageDigest md;
        String outStr = "";
        try {
            md = MessageDigest.getInstance("SHA-1");
            // getBytes uses the platform default charset, so non-ASCII input hashes according to
            // that charset.
            md.update(inStr.getBytes());
            byte[] digest = md.digest();
            StringBuffer hexstr = new StringBuffer("");
            for (int i = 0; i < digest.length; i++) {
                int v = digest[i];
                // Adding 256 maps a negative byte to 0 to 255, so -16 becomes 240 and then "f0".
                // Values below 16 get a leading 0, so the 20-byte digest always yields 40 hex
                // characters.
                if (v < 0)
                    v += 256;
                if (v < 16) {
                    hexstr.append("0");
                }
                hexstr.append(Integer.toHexString(v));
            }
            outStr = hexstr.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return outStr;
    }


    public static String encrypt(String key, String source) {
        String result;
        try {
            source = sha1Hex(source);
            // The key must decode to at least 24 bytes. Longer keys use only the first 24; shorter
            // ones make truncateTo24 throw ArrayIndexOutOfBoundsException, which is caught below.
            byte[] encryptbyte = desEncrypt(Base64Codec.decode(source), truncateTo24(Base64Codec.decode(key)));
            result = Base64Codec.encode(encryptbyte);
        } catch (Exception e) {
            // falls back to the SHA-1 hex of the source
            result = source;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * DESede keys are 24 bytes; only that many are copied from the start of the source.
     */
    private static byte[] truncateTo24(byte[] sourcebyte) {
        byte[] bb = new byte[24];
        for (int i = 0; i < 24; i++)
            bb[i] = sourcebyte[i];
        return bb;
    }

    private static byte[] desEncrypt(byte[] sourcebyte, byte[] key)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // PKCS5 padding rounds the output up to the next multiple of 8, so 20 input bytes encrypt
        // to 24.
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"));
        return cipher.doFinal(sourcebyte);
    }

    public static String decrypt(String key, String source) {
        // Any failure returns the input unchanged.
        String result = source;
        try {
            byte[] encryptbyte = desDecrypt(Base64Codec.decode(source), truncateTo24(Base64Codec.decode(key)));
            result = Base64Codec.encode(encryptbyte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    private static byte[] desDecrypt(byte[] sourcebyte, byte[] key)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
        return cipher.doFinal(sourcebyte);
    }

}
