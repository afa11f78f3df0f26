/*
 * Groups several values under each key, keeping an ArrayList per key inside a Trove hash map. A
 * key stays in the map only while its list holds at least one value: put creates the list on first
 * use, and the removal methods drop the key once its list empties. Readers get unmodifiable views
 * or copies of the lists, while keySet exposes the map's live key view.
 */
package com.landavex.sonargraph.foundation.collections;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Map Key -> List<Values>
 *
 */
public final class MultipleValueMap<K, V>
{
    /**
     * Per-key lists keep insertion order and may hold duplicates, since put does not check for an
     * existing equal value.
     */
    private final Map<K, ArrayList<V>> m_map;

    public MultipleValueMap()
    {
        m_map = new THashMap<>();
    }

    public MultipleValueMap(int size)
    {
        m_map = new THashMap<>(size);
    }

    /**
     * Trims each list's spare capacity, which is worth doing once filling is done, as later adds
     * grow the lists again.
     */
    public void compact()
    {
        m_map.values().forEach(l -> l.trimToSize());
    }

    public boolean put(K key, V value)
    {
        assert key != null : "Parameter 'key' of method 'put' must not be null";
        assert value != null : "Parameter 'value' of method 'put' must not be null";

        ArrayList<V> entry = m_map.get(key);
        // True when the key already had values, false when this call created its list; e.g.
        // put("a",1) then put("a",2) return false, then true.
        boolean result;
        if (entry == null)
        {
            entry = new ArrayList<>();
            m_map.put(key, entry);
            result = false;
        }
        else
        {
            result = true;
        }
        entry.add(value);
        return result;
    }

    public boolean putIfNotPresent(K key, V value)
    {
        assert key != null : "Parameter 'key' of method 'putIfNotPresent' must not be null";
        assert value != null : "Parameter 'value' of method 'putIfNotPresent' must not be null";
        ArrayList<V> list = m_map.get(key);
        if (list == null)
        {
            put(key, value);
            return true;
        }
        // Compared by equals in a linear scan of the key's list.
        if (!list.contains(value))
        {
            list.add(value);
            return true;
        }
        return false;
    }

    public void putAll(MultipleValueMap<K, V> other)
    {
        assert other != null : "Parameter 'other' of method 'putAll' must not be null";
        for (K key : other.keySet())
        {
            for (V value : other.get(key))
            {
                put(key, value);
            }
        }
    }

    /**
     * Unknown keys yield an empty list, so callers need no null check; a returned view still
     * reflects later puts under the same key.
     */
    public List<V> get(K key)
    {
        ArrayList<V> list = m_map.get(key);
        if (list == null)
        {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(list);
    }

    /**
     * Throws NoSuchElementException for an absent key, whereas getFirstValue returns null.
     */
    public V getFirst(K key)
    {
        final Collection<V> values = get(key);

        if (values.isEmpty())
        {
            throw new NoSuchElementException();
        }
        return values.stream().findFirst().get();
    }

    public void removeValuesOf(K key)
    {
        m_map.remove(key);
    }

    public V getFirstValue(K key)
    {
        List<V> list = m_map.get(key);

        if (list != null && !list.isEmpty())
        {
            return list.get(0);
        }
        return null;
    }

    public Collection<K> keySet()
    {
        return m_map.keySet();
    }

    /**
     * Builds a new flattened list of all values across keys, duplicates included; changing it does
     * not affect the map.
     */
    public Collection<V> values()
    {
        List<V> result = new ArrayList<>(m_map.size() + 100);
        for (ArrayList<V> list : m_map.values())
        {
            result.addAll(list);
        }
        return result;
    }

    public boolean remove(K key, V value)
    {
        assert key != null : "remove: 'key' must not be null";
        assert value != null : "remove: 'value' must not be null";
        ArrayList<V> list = m_map.get(key);

        if (list == null)
        {
            return false;
        }
        // Removes only the first equal occurrence in the list.
        boolean result = list.remove(value);

        if (result && list.size() == 0)
        {
            m_map.remove(key);
        }
        return result;
    }

    public boolean removeValue(V value)
    {
        Map.Entry<K, ArrayList<V>> theEntry = null;

        // Scans keys in hash order and stops at the first list that held the value, so only one
        // occurrence under one key is removed.
        for (Map.Entry<K, ArrayList<V>> entry : m_map.entrySet())
        {
            if (entry.getValue().remove(value))
            {
                theEntry = entry;
                break;
            }
        }

        if (theEntry == null)
        {
            return false;
        }

        if (theEntry.getValue().size() == 0)
        {
            m_map.remove(theEntry.getKey());
        }
        return true;
    }

    public boolean isEmpty()
    {
        if (m_map.size() == 0)
        {
            return true;
        }
        return false;
    }

    public void clear()
    {
        m_map.clear();
    }

    /**
     * Counts keys, not values.
     */
    public int size()
    {
        return m_map.size();
    }

    @Override
    public String toString()
    {
        return m_map.toString();
    }
}
