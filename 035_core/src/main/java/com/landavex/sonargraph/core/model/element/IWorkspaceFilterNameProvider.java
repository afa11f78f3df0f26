/*
 * Exposes a workspace filter name as a property; the default is an empty string, so only
 * overriding types report one.
 */
package com.landavex.sonargraph.core.model.element;

import com.landavex.sonargraph.foundation.propertyreader.Property;

public interface IWorkspaceFilterNameProvider extends IFilterNameProvider
{

    public final static String WORKSPACE_FILTER_NAME = "Workspace Filter Name"; //$NON-NLS-1$

    @Property
    default String getWorkspaceFilterName()
    {
        return ""; //$NON-NLS-1$
    }
}
