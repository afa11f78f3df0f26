/*
 * Drives line-based source parsing: parse hands each line to the subclass's processLine together
 * with the visitor, then calls reset so subclass state can be cleared. parseContent first splits a
 * whole string into lines with StringUtility.toList and then delegates to parse.
 */
package com.landavex.sonargraph.core.controller.system.parser;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.List;

public abstract class AbstractSourceParser implements SourceParser
{
    protected abstract void reset();

    protected abstract void processLine(String line, SourceVisitor visitor);

    @Override
    public void parse(final List<String> linesWithLineBreaks, final SourceVisitor visitor)
    {
        assert linesWithLineBreaks != null : "Parameter 'linesWithLineBreaks' of method 'accept' must not be null";
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";

        for (final String line : linesWithLineBreaks)
        {
            processLine(line, visitor);
        }

        // Runs even for an empty list, but it is skipped if processLine throws, leaving any
        // subclass state from that run in place.
        reset();
    }

    @Override
    public void parseContent(final String content, final SourceVisitor visitor)
    {
        assert content != null : "Parameter 'content' of method 'accept' must not be null";
        assert visitor != null : "Parameter 'visitor' of method 'accept' must not be null";

        parse(StringUtility.toList(content), visitor);
    }
}
