/*
 * Computes MD5 digests with the platform MessageDigest, either as raw bytes or as an uppercase
 * 32-character hex string made from a byte array or from a string's UTF-8 bytes. Each call gets
 * its own MessageDigest, so calls share no state.
 */
package com.telroro.LeListening.activity.login;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    /**
     * Returns the raw 16-byte digest, or null when getting or running the algorithm throws,
     * because the exception is swallowed.
     */
    public static byte[] getMD5Digest(byte[] data) {
        byte[] digest = null;
        try {
            MessageDigest algorithm = MessageDigest
                    .getInstance("MD5");
            digest = algorithm.digest(data);
        } catch (Exception e) {
        }
        return digest;
    }


    public static String getMD5Str(String beforeMD5) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            // A null or empty string skips update, so zero bytes are hashed and both cases give
            // the same result as hashing "".
            if (!StringTools.isNullOrEmpty(beforeMD5)) {
                md5.update(beforeMD5.getBytes("UTF-8"));
            }
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
        }

        byte[] bytes = md5.digest();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // A byte below 0x10 gives one hex digit, for example 0x0A gives "a", so a "0" is put
            // in front to keep every byte two characters wide; "0a" then becomes "0A" after
            // uppercasing.
            if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
                sb.append("0").append(Integer.toHexString(0xFF & bytes[i]));
            } else {
                sb.append(Integer.toHexString(0xFF & bytes[i]));
            }
        }
        return sb.toString().toUpperCase();
    }
    /**
     * Uses the same hex encoding as the String overload, but hashes the given bytes directly, with
     * no charset conversion.
     */
    public static String getMD5Str(byte[] beforeMD5) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(beforeMD5);
        } catch (NoSuchAlgorithmException e) {
        }

        byte[] bytes = md5.digest();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
                sb.append("0").append(Integer.toHexString(0xFF & bytes[i]));
            } else {
                sb.append(Integer.toHexString(0xFF & bytes[i]));
            }
        }
        return sb.toString().toUpperCase();
    }
}
