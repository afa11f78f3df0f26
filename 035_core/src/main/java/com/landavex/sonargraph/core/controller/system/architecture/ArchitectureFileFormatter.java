/*
 * Reformats architecture file text by lexing it again token by token and rebuilding it in a
 * buffer, with brace placement, indentation and line breaks taken from FormatterOptions. The loop
 * carries three pieces of state: the indentation depth, the previous significant token and whether
 * the last token was a single-line comment. Together these decide what happens at each brace and
 * line break. getLexer hands ArchitectureLexer to the base Formatter, while format itself uses
 * ArchitectureFileFormatterLexer. After the loop, a trailing line break is dropped when the input
 * did not end with the default separator.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.javapg.runtime.lexer.base.ILexer;
import com.landavex.sonargraph.core.controller.system.base.Formatter;
import com.landavex.sonargraph.core.model.common.FormatterOptions;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;

public final class ArchitectureFileFormatter extends Formatter
{
    // Token types of the left and right curly brace
    private final static Pair<Integer, Integer> L_R_BRACES = new Pair<Integer, Integer>(43, 44);

    public ArchitectureFileFormatter()
    {
        super(L_R_BRACES);
    }

    public ArchitectureFileFormatter(FormatterOptions options)
    {
        super(options, L_R_BRACES);
    }

    @Override
    protected ILexer getLexer()
    {
        return new ArchitectureLexer();
    }

    @Override
    public String format(String textToFormat)
    {
        assert textToFormat != null : "Parameter 'textToFormat' of method 'format' must not be null";

        // Empty input returns at once without lexing.
        if (textToFormat.length() == 0)
        {
            return "";
        }

        final StringBuffer result = new StringBuffer();

        final ILexer lexer = new ArchitectureFileFormatterLexer();
        final Reader inputReader = new StringReader(textToFormat);
        lexer.assignInput(inputReader, "String Lexer");
        int nextToken;

        try
        {
            // True right after a single-line comment, whose lexeme already contains its line
            // break, so a following brace is never joined onto the comment's line.
            boolean singleLineComment = false;

            int indentationLevel = 0;
            // 52 is the line break token
            int previousToken = 52;
            // The lexer returns 0 when the input is exhausted.
            while ((nextToken = lexer.nextToken()) != 0)
            {
                final String lexeme = lexer.getLexeme();
                switch (nextToken)
                {
                    case 43:
                        // The lastIndexOf check guarantees a line break to cut back to; truncating
                        // there drops the break and the indentation after it, so "a\n  {" becomes
                        // "a" followed by the brace.
                        if (getOptions().getBracesStart() == FormatterOptions.BracesPlacement.SAME_LINE && previousToken == 52
                                && !singleLineComment && result.lastIndexOf(getOptions().getLineBreak()) >= 0)
                        {
                            // { was on next line, join line, remove whitespace between { and lexeme
                            result.setLength(result.lastIndexOf(getOptions().getLineBreak()));
                            addBlankIfNecessary(result);

                        }
                        else if (getOptions().getBracesStart() == FormatterOptions.BracesPlacement.NEXT_LINE && previousToken != 52)
                        {
                            // { was on same line, move to next line
                            clearWhitespace(result);
                            result.append(getOptions().getLineBreak());
                            // Updated so the check below does not add a blank after the new
                            // indentation.
                            previousToken = 52;
                            result.append(createIndentation(indentationLevel));
                        }
                        if (previousToken != 52)
                        {
                            addBlankIfNecessary(result);
                        }
                        result.append(lexeme);
                        // Raised after the brace is written, so the lines that follow are indented
                        // one level deeper.
                        indentationLevel++;
                        break;

                    case 44:
                        // Lowered before any indentation is written, so the closing brace lines up
                        // with the line that opened the block.
                        indentationLevel--;
                        if (previousToken == 52)
                        {
                            // fix indentation
                            clearLine(result);
                            result.append(createIndentation(indentationLevel));
                        }
                        if (getOptions().getBracesEnd() == FormatterOptions.BracesPlacement.SAME_LINE && previousToken == 52
                                && !singleLineComment)
                        {
                            // join line
                            result.setLength(result.lastIndexOf(getOptions().getLineBreak()));
                            addBlankIfNecessary(result);
                        }
                        else if (getOptions().getBracesEnd() == FormatterOptions.BracesPlacement.NEXT_LINE && previousToken != 52)
                        {
                            // open new line
                            clearWhitespace(result);
                            result.append(getOptions().getLineBreak());
                            result.append(createIndentation(indentationLevel));
                        }
                        else if (previousToken == 43)
                        {
                            addBlankIfNecessary(result);
                        }
                        result.append(lexeme);
                        break;

                    case 49:
                        result.append(lexeme);
                        break;

                    case 50:
                        // Single line comment including its line break
                        result.append(lexeme);
                        // The comment lexeme ends with a line break, so the next line's
                        // indentation is written right away.
                        result.append(createIndentation(indentationLevel));
                        break;

                    case 51:
                        // Each such token produces at most one blank and none at the start of a
                        // line; it never updates previousToken, so the next token is judged by the
                        // one before it.
                        if (previousToken != 52)
                        {
                            result.append(" ");
                        }
                        break;

                    case 52:
                        // On a second consecutive line break, the blank line's indentation is
                        // removed unless the options keep indentation on empty lines.
                        if (previousToken == 52 && !getOptions().isIndentEmptyLines())
                        {
                            clearLine(result);
                        }
                        // The count minus one is used as the number of line breaks in the lexeme:
                        // one is written below and the loop adds the rest, so a value of 3 writes
                        // three breaks in total.
                        final int numberOfNewlines = StringUtility.countLines(lexeme) - 1;
                        clearWhitespace(result);
                        result.append(getOptions().getLineBreak());

                        for (int i = 2; i <= numberOfNewlines; i++)
                        {
                            if (getOptions().isIndentEmptyLines())
                            {
                                result.append(createIndentation(indentationLevel));
                            }
                            result.append(getOptions().getLineBreak());
                        }
                        result.append(createIndentation(indentationLevel));
                        break;

                    default:
                        result.append(lexeme);
                        break;
                }

                // After a single-line comment, previousToken is set to the line break token
                // because the comment's lexeme already ends its line.
                if (nextToken == 50)
                {
                    previousToken = 52;
                    singleLineComment = true;
                }
                else if (nextToken != 51)
                {
                    previousToken = nextToken;
                    singleLineComment = false;
                }
            }
        }
        catch (IOException ex)
        {
            // cannot happen
        }

        // When the input did not end with the default line separator, a trailing line break of the
        // result is removed.
        final String lineBreak = getOptions().getLineBreak();
        // Only a line break at the very end of the result is removed; indentation written after
        // the last break at a depth above zero prevents the trim.
        if (!textToFormat.endsWith(StringUtility.DEFAULT_LINE_SEPARATOR) && result.length() > 0 && lineBreak.length() > 0
                && result.toString().endsWith(lineBreak))
        {
            result.setLength(result.length() - lineBreak.length());
        }

        return result.toString();
    }
}
