/*
 * An immutable pairing of an assignable target with a relative index. Equality requires the very
 * same target object and the same index, and the hash combines the target's hashCode with the
 * index. toString prints the target's class and view element name for diagnostics.
 */
package com.landavex.sonargraph.core.model.architecturalview;

public final class AssignableTargetInfo
{
    private final IAssignableTarget m_target;
    private final int m_relativeIndex;

    public AssignableTargetInfo(IAssignableTarget target, int relativeIndex)
    {
        assert target != null : "Parameter 'target' of method 'AssignableTargetInfo' must not be null";
        // An index of -1 is accepted, and anything lower is rejected when assertions are on.
        assert (relativeIndex >= -1) : "Invalid 'relativeIndex' in method 'AssignableTargetInfo': " + relativeIndex;
        m_target = target;
        m_relativeIndex = relativeIndex;
    }

    public IAssignableTarget getTarget()
    {
        return m_target;
    }

    public int getRelativeIndex()
    {
        return m_relativeIndex;
    }

    /**
     * Stays consistent with equals, because identical targets share a hashCode. For target hash h
     * and index 2 it gives 31 * (31 + h) + 2.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + m_target.hashCode();
        result = prime * result + m_relativeIndex;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        final AssignableTargetInfo other = (AssignableTargetInfo) obj;
        //need to use identity here
        if (m_target != other.m_target || m_relativeIndex != other.m_relativeIndex)
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("Target class: ").append(m_target.getClass().getSimpleName()).append("\n");
        builder.append("target name: ").append(m_target.getArchitecturalViewElement().getName()).append("\n");
        builder.append("Relative index: ").append(m_relativeIndex);
        return builder.toString();
    }
}
