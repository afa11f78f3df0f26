/*
 * Base for the entries placed inside a dashboard box: it stores a non-empty fixed name as the
 * short name. Each subclass decides what label to show.
 */
package com.landavex.sonargraph.core.model.dashboard;

import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class BoxElement extends NamedElement
{
    private final String m_name;

    public BoxElement(final NamedElement parent, final String name)
    {
        super(parent);

        // The name must be non-null and non-empty, because getShortName returns it as given.
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'Metric' must not be empty";

        m_name = name;
    }

    @Override
    public final String getShortName()
    {
        return m_name;
    }

    /**
     * Subclasses either return the element name or a fixed or supplied text, which can be an empty
     * string.
     */
    public abstract String getLabel();
}
