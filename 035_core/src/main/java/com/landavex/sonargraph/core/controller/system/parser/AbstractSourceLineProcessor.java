/*
 * Holds the base for line processors, which split input into lines and feed each line in order to
 * the subclass's processLine with a shared visitor. After the last line it calls reset. The string
 * form of accept splits the text first and then takes the same path.
 */
package com.landavex.sonargraph.core.controller.system.parser;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.List;

public abstract class AbstractSourceLineProcessor implements ISourceLineProcessor
{
    /**
     * Called once for each line, in input order, with the line break still attached.
     */
    protected abstract void processLine(String line, SourceLineVisitor sourceLineVisitor);

    /**
     * Runs after every line of one accept call, so per-input state such as being inside a comment
     * does not leak into the next input.
     */
    protected abstract void reset();

    @Override
    public final void accept(List<String> linesWithLineBreaks, SourceLineVisitor sourceLineVisitor)
    {
        assert linesWithLineBreaks != null : "Parameter 'linesWithLineBreaks' of method 'accept' must not be null";
        assert sourceLineVisitor != null : "Parameter 'visitor' of method 'accept' must not be null";

        for (final String line : linesWithLineBreaks)
        {
            processLine(line, sourceLineVisitor);
        }

        reset();
    }

    @Override
    public final void accept(String code, SourceLineVisitor sourceLineVisitor)
    {
        assert code != null : "Parameter 'content' of method 'accept' must not be null";
        assert sourceLineVisitor != null : "Parameter 'visitor' of method 'accept' must not be null";

        // Delegating here means a string input is also followed by reset.
        accept(StringUtility.toList(code), sourceLineVisitor);
    }
}
