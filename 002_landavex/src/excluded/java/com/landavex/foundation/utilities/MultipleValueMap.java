/*
 * Maps each key to an ordered set of distinct, non-null values, keeping keys in insertion order
 * through a LinkedHashMap. For each key the values form a singly linked chain of Entry nodes, and
 * the map holds the head of that chain. Entry also implements Collection, so get can return a
 * read-only view of the chain without copying it. put appends to the tail and skips values that
 * are already there; remove either unlinks one node or replaces the head, and drops the key when
 * its last value goes. size and isEmpty count keys, not values.
 */
package com.landavex.foundation.utilities;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MultipleValueMap<K,V>
{
    /**
     * Key to the head node of its chain; a key is present only while it has at least one value.
     */
    final private Map<K,Entry<V>> m_map;
    
    /**
     * Follows the next links from a start node; values come out in the order they were added.
     */
    private class EntryIterator<T> implements Iterator<T>
    {
        private Entry<T> m_current;
        
        EntryIterator(final Entry<T> root)
        {
            m_current = root;
        }
        
        @Override
        public boolean hasNext()
        {
            if (m_current != null)
                return true;
            return false;
        }

        @Override
        public T next()
        {
            final T val = m_current.getValue();
            m_current = m_current.getNext();
            return val;
        }

        @Override
        public void remove()
        {
            throw new UnsupportedOperationException();
        }        
    }
    
    /**
     * A chain node that also serves as the collection of itself plus every node after it; it is
     * never empty, because a node always holds a value, and add is its only mutating operation.
     */
    private class Entry<T> implements Collection<T>
    {
        private Entry<T> m_next;
        private final T m_value;
        
        Entry(final T value)
        {
            assert value != null:"'value' must not be null";
            m_next = null;
            m_value = value;
        }
        
        @Override
        public int size()
        {
            // Counts recursively: for a chain a, b, c the head gives 1 + (1 + 1) = 3, and the
            // recursion gets deeper as the chain grows.
            if (m_next != null)
                return 1 + m_next.size();
            return 1;
        }

        @Override
        public boolean isEmpty()
        {
            return false;
        }    
        
        T getValue()
        {
            return m_value;
        }
        
        Entry<T> getNext()
        {
            return m_next;
        }
        
        @Override
        public boolean contains(final Object o)
        {
            // Null is never stored, so it is never contained.
            if (o == null)
                return false;
            if (m_value.equals(o))
                return true;
            if (m_next != null)
            {
                if (m_next.contains(o))
                    return true;
            }
            return false;
        }

        @Override
        public Iterator<T> iterator()
        {
            return new EntryIterator<T>(this);            
        }

        @Override
        public Object[] toArray()
        {
            final Object[] result = new Object[size()];
            int i = 0;
            for(final Iterator<T> iter = this.iterator(); iter.hasNext(); i++)
                result[i] = iter.next();
            return result;
        }

        @Override
        public <AT> AT[] toArray(AT[] a)
        {
            final int size = size();
            // If a is too short, a new array of the same component type is made; otherwise a is
            // filled from index 0 and returned.
            if (a.length < size)
                a = (AT[]) Array.newInstance(a.getClass().getComponentType(), size);
            
            int i = 0;
            final Object[] result = a;
            for(final Iterator<T> iter = this.iterator(); iter.hasNext(); i++)
                result[i] = iter.next();
            return a;
        }

        @Override
        public boolean add(final T e)
        {
            assert e != null: "null values are not supported in MultipleValueMap";
            
            // Walks the whole chain: an equal value returns false with no change, otherwise the
            // new node goes at the tail; for [a, b], adding b gives false and adding c gives [a,
            // b, c].
            Entry<T> entry = this;                
            do
            {
                if (entry.m_value.equals(e))
                    return false;
                if (entry.m_next == null)
                {
                    entry.m_next = new Entry<T>(e);
                    return true;
                }
                entry = entry.m_next;
            }
            while (true);
        }

        @Override
        public boolean remove(final Object o)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean containsAll(final Collection<?> c)
        {
            for(final Object e : c)
            {
                if (!contains(e))
                    return false;
            }
            return true;
        }

        @Override
        public boolean addAll(final Collection<? extends T> c)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean removeAll(final Collection<?> c)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean retainAll(final Collection<?> c)
        {
            throw new UnsupportedOperationException();
        }

        @Override
        public void clear()
        {
            throw new UnsupportedOperationException();
        }
        
        @Override
        public String toString()
        {
            final StringBuilder sb = new StringBuilder();
            sb.append('[');            
            sb.append(getValue());
            for (Entry<T> next = m_next; next != null; next = next.m_next)
                sb.append(", ").append(next.getValue());
            sb.append(']');
            return sb.toString();
        }
    }
    
    public MultipleValueMap()
    {        
        // LinkedHashMap keeps keys in the order they were first put.
        m_map = new LinkedHashMap<K,Entry<V>>();
    }

    public MultipleValueMap(final int size)
    {        
        // The size argument is only the map's initial capacity.
        m_map = new LinkedHashMap<K,Entry<V>>(size);
    }

    /** puts a new value for key assuming there already may be others */
    public void put(final K key, final V value)
    {
        // The first value for a key creates the head node; later ones go through Entry.add, so
        // duplicates are dropped without notice.
        Entry<V> set = m_map.get(key);
        if (set == null)
        {
            set = new Entry<V>(value);
            m_map.put(key, set);
        }
        else
            set.add(value);
    }
    
    public void putAll(final MultipleValueMap<K,V> other)
    {
        for(final K key : other.keySet())
        {
            // Each copied value goes through put, so values the key already has are not
            // duplicated.
            for(final V value : other.get(key))
                put(key, value);
        }
    }
    
    /** returns an empty collection if there isn't any */   
    public Collection<V> get(final K key)
    {
        final Entry<V> set = m_map.get(key);
        if (set == null)
            return Collections.<V>emptyList();
        // Wraps the head node held at this moment in a read-only view.
        return Collections.unmodifiableCollection(set);
    }
    
    /** gets the first value. Note that there must be at least one, i. e. the key must have been put. */
    public V getFirst(final K key)
    {
        final Collection<V> values = get(key);
        assert !values.isEmpty(): "'values' must not be empty here";
        // The first element of the view is the head value; with assertions off and no values, get
        // on the empty Optional throws NoSuchElementException.
        return values.stream().findFirst().get();        
    }
    
    /** removes the key together with all its values */
    public void removeValuesOf(final K key)
    {
        m_map.remove(key);
    }

    /** returns the first value or null if there isn't any */
    public V getFirstValue(final K key)
    {
        // Reads the head directly without building a view, and returns null instead of failing.
        final Entry<V> first = m_map.get(key);
        if (first == null)
            return null;
        return first.m_value;
    }
    
    public Collection<K> keySet()
    {
        return m_map.keySet();
    }
    
    /** Inefficient as this has to construct a new collection. */
    public Collection<V> values()
    {
        // Capacity is the key count plus 100 as a guess; values are listed key by key, each key's
        // values in chain order.
        final List<V> result = new ArrayList<V>(m_map.size()+100);
        for(final Entry<V> entry : m_map.values())
        {
            Entry<V> e = entry;
            do
            {
                result.add(e.getValue());
                e = e.getNext();
            }
            while (e != null);
        }
        return result;
    }

    /** 
       removes a single value for a key. Returns true if it was removed. 
     */
    public boolean remove(final K key, final V value)
    {
        assert key != null: "remove: 'key' must not be null";
        assert value != null: "remove: 'value' must not be null";

        Entry<V> current = m_map.get(key);
        if (current == null)
            return false;
        Entry<V> next = current.getNext();
        boolean done = false;
        // Removing the head cannot change a predecessor, so it is handled in the else branch by
        // replacing the map entry.
        if (!value.equals(current.getValue()))
        {
            while (next != null)
            {
                if (next.getValue().equals(value))
                {
                    // Unlinks the match by skipping it; for a chain a, b, c, removing b leaves
                    // current at a and sets its next to c.
                    current.m_next = next.m_next;
                    done = true;
                    break;
                }
                current = next;
                next = next.getNext();
            }
        }
        else
        {           
            // The last value of a key removes the key, which keeps the rule that every key has a
            // value.
            if (next == null)
                m_map.remove(key);
            else
                m_map.put(key, next);
            done = true;
        }
        return done;
    }

    public boolean isEmpty()
    {
        if (m_map.size() == 0)
            return true;
        return false;
    }
    
    public void clear()
    {
        m_map.clear();        
        assert isEmpty();
    }
    
    public int size()
    {
        // Number of keys; one key holding three values gives 1.
        return m_map.size();
    }
    
    @Override
    public String toString()
    {
        return m_map.toString();
    }
}
