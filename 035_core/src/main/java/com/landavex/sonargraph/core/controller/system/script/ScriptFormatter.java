/*
 * Reformats script text by lexing it again and rebuilding the output token by token. Runs of
 * horizontal whitespace collapse to one blank, newline runs become the configured line break
 * followed by indentation, and braces move up or down a line according to the brace placement
 * options. An indentation counter rises on opening tokens, falls on closing tokens and is written
 * after each line break. Every placement choice depends on the remembered previous token, in which
 * whitespace is never stored and a line comment counts as a newline.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.javapg.runtime.lexer.base.ILexer;
import com.landavex.sonargraph.core.controller.system.base.Formatter;
import com.landavex.sonargraph.core.model.common.FormatterOptions;
import com.landavex.sonargraph.core.model.element.BlockedFromGroovyScript;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.io.IOException;
import java.io.StringReader;

/**
 * The script class loader rejects classes carrying this annotation, so scripts cannot load this
 * formatter.
 */
@BlockedFromGroovyScript
public final class ScriptFormatter extends Formatter
{
    // Token ids of '{' and '}'
    private static final Pair<Integer, Integer> L_R_BRACES = new Pair<Integer, Integer>(112, 113);

    public ScriptFormatter()
    {
        super(L_R_BRACES);
    }

    public ScriptFormatter(FormatterOptions options)
    {
        super(options, L_R_BRACES);
    }

    @Override
    protected ILexer getLexer()
    {
        return new ScriptLexer();
    }

    @Override
    public String format(String textToFormat)
    {
        // Empty input is returned at once, before any lexer is created.
        assert textToFormat != null : "Parameter 'textToFormat' of method 'format' must not be null";

        if (textToFormat.length() == 0)
        {
            return "";
        }

        final StringBuffer result = new StringBuffer();
        final ILexer lexer = new ScriptFormatterLexer();
        lexer.assignInput(new StringReader(textToFormat), "String Lexer");

        int nextToken;
        // 85 is the newline token
        int previousToken = 85;
        // Set only right after a line comment, it stops a brace on the next line from being pulled
        // up onto the comment's line, where it would become part of the comment.
        boolean singleLineComment = false;
        int indentationLevel = 0;

        try
        {
            // Token id 0 ends the loop as the end of input.
            while ((nextToken = lexer.nextToken()) != 0)
            {
                String lexeme = lexer.getLexeme();

                switch (nextToken)
                {
                    // block comment
                    case 82:
                        result.append(lexeme);
                        break;

                    // line comment
                    case 83:
                        result.append(lexeme);
                        // The lexeme already ends with its own line break, so only the indentation
                        // for the next line is added.
                        result.append(createIndentation(indentationLevel));
                        // line comment already contains a line break at the end
                        break;

                    // horizontal whitespace
                    case 84:
                        // At line start the newline case has already written the indentation, so
                        // whitespace is dropped; elsewhere any run becomes a single blank.
                        if (previousToken != 85)
                        {
                            result.append(" ");
                        }
                        break;

                    // newline
                    case 85:

                        // A previous newline, or a line comment counted as one, means the current
                        // line holds only indentation, which is removed unless empty lines keep
                        // it.
                        if (previousToken == 85 && !getOptions().isIndentEmptyLines())
                        {
                            // delete indentation
                            clearLine(result);
                        }
                        // Used as the number of line breaks in the lexeme: with 2 the loop below
                        // writes one extra empty line, with 1 it writes none.
                        final int numberOfNewlines = StringUtility.countLines(lexeme) - 1;
                        // Trailing blanks of the ending line are removed before the break.
                        clearWhitespace(result);
                        result.append(getOptions().getLineBreak());

                        // One line break is already appended, we add more only for empty lines
                        for (int i = 2; i <= numberOfNewlines; i++)
                        {
                            if (getOptions().isIndentEmptyLines())
                            {
                                result.append(createIndentation(indentationLevel));
                            }
                            result.append(getOptions().getLineBreak());
                        }
                        // Indentation for the next line is written right away, so following tokens
                        // need no extra handling.
                        result.append(createIndentation(indentationLevel));
                        break;

                    // opening tokens that increase the indentation
                    case 40:
                    case 110:
                        result.append(lexeme);
                        indentationLevel++;
                        break;

                    // closing tokens that decrease the indentation
                    case 111:
                    case 114:
                        result.append(lexeme);
                        indentationLevel--;
                        break;

                    // '{' of a closure
                    case 86:
                        result.append(lexeme);
                        indentationLevel++;
                        break;

                    // '}' of a closure
                    case 87:
                        result.append(lexeme);
                        indentationLevel--;
                        break;

                    // '}'
                    case 113:
                        // Decremented first so the '}' is indented at the level of the enclosing
                        // block.
                        indentationLevel--;

                        // A '}' at line start replaces the inner-level indentation already written
                        // with the outer level.
                        if (previousToken == 85)
                        {
                            clearLine(result);
                            result.append(createIndentation(indentationLevel));
                        }

                        // For SAME_LINE the result is cut at its last line break, which puts the
                        // '}' at the end of the previous line; this is skipped after a line
                        // comment.
                        if (getOptions().getBracesEnd() == FormatterOptions.BracesPlacement.SAME_LINE && previousToken == 85
                                && !singleLineComment)
                        {
                            // move a '}' on the line below one line up
                            result.setLength(result.lastIndexOf(getOptions().getLineBreak()));
                            addBlankIfNecessary(result);
                        }
                        else if (getOptions().getBracesEnd() == FormatterOptions.BracesPlacement.NEXT_LINE && previousToken != 85)
                        {
                            // For NEXT_LINE a '}' that follows code on the same line is moved to a
                            // new line at the block's indentation.
                            clearWhitespace(result);
                            result.append(getOptions().getLineBreak());
                            result.append(createIndentation(indentationLevel));
                        }
                        else if (previousToken == 112)
                        {
                            // '{' directly followed by '}' is kept on one line
                            addBlankIfNecessary(result);
                        }
                        result.append(lexeme);
                        break;

                    // '{'
                    case 112:

                        // Same as for '}', but it also requires a line break in the output, so a
                        // '{' on the first line stays where it is.
                        if (getOptions().getBracesStart() == FormatterOptions.BracesPlacement.SAME_LINE && previousToken == 85
                                && !singleLineComment && result.lastIndexOf(getOptions().getLineBreak()) >= 0)
                        {
                            // move a '{' on the next line one line up
                            result.setLength(result.lastIndexOf(getOptions().getLineBreak()));
                            addBlankIfNecessary(result);
                        }
                        else if (getOptions().getBracesStart() == FormatterOptions.BracesPlacement.NEXT_LINE && previousToken != 85)
                        {
                            clearWhitespace(result);
                            result.append(getOptions().getLineBreak());
                            // Marks the '{' as starting a line, so the blank check below adds no
                            // space before it.
                            previousToken = 85;
                            result.append(createIndentation(indentationLevel));
                        }
                        if (previousToken != 85)
                        {
                            // Empty method must not be formatted to
                            // {
                            //
                            // }
                            addBlankIfNecessary(result);
                        }
                        result.append(lexeme);
                        // The level rises after the '{' is written, so only the following lines
                        // are indented deeper.
                        indentationLevel++;
                        break;

                    default:
                        result.append(lexeme);
                        break;
                }

                // A line comment has already used up its line break, so for the next token it
                // counts as a newline.
                if (nextToken == 83)
                {
                    previousToken = 85;
                    singleLineComment = true;
                    continue;
                }

                // Whitespace is never remembered, so the checks above see the last meaningful
                // token across blanks.
                if (nextToken != 84)
                {
                    previousToken = nextToken;
                    singleLineComment = false;
                }
            }
        }
        catch (IOException ignore)
        {
        }

        /* If the text to format does not end with a line separator,
         * a trailing line break of the result is removed again.
         */
        final String lineBreak = getOptions().getLineBreak();
        // Only the default separator is tested on the input, while the configured break is trimmed
        // from the result; for input "x" the trailing break is removed, and for input ending in
        // the default separator it is kept.
        if (!textToFormat.endsWith(StringUtility.DEFAULT_LINE_SEPARATOR) && lineBreak.length() > 0
                && result.toString().endsWith(lineBreak))
        {
            result.setLength(result.length() - lineBreak.length());
        }
        return result.toString();
    }
}
