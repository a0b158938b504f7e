/*
 * Hashes a string with SHA-1 into 40 lowercase hex characters, using the platform default charset.
 * It returns an empty string if SHA-1 is unavailable.
 */
package com.welratro.edc.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PasswordCipher {

    public static String sha1Hex(String inStr) {
        MessageDigest md = null;
        String outStr = "";
        try {
            md = MessageDigest.getInstance("SHA-1");
            byte[] digest = md.digest(inStr.getBytes());
            StringBuffer hexstr = new StringBuffer("");
            for (int i = 0; i < digest.length; i++) {
                int v = digest[i];
                // Shifts a signed byte into 0 to 255 and pads values below 16 with a leading 0, so
                // -1 gives "ff".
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
    
}
