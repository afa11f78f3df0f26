/*
 * Runs the Python source line processor on short snippets and counts its code-line and
 * comment-line callbacks, checking how docstrings and triple-quoted values are classified.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.parser;

import static org.junit.Assert.assertEquals;

import com.landavex.sonargraph.core.controller.system.parser.ISourceLineProcessor;

import org.junit.Test;

public final class PythonSourceLineProcessorTest
{
    /**
     * The counts go into an array because the anonymous visitor may change array elements but
     * cannot reassign captured locals; index 0 holds code lines and index 1 comment lines.
     */
    private static int[] count(final String code)
    {
        final int[] counts = new int[2];
        new PythonSourceLineProcessor().accept(code, new ISourceLineProcessor.SourceLineVisitor()
        {
            @Override
            public void visitEndOfLine()
            {
                counts[0]++;
            }

            @Override
            public void visitEndOfCommentLine()
            {
                counts[1]++;
            }
        });
        return counts;
    }

    @Test
    public void everyLineOfMultiLineDocstringIsACommentLine()
    {
        assertEquals("comment lines", 3, count("def f():\n    \"\"\"Start\n    more\n    end.\"\"\"\n    return 1\n")[1]);
    }

    @Test
    public void oneLineDocstringIsNoLineOfCode()
    {
        // Of the three lines, only def and return count as code.
        assertEquals("lines of code", 2, count("def f():\n    \"\"\"Doc.\"\"\"\n    return 1\n")[0]);
    }

    @Test
    public void oneLineTripleQuotedStringInCodeIsNoCommentLine()
    {
        assertEquals("comment lines", 0, count("x = 1\ny = \"\"\"abc\"\"\"\n")[1]);
    }
}
