/*
 * Offers the element metrics view only when a software system is open, exactly one element is
 * selected, and the installation's IMetricsProvider extension returns a descriptor pair for that
 * element. The selection is passed unchanged to the view node.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.analysis.IMetricDescriptor;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.IMetricsProvider;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.List;
import java.util.Set;

public final class ElementMetricsViewShowInViewSupport extends SupportsShowInView
{
    ElementMetricsViewShowInViewSupport(String presentationName, String imageName)
    {
        super(presentationName, imageName);
    }

    @Override
    public ShowInView supportsShowInViewFor(List<Element> selectedElements, List<IStandardEnumeration> options, String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";
        assert secondaryIdForReuse == null : "Parameter 'secondaryIdForReuse' of method 'supportsShowInViewFor' must  be null";

        // Selections of zero or several elements, or having no system open, return null without
        // consulting the metrics provider.
        if (WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED) && selectedElements.size() == 1)
        {
            final IMetricsProvider metricsProvider = WorkbenchRegistry.getInstance().getInstallation().getExtension(IMetricsProvider.class);
            // Only whether the pair is null matters here; its element and descriptors are not
            // used.
            final StrictPair<NamedElement, Set<IMetricDescriptor>> result = metricsProvider
                    .getMetricDescriptorsForElement(selectedElements.get(0));
            if (result != null)
            {
                return new ShowInView(new ShowInViewNode(selectedElements, getViewPresentationName(), getImageName(), true));
            }
        }
        return null;
    }
}
