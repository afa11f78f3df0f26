/*
 * Pairs an Attribute definition with the position of its value within a data record and passes the
 * definition's name through. Both are fixed at construction and checked only by assertions, so the
 * index is non-negative only while assertions are on.
 */
package com.landavex.sonargraph.core.foundation.common.treemap;

final class AttributeReference
{
    private final Attribute m_definition;
    private final int m_indexInDataRecord;

    AttributeReference(final Attribute definition, final int indexInDataRecord)
    {
        assert definition != null : "Parameter 'definition' of method 'Attribute' must not be null";
        assert indexInDataRecord >= 0 : "Invalid index: " + indexInDataRecord;

        m_definition = definition;
        m_indexInDataRecord = indexInDataRecord;
    }

    String getName()
    {
        return m_definition.getName();
    }

    Attribute getDefinition()
    {
        return m_definition;
    }

    int getIndexInDataRecord()
    {
        return m_indexInDataRecord;
    }

    @Override
    public String toString()
    {
        return "[" + m_indexInDataRecord + "] " + m_definition;
    }
}
