/*
 * Keeps the list's entries in an Object array whose length always equals the entry count, with a
 * null array standing for an empty list. Every add and remove allocates a new array and copies the
 * kept entries across, trading speed for zero spare capacity. The iterator reads through get and
 * removes through the list's own remove, tracking its position by index.
 */
package com.landavex.foundation.utilities;

import java.util.AbstractList;
import java.util.Iterator;

/**
 * A compact list that stores its entries in an array sized exactly to the number of entries.
 */
public final class SmallList<E> extends AbstractList<E>
{
    /**
     * {@inheritDoc}
     */
    @Override
    public int size()
    {
        if (m_entries != null)
        {
            // Because the array is sized exactly, its length is the entry count.
            return m_entries.length;
        }
        return 0;
    }
    
    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public E get(int index)
    {
        assert (m_entries != null) : "No entries available";
        assert (index >= 0) : "'index' must be greater than 0";
        assert (index < size()) : "'index' must be less than number of entries";
        
        // Assertions run only when enabled; otherwise a bad index fails here as an array access
        // error.
        return (E) m_entries[index];
    }
    
    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    @Override
    public E set(int index, E element)
    {
        assert (m_entries != null) : "No entries available";
        assert (index >= 0) : "'index' must be greater than 0";
        assert (index < size()) : "'index' must be less than number of entries";
        assert (element != null) : "'element' must not be null";
        E result = (E) m_entries[index];
        m_entries[index] = element;
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean add(E element)
    {
        assert (element != null) : "'element' must not be null";
        final int size = size();
        // Grows by exactly one slot each call, e.g. adding to a two-entry list allocates a
        // length-3 array and copies the two old entries.
        Object[] newEntries = new Object[size + 1];
        if (size > 0)
        {
            System.arraycopy(m_entries, 0, newEntries, 0, size);
        }
        newEntries[size] = element;
        m_entries = newEntries;
        return true;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public E remove(int index)
    {
        assert (m_entries != null) : "No entries available";
        assert (index >= 0) : "'index' must be greater than 0";
        final int size = size();
        assert (index < size) : "'index' must be less than number of entries";
        final E result = get(index);
        final int newSize = size - 1;
        if (newSize == 0)
        {
            // Dropping back to null keeps the empty state consistent with size() returning 0 and
            // add skipping the copy.
            m_entries = null;
        }
        else
        {
            Object[] newEntries = new Object[newSize];
            if (index == 0)
            {
                System.arraycopy(m_entries, 1, newEntries, 0, newSize);
            }
            else
            if (index == newSize)
            {
                System.arraycopy(m_entries, 0, newEntries, 0, newSize);
            }
            else
            if (newSize == 1)
            {
                newEntries[0] = m_entries[index];
            }
            else
            {
                System.arraycopy(m_entries, 0, newEntries, 0, index);
                // For size 4 and index 1, newSize is 3: entry 0 is copied first, then the two
                // entries after index 1 shift down into positions 1 and 2.
                System.arraycopy(m_entries, index + 1, newEntries, index, newSize - index);
            }
            m_entries = newEntries;
        }
        return result;
    }
    
    @Override
    public Iterator<E> iterator()
    {
        class SmallListIterator<S> implements Iterator<S>
        {
            @Override
            public boolean hasNext()
            {
                final int size = size();
                // m_CurrentPos holds the index last returned by next, or -1 before the first call.
                if (m_CurrentPos + 1 < size)
                {
                    return true;
                }
                return false;
            }  

            @SuppressWarnings("unchecked")
            @Override
            public S next()
            {
                assert(hasNext()) : "no next element available";
                m_CurrentPos++;
                final S result = (S)get(m_CurrentPos);
                return result;
            }
            
            @Override
            public void remove()
            {
                // Must follow a call to next; stepping back one keeps the following next on the
                // entry that shifted into the removed slot.
                SmallList.this.remove(m_CurrentPos);
                // The following entries moved one position down
                m_CurrentPos--;
            }
            
            int m_CurrentPos = -1;
        };

        return new SmallListIterator<E>();
    }
    
    @Override
    public void clear()
    {
        m_entries = null;
    }

    /**
     * Null means empty; otherwise the length is the number of entries.
     */
    private Object[] m_entries = null;
}
