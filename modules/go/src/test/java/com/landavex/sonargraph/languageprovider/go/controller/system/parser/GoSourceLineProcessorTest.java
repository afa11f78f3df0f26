/*
 * Two tests pass source text to GoSourceLineProcessor and count, through anonymous
 * SourceLineVisitor overrides, how many lines it reports as code with a comment or as comment
 * only. A one-element int array serves as a counter that the anonymous class can increment.
 */
package com.landavex.sonargraph.languageprovider.go.controller.system.parser;

import static org.junit.Assert.assertEquals;

import com.landavex.sonargraph.core.controller.system.parser.ISourceLineProcessor;

import org.junit.Test;

public final class GoSourceLineProcessorTest
{
    @Test
    public void lineWithRawStringAndTrailingCommentIsACodeCommentLine()
    {
        final int[] codeCommentLines = new int[1];
        // The backtick raw string is code and the trailing // note is a comment, so the line
        // counts once as a code-comment line.
        new GoSourceLineProcessor().accept("var s = `raw` // note", new ISourceLineProcessor.SourceLineVisitor()
        {
            @Override
            public void visitEndOfCodeCommentLine()
            {
                codeCommentLines[0]++;
            }
        });

        assertEquals(1, codeCommentLines[0]);
    }

    @Test
    public void closingLineOfABlockCommentIsOneCommentLine()
    {
        final int[] commentLines = new int[1];
        // Each of the three lines holds only comments: two block comments, then an opening block,
        // then its close followed by a line comment, giving 3.
        new GoSourceLineProcessor().accept("/* a */ /* b */\n/* c\nd */ // e", new ISourceLineProcessor.SourceLineVisitor()
        {
            @Override
            public void visitEndOfCommentLine()
            {
                commentLines[0]++;
            }
        });

        assertEquals(3, commentLines[0]);
    }
}
