/*
 * Binds the generic task resolution diff processing to fix definitions. The constructor passes
 * ResolutionType.FIX together with the baseline and current definition classes, and both factory
 * overloads create FixDefinitionDiff instances.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.FixDefinition;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.resolution.FixDefinitionDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.ResolutionDefinitionDiff;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IFixDefinition;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

public final class FixResolutionDiffProcessor extends AbstractTaskResolutionDiffProcessor<IFixDefinition, FixDefinition>
{
    public FixResolutionDiffProcessor(ISoftwareSystem baselineSystem, ISystemInfoProcessor baselineSystemInfoProcessor, SoftwareSystem currentSystem)
    {
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem, ResolutionType.FIX, IFixDefinition.class, FixDefinition.class);
    }

    /**
     * Factory for diffs that carry an explanatory message.
     */
    @Override
    protected ResolutionDefinitionDiff<IFixDefinition, FixDefinition> createDiff(NamedElement parent, IFixDefinition baseline, FixDefinition current,
            IDiffElement.Change change, String message)
    {
        return new FixDefinitionDiff(parent, baseline, current, change, message);
    }

    /**
     * Factory for diffs without a message; otherwise the same as the overload above.
     */
    @Override
    protected ResolutionDefinitionDiff<IFixDefinition, FixDefinition> createDiff(NamedElement parent, IFixDefinition baseline, FixDefinition current,
            IDiffElement.Change change)
    {
        return new FixDefinitionDiff(parent, baseline, current, change);
    }
}
