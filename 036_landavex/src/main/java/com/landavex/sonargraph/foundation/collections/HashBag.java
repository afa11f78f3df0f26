/*
 * Stores a multiset as an array of singly linked chains, choosing the chain by a non-negative
 * hashCode modulo a prime table length. add prepends to a chain, while contains and remove walk
 * one chain comparing by identity, then equals. The iterator visits buckets in index order and
 * each chain front to back. A shared version counter is bumped by add, remove, rehash, clear and
 * Iter.remove, and the iterator checks it, so mutating the bag while an iterator is open makes
 * that iterator throw ConcurrentModificationException. Growth and trimming both go through rehash,
 * which rebuilds the table from an iterator pass.
 */
package com.landavex.sonargraph.foundation.collections;

import gnu.trove.impl.PrimeFinder;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

/**
 * Lightweight implementation of a memory efficient set allowing duplicate entries.
 * Implemented as a hash map with buckets as linked lists. Hash values are {@link Object#hashCode()}.
 * With low fill factor suitable for big chunks of small number-sized buckets.
 * Do not use if you want to modify the buckets as you iterate over them.
 *
 * @param <T> Type of entries
 */
public final class HashBag<T> implements Collection<T>
{
    /**
     * Chain node; new nodes are always linked in at the head of their bucket.
     */
    private static final class Entry<T>
    {
        Entry<T> m_next;
        T m_value;

        Entry(T value, Entry<T> next)
        {
            m_next = next;
            m_value = value;
        }
    }

    /**
     * Length is always a prime from PrimeFinder; m_size counts every stored element including
     * duplicates, not occupied buckets.
     */
    private Entry<T>[] m_entries;
    private int m_size;
    /**
     * Changes on every structural modification so iterators can detect stale state.
     */
    private int m_version;

    public HashBag()
    {
        this(10);
    }

    /**
     * @param desiredCapacity Lower bound for array size
     */
    @SuppressWarnings("unchecked")
    public HashBag(int desiredCapacity)
    {
        int nextPrime = PrimeFinder.nextPrime(desiredCapacity);
        m_entries = new Entry[nextPrime];
        m_version = 0;
    }

    @Override
    public int size()
    {
        return m_size;
    }

    @Override
    public boolean isEmpty()
    {
        if (m_size == 0)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean contains(Object o)
    {
        assert o != null : "Parameter 'o' of method 'contains' must not be null";

        // Masking the sign bit keeps the index non-negative; for example hash 25 with length 11
        // selects bucket 3.
        int hash = o.hashCode() & 0x7FFFFFFF;
        int len = m_entries.length;
        Entry<T> e = m_entries[hash % len];
        while (e != null)
        {
            // The identity check runs first so equals is skipped when the same instance is stored.
            if (e.m_value == o || o.equals(e.m_value))
            {
                return true;
            }
            e = e.m_next;
        }
        return false;
    }

    private class Iter implements Iterator<T>
    {
        int m_bucketIndex;
        Entry<T> m_current = null;

        /**
         * Remembers the last returned node and its bucket so remove can unlink it after next has
         * already advanced.
         */
        int m_previousBucketIndex;
        Entry<T> m_previous = null;
        int m_version;

        private Iter()
        {
            m_version = HashBag.this.m_version;
            // Positions on the first non-empty bucket; for an empty bag m_current stays null and
            // hasNext is false at once.
            for (int i = 0; i < m_entries.length; i++)
            {
                Entry<T> entry = m_entries[i];
                if (entry != null)
                {
                    m_bucketIndex = i;
                    m_current = entry;
                    break;
                }
            }
        }

        @Override
        public boolean hasNext()
        {
            if (m_current != null)
            {
                return true;
            }
            return false;
        }

        @Override
        public T next()
        {
            assert m_current != null;
            if (HashBag.this.m_version != m_version)
            {
                throw new ConcurrentModificationException();
            }
            T result = m_current.m_value;

            m_previousBucketIndex = m_bucketIndex;
            m_previous = m_current;

            // At the end of a chain the loop scans later buckets; if all are empty m_current stays
            // null, ending iteration.
            m_current = m_current.m_next;
            if (m_current == null)
            {
                for (int i = m_bucketIndex + 1; i < m_entries.length; i++)
                {
                    Entry<T> entry = m_entries[i];
                    if (entry != null)
                    {
                        m_bucketIndex = i;
                        m_current = entry;
                        return result;
                    }
                }
            }
            return result;
        }

        @Override
        public void remove()
        {
            assert m_previous != null;
            if (HashBag.this.m_version != m_version)
            {
                throw new ConcurrentModificationException();
            }

            // A node that is not the bucket head needs its predecessor found by walking the chain;
            // the version check above ensures m_previous is still linked there.
            if (m_entries[m_previousBucketIndex] != m_previous)
            {
                Entry<T> entry = m_entries[m_previousBucketIndex];
                while (entry.m_next != m_previous)
                {
                    entry = entry.m_next;
                }
                entry.m_next = m_previous.m_next;
            }
            else
            {
                m_entries[m_previousBucketIndex] = m_previous.m_next;
            }
            // Clearing m_previous makes a second remove without an intervening next trip the
            // assertion.
            m_previous = null;

            m_size--;
            // The iterator bumps its own copy and writes it back, so it stays valid while other
            // open iterators become stale.
            m_version++;

            HashBag.this.m_version = m_version;
        }

    }

    @Override
    public Iterator<T> iterator()
    {
        return new Iter();
    }

    @Override
    public Object[] toArray()
    {
        Object[] result = new Object[m_size];
        Iterator<T> iter = iterator();
        int i = 0;
        while (iter.hasNext())
        {
            T next = iter.next();
            result[i++] = next;
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <A> A[] toArray(A[] a)
    {
        // A too-small array is replaced by a new one of the same component type; in a larger array
        // every slot after the last element is set to null.
        if (a.length < m_size)
        {
            a = (A[])Array.newInstance(a.getClass().getComponentType(), m_size);
        }
        Iterator<T> iter = iterator();
        int i = 0;
        while (iter.hasNext())
        {
            T next = iter.next();
            a[i++] = (A)next;
        }
        while (i < a.length)
        {
            a[i++] = null;
        }
        return a;
    }

    @SuppressWarnings("unchecked")
    @Override
    public boolean add(T e)
    {
        assert e != null : "Parameter 'e' of method 'add' must not be null";
        // Grows once the element count reaches the table length, doubling it; for example 11
        // elements in 11 buckets triggers rehash(22). Duplicates are never rejected, so add always
        // returns true.
        if (m_size >= m_entries.length)
        {
            rehash(m_size * 2);
        }

        int hash = e.hashCode() & 0x7FFFFFFF;
        int len = m_entries.length;
        int index = hash % len;
        Entry<T> entry = m_entries[index];
        m_entries[index] = new Entry<>(e, entry);
        m_size++;
        m_version++;
        return true;
    }

    @SuppressWarnings("unchecked")
    private void rehash(int desiredCapacity)
    {
        // The floor of 10 keeps the table non-empty when trimToSize calls rehash(0), so the modulo
        // never divides by zero.
        int newSize = PrimeFinder.nextPrime(Math.max(desiredCapacity, 10));
        Entry[] newEntries = new Entry[newSize];
        // The iterator reads m_entries, so the old table must stay in place until the loop ends
        // and is only swapped afterwards.
        Iterator<T> iter = iterator();
        while (iter.hasNext())
        {
            T next = iter.next();
            int hash = next.hashCode() & 0x7FFFFFFF;
            int index = hash % newSize;
            newEntries[index] = new Entry<T>(next, newEntries[index]);
        }
        m_entries = newEntries;
        // Bucket indices held by open iterators refer to the old table, so they are invalidated
        // here.
        m_version++;
    }

    @Override
    public boolean remove(Object o)
    {
        assert o != null : "Parameter 'o' of method 'contains' must not be null";

        int hash = o.hashCode() & 0x7FFFFFFF;
        int len = m_entries.length;
        int index = hash % len;
        Entry<T> prev = null;
        Entry<T> e = m_entries[index];
        while (e != null)
        {
            if (e.m_value == o || o.equals(e.m_value))
            {
                break;
            }
            prev = e;
            e = e.m_next;
        }

        if (e == null)
        {
            return false;
        }

        // Only the first matching node in the chain is unlinked, so one copy of a duplicate is
        // removed per call.
        if (prev == null)
        {
            m_entries[index] = e.m_next;
        }
        else
        {
            prev.m_next = e.m_next;
        }
        e.m_next = null;
        m_size--;
        m_version++;

        return true;
    }

    @Override
    public boolean containsAll(Collection<?> c)
    {
        // Returns true for an empty c; each element goes through contains, which asserts it is
        // non-null.
        return !c.stream().anyMatch(e -> !contains(e));
    }

    @Override
    public boolean addAll(Collection<? extends T> c)
    {
        assert c != null : "Parameter 'c' of method 'addAll' must not be null";
        // Presizes once to 1.5 times the total instead of doubling repeatedly; for example size 8,
        // c.size() 10 and length 11 give 18 > 11, so rehash(27) runs.
        if (m_size + c.size() > m_entries.length)
        {
            int newSize = m_size + c.size();
            rehash(newSize * 3 / 2); // Grow to 1.5 times the required size
        }
        c.forEach(e -> add(e));

        // Since add never refuses an element, any non-empty c changes the bag.
        if (c.size() > 0)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean removeAll(Collection<?> c)
    {
        int oldSize = m_size;
        // Each element of c removes at most one occurrence, so a value repeated in c removes that
        // many copies.
        c.forEach(e -> remove(e));

        if (m_size != oldSize)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean retainAll(Collection<?> c)
    {
        // Removing through the iterator keeps the bag's and the iterator's versions in step during
        // the loop.
        Iterator<T> iter = iterator();
        int deleteCount = 0;
        while (iter.hasNext())
        {
            T next = iter.next();
            if (!c.contains(next))
            {
                iter.remove();
                deleteCount++;
            }
        }
        if (deleteCount > 0)
        {
            return true;
        }
        return false;
    }

    @Override
    public void clear()
    {
        m_size = 0;
        m_version++;
        // The table keeps its current length; only the chain references are dropped.
        for (int i = 0; i < m_entries.length; i++)
        {
            m_entries[i] = null; //Forget things to allow garbage collection
        }
    }

    /**
     * Calls {@link #rehash(int)} if there is unused capacity resulting in a fill factor less than 0.9.
     */
    public void trimToSize()
    {
        // For example, size 100 with length 127 gives 127 > 110, so the table is rebuilt to a
        // prime of at least 100.
        if (m_entries.length > 1.1 * m_size)
        {
            rehash(m_size);
        }
    }
}
