/*
 * Internal variant of the unassigned-components root: its short name puts 'Unassigned Internal '
 * before the model's assignable elements, and it does not override isExternal.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.NamedElement;

public final class UnassignedInternalComponents extends UnassignedComponents
{
    public UnassignedInternalComponents(NamedElement parent, ArchitectureModel model)
    {
        super(parent, model);
    }

    @Override
    public String getShortName()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("Unassigned Internal ").append(getModel().getAssignableElements());
        return builder.toString();
    }
}
