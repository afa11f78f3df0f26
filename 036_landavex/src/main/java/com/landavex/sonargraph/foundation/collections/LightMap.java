/*
 * Maps keys to values with a singly linked chain of entries, so lookups, puts and removals compare
 * keys with equals one by one, and size walks the whole chain. New keys are appended at the tail,
 * so keySet, values and entrySet return insertion order; each is a new collection built on every
 * call, though entrySet holds the live entries. put rejects null keys by assertion, while get,
 * containsKey and remove treat a null key as absent; null values are allowed.
 */
package com.landavex.sonargraph.foundation.collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements an efficient map based on a linked list of (key, value).
 * On each add operation it is checked if the key already exists uses linear search.
 *
 * @param <K> Type of keys
 * @param <V> Type of values
 */
public final class LightMap<K, V> implements Map<K, V>
{
    private class LightMapEntry implements Map.Entry<K, V>
    {
        private final K m_key;
        private V m_value;

        /**
         * Next entry in the chain, null at the tail.
         */
        private LightMapEntry m_next;

        private LightMapEntry(K key, V value)
        {
            m_key = key;
            m_value = value;
            m_next = null;
        }

        @Override
        public K getKey()
        {
            return m_key;
        }

        @Override
        public V getValue()
        {
            return m_value;
        }

        @Override
        public V setValue(V value)
        {
            V result = m_value;
            m_value = value;
            return result;
        }

        /**
         * Recursively walks to the entry with an equal key and replaces its value, returning the
         * old one; if none matches, it appends a new tail entry and returns null.
         */
        private V add(K key, V value)
        {
            if (key.equals(m_key))
            {
                return setValue(value);
            }
            if (m_next != null)
            {
                return m_next.add(key, value);
            }

            m_next = new LightMapEntry(key, value);
            return null;
        }

        /**
         * Recursive linear search from this entry onward; the stored key's equals decides the
         * match.
         */
        private LightMapEntry find(Object k)
        {
            if (m_key.equals(k))
            {
                return this;
            }
            if (m_next == null)
            {
                return null;
            }
            return m_next.find(k);
        }
    }

    private LightMapEntry m_first = null;

    @Override
    public int size()
    {
        // Counted on each call, since no size is stored.
        int size = 0;

        LightMapEntry e = m_first;
        while (e != null)
        {
            size++;
            e = e.m_next;
        }
        return size;
    }

    @Override
    public boolean isEmpty()
    {
        if (m_first == null)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean containsKey(Object key)
    {
        if (m_first == null || key == null)
        {
            return false;
        }

        if (m_first.find(key) != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean containsValue(Object value)
    {
        LightMapEntry e = m_first;
        while (e != null)
        {
            // Null values are handled separately because equals cannot be called on a null probe.
            if (value == null)
            {
                if (e.m_value == null)
                {
                    return true;
                }
            }
            else if (value.equals(e.m_value))
            {
                return true;
            }
            e = e.m_next;
        }
        return false;
    }

    @Override
    public V get(Object key)
    {
        if (m_first == null || key == null)
        {
            return null;
        }

        LightMapEntry found = m_first.find(key);
        return found != null ? found.m_value : null;
    }

    @Override
    public V put(K key, V value)
    {
        assert key != null : "Parameter 'key' of method 'put' must not be null";

        // The first put creates the head; later puts go through the chain walk in
        // LightMapEntry.add.
        if (m_first == null)
        {
            m_first = new LightMapEntry(key, value);
            return null;
        }

        return m_first.add(key, value);
    }

    @Override
    public V remove(Object key)
    {
        if (key == null || m_first == null)
        {
            return null;
        }

        // The head is unlinked by moving m_first; any other entry by relinking its predecessor.
        if (m_first.m_key.equals(key))
        {
            LightMapEntry toBeRemoved = m_first;
            m_first = m_first.m_next;
            return toBeRemoved.m_value;
        }

        LightMapEntry e = m_first;
        while (e != null && e.m_next != null)
        {
            if (e.m_next.m_key.equals(key))
            {
                LightMapEntry toBeRemoved = e.m_next;
                e.m_next = toBeRemoved.m_next;
                return toBeRemoved.m_value;
            }
            e = e.m_next;
        }

        return null;
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> m)
    {
        for (java.util.Map.Entry<? extends K, ? extends V> entry : m.entrySet())
        {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public void clear()
    {
        // Dropping the head releases the whole chain.
        m_first = null;
    }

    @Override
    public Set<K> keySet()
    {
        // A copy, so changes to the returned set do not affect the map.
        Set<K> result = new LinkedHashSet<>();
        LightMapEntry e = m_first;
        while (e != null)
        {
            result.add(e.m_key);
            e = e.m_next;
        }
        return result;
    }

    @Override
    public Collection<V> values()
    {
        List<V> result = new ArrayList<>();
        LightMapEntry e = m_first;
        while (e != null)
        {
            result.add(e.m_value);
            e = e.m_next;
        }
        return result;
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet()
    {
        Set<Map.Entry<K, V>> result = new LinkedHashSet<>();
        LightMapEntry e = m_first;
        while (e != null)
        {
            // Adds the entries themselves, so setValue on them changes the map; entries use
            // identity equality, so none collapse in the set.
            result.add(e);
            e = e.m_next;
        }
        return result;
    }
}
