/*
 * Tree node for a script issue found at one line of a source file, with the line's context object
 * kept too. The file and line are wrapped into one reference at construction. The node's name,
 * icon and line number are all read back from that reference rather than stored separately.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.common.SourceLineWithContext;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.path.SourceFileReferenceWithLineNumberAndContext;

public final class ScriptIssueSourceFileAndLineTreeNode extends ScriptTreeNode
{
    private final SourceFileReferenceWithLineNumberAndContext m_element;
    private final String m_description;

    public ScriptIssueSourceFileAndLineTreeNode(SourceFile sourceFile, String description, SourceLineWithContext line)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'ScriptIssueSourceFileTreeNode' must not be null";
        assert description != null : "Parameter 'description' of method 'ScriptIssueSourceFileTreeNode' must not be null";
        assert line != null : "Parameter 'line' of method 'ScriptIssueSourceFileTreeNode' must not be null";

        m_element = new SourceFileReferenceWithLineNumberAndContext(sourceFile, line);
        m_description = description;
    }

    @Override
    public SourceFileReferenceWithLineNumberAndContext getElement()
    {
        return m_element;
    }

    @Override
    public String getName()
    {
        return m_element.getPresentationName(false) + " [line: " + m_element.getLineNumber() + "]";
    }

    @Override
    public String getImageResourceName()
    {
        return m_element.getImageResourceName();
    }

    public String getDescription()
    {
        return m_description;
    }

    public int getLine()
    {
        return m_element.getLineNumber();
    }
}
