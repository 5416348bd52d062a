package com.zalsatro.utilities;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts participant answers before they are stored and exported: AES in CBC mode with PKCS5
 * padding, a fresh random IV per call written before the ciphertext, all as Base64 text.
 */
public class Encryption
{
    /** The app's one 128-bit answer key. */
    private static final byte[] KEY = { 118, -83, 79, -45, 12, 82, 2, -110, 103, -47, 72, -57, -80, 41, 75, -27 };

    private static final int IV_LENGTH = 16;

    public static String encrypt(String plainText) throws Exception
    {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(iv));
        byte[] cipherText = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));

        byte[] out = new byte[IV_LENGTH + cipherText.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(cipherText, 0, out, IV_LENGTH, cipherText.length);

        return Base64.getEncoder().encodeToString(out);
    }
}
