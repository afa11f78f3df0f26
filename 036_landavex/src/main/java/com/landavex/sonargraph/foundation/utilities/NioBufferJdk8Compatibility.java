package com.landavex.sonargraph.foundation.utilities;

import java.nio.Buffer;

/**
 * Used to access java.nio.buffer instances in a way that is compatible with both Java 8 and Java 9.
 */
public final class NioBufferJdk8Compatibility
{
    private NioBufferJdk8Compatibility()
    {
    }

    /**
     * @param buffer A non-null buffer.
     */
        public static void flip(final Buffer buffer)
    {
        assert buffer != null : "Parameter 'buffer' of method 'flip' must not be null";

        // Calling through the Buffer type links to Buffer's own method, which Java 8 has, not to
        // the covariant subclass overrides added in Java 9.
        buffer.flip();
    }


    /**
     * Sets the position to 0 and the limit to the capacity
     *
     * @param buffer A non-null buffer.
     */
        public static void clear(final Buffer buffer)
    {
        assert buffer != null : "Parameter 'buffer' of method 'clear' must not be null";

        buffer.clear();
    }

    /**
     * @param buffer A non-null buffer.
     * @param position The new position, must be >= 0 and <= limit.
     */
        public static void position(final Buffer buffer, final int position)
    {
        assert buffer != null : "Parameter 'buffer' of method 'position' must not be null";

        // A position outside 0..limit throws IllegalArgumentException.
        buffer.position(position);
    }
}
