/*
 * Offers a show-in-view entry for the workspace dependencies view, but only while a software
 * system is open. It asks the system's graph representation provider which of the selected
 * elements that view can show. It wraps the answer in one root node labelled with the default
 * 'Show in ... View' text.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.graph.IGraphRepresentationProvider;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.List;

public final class WorkspaceDependenciesViewShowInViewSupport extends SupportsShowInView
{

    WorkspaceDependenciesViewShowInViewSupport(String presentationName, String imageName)
    {
        super(presentationName, imageName);
    }

    @Override
    public ShowInView supportsShowInViewFor(List<Element> selectedElements, List<IStandardEnumeration> options,
            String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";
        // Reusing an existing view instance by secondary id is not supported here, so callers must
        // pass null.
        assert secondaryIdForReuse == null : "Parameter 'secondaryIdForReuse' of method 'supportsShowInViewFor' must  be null";

        // Without an open system there is no system to supply a representation provider, so no
        // entry is offered.
        if (WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            final IGraphRepresentationProvider representationProvider = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                    .getExtension(IGraphRepresentationProvider.class);
            final List<Element> relevantElements = representationProvider.getElementsForWorkspaceDependenciesViewShowInView(selectedElements);
            // An empty answer means the view has nothing to show; returning null tells the caller
            // this view does not apply to the selection.
            if (!relevantElements.isEmpty())
            {
                return new ShowInView(new ShowInViewNode(relevantElements, getViewPresentationName(), getImageName(), true));
            }
        }
        return null;
    }
}
