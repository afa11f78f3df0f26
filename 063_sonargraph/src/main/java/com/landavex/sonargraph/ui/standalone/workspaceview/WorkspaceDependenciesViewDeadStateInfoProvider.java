/*
 * Decides whether none of the given elements can be shown in the workspace dependencies view. It
 * returns false as soon as one element is either suitable for the workspace dependency endpoint
 * type or valid for a representation, and true otherwise, including for an empty collection. The
 * representation provider comes from the software system of the registry's current provider.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graph.IGraphRepresentationProvider;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.RepresentationViewDeadStateInfoProvider;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.Collection;

public class WorkspaceDependenciesViewDeadStateInfoProvider extends RepresentationViewDeadStateInfoProvider
{
    @Override
    protected boolean meetsAdditionalCriteria(final Collection<NamedElement> elementsForView)
    {
        final IGraphRepresentationProvider representationProvider = WorkbenchRegistry.getInstance().getProvider()
                .getSoftwareSystem().getExtension(IGraphRepresentationProvider.class);
        for (final NamedElement element : elementsForView)
        {
            if (representationProvider.isSuitableForWorkspaceDependenciesView(element, EndpointType.WORKSPACE_DEPENDENCY)
                    || RepresentationUtility.isValidElementForRepresentation(element))
            {
                return false;
            }
        }
        return true;
    }
}
