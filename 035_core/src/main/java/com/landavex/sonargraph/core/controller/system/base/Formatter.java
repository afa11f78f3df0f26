/*
 * Provides lexer-driven helpers for code formatters: the indentation after a line break, the brace
 * depth at an offset, cursor mapping between original and formatted text, and removal of one
 * indentation step. Subclasses supply the lexer and the token ids of the opening and closing
 * brace, and the options choose between tabs and a number of spaces per level.
 * getIndentationAfterNewline feeds the source into the subclass lexer, counts brace depth up to
 * the offset with moveLexerToOffset and turns that depth into text with createIndentation. The
 * remaining helpers trim or extend a StringBuffer that is being built.
 */
package com.landavex.sonargraph.core.controller.system.base;

import com.landavex.javapg.runtime.lexer.base.ILexer;
import com.landavex.sonargraph.core.model.common.FormatterOptions;
import com.landavex.sonargraph.core.model.common.IFormatter;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lexer based formatter base class offering indentation and offset helpers.
 */
public abstract class Formatter implements IFormatter
{
    private static final Logger LOGGER = LoggerFactory.getLogger(Formatter.class);

    /**
     * Options shared by all helpers: tab use, tab size and line break.
     */
    private final FormatterOptions m_options;
    /**
     * Token id pair: first is the opening brace, which raises the depth, and second is the closing
     * brace, which lowers it.
     */
    private final Pair<Integer, Integer> m_l_r_braces;

    protected Formatter(final FormatterOptions options, final Pair<Integer, Integer> L_R_Braces)
    {
        assert options != null : "Parameter 'options' of method 'AbstractFormatter' must not be null";
        assert L_R_Braces != null : "Parameter 'L_R_Braces' of method 'Formatter' must not be null";
        m_options = options;
        m_l_r_braces = L_R_Braces;
    }

    /**
     * Uses freshly constructed default options.
     */
    protected Formatter(final Pair<Integer, Integer> L_R_Braces)
    {
        this(new FormatterOptions(), L_R_Braces);
    }

    @Override
    public final FormatterOptions getOptions()
    {
        return m_options;
    }

    protected abstract ILexer getLexer();

    /**
     * Returns the indentation to insert and the caret offset after it, which is offset plus
     * indentation length plus one. The character at offset picks the case. An opening brace, or a
     * closing brace preceded only by whitespace on its line, is indented one level less. A closing
     * brace that follows other text gets the current level, a line separator and one level less,
     * so that the brace moves to its own line.
     */
    @Override
    public final Pair<String, Integer> getIndentationAfterNewline(final String source, final int offset)
    {
        assert source != null : "Parameter 'source' of method 'getIndentationAfterNewline' must not be null";
        assert offset >= 0 : "Parameter 'offset' of method 'getIndentationAfterNewline' must not be negative";
        assert offset <= source.length() : "Parameter 'offset' of method 'getIndentationAfterNewline' must not be greater than source.length()";

        final ILexer lexer = getLexer();
        // Each call assigns the whole source to the lexer before counting depth.
        lexer.assignInput(new StringReader(source), "String Lexer");

        final int level = moveLexerToOffset(lexer, offset);
        // Both length checks guard the case where offset equals the source length and there is no
        // next character.
        final boolean isNextCharOpeningCurlyBrace = (source.length() >= offset + 1 && source.charAt(offset) == '{');
        final boolean isNextCharClosingCurlyBrace = (source.length() >= offset + 1 && source.charAt(offset) == '}');
        if (!isNextCharOpeningCurlyBrace && !isNextCharClosingCurlyBrace)
        {
            final String indentation = createIndentation(level);
            return new Pair<>(indentation, offset + indentation.length() + 1);
        }
        else if (isNextCharOpeningCurlyBrace)
        {
            final String indentation = createIndentation(level - 1);
            return new Pair<>(indentation, offset + indentation.length() + 1);
        }
        else
        {
            final boolean hasOnlyLeadingWhitespace = hasLineOnlyLeadingWhitespace(source, offset - 1);
            if (isNextCharClosingCurlyBrace && hasOnlyLeadingWhitespace)
            {
                final String indentation = createIndentation(level - 1);
                return new Pair<>(indentation, offset + indentation.length() + 1);
            }
            else
            {
                // For example, with four spaces per level, depth 1 and offset 8 before a "}" that
                // follows "{", the text is four spaces, a line separator and empty indentation,
                // and the caret offset is 8 + 4 + 1 = 13.
                final String indentation = createIndentation(level);
                int adjustedOffset = offset + indentation.length() + 1;
                StringBuilder indentationPlusLinebreak = new StringBuilder(indentation);
                indentationPlusLinebreak.append(StringUtility.DEFAULT_LINE_SEPARATOR);
                indentationPlusLinebreak.append(createIndentation(level - 1));
                return new Pair<>(indentationPlusLinebreak.toString(), adjustedOffset);
            }
        }
    }

    /**
     * Walks backwards from offset and returns true if a newline or the start of the text is
     * reached before any non-whitespace character. An offset of -1 skips the loop and yields true.
     */
    private boolean hasLineOnlyLeadingWhitespace(final String text, final int offset)
    {
        for (int i = offset; i >= 0; i--)
        {
            if (!Character.isWhitespace(text.charAt(i)))
            {
                return false;
            }
            else if (text.charAt(i) == '\n')
            {
                return true;
            }
        }
        return true;
    }

    /**
     * Counts opening minus closing brace tokens up to and including the first token whose end
     * reaches offset, and returns that depth. Reaching end of input (-1) or an IOException returns
     * the depth counted so far, and unbalanced closing braces can make it negative.
     */
    protected final int moveLexerToOffset(final ILexer lexer, final int offset)
    {
        assert lexer != null : "Parameter 'lexer' of method 'moveLexerToOffset' must not be null";
        assert offset >= 0 : "Parameter 'offset' of method 'moveLexerToOffset' must not be negative";

        int level = 0;
        try
        {
            for (int token = lexer.nextToken(); token != -1; token = lexer.nextToken())
            {
                if (token == m_l_r_braces.getFirst().intValue())
                {
                    level++;
                }
                else if (token == m_l_r_braces.getSecond().intValue())
                {
                    level--;
                }

                if (lexer.getPosition().getOffset() == offset)
                {
                    return level;
                }

                // A token that starts at or spans the offset stops the scan, so a brace token
                // touching the offset has already been counted.
                if (lexer.getPosition().getOffset() + lexer.getLexeme().length() >= offset)
                {
                    return level;
                }
            }
        }
        catch (final IOException e)
        {
            // ignore;
        }
        return level;
    }

    /**
     * Returns one tab, or tab-size spaces when tabs are off.
     */
    @Override
    public final String getTabString()
    {
        if (m_options.useTabs())
        {
            return "\t";
        }
        return StringUtility.concat(" ", m_options.getTabSize());
    }

    /**
     * Maps an offset in text to the matching offset in formattedText by walking both strings
     * together. Equal characters advance both, whitespace runs are skipped so that differing
     * spacing lines up, and a ';' found only in text is skipped. For text "a  b", formatted "a b"
     * and offset 3, the walk ends at formatted offset 2, the position of b.
     */
    @Override
    public final int computeOffset(final int offset, final String text, final String formattedText)
    {
        assert text != null : "Parameter 'text' of method 'computeOffset' must not be null";
        assert formattedText != null : "Parameter 'formattedText' of method 'computeOffset' must not be null";
        assert offset >= 0 : "Parameter 'offset' of method 'computeOffset' must be >= 0";
        // An empty text on either side maps to 0, and an offset at or past the end of text maps to
        // the end of formattedText.
        if (text.isEmpty() || formattedText.isEmpty())
        {
            return 0;
        }

        if (offset >= text.length())
        {
            return formattedText.length();
        }
        int formattedOffset = 0;
        for (int i = 0; i < offset && formattedOffset < formattedText.length();)
        {

            if (text.charAt(i) == formattedText.charAt(formattedOffset))
            {
                i++;
                formattedOffset++;
            }
            else if (StringUtility.isWhitespace(text.charAt(i)))
            {
                // Skip all whitespaces in both texts.
                while (i < text.length() && StringUtility.isWhitespace(text.charAt(i)))
                {
                    i++;
                }
                while (formattedOffset < formattedText.length() && StringUtility.isWhitespace(formattedText.charAt(formattedOffset)))
                {
                    formattedOffset++;
                }
            }
            else if (StringUtility.isWhitespace(formattedText.charAt(formattedOffset)))
            {
                // Skip all whitespaces in formatted text.
                while (formattedOffset < formattedText.length() && StringUtility.isWhitespace(formattedText.charAt(formattedOffset)))
                {
                    formattedOffset++;
                }
            }
            else if (text.charAt(i) == ';')
            {
                // Skip additional ';'.
                i++;
            }
            else
            {
                // Any other mismatch stops the walk, and the formatted offset reached so far is
                // returned.
                LOGGER.warn("Cannot compute offset at offset {} and formatted offset {}", i, formattedOffset);
                break;
            }
        }
        return formattedOffset;
    }

    /**
     * Lines are joined with nothing in between, so any line breaks in the result come from the
     * lines themselves.
     */
    @Override
    public final String removeBlockIndentation(final List<String> lines)
    {
        assert lines != null && !lines.isEmpty() : "Parameter 'lines' of method 'removeBlockIndentation' must not be empty";
        StringBuilder contentToReplace = new StringBuilder();
        for (int i = 0; i < lines.size(); i++)
        {
            String line = lines.get(i);
            String modifiedLine = removeBlockIndentation(line);
            contentToReplace.append(modifiedLine);
        }
        return contentToReplace.toString();
    }

    /**
     * Removes one leading tab, or otherwise up to tab-size leading spaces. With tab size 4, six
     * leading spaces become two, and a line with two leading spaces loses both.
     */
    private String removeBlockIndentation(final String line)
    {
        if (line.startsWith("\t"))
        {
            return line.substring(1);
        }
        else
        {
            String lineToModify = line;
            for (int i = m_options.getTabSize(); i > 0; i--)
            {
                if (lineToModify.startsWith(" "))
                {
                    lineToModify = lineToModify.substring(1);
                }
            }
            return lineToModify;
        }
    }

    /**
     * Appends a single space unless the buffer is empty or already ends in a space.
     */
    protected void addBlankIfNecessary(final StringBuffer buffer)
    {
        assert buffer != null : "Parameter 'buffer' of method 'addBlankIfNecessary' must not be null";
        if (buffer.length() < 1)
        {
            return;
        }
        if (buffer.charAt(buffer.length() - 1) != ' ')
        {
            buffer.append(" ");
        }
    }

    /**
     * Drops one trailing space only when the character before it is not a space, so a run of two
     * or more trailing spaces stays as it is. Buffers shorter than two characters are left alone.
     */
    protected void clearWhitespace(final StringBuffer buffer)
    {
        assert buffer != null : "Parameter 'buffer' of method 'clearWhitespace' must not be null";
        if (buffer.length() < 2)
        {
            return;
        }
        if (buffer.charAt(buffer.length() - 1) == ' ' && buffer.charAt(buffer.length() - 2) != ' ')
        {
            // Remove last whitespace.
            buffer.setLength(buffer.length() - 1);
        }
    }

    /**
     * Truncates the buffer right after its last line break, dropping the current line along with
     * its indentation. Without a line break the buffer is unchanged.
     */
    protected void clearLine(final StringBuffer buffer)
    {
        assert buffer != null : "Parameter 'buffer' of method 'removeIndentation' must not be null";

        final int lastIndexOfLineBreak = buffer.lastIndexOf(m_options.getLineBreak());
        if (lastIndexOfLineBreak != -1)
        {
            buffer.setLength(lastIndexOfLineBreak + m_options.getLineBreak().length());
        }
    }

    /**
     * Zero or negative depth gives empty text. Otherwise the result is one tab per level, or level
     * times tab size spaces; for example, level 2 with tab size 4 gives eight spaces.
     */
    protected final String createIndentation(final int level)
    {
        if (level <= 0)
        {
            return "";
        }

        if (m_options.useTabs())
        {
            return StringUtility.concat("\t", level);
        }

        return StringUtility.concat(" ", level * m_options.getTabSize());
    }
}
