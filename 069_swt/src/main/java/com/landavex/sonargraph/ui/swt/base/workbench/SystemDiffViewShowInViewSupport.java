/*
 * Offers showing a selection in the system diff view. This happens only when a software system is
 * open and the architecture feature is available. The system's diff provider picks the first diff
 * element among the selected elements, and that element alone becomes the node to show. This
 * support is not offered as a double-click target and does not support showing in its own view.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.Collections;
import java.util.List;

public final class SystemDiffViewShowInViewSupport extends SupportsShowInView
{
    SystemDiffViewShowInViewSupport(String presentationName, String imageName)
    {
        super(presentationName, imageName);
    }

    @Override
    public boolean isPotentialDoubleClickTarget()
    {
        return false;
    }

    /**
     * Delegates to the software system's ISystemDiffProvider extension, and a null result means no
     * selected element has a diff element.
     */
    private IDiffElement getElementsForShowInView(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getElementsForShowInView' must not be null";

        final IDiffElement diffElement = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem().getExtension(ISystemDiffProvider.class)
                .getFirstDiffElement(elements);
        return diffElement;
    }

    @Override
    public ShowInView supportsShowInViewFor(List<Element> selectedElements, List<IStandardEnumeration> options, String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";

        // The software system is fetched later through the provider, so an open system is checked
        // first.
        if (WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            if (CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.ARCHITECTURE))
            {
                final IDiffElement elementForShowInView = getElementsForShowInView(selectedElements);
                if (elementForShowInView != null)
                {
                    return new ShowInView(
                            new ShowInViewNode(Collections.singletonList((Element) elementForShowInView), getViewPresentationName(), getImageName(), true));
                }
            }
        }

        return null;
    }

    @Override
    public boolean supportsShowInSelf()
    {
        return false;
    }

}
