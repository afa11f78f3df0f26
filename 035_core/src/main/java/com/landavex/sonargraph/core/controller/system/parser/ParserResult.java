/*
 * Collects the messages and errors a parser reports for one source file. It keeps them in two
 * separate lists in the order they were added. The overloads without a file attach the result's
 * own file, while the others let an entry point at a different file.
 */
package com.landavex.sonargraph.core.controller.system.parser;

import com.landavex.sonargraph.core.model.path.SourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParserResult
{
    private final SourceFile m_sourceFile;
    private final List<ParserMessage> m_messages = new ArrayList<>();
    private final List<ParserMessage> m_errors = new ArrayList<>();

    /**
     * sourceFile is not checked here, but ParserMessage asserts a non-null file. So a null file
     * only fails once a short-form add method is called.
     */
    public ParserResult(SourceFile sourceFile)
    {
        m_sourceFile = sourceFile;
    }

    public void addMessage(int line, int col, String msg)
    {
        m_messages.add(new ParserMessage(m_sourceFile, line, col, msg));
    }

    /**
     * Lets a message be attributed to a file other than the one this result belongs to.
     */
    public void addMessage(SourceFile file, int line, int col, String msg)
    {
        m_messages.add(new ParserMessage(file, line, col, msg));
    }

    public void addError(int line, int col, String msg)
    {
        m_errors.add(new ParserMessage(m_sourceFile, line, col, msg));
    }

    public void addError(SourceFile file, int line, int col, String msg)
    {
        m_errors.add(new ParserMessage(file, line, col, msg));
    }

    public List<ParserMessage> getMessages()
    {
        // The returned list is a read-only view, so it also shows entries added later.
        return Collections.unmodifiableList(m_messages);
    }

    public List<ParserMessage> getErrors()
    {
        return Collections.unmodifiableList(m_errors);
    }

    public SourceFile getSourceFile()
    {
        return m_sourceFile;
    }

    public boolean hasMessagesOrErrors()
    {
        // This is true when either list holds at least one entry.
        return m_messages.size() > 0 || m_errors.size() > 0;
    }

    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder();
        // Errors are written before messages, one per line and each ending in '\n'. With no
        // entries the result is an empty string.
        m_errors.forEach(m -> sb.append(m.toString()).append('\n'));
        m_messages.forEach(m -> sb.append(m.toString()).append('\n'));
        return sb.toString();
    }
}
