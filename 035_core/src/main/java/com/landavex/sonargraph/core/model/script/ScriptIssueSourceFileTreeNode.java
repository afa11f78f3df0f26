/*
 * Tree node for a script issue at a numbered line of a source file, without line context. The file
 * and line are combined into one reference at construction, and the node's name, icon and line are
 * all derived from it.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.path.SourceFileReferenceWithLineNumber;

public final class ScriptIssueSourceFileTreeNode extends ScriptTreeNode
{
    private final SourceFileReferenceWithLineNumber m_element;
    private final String m_description;

    public ScriptIssueSourceFileTreeNode(SourceFile element, String description, int line)
    {
        assert element != null : "Parameter 'element' of method 'ScriptIssueSourceFileTreeNode' must not be null";
        assert description != null : "Parameter 'description' of method 'ScriptIssueSourceFileTreeNode' must not be null";

        // The line number is stored unchecked, so zero or negative values reach getName and
        // getLine as given.
        m_element = new SourceFileReferenceWithLineNumber(element, line);
        m_description = description;
    }

    @Override
    public SourceFileReferenceWithLineNumber getElement()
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
