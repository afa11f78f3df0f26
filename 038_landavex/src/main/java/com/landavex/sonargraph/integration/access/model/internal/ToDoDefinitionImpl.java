/*
 * A to-do definition is a resolution with no extra state: the constructor hands name, presentation
 * name, resolution type and data unchanged to the resolution base class.
 */
package com.landavex.sonargraph.integration.access.model.internal;

import com.landavex.sonargraph.integration.access.model.IToDoDefinition;
import com.landavex.sonargraph.integration.access.model.ResolutionType;

public final class ToDoDefinitionImpl extends ResolutionImpl implements IToDoDefinition
{
    public ToDoDefinitionImpl(final String name, final String presentationName, final ResolutionType type, final Data data)
    {
        super(name, presentationName, type, data);
    }
}
