/*
 * Base for architectural view operations that aim at a parent, adding a target parent path and an
 * integer target position to what ArchitecturalViewOperation holds. Both values are fixed at
 * construction, either given directly or taken from another instance by the copy constructor.
 * toString appends them after the superclass text.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

public abstract class TargetParentOperation extends ArchitecturalViewOperation
{
    private final String m_targetParent;
    private final int m_targetPos;

    /**
     * Builds a count heading followed by one indented line per entry, e.g. kind "node" with a, b
     * gives "2 node(s):" then " - a" and " - b".
     */
    protected final static String getInfo(String kind, List<String> list)
    {
        assert kind != null && kind.length() > 0 : "Parameter 'kind' of method 'get' must not be empty";
        assert list != null && !list.isEmpty() : "Parameter 'list' of method 'get' must not be empty";

        final StringBuilder builder = new StringBuilder();
        builder.append(list.size());
        builder.append(" ").append(kind).append("(s):");
        list.forEach(e -> builder.append("\n - ").append(e));
        return builder.toString();
    }

    public TargetParentOperation(NamedElement parent, String targetParent, int targetPos)
    {
        super(parent);
        // Only null is rejected, so an empty target parent is accepted and passed through
        // unchanged by getTargetParentPresentationName.
        assert targetParent != null : "Parameter 'targetParent' of method 'TargetParentOperation' must not be null";
        m_targetParent = targetParent;
        m_targetPos = targetPos;
    }

    protected TargetParentOperation(NamedElement parent, TargetParentOperation copyOf)
    {
        super(parent, copyOf);
        assert copyOf != null : "Parameter 'copyOf' of method 'TargetParentOperation' must not be null";
        m_targetParent = copyOf.m_targetParent;
        m_targetPos = copyOf.m_targetPos;
    }

    public final String getTargetParent()
    {
        return m_targetParent;
    }

    protected final String getTargetParentPresentationName()
    {
        if (m_targetParent.isEmpty())
        {
            return m_targetParent;
        }
        // replaceAll treats the constant as a regular expression and removes every match from the
        // path.
        return m_targetParent.replaceAll(ArtifactNode.RELATIVE_PATH_PREFIX_ESCAPED, "");
    }

    public final int getTargetPos()
    {
        return m_targetPos;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder(super.toString());
        builder.append("\n");
        builder.append("Target parent: ").append(m_targetParent).append("\n");
        builder.append("Target pos: ").append(m_targetPos);
        return builder.toString();
    }
}
