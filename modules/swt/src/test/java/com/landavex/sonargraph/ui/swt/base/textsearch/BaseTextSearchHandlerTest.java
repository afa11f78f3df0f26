/*
 * Checks that the regular expression built from the lines a, blank and b matches those lines
 * joined by newlines, the blank line included.
 */
package com.landavex.sonargraph.ui.swt.base.textsearch;

import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.regex.Pattern;

import org.junit.Test;

public final class BaseTextSearchHandlerTest
{
    @Test
    public void patternOfLinesWithBlankLineMatchesSelectedText()
    {
        final String pattern = BaseTextSearchHandler.escapeLinesForRegexp(Arrays.asList("a", "", "b"));
        assertTrue(pattern, Pattern.compile(pattern).matcher("a\n\nb").matches());
    }
}
