/*
 * External variant of the unassigned-components root: its short name puts 'Unassigned External '
 * before the model's assignable elements, and isExternal reports true.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class UnassignedExternalComponents extends UnassignedComponents
{
    public UnassignedExternalComponents(NamedElement parent, ArchitectureModel model)
    {
        super(parent, model);
    }

    @Override
    public String getShortName()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("Unassigned External ").append(getModel().getAssignableElements());
        return builder.toString();
    }

    @Override
    public boolean isExternal()
    {
        return true;
    }
}
