/*
 * Diff entry for an ignore resolution, comparing a baseline IIgnoreDefinition with the current
 * IgnoreDefinition. It derives directly from ResolutionDefinitionDiff, so it has no assignee or
 * priority.
 */
package com.landavex.sonargraph.core.model.system.diff.resolution;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.resolution.IgnoreDefinition;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.integration.access.model.IIgnoreDefinition;

public final class IgnoreDefinitionDiff extends ResolutionDefinitionDiff<IIgnoreDefinition, IgnoreDefinition>
{
    public IgnoreDefinitionDiff(NamedElement parent, IIgnoreDefinition baseline, IgnoreDefinition current, IDiffElement.Change change)
    {
        super(parent, baseline, current, change);
    }

    public IgnoreDefinitionDiff(NamedElement parent, IIgnoreDefinition baseline, IgnoreDefinition current, IDiffElement.Change change, String description)
    {
        super(parent, baseline, current, change, description);
    }

    @Override
    public String getImageResourceName()
    {
        return "Ignore";
    }

    /**
     * Passes the inherited description through unchanged. Because this class is not a
     * TaskDefinitionDiff, an UNMODIFIED entry is not blanked to an empty string here.
     */
    @Override
    public String getChangeDescription()
    {
        return super.getChangeDescription();
    }
}
