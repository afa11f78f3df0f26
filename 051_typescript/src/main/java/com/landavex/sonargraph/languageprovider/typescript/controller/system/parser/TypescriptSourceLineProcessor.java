/*
 * Splits TypeScript source, fed one line at a time, into words, operator runs, other tokens,
 * string literals and comments. It reports each token to a visitor with its absolute character
 * offset, then reports whether the line counted as code, comment, or both. processLine walks every
 * character through whichever nested State is current. The states share the outer fields for line
 * text, offsets and the string buffer, and hand control back to their parent when their token
 * ends, so a construct left open at a line's end continues on the next. Line offsets add up across
 * calls until reset starts again with a fresh root DefaultState.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system.parser;

import com.landavex.sonargraph.core.controller.system.parser.AbstractSourceLineProcessor;
import com.landavex.sonargraph.core.controller.system.parser.ISourceLineProcessor;

import java.util.function.Predicate;

public final class TypescriptSourceLineProcessor extends AbstractSourceLineProcessor
{
    /**
     * An OtherState groups consecutive characters from this set into one token, so "===" or "+="
     * is reported whole.
     */
    private static String OPERATOR_CHARS = "+-*/%~^<>!=|&";

    /**
     * m_lineOffset is the file offset of the current line's first character, and m_startOffset is
     * where the current token starts within a line. m_offset is the cursor, which a state steps
     * back by one to have a character read again.
     */
    private int m_lineOffset = 0, m_startOffset = 0, m_offset = 0;
    private String m_currentLine;
    private ISourceLineProcessor.SourceLineVisitor m_visitor;
    private int m_endOffset;
    /**
     * Kept across lines until reset, so every comment line after the first code token is also
     * reported as a code comment line.
     */
    private boolean m_sawCode = false;
    /**
     * Innermost active state; states switch by replacing it with a child or with their parent, and
     * processLine feeds it every character.
     */
    private State m_currentState;
    /**
     * Shared by block comments, template strings and quoted strings, which may span lines; emptied
     * after each report.
     */
    private final StringBuilder m_buffer = new StringBuilder();
    /**
     * Cleared once the line yields a token outside comments; MultilineCommentState has its own
     * field of this name, so comment text never clears this one.
     */
    private boolean m_lineIsEmpty;
    private boolean m_lineHasComment;

    public TypescriptSourceLineProcessor()
    {
        reset();
    }

    /**
     * Returns -1 past the end of the line, which ends the loop in processLine.
     */
    private int readNext()
    {
        if (m_offset >= m_endOffset)
        {
            return -1;
        }
        return (int) m_currentLine.charAt(m_offset);
    }

    /*
     * Because of multi-line strings and multi-line comments, a simple line visitor
     * is not sufficient.
     *
     * State pattern.
     *
     */
    interface State
    {
        /**
         * An implementation may move m_offset back one so the state it switches to reads the same
         * character again.
         */
        void processCharacter(int c);

        /**
         * Only MultilineStringState acts on this, moving its reporting base to the line where an
         * embedded expression closed.
         */
        default void setOriginalLineOffset(int lineOffset)
        {
        }
    }

    /**
     * Reads code between tokens, starting a child state for each word, number, operator run,
     * string, regex or comment, and reporting single punctuation characters itself. With a parent
     * it is the ${...} expression inside a template string, and an unmatched '}' returns control
     * to that template.
     */
    class DefaultState implements State
    {
        private final State m_parent;
        private boolean m_sawSlash = false;
        /**
         * Counts '{' opened in this state so an object literal inside a template expression does
         * not end it; in `${ {a} }` the first '}' lowers the depth to 0 and the second returns to
         * the template.
         */
        private int m_braceDepth = 0;

        DefaultState(State parent)
        {
            m_parent = parent;
        }

        public void processCharacter(int c)
        {
            // The previous character was '/', and this one chooses between a line comment, a block
            // comment, a regex, "/=" and a lone slash.
            if (m_sawSlash)
            {
                m_sawSlash = false;
                if (c == (int) '/')
                {
                    // Runs from the slash to the line's end, leaving out the appended newline.
                    final String comment = m_currentLine.substring(m_startOffset, m_endOffset - 1);
                    // "//" or "// " strips to length 2, so only a comment with text marks the line
                    // as a comment line.
                    final boolean notEmpty = comment.strip().length() > 2;
                    if (notEmpty)
                    {
                        m_lineHasComment = true;
                    }
                    m_visitor.visitSingleLineComment(m_lineOffset + m_startOffset, comment);
                    // After the loop's increment m_offset equals m_endOffset, so the rest of the
                    // line is skipped.
                    m_offset = m_endOffset - 1;
                }
                else if (c == (int) '*')
                {
                    m_currentState = new MultilineCommentState(this);
                }
                else
                {
                    m_lineIsEmpty = false;
                    m_sawCode = true;
                    // Any later '/' on the line, searched from the current character, is taken as
                    // the end of a regex; otherwise the slash is a division sign.
                    if (c != (int) '=')
                    {
                        /* may be start of a regular expression, or just a divide sign */
                        if (m_currentLine.indexOf((int) '/', m_offset) > 0)
                        {
                            /* a regular expression that ends later on the line */
                            m_startOffset = --m_offset; /* go back to and include slash */
                            // With m_offset back on the slash, the loop's increment lands on the
                            // current character again, so RegexState reads it first.
                            m_currentState = new RegexState(m_currentState);
                        }
                        else
                        {
                            m_visitor.visitOther(m_lineOffset + m_startOffset,
                                    m_currentLine.substring(m_startOffset, m_startOffset + 1));
                            // The character after the slash is read again here, e.g. the 'b' of
                            // "a/b" becomes a word.
                            m_offset--;
                        }
                    }
                    else
                    {
                        // The '=' is consumed, so "/=" is one token and reading resumes after it.
                        m_visitor.visitOther(m_lineOffset + m_startOffset, m_currentLine.substring(m_startOffset, m_startOffset + 2));
                    }
                }
            }
            else if (!Character.isWhitespace(c))
            {
                m_startOffset = m_offset;

                switch (c)
                {
                    case '"':
                    case '\'':
                        /* a simple string */
                        m_currentState = new SimpleStringState(this, c);
                        return;

                    case '/':
                        m_sawSlash = true;
                        return;
                    case '`':
                        /* the backtick means that we are actually entering a template string, which is kind
                         * of like a template.
                         */
                        m_currentState = new MultilineStringState(this);
                        return;
                    case '{':
                        // The '{' itself is still reported below as a one-character token.
                        m_braceDepth++;
                        break;
                    case '}':
                        // Without a parent, or when it closes a brace opened inside the expression,
                        // this '}' falls through and is reported as a single other token.
                        if (m_braceDepth > 0)
                        {
                            m_braceDepth--;
                        }
                        else if (m_parent != null)
                        {
                            /* we are leaving a string template */
                            m_startOffset = m_offset;
                            // The template's buffer gets the '}' so its next reported piece starts
                            // with "}"; its offset base moves to this line because the expression
                            // may have spanned lines.
                            m_currentState = m_parent;
                            m_buffer.append('}');
                            m_parent.setOriginalLineOffset(m_lineOffset);
                            return;
                        }
                }

                // The current character is already the token's first, so the new state starts with
                // the next one; identifier starts include '$' and '_'.
                if (Character.isJavaIdentifierStart(c))
                {
                    /* java identifiers and typescript identifiers are very similar */
                    m_currentState = new WordState(this);
                }
                else if (OPERATOR_CHARS.indexOf(c) >= 0)
                {
                    // The run ends at the first character outside the set, e.g. "=>" in "x=>y".
                    m_currentState = new OtherState(this, ch -> OPERATOR_CHARS.indexOf((int) ch) >= 0);
                }
                else if (Character.isDigit(c))
                {
                    // Digits are grouped alone, so "1.5" yields "1", "." and "5".
                    m_currentState = new OtherState(this, ch -> Character.isDigit((int) ch));
                }
                else
                {
                    m_lineIsEmpty = false;
                    m_sawCode = true;
                    // Any other character, such as ';' or '(', is a token of its own.
                    m_visitor.visitOther(m_lineOffset + m_startOffset, m_currentLine.substring(m_startOffset, m_startOffset + 1));
                }
            }
        }
    }

    /**
     * Reads a regex literal from its opening slash to the first '/' that is neither escaped nor
     * inside a [...] class, so "/[/]x/" ends at its last slash.
     */
    class RegexState implements State
    {
        private final State m_parent;
        private boolean m_inCharClass = false;
        private boolean m_escaped = false;

        RegexState(State parent)
        {
            m_parent = parent;
        }

        @Override
        public void processCharacter(int c)
        {
            if (m_escaped)
            {
                m_escaped = false;
            }
            else if (c == (int) '\\')
            {
                m_escaped = true;
            }
            else if (m_inCharClass)
            {
                if (c == (int) ']')
                {
                    m_inCharClass = false;
                }
            }
            else if (c == (int) '[')
            {
                m_inCharClass = true;
            }
            else if (c == (int) '/')
            {
                // Both slashes are part of the reported text; flags such as "g" after it are read
                // by the parent as a word.
                m_visitor.visitStringLiteral(m_lineOffset + m_startOffset, m_currentLine.substring(m_startOffset, m_offset + 1));
                m_currentState = m_parent;
                m_startOffset = m_offset + 1;
            }
        }
    }

    /**
     * Collects a backtick template string into m_buffer, reporting the text up to each "${",
     * handing the expression to a child DefaultState, and reporting the text from the matching '}'
     * on to the closing backtick or next "${".
     */
    class MultilineStringState implements State
    {
        private final State m_parent;
        private boolean m_sawDollar = false;
        /**
         * Added to m_startOffset so the reported offset stays right when a piece ends on a later
         * line than it began.
         */
        private int m_originalLineOffset;

        public MultilineStringState(State parent)
        {
            m_parent = parent;
            m_buffer.append("`");

            m_originalLineOffset = m_lineOffset;
        }

        @Override
        public void setOriginalLineOffset(int lineOffset)
        {
            m_originalLineOffset = lineOffset;
        }

        @Override
        public void processCharacter(int c)
        {
            // The appended newline is kept too, so a template spanning lines keeps its line
            // breaks.
            m_buffer.append((char) c);
            m_lineIsEmpty = false;
            m_sawCode = true;

            if (m_sawDollar)
            {
                // "$$" keeps waiting for '{', so "$${" still opens an expression.
                m_sawDollar = (c == (int) '$');
                if (c == (int) '{')
                {
                    /* template */
                    m_visitor.visitStringLiteral(m_originalLineOffset + m_startOffset, m_buffer.toString());
                    m_buffer.setLength(0);
                    m_currentState = new DefaultState(this);
                    // Expression tokens start after the '{'.
                    m_startOffset = m_offset + 1;
                }
            }
            else if (c == (int) '$')
            {
                m_sawDollar = true;
            }
            else if (c == (int) '`')
            {
                m_visitor.visitStringLiteral(m_originalLineOffset + m_startOffset, m_buffer.toString());
                m_buffer.setLength(0);
                m_currentState = m_parent;
            }
        }
    }

    /**
     * Reads an identifier or keyword up to the first character that cannot continue a Java
     * identifier, which the parent then reads again.
     */
    class WordState implements State
    {
        private final State m_parent;

        WordState(State parent)
        {
            m_parent = parent;
        }

        public void processCharacter(int c)
        {
            if (!Character.isJavaIdentifierPart(c))
            {
                m_visitor.visitWord(m_lineOffset + m_startOffset, m_currentLine.substring(m_startOffset, m_offset));
                m_lineIsEmpty = false;
                m_sawCode = true;
                m_currentState = m_parent;
                /* need to unread the character */
                m_offset--;
            }
        }
    }

    /**
     * Reports the run its predicate accepts as one token; the first rejected character is read
     * again by the parent.
     */
    class OtherState implements State
    {
        private final State m_parent;
        private final Predicate<Integer> m_included;

        public OtherState(State parent, Predicate<Integer> included)
        {
            m_parent = parent;
            m_included = included;
        }

        @Override
        public void processCharacter(int c)
        {
            if (m_included.test(Integer.valueOf(c)) == false)
            {
                m_visitor.visitOther(m_lineOffset + m_startOffset, m_currentLine.substring(m_startOffset, m_offset));
                m_currentState = m_parent;
                m_lineIsEmpty = false;
                m_sawCode = true;
                /* need to unread the character */
                m_offset--;
            }
        }
    }

    class MultilineCommentState implements State
    {
        private final State m_parent;
        private boolean m_sawAsterisk = false;
        /**
         * Shadows the outer field: tracks comment text on the current line and leaves the code
         * flag untouched.
         */
        private boolean m_lineIsEmpty = true;
        private final int m_originalLineOffset;

        MultilineCommentState(State parent)
        {
            m_parent = parent;
            m_buffer.append("/*");
            m_originalLineOffset = m_lineOffset;
        }

        public void processCharacter(int c)
        {
            m_buffer.append((char) c);
            if ((m_sawAsterisk && c == (int) '/'))
            {
                if (!m_lineIsEmpty)
                {
                    m_lineHasComment = true;
                }
                m_visitor.visitMultiLineComment(m_originalLineOffset + m_startOffset, m_buffer.toString());
                m_buffer.setLength(0);

                m_currentState = m_parent;
                m_startOffset = m_offset + 1;
            }
            else
            {
                // Any other character clears this, so "* /" does not close.
                m_sawAsterisk = (c == (int) '*');
                if (c == (int) '\n')
                {
                    // The newline is the last character read on a line, so this marks the line
                    // just ending before processLine checks the flag.
                    if (!m_lineIsEmpty)
                    {
                        m_lineHasComment = true;
                    }
                    m_lineIsEmpty = true;
                }
                else
                {
                    if (!Character.isWhitespace(c) && !m_sawAsterisk)
                    {
                        m_lineIsEmpty = false;
                    }
                }
            }
        }
    }

    /**
     * Collects a quoted string until an unescaped matching quote; one still open at a line's end
     * continues on the next, keeping the newline.
     */
    class SimpleStringState implements State
    {
        private final State m_parent;
        private final int m_terminator;
        private boolean m_sawBackslash = false;
        private final int m_originalLineOffset;

        SimpleStringState(State parent, int terminator)
        {
            m_parent = parent;
            m_terminator = terminator;
            m_buffer.append((char) terminator);
            m_originalLineOffset = m_lineOffset;
        }

        @Override
        public void processCharacter(int c)
        {
            m_buffer.append((char) c);
            // Only the opening quote closes, so "it's" passes.
            if (!m_sawBackslash && c == m_terminator)
            {

                final String literal = m_buffer.toString();
                m_buffer.setLength(0);

                m_visitor.visitStringLiteral(m_originalLineOffset + m_startOffset, literal);
                m_sawCode = true;
                m_lineIsEmpty = false;

                m_currentState = m_parent;
                m_startOffset = m_offset + 1;
            }
            else if (m_sawBackslash)
            {
                // In "a\\" the second backslash is consumed by the first, and the quote after it
                // closes the string.
                m_sawBackslash = false;
            }
            else
            {
                m_sawBackslash = (c == (int) '\\');
            }
        }
    }

    @Override
    protected void processLine(String line, ISourceLineProcessor.SourceLineVisitor visitor)
    {
        // Every line ends on this character, which flushes pending word, operator and slash states
        // before the line is reported.
        m_currentLine = line + '\n';
        m_offset = 0;
        m_endOffset = m_currentLine.length();
        m_visitor = visitor;
        m_lineIsEmpty = true;
        m_lineHasComment = false;

        // A state that steps m_offset back gets the same character again after this increment.
        for (int c = readNext(); c != -1; c = readNext())
        {
            m_currentState.processCharacter(c);
            m_offset++;
        }
        // Only lines that produced a token outside comments count as code lines; comment lines are
        // reported once below, whatever number of comments they hold.
        if (!m_lineIsEmpty)
        {
            m_visitor.visitEndOfLine();
        }
        // A comment line after the first code of the file also counts as a code comment line.
        if (m_lineHasComment)
        {
            if (m_sawCode)
            {
                m_visitor.visitEndOfCodeCommentLine();
            }
            m_visitor.visitEndOfCommentLine();
        }

        // Line length plus the appended newline, so after "ab" the next line starts at offset 3.
        m_lineOffset += m_endOffset;
    }

    @Override
    protected void reset()
    {
        // Without a parent, an unmatched '}' is reported as an ordinary token.
        m_currentState = new DefaultState(null);
        m_lineOffset = 0;
        m_sawCode = false;
    }
}
