/*
 * Dashboard box entry whose label is its name.
 */
package com.landavex.sonargraph.core.model.dashboard;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class SourceFileDiscriminationElement extends BoxElement
{

    /**
     * The label passed in becomes the element name, so it must be non-empty, as BoxElement
     * asserts.
     */
    public SourceFileDiscriminationElement(final NamedElement parent, final String label)
    {
        super(parent, label);
    }

    @Override
    public String getLabel()
    {
        return getName();
    }
}
