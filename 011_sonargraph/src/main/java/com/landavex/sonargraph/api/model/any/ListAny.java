/*
 * Wraps a list of Any values as an Any of list type. The list reference is kept as passed, so
 * asList returns that same list and later changes made through either side show up in both.
 * Equality and hash follow the list contents.
 */
package com.landavex.sonargraph.api.model.any;

import com.landavex.sonargraph.plugin.api.any.Any;

import java.util.List;
import java.util.StringJoiner;

/**
 * Implementation of "any" to store a List of anys.
 */
public class ListAny extends Any
{
    private final List<Any> m_list;

    public ListAny(final List<Any> list)
    {
        assert list != null : "Parameter 'list' of method 'ListAny' must not be null";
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
        // Each element's own toString is joined, so a list holding StringAny "a" and LongAny 5
        // prints as [a, 5].
        m_list.forEach((item) -> sj.add(item.toString()));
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
        ListAny other = (ListAny) obj;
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
        // An empty list hashes to 31 + 1 = 32.
        return prime + (m_list == null ? 0 : m_list.hashCode());
    }
}
