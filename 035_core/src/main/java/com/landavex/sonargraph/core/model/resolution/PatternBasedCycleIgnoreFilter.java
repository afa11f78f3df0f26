/*
 * Wraps a PatternBasedCycleIgnoreFilterData as a named model element under a parent and takes its
 * short name from the data's name, so renaming the data renames the element.
 */
package com.landavex.sonargraph.core.model.resolution;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class PatternBasedCycleIgnoreFilter extends NamedElement
{
    private final PatternBasedCycleIgnoreFilterData m_data;

    public PatternBasedCycleIgnoreFilter(NamedElement parent, PatternBasedCycleIgnoreFilterData data)
    {
        super(parent);
        assert data != null;
        m_data = data;
    }

    @Override
    public String getShortName()
    {
        return m_data.getName();
    }

    public PatternBasedCycleIgnoreFilterData getFilterData()
    {
        return m_data;
    }
}
