/*
 * Tokenizes Python source one line at a time and reports each token to a SourceLineVisitor:
 * identifiers, `#` comments, decorator names, string literals, numbers, operator runs and single
 * punctuation characters. Fields carry state from one processLine call to the next: the running
 * character offset, the bracket nesting depth, the count of code lines so far, and an open
 * triple-quoted string with its delimiter and collected text. A string literal that starts at
 * nesting depth zero, before any code on its line, is treated as a docstring and reported as a
 * multi-line comment. reset restores the start state.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.parser;

import com.landavex.sonargraph.core.controller.system.parser.AbstractSourceLineProcessor;
import com.landavex.sonargraph.core.controller.system.parser.ISourceLineProcessor;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.function.Predicate;

public final class PythonSourceLineProcessor extends AbstractSourceLineProcessor
{
    private static String OPERATOR_CHARS = "+-*/%~^<>!=";

    /**
     * Text of the token being read, emptied after each token is reported; for an unterminated
     * triple-quoted string it keeps the text across lines.
     */
    private final StringBuilder m_collector = new StringBuilder();

    /**
     * Offset of the last character read, counted over all lines; starting at -1 gives the first
     * character offset 0, and each line adds one more for its separator.
     */
    private int m_offset = -1;
    /**
     * For a string spanning lines this stays at the opening quote, so the visitor gets the start
     * of the whole literal.
     */
    private int m_startOffset;
    private int m_lastChar;
    private boolean m_repeatLastCharacter = false;
    /**
     * Once nonzero, later docstring and `#` comment lines are also reported as code-comment lines.
     */
    private int m_linesOfCode = 0;
    private boolean m_inMultilineString = false;
    private String m_delimiter;
    /**
     * Bracket depth from `([{` and `)]}`; a string inside brackets is never taken as a docstring.
     */
    private int m_nesting = 0;
    private boolean m_isDocString = false;

    /**
     * End of input and read failures both return -1 and leave the offset unchanged, so every real
     * character gets exactly one offset.
     */
    private int readNext(Reader reader)
    {
        int c = -1;

        if (m_repeatLastCharacter)
        {
            m_repeatLastCharacter = false;
            c = m_lastChar;
        }
        else
        {
            try
            {
                c = reader.read();
            }
            catch (final IOException e)
            {
                // A read failure is treated as end of input
            }

            m_lastChar = c;
        }

        if (c != -1)
        {
            m_offset++;
        }

        return c;
    }

    /**
     * Only a real character can be pushed back; after -1 there is nothing to repeat and the offset
     * must not move.
     */
    private void unread()
    {
        if (m_lastChar != -1)
        {
            m_repeatLastCharacter = true;
            m_offset--;
        }
    }

    /**
     * The returned character is already appended to the collector, so each token's text starts
     * with it and the caller takes m_offset as the token start.
     */
    private int readNextNonWhiteCharacter(Reader reader)
    {
        int c = readNext(reader);
        while (c != -1 && Character.isWhitespace(c))
        {
            c = readNext(reader);
        }

        if (c != -1)
        {
            m_collector.append((char)c);
        }
        return c;
    }

    /**
     * The stop character is pushed back so the next token starts with it; for `abc+`, `abc` is
     * collected and `+` is read again by the main loop.
     */
    private void readUntil(Reader reader, Predicate<Integer> stopCondition)
    {
        int c = readNext(reader);

        while (c != -1 && !stopCondition.test(c))
        {
            m_collector.append((char)c);
            c = readNext(reader);
        }

        if (c != -1)
        {
            unread();
        }
    }

    /**
     * Called with the opening quote already collected. Two equal quotes followed by a third open a
     * triple-quoted string; two followed by anything else form an empty literal; otherwise it is a
     * single-line string.
     */
    private void handleString(Reader reader, int delimiter, ISourceLineProcessor.SourceLineVisitor visitor)
    {
        int next = readNext(reader);
        m_collector.append((char)next);

        if (next == delimiter)
        {
            next = readNext(reader);
            if (next == delimiter)
            {
                boolean earlyTermination = false;
                m_collector.append((char)delimiter);
                // The collector holds exactly the three quotes here, because every token resets it
                // before the opening quote is read.
                m_delimiter = m_collector.toString();
                while ((next = readNext(reader)) != -1)
                {
                    m_collector.append((char)next);

                    // For `"""ab"""` the closing quotes sit at index 5, past the opening ones, so
                    // the literal is complete on this line.
                    if (m_collector.toString().lastIndexOf(m_delimiter) >= 2)
                    {
                        final boolean isDocString = m_isDocString;
                        processStringLiteral(visitor);
                        if (isDocString)
                        {
                            visitor.visitEndOfCommentLine();
                            visitor.visitEndOfCodeCommentLine();
                        }
                        earlyTermination = true;
                        break;
                    }
                }
                // If the string is still open at end of line, the collected text is kept and
                // processLine continues it on the following lines. The opening line of a docstring
                // is a comment line, counted as its following lines are.
                if (!earlyTermination)
                {
                    m_inMultilineString = true;
                    if (m_isDocString)
                    {
                        visitor.visitEndOfCommentLine();
                        if (m_linesOfCode > 0)
                        {
                            visitor.visitEndOfCodeCommentLine();
                        }
                    }
                }
            }
            else
            {
                // For `''x` the `x` is pushed back and `''` is reported as an empty literal.
                unread();
                processStringLiteral(visitor);
            }
        }
        else
        {
            // A backslash escapes the next character, so `'a\'b'` runs to the final quote; without
            // a closing quote the literal ends at end of line with what was read.
            boolean sawBackslash = next == '\\';

            while ((next = readNext(reader)) != -1)
            {
                m_collector.append((char)next);

                if (sawBackslash)
                {
                    sawBackslash = false;
                }
                else if (next == delimiter)
                {
                    break;
                }
                else if (next == '\\')
                {
                    sawBackslash = true;
                }
            }

            processStringLiteral(visitor);
        }
    }

    /**
     * Clearing the flag lets only the string chosen by the caller be reported as a comment.
     */
    private void processStringLiteral(ISourceLineProcessor.SourceLineVisitor visitor)
    {
        if (m_isDocString)
        {
            visitor.visitMultiLineComment(m_startOffset, m_collector.toString());
            m_isDocString = false;
        }
        else
        {
            visitor.visitStringLiteral(m_startOffset, m_collector.toString());
        }

        m_collector.setLength(0);
    }

    /**
     * Called once per line; offsets and open strings depend on lines arriving in order.
     */
    @Override
    protected void processLine(String line, ISourceLineProcessor.SourceLineVisitor visitor)
    {
        boolean lineHasCode = false;

        // Continues a triple-quoted string left open by an earlier line; a continued non-docstring
        // string counts as code.
        if (m_inMultilineString)
        {
            final boolean isDocString = m_isDocString;
            if (!m_isDocString)
            {
                lineHasCode = true;
            }

            final int delimPos = line.indexOf(m_delimiter);
            if (delimPos >= 0)
            {
                // Adding 3 takes in the closing quotes. For `end""" x`, delimPos is 3, so `end"""`
                // completes the literal, the offset moves by 6 and ` x` is tokenized as usual.
                m_collector.append(line.substring(0, delimPos + 3));
                processStringLiteral(visitor);
                line = line.substring(delimPos + 3);
                // These characters bypass readNext, so the offset is advanced by hand.
                m_offset += delimPos + 3;
                m_inMultilineString = false;
            }
            else
            {
                m_collector.append(line);
                m_offset += line.length();
            }

            if (isDocString)
            {
                visitor.visitEndOfCommentLine();

                if (m_linesOfCode > 0 || lineHasCode)
                {
                    visitor.visitEndOfCodeCommentLine();
                }
            }
        }

        if (!m_inMultilineString)
        {
            final Reader reader = new StringReader(line);

            int c = readNextNonWhiteCharacter(reader);

            while (c != -1)
            {
                m_startOffset = m_offset;

                if (Character.isJavaIdentifierStart(c))
                {
                    readUntil(reader, ch -> !Character.isJavaIdentifierPart(ch));
                    visitor.visitWord(m_startOffset, m_collector.toString());
                    m_collector.setLength(0);
                    lineHasCode = true;
                }
                else if (c == '#')
                {
                    // Takes the rest of the line, since readUntil stops only at end of input.
                    readUntil(reader, ch -> ch == -1);
                    visitor.visitSingleLineComment(m_startOffset, m_collector.toString());

                    m_collector.setLength(0);
                    if (m_linesOfCode > 0 || lineHasCode)
                    {
                        visitor.visitEndOfCodeCommentLine();
                    }
                    visitor.visitEndOfCommentLine();
                }
                else if (c == '@')
                {
                    readUntil(reader, ch -> !Character.isJavaIdentifierPart(ch) && ch != '.');
                    visitor.visitAt(m_startOffset, m_collector.toString());
                    m_collector.setLength(0);
                    lineHasCode = true;
                }
                else if (c == '\'')
                {
                    // A quote at depth zero with no code before it on the line starts a docstring;
                    // the docstring itself does not mark the line as code.
                    final boolean isDocString = m_nesting == 0 && !lineHasCode;
                    m_isDocString = isDocString;
                    handleString(reader, c, visitor);
                    if (!isDocString)
                    {
                        lineHasCode = true;
                    }
                }
                else if (c == '"')
                {
                    final boolean isDocString = m_nesting == 0 && !lineHasCode;
                    m_isDocString = isDocString;
                    handleString(reader, c, visitor);
                    if (!isDocString)
                    {
                        lineHasCode = true;
                    }
                }
                else if (c == '0')
                {
                    // For `0x1F` a single token comes out, and `017` is one token too; in `0.5`
                    // the `0` is reported alone and `.` and `5` follow as separate tokens.
                    final int next = readNext(reader);

                    if (next == 'x' || next == 'X')
                    {
                        m_collector.append((char)next);
                        readUntil(reader, ch -> !(Character.isDigit(ch) || (ch >= 'a' && ch <= 'f') || (ch >= 'A' && ch <= 'F')));
                        visitor.visitOther(m_startOffset, m_collector.toString());
                        m_collector.setLength(0);
                    }
                    else if (Character.isDigit(next))
                    {
                        m_collector.append((char)next);
                        readUntil(reader, ch -> !Character.isDigit(ch));
                        visitor.visitOther(m_startOffset, m_collector.toString());
                        m_collector.setLength(0);
                    }
                    else
                    {
                        unread();
                        visitor.visitOther(m_startOffset, m_collector.toString());
                        m_collector.setLength(0);
                    }

                    lineHasCode = true;
                }
                else if (Character.isDigit(c))
                {
                    readUntil(reader, ch -> !Character.isDigit(ch));
                    visitor.visitOther(m_startOffset, m_collector.toString());
                    m_collector.setLength(0);
                    lineHasCode = true;
                }
                else if (OPERATOR_CHARS.indexOf(c) >= 0)
                {
                    // Adjacent operator characters form one token, so `**=` and `!=` are each
                    // reported once.
                    readUntil(reader, ch -> OPERATOR_CHARS.indexOf(ch) == -1);
                    visitor.visitOther(m_startOffset, m_collector.toString());
                    m_collector.setLength(0);
                    lineHasCode = true;
                }
                else
                {
                    // Any other character is a one-character token; brackets also change the
                    // nesting depth.
                    visitor.visitOther(m_startOffset, m_collector.toString());
                    m_collector.setLength(0);
                    if ("([{".indexOf(c) >= 0)
                    {
                        m_nesting++;
                    }
                    else if (")]}".indexOf(c) >= 0)
                    {
                        m_nesting--;
                    }

                    lineHasCode = true;
                }

                c = readNextNonWhiteCharacter(reader);
            }
        }

        // Counts the line separator that is not part of the line text.
        m_offset++;

        if (lineHasCode)
        {
            visitor.visitEndOfLine();
            m_linesOfCode++;
        }

        if (m_inMultilineString)
        {
            // Keeps the line break inside the collected text of a string that continues on the
            // next line.
            m_collector.append(StringUtility.DEFAULT_LINE_SEPARATOR);
        }
    }

    /**
     * Prepares for a new input; offset, counters, nesting and open-string state go back to their
     * start values.
     */
    @Override
    protected void reset()
    {
        m_offset = -1;
        m_repeatLastCharacter = false;
        m_linesOfCode = 0;
        m_inMultilineString = false;
        m_nesting = 0;
        m_isDocString = false;
        m_collector.setLength(0);
    }
}
