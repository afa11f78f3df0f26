/*
 * One link of the singly linked member chain owned by Annotation, pairing an interned key with a
 * value. Key and value are fixed; only the next link changes, and add sets it at most once per
 * entry.
 */
package com.landavex.sonargraph.core.model.annotation;

final class AnnotationValueEntry
{
    private final String m_key;
    private final AnnotationValue m_value;
    private AnnotationValueEntry m_next = null;

    AnnotationValueEntry(String key, AnnotationValue value)
    {
        assert key != null : "Parameter 'key' of method 'AnnotationValueEntry' must not be null";
        assert value != null : "Parameter 'value' of method 'AnnotationValueEntry' must not be null";

        m_key = key.intern();
        m_value = value;
    }

    /**
     * Recursive append. Each call descends one link, so the recursion depth equals the current
     * chain length.
     */
    void add(AnnotationValueEntry entry)
    {
        if (m_next == null)
        {
            m_next = entry;
        }
        else
        {
            m_next.add(entry);
        }
    }

    String getKey()
    {
        return m_key;
    }

    AnnotationValue getValue()
    {
        return m_value;
    }

    AnnotationValueEntry getNext()
    {
        return m_next;
    }
}
