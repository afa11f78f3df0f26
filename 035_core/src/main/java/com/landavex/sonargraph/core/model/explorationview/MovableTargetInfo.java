/*
 * Immutable pair of a move target element and an index, as checked by
 * isPossibleTargetInMoveElements. Both fields are set once in the constructor, and equality and
 * hashing cover both.
 */
package com.landavex.sonargraph.core.model.explorationview;

/**
 * Information about the current target of a move elements operation:
 * the target element and a position relative to its children.
 */
public final class MovableTargetInfo
{
    private final ArchitecturalViewElement m_target;
    //Position relative to the children of the target, must be at least -1
    private final int m_relativeIndex;

    public MovableTargetInfo(ArchitecturalViewElement target, int relativeIndex)
    {
        assert target != null : "Parameter 'target' of method 'MovableTargetInfo' must not be null";
        // Values from -1 upward pass; the check only runs with assertions enabled, so lower values
        // are not rejected otherwise.
        assert relativeIndex >= -1 : "Invalid 'relativeIndex' in method 'MovableTargetInfo': " + relativeIndex;

        m_target = target;
        m_relativeIndex = relativeIndex;
    }

    public ArchitecturalViewElement getTarget()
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
        // Hashes the target's own hashCode while equals compares the target by reference;
        // identical targets always share a hash, so the contract between the two holds.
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
        if ((obj == null) || (getClass() != obj.getClass()))
        {
            return false;
        }
        MovableTargetInfo other = (MovableTargetInfo) obj;
        // Targets are compared with !=, so two distinct element objects make the infos unequal
        // even at the same index.
        if ((m_target != other.m_target) || (m_relativeIndex != other.m_relativeIndex))
        {
            return false;
        }

        return true;
    }

    @Override
    public String toString()
    {
        // Uses the runtime simple class name of the target, e.g. a target named Core of class X at
        // index 2 prints "[X] Core at pos 2".
        return "[" + m_target.getClass().getSimpleName() + "] " + m_target.getName() + " at pos " + m_relativeIndex;
    }
}
