/*
 * Keeps at most a fixed number of elements in insertion order, dropping the oldest when a new one
 * arrives at capacity.
 */
package com.landavex.sonargraph.foundation.collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FixedSizeFiFoQueue<T>
{
    private final ArrayList<T> m_elements = new ArrayList<>();
    private final int m_size;

    public FixedSizeFiFoQueue(int size)
    {
        assert size > 0 : "Parameter size must be positive, but was " + size;
        m_size = size;
    }

    public T add(T element)
    {
        // With size 2, adding a, b, c returns null, null, then a, leaving [b, c].
        T removed = (m_elements.size() == m_size) ? m_elements.remove(0) : null;
        m_elements.add(element);
        return removed;
    }

    public T removeFirst()
    {
        return !m_elements.isEmpty() ? m_elements.remove(0) : null;
    }

    public List<T> getElements()
    {
        return Collections.unmodifiableList(m_elements);
    }
}
