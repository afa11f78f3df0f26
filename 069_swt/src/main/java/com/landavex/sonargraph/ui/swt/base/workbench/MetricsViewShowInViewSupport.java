/*
 * Offers the metrics view only while the workbench has the SOFTWARE_SYSTEM_OPENED state and the
 * selection is exactly one IMetricDescriptor; otherwise it returns null, meaning the view is not
 * offered.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.List;

/**
 * Offers the metrics view for a single metric descriptor while a system is open; the view selects
 * the descriptor's level and the descriptor.
 */
public final class MetricsViewShowInViewSupport extends SupportsShowInView
{
    MetricsViewShowInViewSupport(final String presentationName, final String imageName)
    {
        super(presentationName, imageName);
    }

    @Override
    public ShowInView supportsShowInViewFor(final List<Element> selectedElements, final List<IStandardEnumeration> options,
            final String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";
        assert secondaryIdForReuse == null : "Parameter 'secondaryIdForReuse' of method 'supportsShowInViewFor' must  be null";

        // The options are not consulted. Two descriptors, or a descriptor together with another
        // element, return null, and a qualifying selection is passed on as the original list.
        if (WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED) && selectedElements.size() == 1
                && selectedElements.get(0) instanceof IMetricDescriptor)
        {
            return new ShowInView(new ShowInViewNode(selectedElements, getViewPresentationName(), getImageName(), true));
        }
        return null;
    }
}
