/*
 * Drives a line-based parser: each line is passed in order to the subclass's acceptLine, and then
 * finish is called once. acceptContent first splits a whole string into a line list with
 * StringUtility.toList.
 */
package com.landavex.sonargraph.core.controller.system.parser;

import com.landavex.foundation.utilities.StringUtility;

import java.util.List;

public abstract class AbstractLineParser implements LineSource
{
    @Override
    public final void acceptLines(final List<String> linesWithLineBreaks, final LineVisitor visitor)
    {
        assert linesWithLineBreaks != null : "Parameter 'linesWithLineBreaks' of method 'accept' must not be null";
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";

        for (final String l : linesWithLineBreaks)
        {
            acceptLine(l, visitor);
        }

        // Called after the loop, even for an empty list, so that state built up across lines can
        // be completed.
        finish();
    }

    @Override
    public final void acceptContent(final String content, final LineVisitor visitor)
    {
        assert content != null : "Parameter 'content' of method 'accept' must not be null";
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";

        acceptLines(StringUtility.toList(content), visitor);
    }

    /**
     * Each line arrives with its line break still attached.
     */
    protected abstract void acceptLine(final String nextLineWithLineBreak, LineVisitor visitor);

    //must be called after all lines were parsed
    protected abstract void finish();
}
