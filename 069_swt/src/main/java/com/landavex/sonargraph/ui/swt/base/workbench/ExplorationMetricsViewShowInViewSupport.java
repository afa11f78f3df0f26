/*
 * Offers a metrics view for the selection when a software system is loaded and the system's
 * IArchitecturalViewProvider reports a non-null operation mode for it. The mode decides the node
 * label, so this support does not use the presentation name given to its constructor.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewOperationMode;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.List;

final class ExplorationMetricsViewShowInViewSupport extends SupportsShowInView
{

    ExplorationMetricsViewShowInViewSupport(String presentationName, String imageName)
    {
        super(presentationName, imageName);
    }

    /**
     * This view is excluded as a double-click target, so it is reached only through an explicit
     * show-in action.
     */
    @Override
    public boolean isPotentialDoubleClickTarget()
    {
        return false;
    }

    @Override
    public ShowInView supportsShowInViewFor(List<Element> selectedElements, List<IStandardEnumeration> options, String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";
        assert secondaryIdForReuse == null : "Parameter 'secondaryIdForReuse' of method 'supportsShowInViewFor' must  be null";

        final SoftwareSystem system = WorkbenchRegistry.getInstance().getSoftwareSystem();
        if (system != null)
        {
            // A null mode means metrics cannot be calculated for this selection, and the method
            // then returns null.
            final ExplorationViewOperationMode mode = system.getExtension(IArchitecturalViewProvider.class).isCalculateMetricsPossible(selectedElements);
            if (mode != null)
            {
                // The label depends on the mode: "Architectural Metrics" when it is architecture
                // modelling, and "Exploration Metrics" otherwise.
                return new ShowInView(new ShowInViewNode(selectedElements,
                        mode.isArchitectureModelling() ? "Architectural Metrics" : "Exploration Metrics", getImageName(), true));
            }
        }
        return null;
    }
}
