/*
 * Structure container delta that only fixes its name; all behavior comes from
 * StructureContainerDelta.
 */
package com.landavex.sonargraph.core.model.system.delta;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class PluginsDelta extends StructureContainerDelta
{
    public PluginsDelta(NamedElement parent)
    {
        super(parent, "Plugins Delta");
    }
}
