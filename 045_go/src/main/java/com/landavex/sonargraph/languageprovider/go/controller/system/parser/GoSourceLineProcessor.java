/*
 * Scans Go source one line at a time with a chain of small state objects, reporting words,
 * operator and digit runs, string literals and comments to a SourceLineVisitor at offsets counted
 * from the start of the input. Each line is also classified as code, comment or both. processLine
 * appends a newline and feeds each character to m_currentState. A state may switch to another
 * state, push a character back by decrementing m_offset, or skip to the end of the line. Block
 * comments and raw strings keep their state and m_buffer across calls, so consecutive lines must
 * go through the same instance in order until reset.
 */
package com.landavex.sonargraph.languageprovider.go.controller.system.parser;

import com.landavex.sonargraph.core.controller.system.parser.AbstractSourceLineProcessor;
import com.landavex.sonargraph.core.controller.system.parser.ISourceLineProcessor;

import java.util.function.Predicate;

/**
 * Line oriented scanner for comments, words, string literals and "other" tokens
 */
public final class GoSourceLineProcessor extends AbstractSourceLineProcessor
{
    interface State
    {
        void processCharacter(int c);

        default void setOriginalLineOffset(int offset)
        {
        }
    }

    class DefaultState implements State
    {
        private final State m_parent;

        DefaultState(State parent)
        {
            m_parent = parent;
        }

        private boolean m_sawSlash = false;

        @Override
        public void processCharacter(int c)
        {
            if (m_sawSlash)
            {
                m_sawSlash = false;
                if (c == '/')
                {
                    // Takes the text from the first slash up to the appended newline, and m_offset
                    // is moved so the loop ends without processing that newline.
                    String comment = m_currentLine.substring(m_startOffset, m_endOffset - 1); // eat \n
                    // A bare "//" has stripped length 2, so it is still visited but does not mark
                    // the line as a comment line.
                    boolean notEmpty = comment.strip().length() > 2;
                    if (notEmpty)
                    {
                        m_lineHasComment = true;
                    }
                    m_visitor.visitSingleLineComment(m_lineOffset + m_startOffset, comment);
                    m_offset = m_endOffset - 1; // eat up line
                }
                else if (c == '*')
                {
                    m_currentState = new MultilineCommentState(this);
                }
                else
                {
                    m_lineIsEmpty = false;
                    m_sawCode = true;
                    // The following character is consumed together with the slash, so "/=" is
                    // reported as "/=" and "/b" as "/b".
                    m_visitor.visitOther(m_lineOffset + m_startOffset, m_currentLine.substring(m_startOffset, m_startOffset + 2));
                }
            }
            else if (!Character.isWhitespace(c))
            {
                m_startOffset = m_offset;
                switch (c)
                {
                    case '/':
                        m_sawSlash = true;
                        return;

                    case '\'':
                    case '"':
                        m_currentState = new SimpleStringState(this, c);
                        return;
                    case '`':
                        m_currentState = new MultilineStringState(this);
                        return;

                    // Without a parent, which is the case for the state made by reset, the brace
                    // falls through and is reported as a single-character token below.
                    case '}':
                        if (m_parent != null)
                        {
                            m_startOffset = m_offset;
                            m_currentState = m_parent;
                            m_buffer.append('}');
                            m_parent.setOriginalLineOffset(m_lineOffset);
                            return;
                        }
                        break;
                    default:
                        break;
                }
                if (Character.isJavaIdentifierStart(c))
                {
                    m_currentState = new WordState(this);
                }
                else if (OPERATOR_CHARS.indexOf(c) >= 0)
                {
                    // A run of operator characters forms one token, so "<<=" is reported once.
                    m_currentState = new OtherState(this, ch -> OPERATOR_CHARS.indexOf(ch) >= 0);
                }
                else if (Character.isDigit(c))
                {
                    // Only digits continue the run, so "12.5" yields "12", "." and "5".
                    m_currentState = new OtherState(this, ch -> Character.isDigit(ch));
                }
                else
                {
                    m_lineIsEmpty = false;
                    m_sawCode = true;
                    // Any other single character such as "(" or "," is a token of its own.
                    m_visitor.visitOther(m_lineOffset + m_startOffset, m_currentLine.substring(m_startOffset, m_startOffset + 1));
                }
            }
        }
    }

    /**
     * Accumulates a raw string across lines in m_buffer, newlines included, and reports it once at
     * the offset of its opening backtick.
     */
    class MultilineStringState implements State
    {
        private final State m_parent;
        private int m_originalLineOffset;

        public MultilineStringState(State parent)
        {
            m_parent = parent;
            m_buffer.append("`");
            m_originalLineOffset = m_lineOffset;
        }

        @Override
        public void setOriginalLineOffset(int offset)
        {
            m_originalLineOffset = offset;
        }

        @Override
        public void processCharacter(int c)
        {
            m_buffer.append((char) c);
            // Every character inside the raw string, even a newline, marks the line as code.
            m_lineIsEmpty = false;
            m_sawCode = true;
            if (c == '`')
            {
                m_visitor.visitStringLiteral(m_originalLineOffset + m_startOffset, m_buffer.toString());
                m_buffer.setLength(0);
                m_currentState = m_parent;
            }
        }
    }

    class WordState implements State
    {
        private final State m_parent;

        WordState(State parent)
        {
            this.m_parent = parent;
        }

        @Override
        public void processCharacter(int c)
        {
            if (!Character.isJavaIdentifierPart(c))
            {
                m_visitor.visitWord(m_lineOffset + m_startOffset, m_currentLine.substring(m_startOffset, m_offset));
                m_lineIsEmpty = false;
                m_sawCode = true;
                m_currentState = this.m_parent;
                // Pushes back the terminating character so the loop's increment feeds it to the
                // parent; "foo(" yields "foo" and then "(".
                m_offset--;
            }
        }
    }

    class OtherState implements State
    {
        private final State m_parent;
        private final Predicate<Integer> m_included;

        public OtherState(State parent, Predicate<Integer> included)
        {
            this.m_parent = parent;
            this.m_included = included;
        }

        @Override
        public void processCharacter(int c)
        {
            if (!m_included.test(c))
            {
                // The appended newline guarantees a run never stays open past the end of its line.
                m_visitor.visitOther(m_lineOffset + m_startOffset, m_currentLine.substring(m_startOffset, m_offset));
                m_currentState = this.m_parent;
                m_lineIsEmpty = false;
                m_sawCode = true;
                m_offset--;
            }
        }
    }

    /**
     * Accumulates a block comment across lines and reports it at the offset of its opening slash.
     */
    class MultilineCommentState implements State
    {
        private final State m_parent;

        MultilineCommentState(State parent)
        {
            this.m_parent = parent;
            m_buffer.append("/*");
            m_originalLineOffset = m_lineOffset;
        }

        private boolean m_sawAsterisk = false;
        /**
         * Shadows the outer field and tracks whether the current physical line of the comment
         * holds text other than whitespace and asterisks, so " * " does not count as a comment
         * line while " * text" does; comment text never sets the outer flag, so a comment-only
         * line gets no visitEndOfLine.
         */
        private boolean m_lineIsEmpty = true;
        private final int m_originalLineOffset;

        @Override
        public void processCharacter(int c)
        {
            m_buffer.append((char) c);
            if (m_sawAsterisk && c == '/')
            {
                m_lineHasComment |= !m_lineIsEmpty;
                m_visitor.visitMultiLineComment(m_originalLineOffset + m_startOffset, m_buffer.toString());
                m_buffer.setLength(0);
                m_currentState = m_parent;
                m_startOffset = m_offset + 1;
            }
            else
            {
                m_sawAsterisk = c == '*';

                if (c == '\n')
                {
                    m_lineHasComment |= !m_lineIsEmpty;
                    m_lineIsEmpty = true;
                }
                else if (!Character.isWhitespace(c) && !m_sawAsterisk)
                {
                    m_lineIsEmpty = false;
                }
            }
        }
    }

    /**
     * Handles quoted and rune literals; the reported literal includes both delimiters.
     */
    class SimpleStringState implements State
    {
        private final State m_parent;
        private final int m_terminator;

        SimpleStringState(State parent, int terminator)
        {
            this.m_parent = parent;
            this.m_terminator = terminator;
        }

        private boolean m_sawBackslash = false;

        @Override
        public void processCharacter(int c)
        {
            // A backslash escapes the next character, so in "a\"b" the middle quote does not end
            // the literal.
            if (!m_sawBackslash && c == m_terminator)
            {
                String literal = m_currentLine.substring(m_startOffset, m_offset + 1);
                m_visitor.visitStringLiteral(m_lineOffset + m_startOffset, literal);
                m_sawCode = true;
                m_lineIsEmpty = false;
                m_currentState = this.m_parent;
                m_startOffset = m_offset + 1;
            }
            else if (m_sawBackslash)
            {
                m_sawBackslash = false;
            }
            else
            {
                m_sawBackslash = c == '\\';
            }
        }
    }

    private static String OPERATOR_CHARS = "+-*/%~^<>!=|&";

    /**
     * Offset of the current line's first character within the whole input; each processed line
     * adds its length plus one for the appended newline.
     */
    private int m_lineOffset = 0;
    private int m_startOffset = 0;
    private int m_offset = 0;
    private String m_currentLine;
    private ISourceLineProcessor.SourceLineVisitor m_visitor;
    private int m_endOffset;
    private boolean m_sawCode = false;
    private State m_currentState;
    /**
     * Holds the text of a raw string or block comment while it spans lines; it is cleared when the
     * construct closes and on reset.
     */
    private final StringBuilder m_buffer = new StringBuilder();
    private boolean m_lineIsEmpty;
    private boolean m_lineHasComment;

    public GoSourceLineProcessor()
    {
        reset();
    }

    /**
     * Returns -1 once the appended newline has been consumed.
     */
    private int readNext()
    {
        if (m_offset >= m_endOffset)
        {
            return -1;
        }
        return m_currentLine.charAt(m_offset);
    }

    protected void processLine(String line, ISourceLineProcessor.SourceLineVisitor visitor)
    {
        m_currentLine = line + '\n';
        m_offset = 0;
        m_endOffset = m_currentLine.length();
        m_visitor = visitor;
        m_lineIsEmpty = true;
        m_lineHasComment = false;
        m_sawCode = false;

        for (int c = readNext(); c != -1; c = readNext())
        {
            m_currentState.processCharacter(c);
            // States that push a character back decrement m_offset first, so this increment feeds
            // the same character again.
            m_offset++;
        }
        // Set only by tokens, literals and raw string content, so blank and comment-only lines
        // skip this callback.
        if (!m_lineIsEmpty)
        {
            m_visitor.visitEndOfLine();
        }
        // A line is reported once as a comment line, whatever number of comments it holds.
        if (m_lineHasComment)
        {
            if (m_sawCode)
            {
                // A line holding both code and a counted comment gets both callbacks.
                m_visitor.visitEndOfCodeCommentLine();
            }
            m_visitor.visitEndOfCommentLine();
        }
        m_lineOffset += m_endOffset;
    }

    protected void reset()
    {
        // A fresh top-level state drops any open comment or raw string, and offsets restart at
        // zero.
        m_currentState = new DefaultState(null);
        m_lineOffset = 0;
        m_buffer.setLength(0);
    }
}
