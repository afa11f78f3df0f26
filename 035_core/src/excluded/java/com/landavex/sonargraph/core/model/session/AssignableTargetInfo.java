/*
 * Pairs an assignable target with an int index relative to it, as a mutable value object. Both
 * constructors and both setters assert a non-null target and an index of -1 or more. The copy
 * constructor takes over both fields, so later setter calls on either instance change only that
 * instance. Equality and hashing use the same two fields, so an instance should not be mutated
 * while it sits in a hash-based collection.
 */
package com.landavex.sonargraph.core.model.session;

public final class AssignableTargetInfo
{
    private IAssignableTarget m_parent;
    private int m_relativeIndex;

    public AssignableTargetInfo(IAssignableTarget parent, int relativeIndex)
    {
        assert parent != null : "Parameter 'parent' of method 'AssignableTargetInfo' must not be null";
        // -1 is the lowest accepted index; this check, like the null check, runs only when
        // assertions are enabled.
        assert (relativeIndex >= -1) : "Invalid 'relativeIndex' in method 'AssignableTargetInfo': " + relativeIndex;

        m_parent = parent;
        m_relativeIndex = relativeIndex;
    }

    public AssignableTargetInfo(AssignableTargetInfo copyOf)
    {
        assert copyOf != null : "Parameter 'copyOf' of method 'AssignableTargetInfo' must not be null";

        m_parent = copyOf.m_parent;
        m_relativeIndex = copyOf.m_relativeIndex;
    }

    public void setTarget(IAssignableTarget target)
    {
        assert target != null : "Parameter 'target' of method 'setTarget' must not be null";
        m_parent = target;
    }

    public IAssignableTarget getTarget()
    {
        return m_parent;
    }

    public void setRelativeIndex(int relativeIndex)
    {
        assert (relativeIndex >= -1) : "Invalid 'relativeIndex' in method 'setRelativeIndex' : " + relativeIndex;
        m_relativeIndex = relativeIndex;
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
        // Uses the usual 31-multiplier combination; e.g. a target hash of 7 and index 2 give
        // (31*1+7)*31+2 = 1180.
        result = prime * result + m_parent.hashCode();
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

        final AssignableTargetInfo other = (AssignableTargetInfo)obj;
        // Targets are compared by reference, so two infos are equal only when they hold the very
        // same target object and the same index.
        if (m_parent != other.m_parent || m_relativeIndex != other.m_relativeIndex)
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Reads the name through the target's session element, so that element must be non-null
        // for this to succeed.
        return "AssignableTargetInfo [m_parent=" + m_parent.getSessionElement().getName() + ", m_relativeIndex=" + m_relativeIndex + "]";
    }
}
