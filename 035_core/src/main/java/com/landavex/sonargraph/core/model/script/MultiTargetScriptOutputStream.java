/*
 * Passes script output on to a non-empty list of script output streams, forwarding each println,
 * write, flush and close call to every target in list order. Write, flush and close catch an
 * IOException per target, log it and go on with the remaining targets, so they never throw it to
 * the caller themselves.
 */
package com.landavex.sonargraph.core.model.script;

import java.io.IOException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiTargetScriptOutputStream extends ScriptOutputStream
{
    private static final Logger LOGGER = LoggerFactory.getLogger(MultiTargetScriptOutputStream.class);

    private final List<ScriptOutputStream> m_outputStreams;

    public MultiTargetScriptOutputStream(List<ScriptOutputStream> outputStreams)
    {
        assert outputStreams != null && outputStreams.size() > 0 : "Parameter 'outputStreams' of method 'MultiTargetScriptOutputStream' must not be empty";
        m_outputStreams = outputStreams;
    }

    @Override
    public void println(Object message)
    {
        // Null messages are dropped here, before any target sees them.
        if (message == null)
        {
            return;
        }
        for (final ScriptOutputStream out : m_outputStreams)
        {
            out.println(message);
        }
    }

    @Override
    public void write(int b) throws IOException
    {
        for (final ScriptOutputStream out : m_outputStreams)
        {
            try
            {
                out.write(b);
            }
            catch (final IOException e)
            {
                // The int is cast to byte for the log, e.g. 200 is shown as -56.
                LOGGER.error("Failed to write '" + (byte) b + " to output.", e);
            }
        }
    }

    @Override
    public void flush() throws IOException
    {
        for (final ScriptOutputStream out : m_outputStreams)
        {
            try
            {
                out.flush();
            }
            catch (final IOException e)
            {
                LOGGER.error("Failed to flush output.", e);
            }
        }
    }

    @Override
    public void close() throws IOException
    {
        // Each target is closed even when an earlier target failed to close.
        for (final ScriptOutputStream out : m_outputStreams)
        {
            try
            {
                out.close();
            }
            catch (final IOException e)
            {
                LOGGER.error("Failed to close output.", e);
            }
        }
    }
}
