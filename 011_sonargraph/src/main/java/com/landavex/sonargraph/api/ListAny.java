/*
 * Wraps a list of Any values as an Any of type LIST; asList returns that same list, and equality
 * and hashing follow the list contents.
 */
package com.landavex.sonargraph.api;

import java.util.List;
import java.util.StringJoiner;

public final class ListAny extends Any
{
    private final List<Any> m_list;

    public ListAny(List<Any> list)
    {
        assert list != null : "Parameter 'list' of method 'ListAny' must not be null";
        // The caller's list is kept by reference, so later changes to it show through asList.
        m_list = list;
    }

    @Override
    public Type getType()
    {
        return Type.LIST;
    }

    @Override
    public List<Any> asList()
    {
        return m_list;
    }

    @Override
    public String toString()
    {
        final StringJoiner sj = new StringJoiner(", ", "[", "]");
        // Each element's own toString is joined with a comma and space inside brackets, so
        // elements a and b print as [a, b].
        m_list.forEach(i -> sj.add(i.toString()));
        return sj.toString();
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final ListAny other = (ListAny)obj;
        if (m_list == null)
        {
            if (other.m_list == null)
            {
                return true;
            }
            return false;
        }
        return m_list.equals(other.m_list);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Uses the list's content hash with seed 1 and prime 31, which agrees with equals
        // comparing the lists element by element.
        result = prime * result + (m_list == null ? 0 : m_list.hashCode());
        return result;
    }
}
