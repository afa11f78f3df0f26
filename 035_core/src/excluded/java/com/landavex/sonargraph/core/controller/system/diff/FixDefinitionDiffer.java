/*
 * Supplies the fix-resolution form of the task definition differ. The constructor passes the
 * baseline system, its info processor and the current system to the superclass, together with
 * ResolutionType.FIX and the two definition classes. The two createDiff overrides wrap a baseline
 * definition, a current definition and their Change into a FixDefinitionDiff, and one of them also
 * carries a message.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.FixDefinition;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.resolution.FixDefinitionDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.ResolutionDefinitionDiff;
import com.landavex.sonargraph.integration.access.controller.SystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IFixDefinition;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

public final class FixDefinitionDiffer extends TaskDefinitionDiff<IFixDefinition, FixDefinition>
{
    public FixDefinitionDiffer(final ISoftwareSystem baselineSystem, final SystemInfoProcessor baselineSystemInfoProcessor,
            final SoftwareSystem currentSystem)
    {
        // Generic type arguments are erased at runtime, so the two class literals are the only
        // runtime record of the definition types handed to the superclass.
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem, ResolutionType.FIX, IFixDefinition.class, FixDefinition.class);
    }

    @Override
    protected ResolutionDefinitionDiff<IFixDefinition, FixDefinition> createDiff(final NamedElement parent, final IFixDefinition baseline,
            final FixDefinition current, final Change change, final String message)
    {
        return new FixDefinitionDiff(parent, baseline, current, change, message);
    }

    @Override
    protected ResolutionDefinitionDiff<IFixDefinition, FixDefinition> createDiff(final NamedElement parent, final IFixDefinition baseline,
            final FixDefinition current, final Change change)
    {
        // Same as the overload above but with no message, which selects the shorter
        // FixDefinitionDiff constructor.
        return new FixDefinitionDiff(parent, baseline, current, change);
    }

}
