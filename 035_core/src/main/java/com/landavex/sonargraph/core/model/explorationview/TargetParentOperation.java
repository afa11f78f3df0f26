/*
 * Abstract base for view operations that act on a target parent, identified by a string, at a
 * target position. Both values are set once, carried over by the copy constructor and appended to
 * toString after the super class text. Subclasses also get a static helper that formats a labelled
 * list of strings, and a presentation form of the target parent.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

public abstract class TargetParentOperation extends ArchitecturalViewOperation
{
    private final String m_targetParent;
    private final int m_targetPos;

    /**
     * Needs a non-empty kind and list. Example: kind "type" with ["A", "B"] gives "2 type(s):"
     * followed by the lines " - A" and " - B", each starting on a new line.
     */
    protected final static String getInfo(String kind, List<String> list)
    {
        assert kind != null && kind.length() > 0 : "Parameter 'kind' of method 'get' must not be empty";
        assert list != null && !list.isEmpty() : "Parameter 'list' of method 'get' must not be empty";
        final StringBuilder builder = new StringBuilder();
        builder.append(list.size());
        builder.append(" ").append(kind).append("(s):");
        list.forEach(s -> builder.append("\n - ").append(s));
        return builder.toString();
    }

    public TargetParentOperation(NamedElement parent, PresentationMode presentationMode, String targetParent, int targetPos)
    {
        super(parent, presentationMode);
        // Only null is rejected, so an empty target parent is allowed; the position is stored
        // without any range check.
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
        // An empty parent is returned unchanged. Otherwise replaceAll treats the constant as a
        // regular expression and removes every match of it from the string.
        if (m_targetParent.isEmpty())
        {
            return m_targetParent;
        }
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
