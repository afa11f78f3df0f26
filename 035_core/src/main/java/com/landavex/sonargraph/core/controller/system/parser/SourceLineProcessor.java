/*
 * Splits source text into tokens and reports each one to a SourceLineVisitor. The text arrives one
 * line at a time through processLine, and the tokens are words, runs of other symbols, line and
 * block comments, char and string literals (triple-quoted ones included), and tokens led by @ or
 * #. A state machine in m_currentState decides how each character is treated. Characters of the
 * token being built gather in m_collector, and dispatchCollectorContent emits them with the offset
 * where the token began. Offsets run on across lines, and block comments and triple-quoted strings
 * keep their state and collected text from one line to the next; at each line end the visitor
 * learns whether the line held code or non-blank comment text.
 */
package com.landavex.sonargraph.core.controller.system.parser;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.io.IOException;
import java.io.StringReader;

public final class SourceLineProcessor extends AbstractSourceLineProcessor
{
    /**
     * Token kind being collected. Only MULTI_LINE_COMMENT and MULTI_LINE_STRING outlast a line
     * end; every other state falls back to WORD there.
     */
    private State m_currentState;
    /**
     * Position of the next character, counted since the last reset over all lines processed, with
     * one extra position per line end.
     */
    private int m_currentOffset;
    /**
     * Offset where the token now in m_collector begins; it is passed to the visitor with that
     * token.
     */
    private int m_currentStartOffset;
    /**
     * Lines with code since the last reset; finishEndOfLine also uses it to decide whether a
     * comment line is reported as a code comment line.
     */
    private int m_linesOfCode;
    /**
     * Text of the current token; a flush may leave a tail behind, such as the delimiter that opens
     * the next token.
     */
    private StringBuilder m_collector;
    /**
     * Set once a code character, literal or symbol appears on the current line; cleared at the
     * start of processLine.
     */
    private boolean m_lineHasCode;

    public SourceLineProcessor()
    {
        reset();
    }

    @Override
    protected void reset()
    {
        // Returns to the start state (WORD, offset zero, no counted lines, fresh collector), so a
        // new text is processed from its beginning.
        m_currentState = State.WORD;
        m_linesOfCode = 0;
        m_currentOffset = 0;
        m_currentStartOffset = 0;
        m_lineHasCode = false;
        m_collector = new StringBuilder();
    }

    private void dispatchCollectorContent(final SourceLineVisitor visitor, final int removeFromTail)
    {
        assert m_collector != null : "Parameter 'm_collector' of method 'dispatchCollectorContent' must not be null";
        assert m_currentState != null : "Parameter 'm_currentState' of method 'dispatchCollectorContent' must not be null";
        assert visitor != null : "Parameter 'visitor' of method 'processCollector' must not be null";

        if (m_collector.length() > 0)
        {
            assert m_collector.length() >= removeFromTail : "'removeFromTail' to high";
            final String content = m_collector.substring(0, m_collector.length() - removeFromTail);

            if (!content.isEmpty())
            {
                switch (m_currentState)
                {
                    case WORD:
                        visitor.visitWord(m_currentStartOffset, content);
                        break;
                    case OTHER:
                        visitor.visitOther(m_currentStartOffset, content);
                        break;
                    case LINE_COMMENT:
                        visitor.visitSingleLineComment(m_currentStartOffset, content);
                        break;
                    case MULTI_LINE_COMMENT:
                        visitor.visitMultiLineComment(m_currentStartOffset, content);
                        break;
                    case CHAR:
                        visitor.visitCharLiteral(m_currentStartOffset, content);
                        break;
                    case STRING:
                    case MULTI_LINE_STRING:
                        visitor.visitStringLiteral(m_currentStartOffset, content);
                        break;
                    case AT:
                        visitor.visitAt(m_currentStartOffset, content);
                        break;
                    case NUMBER_SIGN:
                        visitor.visitNumberSign(m_currentStartOffset, content);
                        break;
                    default:
                        assert false : "Unhandled state: " + m_currentState;
                }
                m_collector.delete(0, content.length());
            }
        }
    }

    /**
     * Reads one character, appends it and advances the offset; at the line end it returns -1 and
     * changes nothing, and if the read throws it returns 0. The mark set before the read lets a
     * later reset step back over exactly this character.
     */
    private int readAndAppend(final StringReader reader)
    {
        assert reader != null : "Parameter 'reader' of method 'readAndAppend' must not be null";
        assert m_collector != null : "Parameter 'm_collector' of method 'append' must not be null";
        int ch = 0;
        try
        {
            reader.mark(0);
            ch = reader.read();
            if (ch != -1)
            {
                m_collector.append((char)ch);
                m_currentOffset++;
            }
        }
        catch (final Exception ex)
        {
            //ignore
        }
        return ch;
    }

    /**
     * Steps back over the character read last, so it is read again.
     */
    private void pushBackLastCharacter(final StringReader reader)
    {
        try
        {
            // Must follow a read that returned a character, since the collector's last character
            // and the offset are undone along with the reader.
            reader.reset();
            m_collector.deleteCharAt(m_collector.length() - 1);
            m_currentOffset--;
        }
        catch (final IOException ex)
        {
            //ignore
        }
    }

    private boolean handleWordOrOther(final SourceLineVisitor visitor, int ch, final StringReader reader)
    {
        assert m_collector.length() >= 1;

        if (ch == '/')
        {
            // The second character is consumed here only if it opens a comment; otherwise it is
            // read again.
            ch = readAndAppend(reader);
            if (ch == '*')
            {
                dispatchCollectorContent(visitor, 2); //remove /*
                // The offset is past both delimiter characters, so minus 2 points at the slash;
                // the collector still holds the delimiter, so the comment token includes it.
                m_currentStartOffset = m_currentOffset - 2;
                m_currentState = State.MULTI_LINE_COMMENT;
            }
            else if (ch == '/')
            {
                dispatchCollectorContent(visitor, 2); //remove //
                m_currentStartOffset = m_currentOffset - 2;
                m_currentState = State.LINE_COMMENT;
            }
            else
            {
                // A lone slash is an operator, and the peeked character is put back to be handled
                // on the next round.
                m_lineHasCode = true;
                if (ch != -1)
                {
                    pushBackLastCharacter(reader);
                }
                // In OTHER the slash just joins the running symbol run; in WORD it ends the word
                // and starts a symbol run.
                if (m_currentState == State.WORD)
                {
                    dispatchCollectorContent(visitor, 1); // keep / as a symbol
                    m_currentStartOffset = m_currentOffset - 1;
                    m_currentState = State.OTHER;
                }
            }
        }
        else if (ch == '\"')
        {
            ch = readAndAppend(reader);
            if (ch == '\"')
            {
                ch = readAndAppend(reader);
                // A third character exists unless the line ended after the pair, so remove covers
                // exactly what was read after the earlier text.
                final int remove = ch > 0 ? 3 : 2;
                dispatchCollectorContent(visitor, remove);
                m_currentStartOffset = m_currentOffset - remove;
                if (ch == '\"')
                {
                    m_currentState = State.MULTI_LINE_STRING;
                }
                else
                {
                    //currently processing empty string, remove quotes -> empty string remains
                    m_currentState = State.STRING;
                    // The pair is an empty string. With remove 3 the collector now holds two
                    // quotes plus the third character, so a tail of 1 reports the quotes and
                    // leaves that character to start a new WORD; with remove 2 the whole pair is
                    // emitted.
                    dispatchCollectorContent(visitor, remove - 2);
                    m_currentStartOffset = m_currentOffset - (remove - 2);
                    m_currentState = State.WORD;
                }
            }
            else
            {
                if (ch > 0)
                {
                    // The peeked character is put back so the STRING state examines it, for
                    // instance a backslash that starts an escape.
                    pushBackLastCharacter(reader);
                }
                dispatchCollectorContent(visitor, 1); //remove last "
                m_currentStartOffset = m_currentOffset - 1;
                m_currentState = State.STRING;
            }

            m_lineHasCode = true;
        }
        else if (ch == '@')
        {
            dispatchCollectorContent(visitor, 1); // remove @
            m_currentStartOffset = m_currentOffset - 1;
            m_currentState = State.AT;
            m_lineHasCode = true;
        }
        else if (ch == '#')
        {
            dispatchCollectorContent(visitor, 1); // remove #
            m_currentStartOffset = m_currentOffset - 1;
            m_currentState = State.NUMBER_SIGN;
            m_lineHasCode = true;
        }
        else if (ch == '\'')
        {
            dispatchCollectorContent(visitor, 1); //remove '
            m_currentStartOffset = m_currentOffset - 1;
            m_currentState = State.CHAR;
            m_lineHasCode = true;
        }
        else if (StringUtility.isWhitespace((char) ch))
        {
            // The whitespace is taken out before flushing so it belongs to no token, and the next
            // token starts just after it.
            m_collector.deleteCharAt(m_collector.length() - 1); // remove whitespace
            dispatchCollectorContent(visitor, 0);
            m_currentStartOffset = m_currentOffset;
        }
        else
        {
            // Processing of WORD or OTHER finished
            m_lineHasCode = true;
            return true;
        }

        return false;
    }

    /**
     * Ends the current token before the character just read. The reader steps back to the mark,
     * the character leaves the collector and the offset, the rest is emitted, and the new state
     * begins at that character, which processLine reads again next round.
     */
    private void finishCharacterProcessing(final StringReader reader, final SourceLineVisitor visitor, final State state) throws IOException
    {
        assert reader != null : "Parameter 'reader' of method 'finishCharacterProcessing' must not be null";
        assert visitor != null : "Parameter 'visitor' of method 'finishCharacterProcessing' must not be null";
        assert state != null : "Parameter 'state' of method 'finishCharacterProcessing' must not be null";

        reader.reset(); // go back to the last character read
        m_collector.deleteCharAt(m_collector.length() - 1);
        dispatchCollectorContent(visitor, 0);
        m_currentOffset--;
        m_currentStartOffset = m_currentOffset;
        m_currentState = state;
    }

    /**
     * Closes a line. A code line is reported and counted, and a line with non-blank comment text
     * is reported as a comment line, additionally as a code comment line once any code line has
     * been counted. Block comments and triple-quoted strings keep their text plus a line
     * separator; any other token, such as an unclosed line comment or literal, is flushed and the
     * state returns to WORD.
     */
    private void finishEndOfLine(final SourceLineVisitor visitor, final boolean lineHasNonEmptyComment)
    {
        assert visitor != null : "Parameter 'visitor' of method 'finishEndOfLine' must not be null";

        if (m_lineHasCode)
        {
            visitor.visitEndOfLine();
            m_linesOfCode++;
        }
        if (lineHasNonEmptyComment)
        {
            if (m_linesOfCode > 0)
            {
                visitor.visitEndOfCodeCommentLine();
            }
            visitor.visitEndOfCommentLine();
        }

        if (m_currentState == State.MULTI_LINE_COMMENT || m_currentState == State.MULTI_LINE_STRING)
        {
            m_collector.append(StringUtility.DEFAULT_LINE_SEPARATOR);
        }
        else
        {
            dispatchCollectorContent(visitor, 0);
            m_currentState = State.WORD;
        }
        m_currentOffset++;

        // Tokens that span lines keep their original start offset.
        if (m_currentState != State.MULTI_LINE_COMMENT && m_currentState != State.MULTI_LINE_STRING)
        {
            m_currentStartOffset = m_currentOffset;
        }
    }

    /**
     * Lets the current state decide what each character does, with some branches reading ahead.
     * The escape and quote flags are locals, so they start over on every line.
     */
    @Override
    protected void processLine(final String line, final SourceLineVisitor visitor)
    {
        final StringReader reader = new StringReader(line);
        m_lineHasCode = false;
        boolean lineHasNonEmptyComment = false;
        boolean escapeString = false;
        boolean stringLiteralInMultilineComment = false;
        try
        {
            int ch;
            while (true)
            {
                ch = readAndAppend(reader);
                if (ch == -1)
                {
                    break;
                }

                switch (m_currentState)
                {
                    case WORD:
                        if (handleWordOrOther(visitor, ch, reader))
                        {
                            //Word finished
                            if (!visitor.isWordCharacter(ch))
                            {
                                finishCharacterProcessing(reader, visitor, State.OTHER);
                            }
                        }
                        break;
                    case OTHER:
                        if (handleWordOrOther(visitor, ch, reader))
                        {
                            //Symbols finished
                            if (Character.isJavaIdentifierStart(ch))
                            {
                                finishCharacterProcessing(reader, visitor, State.WORD);
                            }
                        }
                        break;
                    case LINE_COMMENT:
                        if (!Character.isWhitespace(ch))
                        {
                            lineHasNonEmptyComment = true;
                        }
                        break;
                    case MULTI_LINE_COMMENT:
                        // start and end * can be all alone -> careful for * /aaaa* /
                        // also have to watch out for this *" * /"/*|
                        if (ch == '\"')
                        {
                            stringLiteralInMultilineComment = !stringLiteralInMultilineComment;
                        }

                        if (!stringLiteralInMultilineComment)
                        {
                            if (ch == '*')
                            {
                                do
                                {
                                    ch = readAndAppend(reader);
                                }
                                while (ch == '*');

                                if (ch == '/')
                                {
                                    // The collector already holds the closing delimiter, so the
                                    // comment is emitted with both delimiters.
                                    dispatchCollectorContent(visitor, 0);
                                    m_currentStartOffset = m_currentOffset;
                                    m_currentState = State.WORD;
                                    break;
                                }
                            }
                            // ch is now the character after any star run, so stars alone never
                            // count; a Javadoc line " * " leaves lineHasNonEmptyComment false.
                            if (ch != -1 && !Character.isWhitespace(ch))
                            {
                                lineHasNonEmptyComment = true;
                            }
                        }
                        break;
                    case CHAR:
                        // A backslash consumes the next character unconditionally, so in '\'' the
                        // escaped quote does not close the literal.
                        if (ch == '\\')
                        {
                            ch = readAndAppend(reader);
                        }
                        else if (ch == '\'')
                        {
                            dispatchCollectorContent(visitor, 0);
                            m_currentStartOffset = m_currentOffset;
                            m_currentState = State.WORD;
                        }
                        break;
                    case STRING:
                        if (ch == '\"')
                        {
                            if (!escapeString)
                            {
                                // String end
                                dispatchCollectorContent(visitor, 0);
                                m_currentStartOffset = m_currentOffset;
                                m_currentState = State.WORD;
                            }
                            else
                            {
                                escapeString = false;
                            }
                        }
                        else if (ch == '\\')
                        {
                            // Toggling lets pairs cancel: in "a\\" the second backslash clears the
                            // flag so the next quote closes the string, while in "\"" that quote
                            // is content.
                            escapeString = !escapeString;
                        }
                        else
                        {
                            escapeString = false;
                        }
                        break;
                    case AT:
                        // Dots keep a qualified name after @ in one token; the first other
                        // character is read again as WORD.
                        if (!Character.isJavaIdentifierPart(ch) && ch != '.')
                        {
                            finishCharacterProcessing(reader, visitor, State.WORD);
                        }
                        break;
                    case NUMBER_SIGN:
                        // Unlike AT, a dot ends this token.
                        if (!Character.isJavaIdentifierPart(ch))
                        {
                            finishCharacterProcessing(reader, visitor, State.WORD);
                        }
                        break;
                    case MULTI_LINE_STRING:
                        boolean endQuotes = false;
                        if (ch == '\"')
                        {
                            // Only a third quote in a row closes; a non-quote read after one or
                            // two quotes is kept as content without further checks.
                            ch = readAndAppend(reader);
                            if (ch == '\"')
                            {
                                ch = readAndAppend(reader);
                                if (ch == '\"')
                                {
                                    endQuotes = true;
                                    dispatchCollectorContent(visitor, 0);
                                    m_currentStartOffset = m_currentOffset;
                                    m_currentState = State.WORD;
                                }
                            }
                        }
                        // Each content character marks the line as code, whitespace included; the
                        // round that reads the closing quotes does not mark it itself.
                        if (!endQuotes)
                        {
                            m_lineHasCode = true;
                        }
                        break;
                }
            }

            // Reached only when the reader reports the line end; an IOException from a reset skips
            // it.
            finishEndOfLine(visitor, lineHasNonEmptyComment);
        }
        catch (final IOException ex)
        {
            //ignore
        }
    }

    /**
     * Token kinds being collected; STRING and MULTI_LINE_STRING both reach the visitor as string
     * literals.
     */
    enum State
    {
        WORD,
        OTHER,
        LINE_COMMENT,
        MULTI_LINE_COMMENT,
        CHAR,
        STRING,
        AT,
        NUMBER_SIGN,
        MULTI_LINE_STRING
    }
}
