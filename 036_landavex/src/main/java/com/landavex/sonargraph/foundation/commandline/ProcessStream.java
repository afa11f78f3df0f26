/*
 * Thread that drains one process stream line by line into a buffer and, when a sink is given,
 * forwards each line to it. The caller starts the thread, joins it once the process ends, and only
 * then reads getOutput.
 */
package com.landavex.sonargraph.foundation.commandline;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ProcessStream extends Thread
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ProcessStream.class);

    private final InputStream m_is;
    private final StringBuilder m_output;
    private final ProcessMessageSink m_messageSink;
    private volatile boolean m_completed;

    public ProcessStream(String name, InputStream is, ProcessMessageSink messageSink)
    {
        super(name);
        assert is != null : "Parameter 'is' of method 'ProcessStream' must not be null";
        m_is = is;
        m_output = new StringBuilder(256);
        m_messageSink = messageSink;
    }

    @Override
    public void run()
    {
        // Completion is set after the reader closes, so isCompleted becomes true even when reading
        // fails.
        m_completed = false;
        try (final BufferedReader br = new BufferedReader(new InputStreamReader(m_is)))
        {
            String line;
            while ((line = br.readLine()) != null)
            {
                String next = line;
                // Each line is kept with a separator, so the output keeps the stream's line
                // breaks.
                m_output.append(next + StringUtility.DEFAULT_LINE_SEPARATOR);

                // After the sink reports cancellation, lines are still buffered but no longer
                // logged or forwarded.
                if (m_messageSink != null && !m_messageSink.hasBeenCanceled())
                {
                    LOGGER.info(line);
                    m_messageSink.message(next);
                }
            }

        }
        catch (final IOException ioe)
        {
            LOGGER.error("Couldn't read from " + getName(), ioe);
        }

        m_completed = true;
    }

    public String getOutput()
    {
        // Trimming removes the final separator and any surrounding whitespace; an empty stream
        // gives "".
        return m_output.toString().trim();
    }

    public boolean isCompleted()
    {
        return m_completed;
    }
}
