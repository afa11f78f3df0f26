/*
 * Wraps a list of Any values so that it can be passed around as a single Any. AnyFactory builds
 * one from a List by converting each element on its own, so nested lists become nested ListAny
 * objects.
 */
package com.landavex.sonargraph.plugin.api.any;

import java.util.List;
import java.util.StringJoiner;

/**
 * Concrete Any implementation wrapping a List of Any objects.
 * 
 */
public class ListAny extends Any
{
    /**
     * The list is kept as given and not copied, so asList hands out this same instance, and
     * changes made through it show up here.
     */
    private final List<Any> m_list;

    public ListAny(final List<Any> list)
    {
        assert list != null : "Parameter 'list' of method 'ListAny' must not be null";
        m_list = list;
    }

    @Override
    public Type getType()
    {
        return Any.Type.LIST;
    }

    @Override
    public List<Any> asList()
    {
        return m_list;
    }

    @Override
    public String toString()
    {
        // For example, a LongAny 1 followed by a StringAny "a" gives "[1, a]", and an empty list
        // gives "[]".
        StringJoiner sj = new StringJoiner(", ", "[", "]");
        m_list.forEach(item -> sj.add(item.toString()));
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
        // List.equals makes two instances equal when they hold equal elements in the same order.
        return m_list.equals(other.m_list);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        return prime + ((m_list == null)
                ? 0
                : m_list.hashCode());
    }
}
