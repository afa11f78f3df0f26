/*
 * Collects parse messages in insertion order, each stored as a SourceParseMessage with a line, a
 * column and text. The file given at construction is the default, and the four-argument addMessage
 * lets a message name another file. Callers read the messages as an unmodifiable view or as text.
 */
package com.landavex.sonargraph.core.controller.system.parser;

import com.landavex.sonargraph.core.model.path.SourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParserMessages
{
    private final SourceFile sourceFile;
    private final List<SourceParseMessage> messages = new ArrayList<>();

    public ParserMessages(final SourceFile sourceFile)
    {
        this.sourceFile = sourceFile;
    }

    public void addMessage(final int line, final int col, final String msg)
    {
        messages.add(new SourceParseMessage(sourceFile, line, col, msg));
    }

    public void addMessage(final SourceFile file, final int line, final int col, final String msg)
    {
        messages.add(new SourceParseMessage(file, line, col, msg));
    }

    public List<SourceParseMessage> getMessages()
    {
        // The view shows later additions but rejects any change made through it.
        return Collections.unmodifiableList(messages);
    }

    public SourceFile getSourceFile()
    {
        return sourceFile;
    }

    public boolean hasMessages()
    {
        if (messages.size() > 0)
        {
            return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        // Each message ends with a newline, so no messages yields an empty string.
        messages.forEach(m -> sb.append(m.toString()).append('\n'));
        return sb.toString();
    }
}
