/*
 * Architecture container for a root directory path that takes its workspace filter name from the
 * wrapped path.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;

public final class RootDirectoryPathComponentContainer extends ArchitectureElementContainer<RootDirectoryPath>
{
    public RootDirectoryPathComponentContainer(NamedElement parent, RootDirectoryPath element)
    {
        super(parent, element);
    }

    @Override
    public final String getWorkspaceFilterName()
    {
        return getRepresentedElement().getWorkspaceFilterName();
    }
}
