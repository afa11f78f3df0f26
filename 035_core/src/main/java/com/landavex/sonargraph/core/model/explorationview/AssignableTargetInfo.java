/*
 * Pairs an assignable target with a relative index as an immutable value that can be compared and
 * hashed. Equality requires the very same target object and an equal index.
 */
package com.landavex.sonargraph.core.model.explorationview;

public final class AssignableTargetInfo
{
    private final IAssignableTarget m_target;
    private final int m_relativeIndex;

    public AssignableTargetInfo(IAssignableTarget target, int relativeIndex)
    {
        assert target != null : "Parameter 'target' of method 'AssignableTargetInfo' must not be null";
        // The index may be -1 or any non-negative value. Anything lower fails the assertion when
        // assertions are enabled.
        assert relativeIndex >= -1 : "Invalid 'relativeIndex' in method 'AssignableTargetInfo': " + relativeIndex;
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
        else if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        final AssignableTargetInfo other = (AssignableTargetInfo) obj;
        // Targets are compared by reference, while hashCode uses the target's hashCode. This stays
        // consistent because the same object always gives the same hash.
        if (m_target == other.m_target && m_relativeIndex == other.m_relativeIndex)
        {
            return true;
        }

        return false;
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();

        // Produces three lines: the runtime simple class name of the target, the name of its
        // architectural view element, and the index.
        builder.append("Target class: ").append(m_target.getClass().getSimpleName()).append("\n");
        builder.append("target name: ").append(m_target.getArchitecturalViewElement().getName()).append("\n");
        builder.append("Relative index: ").append(m_relativeIndex);

        return builder.toString();
    }
}
