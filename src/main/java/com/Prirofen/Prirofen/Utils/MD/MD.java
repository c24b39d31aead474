/*
 * Hashes text to a 32-character lowercase hex string: the UTF-8 bytes go through the platform MD5
 * digest, and each of the 16 result bytes becomes two hex digits.
 */
package com.Prirofen.Prirofen.Utils.MD;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD {

    /**
     * MD5 of the UTF-8 text as 32 lowercase hex characters.
     */
    public String encrypt(String text) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest = md.digest(text.getBytes(Charset.forName("UTF-8")));

        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // The mask turns the signed byte into 0 to 255, so -1 prints as "ff", and %02x keeps
            // the leading zero, so 10 prints as "0a".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
