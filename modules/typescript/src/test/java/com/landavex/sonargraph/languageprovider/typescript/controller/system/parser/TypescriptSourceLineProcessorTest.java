/*
 * Feeds short TypeScript snippets to the source line processor and records the visitor callbacks
 * it makes. One test counts how line ends are reported as code, comment or code comment lines. The
 * other collects the text of each string literal and of each template part split at its
 * substitutions.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system.parser;

import static org.junit.Assert.assertEquals;

import com.landavex.sonargraph.core.controller.system.parser.ISourceLineProcessor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public final class TypescriptSourceLineProcessorTest
{
    @Test
    public void commentLinesAreCountedOnceAndAfterCodeAlsoAsCodeCommentLines()
    {
        // Index 0 counts code line ends, index 1 comment line ends and index 2 code comment line
        // ends.
        final int[] counts = new int[3];
        // Six lines in total, and only the second holds code; every line holds comment text, so
        // six comment lines means the line with two block comments and the two lines of the open
        // block each count once.
        new TypescriptSourceLineProcessor().accept("// header\nconst a = 1; // trailing\n// body\n/* block */ /* two */\n/* open\n   more */",
                new ISourceLineProcessor.SourceLineVisitor()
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

                    @Override
                    public void visitEndOfCodeCommentLine()
                    {
                        counts[2]++;
                    }
                });

        assertEquals("lines of code", 1, counts[0]);
        assertEquals("comment lines", 6, counts[1]);
        assertEquals("code comment lines", 5, counts[2]);
    }

    @Test
    public void stringLiteralsAndTemplatePartsEndWhereTheyEnd()
    {
        final List<String> literals = new ArrayList<>();
        // The single-quoted string goes on past a backslash-newline, and the braces of the object
        // literal inside the first substitution do not close it.
        new TypescriptSourceLineProcessor().accept("const s = 'a\\\nb';\nconst t = `x${ {a: 1}.a }y` + `$${v}`;",
                new ISourceLineProcessor.SourceLineVisitor()
                {
                    @Override
                    public void visitStringLiteral(final int offset, final String literal)
                    {
                        literals.add(literal);
                    }
                });

        // Each template is reported as the part up to its ${ and the part from the closing } on,
        // and in `$${v}` the first $ stays plain text.
        assertEquals(List.of("'a\\\nb'", "`x${", "}y`", "`$${", "}`"), literals);
    }
}
