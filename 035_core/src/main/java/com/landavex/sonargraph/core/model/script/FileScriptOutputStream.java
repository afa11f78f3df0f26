/*
 * Sends script output to a file that is opened through a TrueZIP TFileOutputStream, with a buffer
 * in between, when the stream is constructed. println encodes text as UTF-8 and logs write
 * failures instead of throwing, while write, flush and close pass their exceptions to the caller.
 * Because of the buffer, data reaches the file only on flush or close, or when the buffer fills.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFileOutputStream;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes script output to a file.
 */
public final class FileScriptOutputStream extends ScriptOutputStream
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FileScriptOutputStream.class);

    private final String m_filePath;
    private final OutputStream m_out;

    public FileScriptOutputStream(final String filePath) throws IOException
    {
        assert filePath != null && filePath.length() > 0 : "Parameter 'filePath' of method 'FileScriptOutputStream' must not be empty";
        m_filePath = filePath;
        // The file is opened here, so a failure surfaces as an IOException from the constructor.
        m_out = new BufferedOutputStream(new TFileOutputStream(filePath));
    }

    public String getFilePath()
    {
        return m_filePath;
    }

    @Override
    public void println(final Object object)
    {
        // A null object is skipped entirely, so no empty line is written for it.
        if (object == null)
        {
            return;
        }
        try
        {
            m_out.write((object.toString() + StringUtility.LINE_SEPARATOR).getBytes(StandardCharsets.UTF_8));
        }
        catch (final IOException e)
        {
            // The exception is logged and not rethrown, so the caller of println never learns that
            // the line was lost.
            LOGGER.error("Failed to write script output to '" + m_filePath + "'", e);
        }
    }

    @Override
    public void write(final int b) throws IOException
    {
        m_out.write(b);
    }

    @Override
    public void write(final byte[] b, final int off, final int len) throws IOException
    {
        m_out.write(b, off, len);
    }

    @Override
    public void flush() throws IOException
    {
        m_out.flush();
    }

    @Override
    public void close() throws IOException
    {
        m_out.close();
    }
}
