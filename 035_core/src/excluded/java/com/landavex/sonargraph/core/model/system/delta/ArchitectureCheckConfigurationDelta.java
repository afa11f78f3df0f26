/*
 * Concrete analyzer configuration delta that only supplies its fixed name; everything else is
 * inherited from the base classes.
 */
package com.landavex.sonargraph.core.model.system.delta;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ArchitectureCheckConfigurationDelta extends AnalyzerConfigurationDelta
{
    public ArchitectureCheckConfigurationDelta(final NamedElement parent)
    {
        super(parent, "Architecture Check Configuration Delta");
    }
}
