/*
 * Structure container delta whose only addition is its fixed name; the class is left open for
 * subclassing.
 */
package com.landavex.sonargraph.core.model.system.delta;

import com.landavex.sonargraph.core.model.element.NamedElement;

public class FeaturesDelta extends StructureContainerDelta
{
    public FeaturesDelta(NamedElement parent)
    {
        super(parent, "Features Delta");
    }
}
