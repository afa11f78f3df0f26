package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.ToDoDefinition;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.resolution.ResolutionDefinitionDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.ToDoDefinitionDiff;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.IToDoDefinition;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

public final class ToDoResolutionDiffProcessor extends AbstractTaskResolutionDiffProcessor<IToDoDefinition, ToDoDefinition>
{
    public ToDoResolutionDiffProcessor(ISoftwareSystem baselineSystem, ISystemInfoProcessor baselineSystemInfoProcessor,
            SoftwareSystem currentSystem)
    {
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem, ResolutionType.TODO, IToDoDefinition.class, ToDoDefinition.class);
    }

    @Override
    protected ResolutionDefinitionDiff<IToDoDefinition, ToDoDefinition> createDiff(NamedElement parent, IToDoDefinition baseline,
            ToDoDefinition current, IDiffElement.Change change, String message)
    {
        return new ToDoDefinitionDiff(parent, baseline, current, change, message);
    }

    /**
     * Variant without a message, for diffs that have no change text.
     */
    @Override
    protected ResolutionDefinitionDiff<IToDoDefinition, ToDoDefinition> createDiff(NamedElement parent, IToDoDefinition baseline,
            ToDoDefinition current, IDiffElement.Change change)
    {
        return new ToDoDefinitionDiff(parent, baseline, current, change);
    }
}
