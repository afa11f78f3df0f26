package com.landavex.sonargraph.core.model.system.diff.resolution;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.ToDoDefinition;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.integration.access.model.IToDoDefinition;

public final class ToDoDefinitionDiff extends TaskDefinitionDiff<IToDoDefinition, ToDoDefinition>
{
    public ToDoDefinitionDiff(NamedElement parent, IToDoDefinition baseline, ToDoDefinition current, IDiffElement.Change change)
    {
        super(parent, baseline, current, change);
    }

    public ToDoDefinitionDiff(NamedElement parent, IToDoDefinition baseline, ToDoDefinition current, IDiffElement.Change change, String description)
    {
        super(parent, baseline, current, change, description);
    }

    /**
     * Icon resource key for to-do entries.
     */
    @Override
    public String getImageResourceName()
    {
        return "ToDo";
    }
}
