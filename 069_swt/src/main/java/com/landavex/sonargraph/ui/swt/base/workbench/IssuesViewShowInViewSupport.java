/*
 * Builds the "Show in" entry for the issues view from the issues related to the selected elements.
 * Reusing a view is not supported, so the reuse id must be null. The entry is linked to the master
 * view and appears only when at least one issue is found.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.IIssueProvider;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.ArrayList;
import java.util.List;

public final class IssuesViewShowInViewSupport extends SupportsShowInView
{
    public IssuesViewShowInViewSupport(String viewPresentationName, String imageName)
    {
        super(viewPresentationName, imageName);
    }

    @Override
    public ShowInView supportsShowInViewFor(List<Element> selectedElements, List<IStandardEnumeration> options, String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";
        // The issues view is never reused, which is why the entry below is built without a
        // secondary id.
        assert secondaryIdForReuse == null : "Parameter 'secondaryIdForReuse' of method 'supportsShowInViewFor' must  be null";

        final List<Element> elementsForShowInView = getElementsForShowInView(selectedElements);
        // An empty issue list gives null, so no menu entry appears for this view.
        if (!elementsForShowInView.isEmpty())
        {
            // The entry is built as linked to the master view.
            return new ShowInView(new ShowInViewNode(elementsForShowInView, getViewPresentationName(), getImageName(), /*showInViewMasterViewLinked*/true));
        }
        return null;
    }

    /**
     * Collects the issues for the selected elements into a new list; without a software system the
     * list stays empty.
     */
    private List<Element> getElementsForShowInView(List<Element> selectedElements)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'getElementsForShowInView' must not be null";

        final List<Element> elementsForShowInView = new ArrayList<>();
        if (WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem())
        {
            // The issue provider extension of the current system maps the selection to its issues,
            // and each issue is added as an element.
            WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem().getExtension(IIssueProvider.class)
                    .getIssues(selectedElements).forEach(r -> elementsForShowInView.add(r));
        }
        return elementsForShowInView;
    }
}
