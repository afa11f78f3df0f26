/*
 * A named element container whose short name is the fixed text "Threshold Root". Everything else
 * comes from NamedElementContainer.
 */
package com.landavex.sonargraph.core.model.metrics;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementContainer;

public class ThresholdRoot extends NamedElementContainer
{
    public ThresholdRoot(NamedElement parent)
    {
        super(parent);
    }

    @Override
    public String getShortName()
    {
        return "Threshold Root";
    }
}
