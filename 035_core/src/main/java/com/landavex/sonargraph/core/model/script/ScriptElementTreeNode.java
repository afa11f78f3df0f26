/*
 * Tree node wrapping one element of script results; for an issue, the name and icon come from the
 * issue's affected element.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;

public final class ScriptElementTreeNode extends ScriptTreeNode
{
    private final Element m_element;
    /**
     * False until set; chooses which form of the presentation name is shown for a leaf node.
     */
    private boolean m_parentIsPresented;

    public ScriptElementTreeNode(Element element)
    {
        super();
        assert element != null : "Parameter 'element' of method 'ScriptElementTreeNode' must not be null";

        m_element = element;
    }

    @Override
    public Element getElement()
    {
        return m_element;
    }

    /**
     * @return the parentIsPresented
     */
    public boolean getParentIsPresented()
    {
        return m_parentIsPresented;
    }

    /**
     * @param parentIsPresented the parentIsPresented to set
     */
    public void setParentIsPresented(boolean parentIsPresented)
    {
        m_parentIsPresented = parentIsPresented;
    }

    @Override
    public String getName()
    {
        Element element = m_element;
        if (m_element instanceof Issue)
        {
            Issue issue = (Issue)m_element;
            element = issue.getAffectedElement();
        }

        // Nodes with children show the short name plus the child count, e.g. "Foo (3)"; leaf nodes
        // ignore the count and pass m_parentIsPresented to getPresentationName.
        return getNumberOfChildren() > 0 ? (element.getPresentationName(false) + " (" + getNumberOfChildren() + ")")
                : element.getPresentationName(m_parentIsPresented);
    }

    @Override
    public String getImageResourceName()
    {
        Element element = m_element;
        if (m_element instanceof Issue)
        {
            Issue issue = (Issue)m_element;
            element = issue.getAffectedElement();
        }

        return element.getImageResourceName();
    }

    @Override
    public String toString()
    {
        return m_element.toString();
    }
}
