/*
 * Computes brace nesting depth by running a subclass-supplied lexer over the source, and turns
 * that depth into leading whitespace for a line inserted at a caret offset. It also maps an offset
 * in original text to the matching offset in reformatted text, and strips one indentation step
 * from each line of a block. getIndentationAfterNewline feeds the whole source to getLexer(),
 * counts braces up to the offset with moveLexerToOffset, then builds whitespace with
 * createIndentation according to the options. The protected StringBuffer helpers let subclasses
 * tidy blanks and lines while they emit output.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.foundation.utilities.Pair;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.javapg.runtime.lexer.base.Lexer;
import com.landavex.sonargraph.core.model.common.FormatterOptions;
import com.landavex.sonargraph.core.model.common.IFormatter;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Computes indentation after a newline and removes indentation
 * Note, that source files might contain tabs AND spaces, that makes a difference in both operations above. 
 */
public abstract class AbstractFormatter implements IFormatter
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractFormatter.class);

    private final FormatterOptions m_options;
    /**
     * Token ids compared against lexer token codes: first is the opening brace (depth up), second
     * the closing brace (depth down).
     */
    private final Pair<Integer, Integer> m_l_r_braces;

    protected AbstractFormatter(final FormatterOptions options, final Pair<Integer, Integer> L_R_Braces)
    {
        assert options != null : "Parameter 'options' of method 'AbstractFormatter' must not be null";
        assert L_R_Braces != null : "Parameter 'L_R_Braces' of method 'Formatter' must not be null";
        m_options = options;
        m_l_r_braces = L_R_Braces;
    }

    /**
     * Uses freshly constructed default options.
     */
    protected AbstractFormatter(final Pair<Integer, Integer> L_R_Braces)
    {
        this(new FormatterOptions(), L_R_Braces);
    }

    @Override
    public final FormatterOptions getOptions()
    {
        return m_options;
    }

    protected abstract Lexer getLexer();

    /**
     * Computes the indentation of a new line inserted at the given offset.
     * 
     * @return a pair of the leading whitespace for a line and the character offset for the next line to compute
     */
    @Override
    public final Pair<String, Integer> getIndentationAfterNewline(final String source, int offset)
    {
        assert source != null : "Parameter 'source' of method 'getIndentationAfterNewline' must not be null";
        assert offset >= 0 : "Parameter 'offset' of method 'getIndentationAfterNewline' must not be negative";
        assert offset <= source.length() : "Parameter 'offset' of method 'getIndentationAfterNewline' must not be greater than source.length()";

        final Lexer lexer = getLexer();

        // The lexer gets the whole source as its input, so brace counting starts at the beginning
        // of the text.
        lexer.assignInput(new StringReader(source), "String Lexer");

        final int level = moveLexerToOffset(lexer, offset);

        // When offset equals source.length() no character follows the caret, so both flags are
        // false and the plain branch is taken.
        final boolean isNextCharOpeningCurlyBrace = source.length() >= offset + 1 ? source.charAt(offset) == '{' : false;
        final boolean isNextCharClosingCurlyBrace = source.length() >= offset + 1 ? source.charAt(offset) == '}' : false;

        if (!isNextCharOpeningCurlyBrace && !isNextCharClosingCurlyBrace)
        {
            final String indentation = createIndentation(level);
            // The second value is the caret position after inserting a newline plus indentation;
            // e.g. offset 10, level 2, tab size 4 with spaces gives 8 blanks and 10 + 8 + 1 = 19.
            return new Pair<String, Integer>(indentation, offset + indentation.length() + 1);
        }
        else if (isNextCharOpeningCurlyBrace)
        {
            // An opening brace right after the caret is placed one level shallower than the
            // counted depth.
            final String indentation = createIndentation(level - 1);
            return new Pair<String, Integer>(indentation, offset + indentation.length() + 1);
        }
        else
        {
            // Passing offset - 1 checks the text before the caret; at offset 0 this is -1, the
            // backward loop does not run and the result is true.
            final boolean hasOnlyLeadingWhitespace = hasLineOnlyLeadingWhitespace(source, offset - 1);
            if (isNextCharClosingCurlyBrace && hasOnlyLeadingWhitespace)
            {
                final String indentation = createIndentation(level - 1);
                return new Pair<String, Integer>(indentation, offset + indentation.length() + 1);
            }
            // The caret sits after other text and before a closing brace, so two lines are
            // produced: one at the counted depth for the caret and one a level shallower for the
            // brace. The returned offset lands at the end of the first indentation; e.g. level 1
            // with tabs and offset 5 gives "\t", separator, "" and offset 7.
            final String indentation = createIndentation(level);
            final int adjustedOffset = offset + indentation.length() + 1;
            final StringBuilder indentationPlusLinebreak = new StringBuilder(indentation);
            indentationPlusLinebreak.append(StringUtility.DEFAULT_LINE_SEPARATOR);
            indentationPlusLinebreak.append(createIndentation(level - 1));
            return new Pair<String, Integer>(indentationPlusLinebreak.toString(), adjustedOffset);
        }
    }

    /**
     * Goes backward in the string till the current line starts
     * Returns indicator whether the line contains only whitespace before the offset is reached
     * 
     * @param offset inside the line to check
     */
    private boolean hasLineOnlyLeadingWhitespace(final String text, final int offset)
    {
        //go backward from current offset and see if there is only whitespace before the current line starts and the offset is reached
        int i = offset;
        // Scans backward; the first '\n' ends the scan with true, any non-whitespace character
        // gives false, and reaching the start of the text gives true.
        for (; i >= 0; i--)
        {
            if (Character.isWhitespace(text.charAt(i)))
            {
                if (text.charAt(i) == '\n')
                {
                    return true;
                }
            }
            else
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the brace depth after the token that reaches offset; braces in that token are
     * already counted. Unbalanced closing braces can make the result negative.
     */
    protected final int moveLexerToOffset(final Lexer lexer, final int offset)
    {
        assert lexer != null : "Parameter 'lexer' of method 'moveLexerToOffset' must not be null";
        assert offset >= 0 : "Parameter 'offset' of method 'moveLexerToOffset' must not be negative";

        int level = 0;
        try
        {
            int token = lexer.nextToken();
            // A token code of -1 marks the end of input.
            while (token != -1)
            {
                if (token == m_l_r_braces.getFirst())
                {
                    level++;
                }
                else if (token == m_l_r_braces.getSecond())
                {
                    level--;
                }
                if (lexer.getPosition().getOffset() == offset)
                {
                    return level;
                }
                // Stops at the first token ending at or past offset; e.g. tokens "{" at 0 and "x"
                // at 1 with offset 1: the brace ends at 1 >= 1, so depth 1 is returned.
                if (lexer.getPosition().getOffset() + lexer.getLexeme().length() >= offset)
                {
                    return level;
                }

                token = lexer.nextToken();
            }
        }
        catch (final IOException e)
        {
            //assume there are no more tokens and just calculate indentation level from the last token
        }
        // Reached at end of input or after an IOException, giving the depth over all tokens read.
        return level;
    }

    @Override
    public final String getTabString()
    {
        if (m_options.useTabs())
        {
            return "\t";
        }
        return StringUtility.concat(" ", m_options.getTabSize());
    }

    @Override
    public final int computeOffset(final int offset, final String text, final String formattedText)
    {
        assert text != null : "Parameter 'text' of method 'computeOffset' must not be null";
        assert formattedText != null : "Parameter 'formattedText' of method 'computeOffset' must not be null";
        assert offset >= 0 : "Parameter 'offset' of method 'computeOffset' must be >= 0";

        if (text.isEmpty() || formattedText.isEmpty())
        {
            //nothing to map, start of the formatted text
            return 0;
        }

        //offset beyond the original text maps to the end of the formatted text
        if (offset >= text.length())
        {
            return formattedText.length();
        }

        //within bound of original text
        int formattedOffset = 0;
        int index = 0;

        // Walks both texts in step until the original index reaches offset. E.g. text "a  b",
        // formatted "a b", offset 3: 'a' and the first blank match (2,2), then the remaining blank
        // run in text is skipped to 3 while the formatted index stays at 2, so 2 is returned.
        while (index < offset && formattedOffset < formattedText.length())
        {
            if (text.charAt(index) == formattedText.charAt(formattedOffset))
            {
                index++;
                formattedOffset++;
                continue;
            }
            // A whitespace run in the original is matched to any whitespace run in the formatted
            // text, whatever their lengths.
            if (StringUtility.isWhitespace(text.charAt(index)))
            {
                while (index < text.length() && StringUtility.isWhitespace(text.charAt(index)))
                {
                    index++;
                }
                while (formattedOffset < formattedText.length() && StringUtility.isWhitespace(formattedText.charAt(formattedOffset)))
                {
                    formattedOffset++;
                }
                continue;
            }
            // Whitespace that exists only in the formatted text is skipped.
            if (StringUtility.isWhitespace(formattedText.charAt(formattedOffset)))
            {
                while (formattedOffset < formattedText.length() && StringUtility.isWhitespace(formattedText.charAt(formattedOffset)))
                {
                    formattedOffset++;
                }
                continue;
            }
            if (text.charAt(index) == ';')
            {
                //a semicolon missing in the formatted text is skipped
                index++;
                continue;
            }

            // Any other mismatch stops the walk, and the formatted offset reached so far is
            // returned.
            LOGGER.warn("Cannot compute offset at offset {} and formatted offset {}", index, formattedOffset);

            break;
        }

        return formattedOffset;
    }

    @Override
    public final String removeBlockIndentation(final List<String> lines)
    {
        assert lines != null && !lines.isEmpty() : "Parameter 'lines' of method 'removeBlockIndentation' must not be empty";

        final StringBuilder contentToReplace = new StringBuilder();
        // Lines are joined with no separator, so each line must carry its own line break.
        for (int i = 0; i < lines.size(); i++)
        {
            final String line = lines.get(i);

            contentToReplace.append(removeBlockIndentation(line));
        }
        return contentToReplace.toString();
    }

    private String removeBlockIndentation(final String line)
    {
        // Removes one leading tab, or otherwise up to tab-size leading spaces; e.g. tab size 4 and
        // six leading blanks leave two, and a line with fewer blanks loses all of them.
        if (line.startsWith("\t"))
        {
            return line.substring(1);
        }
        String result = line;
        for (int i = m_options.getTabSize(); i > 0; i--)
        {
            if (result.startsWith(" "))
            {
                result = result.substring(1);
            }
        }
        return result;
    }

    protected void addBlankIfNecessary(final StringBuffer buffer)
    {
        assert buffer != null : "Parameter 'buffer' of method 'addBlankIfNecessary' must not be null";
        // An empty buffer gets no blank.
        if (buffer.length() >= 1)
        {
            if (buffer.charAt(buffer.length() - 1) != ' ')
            {
                buffer.append(" ");
            }
        }
    }

    protected void clearWhitespace(final StringBuffer buffer)
    {
        assert buffer != null : "Parameter 'buffer' of method 'clearWhitespace' must not be null";
        if (buffer.length() >= 2)
        {
            // Only a single trailing blank after a non-blank is removed; "a " becomes "a", while
            // "a  " is left unchanged.
            if (buffer.charAt(buffer.length() - 1) == ' ' && buffer.charAt(buffer.length() - 2) != ' ')
            {
                buffer.setLength(buffer.length() - 1);
            }
        }
    }

    protected void clearLine(final StringBuffer buffer)
    {
        assert buffer != null : "Parameter 'buffer' of method 'removeIndentation' must not be null";
        // Drops everything after the last line break, keeping the break itself; a buffer without a
        // break is unchanged.
        final int lastIndexOfLineBreak = buffer.lastIndexOf(m_options.getLineBreak());
        if (lastIndexOfLineBreak != -1)
        {
            buffer.setLength(lastIndexOfLineBreak + m_options.getLineBreak().length());
        }
    }

    protected final String createIndentation(final int level)
    {
        // Zero or negative depth gives no indentation, so the level - 1 callers at depth 0 get "".
        // Otherwise it is one tab per level, or level times tab size blanks, e.g. 2 × 4 = 8.
        if (level <= 0)
        {
            return "";
        }
        else if (m_options.useTabs())
        {
            return StringUtility.concat("\t", level);
        }
        return StringUtility.concat(" ", level * m_options.getTabSize());
    }
}
