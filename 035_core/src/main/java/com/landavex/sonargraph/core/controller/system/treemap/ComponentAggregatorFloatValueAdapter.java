/*
 * Wraps a float adapter so that a component gets the sum of its source files' values. The -1.0
 * marker is skipped, and -1.0 is reported when nothing positive adds up.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.SourceFile;

final class ComponentAggregatorFloatValueAdapter extends FloatValueAdapter
{
    private final FloatValueAdapter m_valueAdapter;

    ComponentAggregatorFloatValueAdapter(FloatValueAdapter valueAdapter)
    {
        assert valueAdapter != null : "Parameter 'valueAdapter' of method 'ComponentAggregatorFloatValueAdapter' must not be null";
        m_valueAdapter = valueAdapter;
    }

    @Override
    public final float getValue(NamedElement element)
    {
        assert element != null && element instanceof IComponent : "Unexpected class in method 'get': " + element;

        float value = 0.0f;

        // A source file that is also a component is read directly instead of through its children.
        if (!(element instanceof SourceFile))
        {
            for (SourceFile next : element.getChildren(SourceFile.class))
            {
                final float nextValue = m_valueAdapter.getValue(next);
                if (nextValue != -1.0f)
                {
                    value += nextValue;
                }
            }
        }
        else
        {
            final float nextValue = m_valueAdapter.getValue(element);
            if (nextValue != -1.0f)
            {
                value += nextValue;
            }
        }
        // Sums at or below zero become -1.0. For example, children of 1.5, -1.0 and 2.0 give 3.5,
        // while all -1.0 or all 0 give -1.0.
        return value <= 0 ? -1.0f : value;
    }
}
