/*
 * Data entry holding a sequence of string values, optionally paired position by position with
 * associated elements; SequenceAttribute and SubdivisionNode read the values to check and match a
 * record.
 */
package com.landavex.sonargraph.core.foundation.common.treemap;

public final class RecursiveDataEntry<E> implements IDataEntry {
    private final String[] m_values;
    private final E[] m_associatedElements;

    /**
     * Both arrays must be non-empty and equally long, and every associated element must be
     * non-null; the arrays are stored as given, so later changes by the caller show through.
     */
    public RecursiveDataEntry(String[] values, E[] associatedElements) {
        assert values != null && values.length > 0 : "Parameter 'values' of method 'RecursiveDataEntry' must not be empty";
        assert associatedElements != null && associatedElements.length > 0 : "Parameter 'associatedElements' of method 'RecursiveDataEntry' must not be empty";
        assert values.length == associatedElements.length : "Sizes do not match";

        for (E next : associatedElements) {
            assert next != null : "Parameter 'next' of method 'RecursiveDataEntry' must not be null";
        }

        m_values = values;
        m_associatedElements = associatedElements;
    }

    /**
     * With values only, getAssociatedElements returns null.
     */
    public RecursiveDataEntry(String... values) {
        assert values != null && values.length > 0 : "Parameter 'values' of method 'RecursiveDataEntry' must not be empty";

        m_values = values;
        m_associatedElements = null;
    }

    String[] getValues() {
        return m_values;
    }

    E[] getAssociatedElements() {
        return m_associatedElements;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append("[");
        for (String next : m_values) {
            builder.append("'").append(next).append("' ");
        }
        builder.append("]");
        return builder.toString();
    }
}
