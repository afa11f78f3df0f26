package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.ToDoDefinition;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement.Change;
import com.landavex.sonargraph.core.model.system.diff.resolution.ResolutionDefinitionDiff;
import com.landavex.sonargraph.core.model.system.diff.resolution.ToDoDefinitionDiff;
import com.landavex.sonargraph.integration.access.controller.SystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;
import com.landavex.sonargraph.integration.access.model.IToDoDefinition;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

public final class ToDoDefinitionDiffer extends TaskDefinitionDiff<IToDoDefinition, ToDoDefinition>
{
    public ToDoDefinitionDiffer(final ISoftwareSystem baselineSystem, SystemInfoProcessor baselineSystemInfoProcessor, final SoftwareSystem currentSystem)
    {
        // The resolution type and the two class tokens tell the superclass which definitions this
        // differ compares.
        super(baselineSystem, baselineSystemInfoProcessor, currentSystem, ResolutionType.TODO, IToDoDefinition.class, ToDoDefinition.class);
    }

    /**
     * Overload that keeps a message text describing the change. The other overload builds the same
     * diff type without one.
     */
    @Override
    protected ResolutionDefinitionDiff<IToDoDefinition, ToDoDefinition> createDefinitionDiff(final NamedElement parent, final IToDoDefinition baseline,
            final ToDoDefinition current, final Change change, final String message)
    {
        return new ToDoDefinitionDiff(parent, baseline, current, change, message);
    }

    @Override
    protected ResolutionDefinitionDiff<IToDoDefinition, ToDoDefinition> createDefinitionDiff(final NamedElement parent, final IToDoDefinition baseline,
            final ToDoDefinition current, final Change change)
    {
        return new ToDoDefinitionDiff(parent, baseline, current, change);
    }
}
