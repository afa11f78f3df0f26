package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.foundation.propertyreader.Property;

public final class DependencyToDoIssue extends GeneratedDependencyIssue
{
    public DependencyToDoIssue(Dependency dependency, String key)
    {
        super(dependency, key);
    }

    @Override
    public IProviderId getProvider()
    {
        return CoreProviderId.INSTANCE;
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.TODO;
    }

    /**
     * When a resolution is attached, its description replaces the inherited one; otherwise the
     * superclass text is used.
     */
    @Property
    @Override
    public String getDescription()
    {
        final IResolution resolution = getResolution();
        return resolution != null ? resolution.getDescription() : super.getDescription();
    }

}
