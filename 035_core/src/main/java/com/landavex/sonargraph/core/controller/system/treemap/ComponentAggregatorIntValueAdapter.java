/*
 * Wraps an int adapter so that a component's value is the sum over its source files. Here -1 means
 * no value, both for each input and for the result.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.SourceFile;

final class ComponentAggregatorIntValueAdapter extends IntValueAdapter
{
    private final IntValueAdapter m_valueAdapter;

    ComponentAggregatorIntValueAdapter(IntValueAdapter valueAdapter)
    {
        assert valueAdapter != null : "Parameter 'valueAdapter' of method 'ComponentAggregatorIntValueAdapter' must not be null";
        m_valueAdapter = valueAdapter;
    }

    @Override
    public final int getValue(NamedElement element)
    {
        assert element != null && element instanceof IComponent : "Unexpected class in method 'get': " + element;

        int value = 0;

        if (!(element instanceof SourceFile))
        {
            // Children returning -1 add nothing, and all other values, negatives included, are
            // added as they are.
            for (SourceFile next : element.getChildren(SourceFile.class))
            {
                final int nextValue = m_valueAdapter.getValue(next);
                if (nextValue != -1)
                {
                    value += nextValue;
                }
            }
        }
        else
        {
            final int nextValue = m_valueAdapter.getValue(element);
            if (nextValue != -1)
            {
                value += nextValue;
            }
        }
        // A total of 0 or less is reported as -1. For example, children 0, 0 and -1 give -1, while
        // 2 and 5 give 7.
        return value <= 0 ? -1 : value;
    }
}
