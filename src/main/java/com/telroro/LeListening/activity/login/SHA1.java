package com.telroro.LeListening.activity.login;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 摘要, used for the api-sign request header (RequestSignUtils upper-cases the result).
 */
public class SHA1 {

    /**
     * The SHA-1 digest of the bytes as 40 lower-case hex digits.
     */
    public String getDigestOfString(byte[] bytes) {
        MessageDigest sha1;
        try {
            sha1 = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            // every Java platform has SHA-1
            throw new IllegalStateException(e);
        }
        byte[] digest = sha1.digest(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            String hex = Integer.toHexString(0xFF & b);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
