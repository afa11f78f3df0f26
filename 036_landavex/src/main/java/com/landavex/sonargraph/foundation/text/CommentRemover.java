/*
 * Strips block and line comments from text in one forward pass, reading characters from a
 * StringReader and appending the kept ones to a StringBuilder. The static entry point builds a
 * single-use instance, runs the scan once and returns the builder's contents. A quote character
 * hands control to a literal copier, so comment markers inside literals survive. A closed block
 * comment becomes one space, and a line comment leaves only its newline.
 */
package com.landavex.sonargraph.foundation.text;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

/**
 * Removes Java-style comments from source text. String and character literals are copied unchanged.
 */
public final class CommentRemover
{
    private final Reader m_reader;
    private final StringBuilder m_buffer;

    private CommentRemover(final String input)
    {
        m_reader = new StringReader(input);
        // Each path emits no more characters than it consumes, so the output never outgrows this
        // initial capacity.
        m_buffer = new StringBuilder(input.length());
    }

    /**
     * Called after the opening quote has been copied; copies up to and including the matching
     * delimiter and returns false if input ends first.
     */
    private boolean readString(final int delimiter) throws IOException
    {
        int ch = m_reader.read();
        while (ch != delimiter && ch >= 0)
        {
            m_buffer.append((char) ch);
            // For the input a\"b" the escaped quote is copied with its backslash, so only the
            // final quote stops the loop.
            if (ch == '\\')
            {
                // We have to copy the next character as well, it might be a backslash or a quote
                ch = m_reader.read();
                if (ch >= 0)
                {
                    m_buffer.append((char) ch);
                }
            }
            ch = m_reader.read();
        }

        // Write the delimiter
        if (ch >= 0)
        {
            m_buffer.append((char) ch);
        }
        return ch >= 0;
    }

    private void removeComments() throws IOException
    {
        int ch = m_reader.read();
        while (ch >= 0)
        {
            switch (ch)
            {
                case '"':
                case '\'':
                {
                    m_buffer.append((char) ch);
                    if (!readString(ch))
                    {
                        // End of input without string termination
                        return;
                    }
                }
                    break;

                case '/':
                {
                    final int nextCh = m_reader.read();
                    if (nextCh == '*')
                    {
                        do
                        {
                            ch = m_reader.read();
                            while (ch != '*' && ch >= 0)
                            {
                                ch = m_reader.read();
                            }
                            if (ch < 0)
                            {
                                // End of input without comment termination
                                return;
                            }
                            while (ch == '*')
                            {
                                ch = m_reader.read();
                            }
                        }
                        while (ch != '/' && ch >= 0);

                        m_buffer.append(' '); // Can't replace it with an empty string

                        if (ch < 0)
                        {
                            // End of input without comment termination
                            return;
                        }
                    }
                    else if (nextCh == '/')
                    {
                        // The terminating newline is copied, so the line structure is kept.
                        do
                        {
                            ch = m_reader.read();
                        }
                        while (ch != '\n' && ch >= 0);
                        if (ch < 0)
                        {
                            // End of input
                            return;
                        }
                        m_buffer.append((char) ch);
                    }
                    else if (nextCh >= 0)
                    {
                        // A slash that does not start a comment, such as division, is kept
                        // together with the character already read after it.
                        m_buffer.append((char) ch);
                        m_buffer.append((char) nextCh);
                    }
                    else
                    {
                        // End of input
                        m_buffer.append((char) ch);
                        return;
                    }
                }
                    break;

                default:
                    m_buffer.append((char) ch);
            }
            ch = m_reader.read();
        }
    }

    public static String removeJavaStyleComments(final String input)
    {
        final CommentRemover remover = new CommentRemover(input);
        try
        {
            remover.removeComments();
        }
        catch (final IOException e)
        {
            // Any IOException is swallowed here, and the text gathered so far is still returned.
            assert false : "Reading from String should never cause an exception";
        }
        return remover.m_buffer.toString();
    }
}
