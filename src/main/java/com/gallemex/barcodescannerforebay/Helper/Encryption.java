/*
 * Turns a string into Base64 text by XOR-ing each char with the key and then encoding the result;
 * decrypt undoes this by decoding first and then applying the same XOR, since XOR with the same
 * key reverses itself.
 */
package com.gallemex.barcodescannerforebay.Helper;

import android.util.Base64;

import javax.annotation.Nonnull;

public final class Encryption {
    @Nonnull
    public static String decrypt(@Nonnull final String decodedKeyAsString, @Nonnull final String key) {
        return xor(new String(Base64.decode(decodedKeyAsString, Base64.DEFAULT)), key);
    }
    @Nonnull
    public static String encrypt(@Nonnull final String encryptedKeyAsString, @Nonnull final String key) {
        // getBytes and the new String in decrypt both use the platform default charset, so a round
        // trip depends on matching charsets.
        return new String(Base64.encode(xor(encryptedKeyAsString, key).getBytes(), Base64.DEFAULT));
    }

    @Nonnull
    private static String xor(@Nonnull final String inputString, @Nonnull final String key) {
        final char[] inputStringA = inputString.toCharArray();
        final int inputStringLength = inputStringA.length;
        final char[] keyA = key.toCharArray();
        final int keyLength = keyA.length;
        final char[] newChars = new char[inputStringLength];
        for (int i = 0; i < inputStringLength; i++) {
            // The modulo repeats the key: with a 3-char key and a 5-char input, key indices run 0,
            // 1, 2, 0, 1.
            newChars[i] = (char) (inputStringA[i] ^ keyA[i % keyLength]);
        }
        return new String(newChars);
    }
}
