/*
 * Immutable value naming a directed dependency between two nodes identified by relative paths.
 * Both paths must be non-empty and different. Equality and hash code use both paths in order, so a
 * descriptor from A to B differs from one from B to A, and the type works as a set or map key.
 */
package com.landavex.sonargraph.core.model.session;

public final class SessionDependencyDescriptor
{
    private final String m_fromNodeRelPath;
    private final String m_toNodeRelPath;

    public SessionDependencyDescriptor(String fromNodeRelPath, String toNodeRelPath)
    {
        assert fromNodeRelPath != null && fromNodeRelPath.length() > 0 : "Parameter 'fromNodeRelPath' of method 'SessionDependencyDescriptor' must not be empty";
        assert toNodeRelPath != null && toNodeRelPath.length() > 0 : "Parameter 'toNodeRelPath' of method 'SessionDependencyDescriptor' must not be empty";
        assert !fromNodeRelPath.equals(toNodeRelPath) : "No self references";

        m_fromNodeRelPath = fromNodeRelPath;
        m_toNodeRelPath = toNodeRelPath;
    }

    public String getFromNodeRelPath()
    {
        return m_fromNodeRelPath;
    }

    public String getToNodeRelPath()
    {
        return m_toNodeRelPath;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Computes 31 * (31 + from.hashCode()) + to.hashCode(), consistent with equals, which
        // compares the same two fields.
        result = prime * result + m_fromNodeRelPath.hashCode();
        result = prime * result + m_toNodeRelPath.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Exact class comparison; the class is final, so this matches only other descriptors.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final SessionDependencyDescriptor other = (SessionDependencyDescriptor) obj;
        return m_fromNodeRelPath.equals(other.m_fromNodeRelPath) && m_toNodeRelPath.equals(other.m_toNodeRelPath);
    }
}
