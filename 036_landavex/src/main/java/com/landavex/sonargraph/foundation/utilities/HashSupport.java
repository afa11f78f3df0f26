/*
 * Each constant names a java.security MessageDigest algorithm. getHash digests the UTF-8 bytes of
 * a text, and getHexString renders those bytes as hex.
 */
package com.landavex.sonargraph.foundation.utilities;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Message digests of texts. The text is encoded in UTF-8 before hashing.
 */
public enum HashSupport
{
    MD5("MD5"),
    SHA("SHA-1");

    private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    private final String m_algorithm;

    private HashSupport(final String algorithm)
    {
        m_algorithm = algorithm;
    }

    public byte[] getHash(final String text)
    {
        assert text != null : "Parameter 'text' of method 'getHash' must not be null";
        try
        {
            // getInstance creates a new digest object on each call, so no digest state is shared
            // between calls or threads.
            return MessageDigest.getInstance(m_algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        }
        catch (final NoSuchAlgorithmException e)
        {
            throw new IllegalStateException("Digest algorithm not available: " + m_algorithm, e);
        }
    }

    /**
     * The hash as lower case hex digits, two per byte.
     */
    public String getHexString(final String text)
    {
        final byte[] hash = getHash(text);
        final char[] result = new char[hash.length * 2];
        for (int i = 0; i < hash.length; i++)
        {
            // High nibble first, then low. The mask undoes sign extension: byte 0xAB (-85) shifts
            // to -6, masks to 10 and gives "a"; its low half, 11, gives "b".
            result[2 * i] = HEX_DIGITS[(hash[i] >> 4) & 0xF];
            result[2 * i + 1] = HEX_DIGITS[hash[i] & 0xF];
        }
        return new String(result);
    }
}
