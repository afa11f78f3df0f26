/*
 * Models a to-do issue on a named element whose reported description comes from its resolution
 * whenever one is attached.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.foundation.propertyreader.Property;

public final class NamedElementToDoIssue extends GeneratedNamedElementIssue
{
    public NamedElementToDoIssue(NamedElement affected, String key)
    {
        super(affected, key);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.TODO;
    }

    @Property
    @Override
    public String getDescription()
    {
        final IResolution resolution = getResolution();
        // Without a resolution, the description stored in the superclass is used.
        return resolution != null ? resolution.getDescription() : super.getDescription();
    }
}
