/*
 * Structure container delta whose only addition is the fixed name it passes to
 * StructureContainerDelta.
 */
package com.landavex.sonargraph.core.model.system.delta;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class AnalyzersConfigurationDelta extends StructureContainerDelta
{
    public AnalyzersConfigurationDelta(NamedElement parent)
    {
        super(parent, "Analyzers Configuration Delta");
    }
}
