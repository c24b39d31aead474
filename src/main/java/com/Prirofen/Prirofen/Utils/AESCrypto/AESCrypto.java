/*
 * Encrypt and Decrypt share the key that setSalt puts in mKey, so setSalt has to run before either
 * of them; until then mKey is null. Each Encrypt result is 16 IV bytes followed by PKCS5-padded
 * CBC blocks, all Base64-encoded. Decrypt splits the decoded bytes at that same 16-byte offset.
 * Calling setSalt again replaces the key, so text encrypted under the old salt will then fail to
 * decrypt.
 */
package com.Prirofen.Prirofen.Utils.AESCrypto;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC with a 128-bit key taken from the SHA-256 of the salt. Encrypt puts a fresh random IV in
 * front of the cipher text and gives one line of Base64, so the files that store it can be read
 * back line by line.
 */
public class AESCrypto {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * AES works on 16-byte blocks, and CBC needs an IV exactly one block long.
     */
    private static final int IV_LENGTH = 16;

    private SecretKeySpec mKey;

    /**
     * Must be called before Encrypt or Decrypt; the same salt gives the same key.
     */
    public void setSalt(String salt) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(salt.getBytes(UTF8));
            // SHA-256 gives 32 bytes, and the first 16 of them make an AES-128 key. The same salt
            // always yields the same key.
            mKey = new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has SHA-256.
            throw new IllegalStateException(e);
        }
    }

    public String Encrypt(String text) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A new IV on every call means the same text encrypts to a different string each time.
        // That is why Decrypt reads the IV back from the data instead of from a field.
        new SecureRandom().nextBytes(iv);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, mKey, new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(text.getBytes(UTF8));

        // For example, "hello" is 5 bytes and pads to one 16-byte block, so out is 32 bytes, which
        // Base64 turns into 44 characters.
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Throws when the text was not made by Encrypt with the same salt.
     */
    public String Decrypt(String text) throws Exception {
        byte[] in = Base64.decode(text, Base64.NO_WRAP);
        // Padding always adds at least one block, so real output is at least 32 bytes. Anything of
        // 16 bytes or fewer holds an IV and nothing else.
        if (in.length <= IV_LENGTH) {
            throw new IllegalArgumentException("no cipher text");
        }

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, mKey, new IvParameterSpec(in, 0, IV_LENGTH));
        byte[] decrypted = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
        return new String(decrypted, UTF8);
    }
}
