/*
 * Diff entry for a fix task, comparing a baseline IFixDefinition with the current FixDefinition.
 * Assignee, priority, definition text and change description all come from TaskDefinitionDiff and
 * its bases; only the icon name is set here.
 */
package com.landavex.sonargraph.core.model.system.diff.resolution;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.FixDefinition;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.integration.access.model.IFixDefinition;

public final class FixDefinitionDiff extends TaskDefinitionDiff<IFixDefinition, FixDefinition>
{
    public FixDefinitionDiff(NamedElement parent, IFixDefinition baseline, FixDefinition current, IDiffElement.Change change)
    {
        super(parent, baseline, current, change);
    }

    public FixDefinitionDiff(NamedElement parent, IFixDefinition baseline, FixDefinition current, IDiffElement.Change change, String description)
    {
        super(parent, baseline, current, change, description);
    }

    /**
     * Icon resource key for fix entries.
     */
    @Override
    public String getImageResourceName()
    {
        return "Fix";
    }
}
