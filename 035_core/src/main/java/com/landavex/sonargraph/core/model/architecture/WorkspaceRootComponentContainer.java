/*
 * Architecture container for a workspace root that may wrap any named element. It reads both
 * filter names from that element when the element implements the matching provider interface, and
 * otherwise returns an empty string.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.IArchitectureFilterNameProvider;
import com.landavex.sonargraph.core.model.element.IWorkspaceFilterNameProvider;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class WorkspaceRootComponentContainer extends ArchitectureElementContainer<NamedElement>
{
    public WorkspaceRootComponentContainer(NamedElement parent, NamedElement element)
    {
        super(parent, element);
    }

    @Override
    public String getArchitectureFilterName()
    {
        final NamedElement physicalElement = getRepresentedElement();
        // The two provider interfaces are checked independently, so an element may supply one
        // filter name and not the other.
        if (physicalElement instanceof IArchitectureFilterNameProvider)
        {
            final IArchitectureFilterNameProvider filterNameProvider = (IArchitectureFilterNameProvider) physicalElement;
            return filterNameProvider.getArchitectureFilterName();
        }
        // Elements without the provider interface yield an empty string rather than null.
        return "";
    }

    @Override
    public String getWorkspaceFilterName()
    {
        final NamedElement physicalElement = getRepresentedElement();
        if (physicalElement instanceof IWorkspaceFilterNameProvider)
        {
            final IWorkspaceFilterNameProvider filterNameProvider = (IWorkspaceFilterNameProvider) physicalElement;
            return filterNameProvider.getWorkspaceFilterName();
        }
        return "";
    }
}
