/*
 * Checks that SourceLineProcessor, scanning one source line, reports both string literals and the
 * trailing line comment when the first literal holds an escaped backslash.
 */
package com.landavex.sonargraph.core.controller.system.parser;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public final class SourceLineProcessorTest
{
    @Test
    public void commentAfterStringsWithEscapedBackslashIsFound()
    {
        final List<String> literals = new ArrayList<>();
        final List<String> comments = new ArrayList<>();
        // As source text the line reads with a literal containing two backslashes. The second
        // backslash is escaped by the first, so the quote after it closes the string. Reading that
        // quote as escaped would swallow the rest of the line and miss the comment.
        new SourceLineProcessor().accept("path = path.replace(\"\\\\\", \"/\"); // universal form", new ISourceLineProcessor.SourceLineVisitor()
        {
            @Override
            public void visitStringLiteral(final int offset, final String literal)
            {
                literals.add(literal);
            }

            @Override
            public void visitSingleLineComment(final int offset, final String comment)
            {
                comments.add(comment);
            }
        });

        // Literals are reported with their enclosing quotes, and the comment with its leading
        // slashes.
        assertEquals(List.of("\"\\\\\"", "\"/\""), literals);
        assertEquals(List.of("// universal form"), comments);
    }
}
