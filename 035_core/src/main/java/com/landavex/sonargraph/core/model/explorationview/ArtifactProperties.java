/*
 * Holds one immutable combination of an incoming-dependency mode, an outgoing-dependency mode, an
 * assignment mode and a set of visibility flags. Each modifier builds and returns a new instance
 * with one part changed and leaves the receiver as it was, so instances behave as values. equals
 * and hashCode both cover all four parts. The constructor takes its own copy of the visibility
 * set, so later changes to the caller's set do not reach the instance.
 */
package com.landavex.sonargraph.core.model.explorationview;

import java.util.EnumSet;

public final class ArtifactProperties
{
    private final ArtifactIncomingDependencyMode m_incomingDependencyMode;
    private final ArtifactOutgoingDependencyMode m_outgoingDependencyMode;
    private final ArtifactAssignmentMode m_assignmentMode;
    private final EnumSet<ArtifactVisibility> m_visibility;

    public ArtifactProperties(ArtifactIncomingDependencyMode incomingDependencyMode, ArtifactOutgoingDependencyMode outgoingDependencyMode,
            ArtifactAssignmentMode assignmentMode, EnumSet<ArtifactVisibility> visibility)
    {
        assert incomingDependencyMode != null : "Parameter 'incomingDependencyMode' of method 'ArtifactProperties' must not be null";
        assert outgoingDependencyMode != null : "Parameter 'outgoingDependencyMode' of method 'ArtifactProperties' must not be null";
        assert assignmentMode != null : "Parameter 'assignmentMode' of method 'ArtifactProperties' must not be null";
        assert visibility != null : "Parameter 'visibility' of method 'ArtifactProperties' must not be null";

        m_incomingDependencyMode = incomingDependencyMode;
        m_outgoingDependencyMode = outgoingDependencyMode;
        m_assignmentMode = assignmentMode;
        // Copying here lets the modifiers below pass in either their working set or this
        // instance's own set without the old and new instances sharing one set. EnumSet.copyOf on
        // an EnumSet also accepts an empty set, because the element type comes from the source set
        // rather than from an element.
        m_visibility = EnumSet.copyOf(visibility);
    }

    public ArtifactProperties addVisibility(ArtifactVisibility add)
    {
        assert add != null : "Parameter 'add' of method 'addVisibility' must not be null";

        // Works on a copy so this instance keeps its flags; the constructor then copies once more.
        // Adding a flag that is already present yields an equal instance, e.g. {A} plus A is still
        // {A}.
        final EnumSet<ArtifactVisibility> visibility = EnumSet.copyOf(m_visibility);
        visibility.add(add);

        return new ArtifactProperties(m_incomingDependencyMode, m_outgoingDependencyMode, m_assignmentMode, visibility);
    }

    public ArtifactProperties removeVisibility(ArtifactVisibility remove)
    {
        assert remove != null : "Parameter 'remove' of method 'removeVisibility' must not be null";

        // Removing a flag that is not present is not an error and yields an instance equal to this
        // one.
        final EnumSet<ArtifactVisibility> visibility = EnumSet.copyOf(m_visibility);
        visibility.remove(remove);

        return new ArtifactProperties(m_incomingDependencyMode, m_outgoingDependencyMode, m_assignmentMode, visibility);
    }

    public ArtifactProperties clearVisibility()
    {
        // noneOf needs the enum class because an empty set has no element to take the type from.
        return new ArtifactProperties(m_incomingDependencyMode, m_outgoingDependencyMode, m_assignmentMode, EnumSet.noneOf(ArtifactVisibility.class));
    }

    public ArtifactProperties setIncomingDependencyMode(ArtifactIncomingDependencyMode in)
    {
        assert in != null : "Parameter 'in' of method 'setIncomingDependencyMode' must not be null";

        // Passing m_visibility straight through is enough, since the constructor copies it and the
        // two instances end up with separate sets.
        return new ArtifactProperties(in, m_outgoingDependencyMode, m_assignmentMode, m_visibility);
    }

    public ArtifactProperties setOutgoingDependencyMode(ArtifactOutgoingDependencyMode out)
    {
        assert out != null : "Parameter 'out' of method 'setOutgoingDependencyMode' must not be null";

        return new ArtifactProperties(m_incomingDependencyMode, out, m_assignmentMode, m_visibility);
    }

    public ArtifactProperties setAssignmentMode(ArtifactAssignmentMode mode)
    {
        assert mode != null : "Parameter 'mode' of method 'setAssignmentMode' must not be null";

        return new ArtifactProperties(m_incomingDependencyMode, m_outgoingDependencyMode, mode, m_visibility);
    }

    public EnumSet<ArtifactVisibility> getVisibility()
    {
        return m_visibility;
    }

    public ArtifactIncomingDependencyMode getIncomingDependencyMode()
    {
        return m_incomingDependencyMode;
    }

    public ArtifactOutgoingDependencyMode getOutgoingDependencyMode()
    {
        return m_outgoingDependencyMode;
    }

    public ArtifactAssignmentMode getAssignmentMode()
    {
        return m_assignmentMode;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Uses the usual 31-based accumulation over the same four parts that equals compares,
        // which keeps the two consistent. The set's hash is the sum of its element hashes, so the
        // order of the flags has no effect.
        result = prime * result + m_incomingDependencyMode.hashCode();
        result = prime * result + m_outgoingDependencyMode.hashCode();
        result = prime * result + m_assignmentMode.hashCode();
        result = prime * result + m_visibility.hashCode();

        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        else if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        final ArtifactProperties other = (ArtifactProperties) obj;

        // The modes are enum constants and are compared by identity. The visibility sets are
        // compared by content.
        if (m_incomingDependencyMode == other.m_incomingDependencyMode && m_outgoingDependencyMode == other.m_outgoingDependencyMode
                && m_assignmentMode == other.m_assignmentMode && m_visibility.equals(other.m_visibility))
        {
            return true;
        }

        return false;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();

        builder.append("Incoming dependency mode: ").append(m_incomingDependencyMode.getPresentationName()).append("\n");
        builder.append("Outgoing dependency mode: ").append(m_outgoingDependencyMode.getPresentationName()).append("\n");
        builder.append("Visibility:");
        if (m_visibility.isEmpty())
        {
            builder.append(" <none>");
        }
        else
        {
            m_visibility.forEach((v) -> builder.append(" ").append(v.getPresentationName()));
        }

        return builder.toString();
    }
}
