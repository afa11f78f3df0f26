/*
 * Wraps an int array as a value whose equality and hash come from the array contents, and converts
 * it to and from a Base64 string. encode writes each int as four big-endian bytes, the ByteBuffer
 * default, and Base64-encodes them. decode reverses this, so decoding an encoded hash gives an
 * equal one.
 */
package com.landavex.sonargraph.foundation.text;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Base64;

public final class IntBasedHash
{
    private final int[] m_hash;

    /**
     * The array is stored as given, not copied, and getArray hands out the same array, so writing
     * to it later changes equals and hashCode.
     */
    public IntBasedHash(int[] hash)
    {
        assert hash != null : "hash may not be null";
        m_hash = hash;
    }

    public int[] getArray()
    {
        return m_hash;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof IntBasedHash))
        {
            return false;
        }
        final IntBasedHash hd = (IntBasedHash) o;
        return Arrays.equals(m_hash, hd.m_hash);
    }

    @Override
    public int hashCode()
    {
        return Arrays.hashCode(m_hash);
    }

    public int length()
    {
        return m_hash.length;
    }

    public static String encode(IntBasedHash hash)
    {
        assert hash != null : "Parameter 'hash' of method 'encode' must not be null";

        final int[] codes = hash.getArray();
        // Four bytes per int; for example {1} becomes the bytes 00 00 00 01 and the string
        // "AAAAAQ==".
        final ByteBuffer buffer = ByteBuffer.allocate(4 * codes.length);
        for (int i = 0; i < codes.length; i++)
        {
            buffer.putInt(codes[i]);
        }

        buffer.flip();
        return Base64.getEncoder().encodeToString(buffer.array());
    }

    public static IntBasedHash decode(String base64Encoded)
    {
        assert base64Encoded != null && base64Encoded.length() > 0 : "Parameter 'base64Encoded' of method 'decode' must not be empty";

        IntBasedHash result = null;
        try
        {
            final byte[] decodeBuffer = Base64.getDecoder().decode(base64Encoded);
            final int[] result1 = new int[decodeBuffer.length / 4];

            final ByteBuffer buffer = ByteBuffer.allocate(4);
            int k = 0;
            for (int i = 0; i < decodeBuffer.length;)
            {
                // After the put the position is 4; the first flip sets limit 4 and position 0 so
                // getInt reads those four bytes, and the second flip resets the position to 0 so
                // the next put fits the four-byte buffer again.
                buffer.put(decodeBuffer, i, 4);
                buffer.flip(); //need flip 
                result1[k] = buffer.getInt();
                buffer.flip(); //need flip
                i += 4;
                k++;
            }
            result = new IntBasedHash(result1);
        }
        // SUPPRESS CHECKSTYLE NEXT IllegalCatch
        catch (Throwable e)
        {
            //NOOP
        }

        // Any failure, such as invalid Base64 or a byte count that is not a multiple of four (the
        // last put then runs past the array), leaves result null, so callers get null rather than
        // an exception.
        return result;
    }
}
