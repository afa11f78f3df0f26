/*
 * Compares one named string property between baseline and current. It carries a standard name,
 * returned by getShortName, and a presentation name, returned by getPresentationName.
 */
package com.landavex.sonargraph.core.model.system.delta;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class SimplePropertyDelta extends SingleElementDelta<String, String>
{
    private final String m_standardName;
    private final String m_presentationName;

    public SimplePropertyDelta(NamedElement parent, String standardName, String presentationName, String baselineValue, String currentValue, Change changed)
    {
        super(parent, baselineValue, currentValue, changed);
        // Both names must be non-empty; the baseline and current values are not checked here.
        assert (standardName != null && standardName.length() > 0) : "Parameter 'standardName' of method 'SimplePropertyDelta' must not be empty";
        assert (presentationName != null && presentationName.length() > 0) : "Parameter 'presentationName' of method 'SimplePropertyDelta' must not be empty";
        m_standardName = standardName;
        m_presentationName = presentationName;
    }

    /**
     * Convenience form that uses one name as both the standard and the presentation name.
     */
    public SimplePropertyDelta(NamedElement parent, String name, String baselineValue, String currentValue, Change changed)
    {
        this(parent, name, name, baselineValue, currentValue, changed);
    }

    @Override
    public String getShortName()
    {
        return m_standardName;
    }

    @Override
    public String getPresentationName(boolean shortName)
    {
        return m_presentationName;
    }
}
