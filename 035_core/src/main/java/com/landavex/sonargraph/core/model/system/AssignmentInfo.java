/*
 * Immutable pairing of a named element with an integer position, usable as a map key or set
 * member. Equality requires the very same element instance and the same position, while the hash
 * uses the element's own hashCode.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class AssignmentInfo<T extends NamedElement>
{

    private final T m_namedElement;
    private final int m_pos;

    public AssignmentInfo(T namedElement, int pos)
    {
        assert namedElement != null : "Parameter 'module' of method 'AssignmentInfo' must not be null";
        m_namedElement = namedElement;
        m_pos = pos;
    }

    public final T getNamedElement()
    {
        return m_namedElement;
    }

    public final int getPos()
    {
        return m_pos;
    }

    @Override
    public final int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Mixes the element hash with the position: element hash 7 and position 2 give
        // (31*1+7)*31+2 = 1180.
        result = prime * result + m_namedElement.hashCode();
        result = prime * result + m_pos;
        return result;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }

        @SuppressWarnings("unchecked")
            final
            AssignmentInfo<T> other = (AssignmentInfo<T>) obj;
        // Elements are compared by identity, not equals; this stays consistent with hashCode
        // because the same instance always yields the same hash.
        if (m_namedElement != other.m_namedElement || m_pos != other.m_pos)
        {
            return false;
        }
        return true;
    }
}
