/*
 * Abstract base for analyzer configuration deltas; it only forwards a parent and a name, which
 * subclasses pass as constants.
 */
package com.landavex.sonargraph.core.model.system.delta;

import com.landavex.sonargraph.core.model.element.NamedElement;

public abstract class AnalyzerConfigurationDelta extends StructureContainerDelta
{
    public AnalyzerConfigurationDelta(final NamedElement parent, final String name)
    {
        super(parent, name);
    }
}
