/*
 * Converts text to Base64 of its UTF-8 bytes and back, hashes passwords to lowercase SHA-256 hex,
 * and reads the platform ANDROID_ID setting. None of the methods reads a field.
 */
package com.rennomex.kw.core;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Encodings the app stores and sends: prefs values and song URIs as Base64 of UTF-8, passwords as
 * SHA-256 hex, and the device id.
 */
public final class Core {
    public static Core instance;

    public final String decode(String value) {
        return new String(Base64.decode(value, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    public final String decodeUri(String value) {
        return decode(value);
    }

    /**
     * NO_WRAP keeps the output on one line, and decode uses DEFAULT, which accepts that output as
     * well as wrapped input.
     */
    public final String encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public final String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public final String encodePassword(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte value : digest) {
                // %02x gives two hex digits per byte and shows negative bytes as unsigned, so -1
                // becomes ff and the 32-byte digest gives 64 characters.
                hex.append(String.format("%02x", value));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
