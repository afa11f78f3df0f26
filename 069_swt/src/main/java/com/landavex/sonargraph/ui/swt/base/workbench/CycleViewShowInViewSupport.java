/*
 * Offers an on-demand cycle view built for the cycle group that the selection belongs to. The
 * offer needs an open software system, a non-empty selection and an available ARCHITECTURE
 * feature; the system's graph view provider then maps the selection to an analyzer cycle group. A
 * fresh GraphViewOnDemand serves both as the node's single element and as the target of an
 * ON_DEMAND_CYCLE request that carries the group's cyclic named elements.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.graphview.GraphViewOnDemand;
import com.landavex.sonargraph.core.model.graphview.IGraphViewProvider;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.Collections;
import java.util.List;

public final class CycleViewShowInViewSupport extends SupportsShowInView
{
    CycleViewShowInViewSupport(String presentationName, String imageName)
    {
        super(presentationName, imageName);
    }

    /**
     * Unlike the cycle auxiliary views, this view may be chosen as a double-click target.
     */
    @Override
    public boolean isPotentialDoubleClickTarget()
    {
        return true;
    }

    @Override
    public ShowInView supportsShowInViewFor(List<Element> selectedElements, List<IStandardEnumeration> options, String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";

        if (WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            if (!selectedElements.isEmpty() && CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.ARCHITECTURE))
            {
                final IGraphViewProvider provider = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                        .getExtension(IGraphViewProvider.class);
                // A null cycle group means the selection does not map to one group, and no offer
                // is made.
                final AnalyzerCycleGroup cycleGroup = provider.getCycleGroup(selectedElements);
                if (cycleGroup != null)
                {
                    final GraphViewOnDemand onDemand = new GraphViewOnDemand();

                    final GraphViewShowInViewRequest request = new GraphViewShowInViewRequest(
                            GraphViewShowInViewRequest.Type.ON_DEMAND_CYCLE, onDemand, cycleGroup.getCyclicNamedElements(), cycleGroup, true);

                    // The secondary id is derived from the new on-demand object's id; the
                    // secondaryIdForReuse argument is not used here.
                    final ShowInViewNode childNode = new ShowInViewNode(Collections.singletonList(onDemand), "Show in Cycle View",
                            GraphViewShowInViewRequest.Type.ON_DEMAND_CYCLE.getImageResourceName(), getSecondaryId(onDemand.getId()), null);

                    // The request travels with the node as an option. Without it, the node would
                    // carry only the on-demand object, not the cycle group or its elements.
                    childNode.addOption(request);
                    return new ShowInView(childNode);
                }
            }
        }
        return null;
    }

    /**
     * This view does not offer to show a selection in itself.
     */
    @Override
    public boolean supportsShowInSelf()
    {
        return false;
    }
}
