/*
 * Reformats architecture source text by reading tokens from a filtering lexer and rebuilding the
 * layout in a buffer according to FormatterOptions. Each token is handled by kind: braces move to
 * the same or the next line and change an indent level, runs of newlines are kept with fresh
 * indentation, whitespace shrinks to a single blank, and comments keep their text. Two pieces of
 * state carry from one token to the next. One is the last significant token, which whitespace
 * never updates and which a single-line comment sets to newline. The other is whether that newline
 * came from such a comment. Both constructors hand the brace token pair to the base class.
 */
package com.landavex.sonargraph.core.controller.system.architecture;

import com.landavex.foundation.utilities.Pair;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.javapg.runtime.lexer.base.BaseLexer;
import com.landavex.sonargraph.core.controller.system.base.DeletedElementIssue;
import com.landavex.sonargraph.core.model.common.FormatterOptions;

import java.io.IOException;
import java.io.StringReader;

public final class ArchitectureFormatter extends DeletedElementIssue
{
    // opening and closing brace token ids
    private static final Pair<Integer, Integer> braceTokens = new Pair<>(42, 43);

    public ArchitectureFormatter()
    {
        super(braceTokens);
    }

    public ArchitectureFormatter(FormatterOptions options)
    {
        super(options, braceTokens);
    }

    @Override
    protected BaseLexer getLexer()
    {
        return new ArchitectureLexer();
    }

    @Override
    public String format(String textToFormat)
    {
        assert textToFormat != null : "Parameter 'textToFormat' of method 'format' must not be null";
        if (textToFormat.length() == 0)
        {
            return "";
        }

        final StringBuffer result = new StringBuffer();
        final BaseLexer lexer = new ArchitectureFilteringLexer();
        lexer.assignInput(new StringReader(textToFormat), "String Lexer");

        try
        {
            boolean lastWasSingleLineComment = false;

            int indentLevel = 0;
            // Starting as if just after a newline means leading whitespace yields no blank and a
            // first brace gets no blank before it.
            int lastToken = 51;
            int currentToken;
            while ((currentToken = lexer.nextToken()) != 0)
            {
                final String lexeme = lexer.getLexeme();
                switch (currentToken)
                {
                    case 43: // closing brace
                        // Decrementing first lets the brace take the enclosing level: inside one
                        // block, a brace at the start of a line clears that line's indentation and
                        // re-indents it at level 0.
                        indentLevel--;
                        if (lastToken == 51)
                        {
                            clearLine(result);
                            result.append(createIndentation(indentLevel));
                        }

                        // Same-line placement cuts the buffer at its last line break so the brace
                        // joins the previous line. This is skipped after a single-line comment,
                        // since the brace would land inside the comment.
                        if (getOptions().getBracesEnd() == FormatterOptions.BracesPlacement.SAME_LINE && lastToken == 51
                                && !lastWasSingleLineComment)
                        {
                            result.setLength(result.lastIndexOf(getOptions().getLineBreak()));
                            addBlankIfNecessary(result);
                        }
                        else if (getOptions().getBracesEnd() == FormatterOptions.BracesPlacement.NEXT_LINE && lastToken != 51)
                        {
                            clearWhitespace(result);
                            result.append(getOptions().getLineBreak());
                            result.append(createIndentation(indentLevel));
                        }
                        else if (lastToken == 42)
                        {
                            addBlankIfNecessary(result);
                        }
                        result.append(lexeme);
                        break;
                    case 42: // opening brace
                        // The check that a line break exists stops a brace on the very first line
                        // from cutting the buffer at index -1.
                        if (getOptions().getBracesStart() == FormatterOptions.BracesPlacement.SAME_LINE && lastToken == 51
                                && !lastWasSingleLineComment && result.lastIndexOf(getOptions().getLineBreak()) >= 0)
                        {
                            result.setLength(result.lastIndexOf(getOptions().getLineBreak()));
                            addBlankIfNecessary(result);
                        }
                        else if (getOptions().getBracesStart() == FormatterOptions.BracesPlacement.NEXT_LINE && lastToken != 51)
                        {
                            clearWhitespace(result);
                            result.append(getOptions().getLineBreak());
                            // Marking the fresh line as a newline stops the check below from
                            // putting a blank before the brace.
                            lastToken = 51;
                            result.append(createIndentation(indentLevel));
                        }

                        if (lastToken != 51)
                        {
                            addBlankIfNecessary(result);
                        }
                        result.append(lexeme);
                        // The level rises only after the brace is written, so the brace itself
                        // stays at the outer level.
                        indentLevel++;
                        break;
                    case 51: // newline
                        // A second newline in a row means the line just ended was empty, so its
                        // indentation is removed unless empty lines are to be indented.
                        if (lastToken == 51 && !getOptions().isIndentEmptyLines())
                        {
                            clearLine(result);
                        }

                        //add additional newlines, i.e. empty lines, to output
                        final int numberOfNewlines = StringUtility.countLines(lexeme) - 1;
                        // One line break is always written, and the loop adds one more for each
                        // further counted line. With numberOfNewlines at 3, i takes the values 2
                        // and 3, giving two empty lines before the next line's indentation.
                        clearWhitespace(result);
                        result.append(getOptions().getLineBreak());
                        for (int i = 2; i <= numberOfNewlines; i++)
                        {
                            if (getOptions().isIndentEmptyLines())
                            {
                                result.append(createIndentation(indentLevel));
                            }
                            result.append(getOptions().getLineBreak());
                        }
                        result.append(createIndentation(indentLevel));
                        break;
                    case 49: // single line comment
                        result.append(lexeme);
                        // Indentation follows the comment directly, and the bookkeeping after the
                        // switch then treats the comment as a newline.
                        result.append(createIndentation(indentLevel));
                        break;
                    case 50: // whitespace
                        // Any whitespace run becomes one blank, except at the start of a line,
                        // where the indentation already written takes its place.
                        if (lastToken != 51)
                        {
                            result.append(" ");
                        }
                        break;
                    case 48: // multi line comment
                        //Do not removeWhitespace, never trim a comment
                        result.append(lexeme);
                        break;
                    default:
                        result.append(lexeme);
                        break;
                }

                if (currentToken == 49)
                {
                    // a single line comment counts as a newline
                    lastToken = 51;
                    // This flag tells the brace cases that the preceding newline belongs to a
                    // comment, so they do not pull a brace up onto that line.
                    lastWasSingleLineComment = true;
                    continue;
                }
                else if (currentToken != 50)
                {
                    // Whitespace matches neither branch, so lastToken and the flag stay unchanged.
                    // A brace after a newline and indentation therefore still sees the newline.
                    lastWasSingleLineComment = false;
                    lastToken = currentToken;
                }
            }
        }
        catch (final IOException e)
        {
            //Do nothing here as this is: String parsing
        }

        //Ensure that no newline is appended to code snippets
        if (!textToFormat.endsWith(StringUtility.DEFAULT_LINE_SEPARATOR))
        {
            // A single character, the last one in the buffer, is removed.
            result.deleteCharAt(result.length() - 1);
        }

        return result.toString();
    }
}
