/*
 * Dashboard box entry with an empty label; its name is the only thing that identifies the quality
 * gate status slot.
 */
package com.landavex.sonargraph.core.model.dashboard;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class QualityGateStatusElement extends BoxElement
{

    public QualityGateStatusElement(final NamedElement parent, final String name)
    {
        super(parent, name);
    }

    /**
     * Always empty, so the only text this element carries is its name.
     */
    @Override
    public String getLabel()
    {
        return "";
    }
}
