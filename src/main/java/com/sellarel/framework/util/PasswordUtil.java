/*
 * Hashes a password with MD5 over its UTF-8 bytes and writes the 16-byte digest as hex text; every
 * Java platform must provide both MD5 and UTF-8, so the checked exceptions are rewrapped as
 * unchecked ones.
 */
package com.sellarel.framework.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Form in which passwords are sent to the server for a change.
 */
public class PasswordUtil {

    private PasswordUtil() {
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits, e.g. "123456" gives
     * "e10adc3949ba59abbe56e057f20f883e".
     */
    public static String encode(String password) {
        try {
            // A null password throws NullPointerException here.
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // The mask undoes sign extension: byte 0xE1 (-31) shifted right gives -2, masked
                // gives 14 and is written 'e'; its low nibble 1 is written '1'.
                hex.append(Character.forDigit((b >> 4) & 0xf, 16));
                hex.append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
