/*
 * Model element container that describes one named value. Its name serves as the short name, and
 * its description is returned unchanged; both must be non-empty and are fixed at construction.
 */
package com.landavex.sonargraph.core.model.analysis;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

public final class ValueDescriptor extends NamedElementContainer
{
    private final String m_name;
    private final String m_description;

    public ValueDescriptor(NamedElement parent, String name, String description)
    {
        super(parent);
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'AnalysisValueDescriptor' must not be empty";
        assert description != null && description.length() > 0 : "Parameter 'description' of method 'AnalysisValueDescriptor' must not be empty";

        m_name = name;
        m_description = description;
    }

    @Override
    public String getShortName()
    {
        return m_name;
    }

    @Override
    public String getDescription()
    {
        return m_description;
    }
}
