/*
 * Abstract base for artifact operations that place something under a target parent at a position.
 * The constructor stores both values, and subclasses read them through the final getters when they
 * apply themselves or build their descriptions. It also provides a shared helper that formats a
 * counted list of strings.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

public abstract class ArtifactTargetParentOperation extends ArtifactOperation
{
    /**
     * Builds a count line followed by one indented entry per item, e.g. kind "file" with ["a",
     * "b"] gives "2 file(s):\n - a\n - b"; asserts require a non-empty kind and a non-empty list.
     */
    protected static final String getInfo(String kind, List<String> list)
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
    /**
     * Not range-checked here; the move operation's summary treats -1 as meaning that no position
     * is given.
     */
    private final int m_targetPos;

    public ArtifactTargetParentOperation(NamedElement parent, String targetParent, int targetPos)
    {
        super(parent);

        // The target parent must be a non-empty string, while any int is accepted for the
        // position.
        assert targetParent != null && targetParent.length() > 0 : "Parameter 'targetParent' of method 'ArtifactTargetParentOperation' must not be empty";
        m_targetParent = targetParent;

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
        // Adds the target parent and position lines after the base class text, so subclass
        // toString output already contains them.
        final StringBuilder builder = new StringBuilder(super.toString());
        builder.append("\n");
        builder.append("Target parent: ").append(m_targetParent).append("\n");
        builder.append("Target pos: ").append(m_targetPos).append("\n");
        return builder.toString();
    }
}
