/*
 * Offers the refactorings view for a selection when the open system's issue provider reports
 * refactoring definitions for the selected elements. Those definitions, not the selection itself,
 * become the content of the ShowInView node. Reuse through a secondary id is not supported, so
 * callers must pass null for it.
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

public final class RefactoringsViewShowInViewSupport extends SupportsShowInView
{
    protected RefactoringsViewShowInViewSupport(final String viewPresentationName, final String imageName)
    {
        super(viewPresentationName, imageName);
    }

    @Override
    public ShowInView supportsShowInViewFor(final List<Element> selectedElements, final List<IStandardEnumeration> options,
            final String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";
        // The assertion requires secondaryIdForReuse to be null, so this view is never reached
        // through a reused secondary id.
        assert secondaryIdForReuse == null : "Parameter 'secondaryIdForReuse' of method 'supportsShowInViewFor' must  be null";

        final List<Element> elementsForShowInView = getElementsForShowInView(selectedElements);
        // An empty list yields null, meaning the view is not offered for this selection.
        if (!elementsForShowInView.isEmpty())
        {
            return new ShowInView(new ShowInViewNode(elementsForShowInView, getViewPresentationName(), getImageName(), true));
        }
        return null;
    }

    private List<Element> getElementsForShowInView(final List<Element> selectedElements)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'getElementsForShowInView' must not be null";

        final List<Element> elementsForShowInView = new ArrayList<>();
        // Without a software system the list stays empty, so the view is not offered and the issue
        // provider is never looked up.
        if (WorkbenchRegistry.getInstance().getProvider().hasSoftwareSystem())
        {
            final IIssueProvider issueProvider = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem().getExtension(IIssueProvider.class);
            // Each refactoring definition returned for the selection is added as an Element for
            // the view node.
            issueProvider.getRefactoringDefinitions(selectedElements).forEach(r -> elementsForShowInView.add(r));
        }
        return elementsForShowInView;
    }
}
