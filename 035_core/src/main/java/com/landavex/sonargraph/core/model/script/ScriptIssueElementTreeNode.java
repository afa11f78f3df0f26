/*
 * Tree node for one model element affected by a script issue, keeping the issue's description; its
 * name and icon both come from the element.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.model.element.Element;

public final class ScriptIssueElementTreeNode extends ScriptTreeNode
{
    private final Element m_element;
    private final String m_description;

    public ScriptIssueElementTreeNode(Element element, String description)
    {
        // These assertions run only when enabled; otherwise a null element is accepted here and
        // throws a NullPointerException on the first getName or getImageResourceName call.
        assert element != null : "Parameter 'element' of method 'ScriptElementTreeNode' must not be null";
        assert description != null : "Parameter 'description' of method 'ScriptIssueElementTreeNode' must not be null";

        m_element = element;
        m_description = description;
    }

    @Override
    public Element getElement()
    {
        return m_element;
    }

    @Override
    public String getName()
    {
        return m_element.getPresentationName(false);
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
}
