/*
 * Compresses a whole input stream into a byte array in the zlib format that DeflaterOutputStream
 * writes by default, and inflates such an array back into a caller's stream. Both directions use
 * the same copy loop with an 8 KB buffer, and decompress only accepts bytes in the format that
 * compress produces.
 */
package com.landavex.enterprise.foundation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.jetbrains.annotations.NotNull;

/**
 * Compresses reports for storage in the database and restores them for download.
 */
public final class ZipUtils
{
    private static final int BUFFER_SIZE = 8192;

    private ZipUtils()
    {
    }

    /**
     * Copies until read returns -1. A read of zero bytes writes nothing and loops again. Neither
     * stream is closed here, so the callers decide which streams to close.
     */
    private static void copy(@NotNull final InputStream input, @NotNull final OutputStream output) throws IOException
    {
        final byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        while ((count = input.read(buffer)) >= 0)
        {
            output.write(buffer, 0, count);
        }
    }

    @NotNull
    public static byte[] compress(@NotNull final InputStream input) throws IOException
    {
        assert input != null : "Parameter 'input' of method 'compress' must not be null";
        final ByteArrayOutputStream result = new ByteArrayOutputStream();
        // Closing the deflater stream at the end of the try block finishes the compressed data and
        // writes its trailer, so toByteArray must run after the block or the array would be cut
        // short.
        try (DeflaterOutputStream output = new DeflaterOutputStream(result))
        {
            copy(input, output);
        }
        return result.toByteArray();
    }

    public static void decompress(@NotNull final byte[] compressed, @NotNull final OutputStream output) throws IOException
    {
        assert compressed != null : "Parameter 'compressed' of method 'decompress' must not be null";
        assert output != null : "Parameter 'output' of method 'decompress' must not be null";
        // Corrupt or foreign input fails inside read with an IOException, which propagates to the
        // caller.
        try (InflaterInputStream input = new InflaterInputStream(new ByteArrayInputStream(compressed)))
        {
            copy(input, output);
        }
        // The output is flushed but left open, because the caller owns it.
        output.flush();
    }
}
