/*
 * Base element holding a required name and a presentation name that defaults to it. Both getters
 * are final, so subclasses cannot change what they return.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IElement;

public class ElementImpl implements IElement
{
    private final String m_name;
    private final String m_presentationName;

    public ElementImpl(final String name, final String presentationName)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'ElementImpl' must not be empty";
        m_name = name;
        // A null or empty presentation name falls back to the name, so ('x', '') gives the
        // presentation name x.
        m_presentationName = presentationName != null && presentationName.length() > 0 ? presentationName : name;
    }

    @Override
    public final String getName()
    {
        return m_name;
    }

    @Override
    public final String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public String toString()
    {
        // Uses the runtime class name, so a FilterImpl named x prints as FilterImpl 'x'.
        return getClass().getSimpleName() + " '" + m_name + "'";
    }
}
