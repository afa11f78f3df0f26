/*
 * Base for session operations that carry a target parent, given as a non-empty string, and a
 * target position, and adds both to the inherited text form. It also offers a helper that formats
 * a list of strings under a count and kind heading.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

public abstract class TargetParentOperation extends SessionOperation
{
    /**
     * With kind "node" and the list a, b, it returns "2 node(s):\n - a\n - b".
     */
    protected static final String getInfo(final String kind, final List<String> list)
    {
        assert kind != null && kind.length() > 0 : "Parameter 'kind' of method 'get' must not be empty";
        assert list != null && !list.isEmpty() : "Parameter 'list' of method 'get' must not be empty";
        final StringBuilder builder = new StringBuilder();
        builder.append(list.size());
        builder.append(" ").append(kind).append("(s):");
        list.forEach(e -> builder.append("\n - ").append(e));
        return builder.toString();
    }

    private final String m_targetParent;
    private final int m_targetPos;

    public TargetParentOperation(final NamedElement parent, final String targetParent, final int targetPos)
    {
        super(parent);
        assert targetParent != null && targetParent.length() > 0 : "Parameter 'targetParent' of method 'TargetParentOperation' must not be empty";
        m_targetParent = targetParent;
        // The position is stored as given; no range is checked here, so any int, including a
        // negative one, is accepted.
        m_targetPos = targetPos;
    }

    public final String getTargetParent()
    {
        return m_targetParent;
    }

    public final int getTargetPos()
    {
        return m_targetPos;
    }

    @Override
    public String toString()
    {
        // The superclass text comes first, followed by one line each for the target parent and the
        // target position.
        final StringBuilder builder = new StringBuilder(super.toString());
        builder.append("\n");
        builder.append("Target parent: ").append(m_targetParent).append("\n");
        builder.append("Target pos: ").append(m_targetPos).append("\n");
        return builder.toString();
    }
}
