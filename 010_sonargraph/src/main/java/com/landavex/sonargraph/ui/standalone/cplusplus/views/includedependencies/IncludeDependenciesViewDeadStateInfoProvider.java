/*
 * Reports the additional criteria as met only when none of the given elements can still be shown
 * in the include dependencies view. An element rules this out if the software system's graph
 * representation provider finds it suitable for that view, or if it is valid for representation in
 * general. An empty collection therefore meets the criteria.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.views.includedependencies;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graph.IGraphRepresentationProvider;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.RepresentationViewDeadStateInfoProvider;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.Collection;

public final class IncludeDependenciesViewDeadStateInfoProvider extends RepresentationViewDeadStateInfoProvider
{

    @Override
    protected boolean meetsAdditionalCriteria(Collection<NamedElement> elementsForView)
    {
        IGraphRepresentationProvider gp = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem().getExtension(IGraphRepresentationProvider.class);
        for (NamedElement ne : elementsForView)
        {
            if (gp.isSuitableForIncludeDependenciesView(ne) || RepresentationUtility.isValidElementForRepresentation(ne))
            {
                return false;
            }
        }
        return true;
    }

}
