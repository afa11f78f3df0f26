/*
 * Runs ArchitectureFileFormatter and ScriptFormatter through the same edge cases. The cases are a
 * brace at the very start of the text, a brace after a line comment, input without a trailing line
 * break, and mapping an offset into formatted text that is shorter than the original.
 */
package com.landavex.sonargraph.core.controller.system.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landavex.sonargraph.core.controller.system.architecture.ArchitectureFileFormatter;
import com.landavex.sonargraph.core.controller.system.script.ScriptFormatter;
import com.landavex.sonargraph.core.model.common.FormatterOptions;
import com.landavex.sonargraph.core.model.common.FormatterOptions.BracesPlacement;
import com.landavex.sonargraph.core.model.common.IFormatter;

import org.junit.Test;

public final class FormatterTest
{
    /**
     * The second braces placement is SAME_LINE, the setting under which an opening brace may be
     * joined onto the preceding line.
     */
    private static final FormatterOptions SAME_LINE = new FormatterOptions(BracesPlacement.NEXT_LINE, BracesPlacement.SAME_LINE, false, false, 4);

    @Test
    public void openingBraceAtStartIsKept()
    {
        assertTrue(new ArchitectureFileFormatter(SAME_LINE).format("{\n}\n").startsWith("{"));
        assertTrue(new ScriptFormatter(SAME_LINE).format("{\n}\n").startsWith("{"));
    }

    @Test
    public void openingBraceAfterLineCommentStaysOutOfComment()
    {
        // If the brace were joined onto the "x // note" line it would become part of the comment.
        // Finding "\n{" proves it still starts its own line.
        for (final IFormatter next : new IFormatter[] { new ArchitectureFileFormatter(SAME_LINE), new ScriptFormatter(SAME_LINE) })
        {
            final String formatted = next.format("x // note\n{\n}\n");
            assertTrue(formatted, formatted.contains("\n{"));
        }
    }

    @Test
    public void lastTokenKeptWithoutTrailingLineBreak()
    {
        // Equality rather than a prefix check proves both that the final token "b" is kept and
        // that no line break is appended.
        assertEquals("a b", new ArchitectureFileFormatter().format("a b"));
        assertEquals("a b", new ScriptFormatter().format("a b"));
    }

    @Test
    public void offsetPastShorterFormattedText()
    {
        // Offset 2 lies past the end of the formatted text "a", whose length is 1, so the expected
        // result is that length.
        assertEquals(1, new ArchitectureFileFormatter().computeOffset(2, "a; ", "a"));
    }
}
