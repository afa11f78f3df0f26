/*
 * Offers a single flat show-in-view entry for resolution-based views once a software system is
 * open. The selection goes to the system's IIssueProvider together with the Resolution subclass
 * named by the concrete view. If any selected element is a diff element, only the current elements
 * behind the diff elements are passed instead. An empty result yields null, so no entry is shown.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.resolution.Resolution;
import com.landavex.sonargraph.core.model.system.IIssueProvider;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.List;
import java.util.stream.Collectors;

public abstract class ResolutionViewShowInViewSupport extends SupportsShowInView
{
    ResolutionViewShowInViewSupport(String presentationName, String imageName)
    {
        super(presentationName, imageName);
    }

    /**
     * Final, so subclasses shape the result only through getRelevantClassForShowInView; reusing a
     * view by secondary id is not supported, as the id must be null and the node is built without
     * one.
     */
    @Override
    public final ShowInView supportsShowInViewFor(List<Element> selectedElements, List<IStandardEnumeration> options, String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";
        assert secondaryIdForReuse == null : "Parameter 'secondaryIdForReuse' of method 'supportsShowInViewFor' must  be null";

        if (WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            final List<Element> relevantElements = getElementsForShowInView(selectedElements);
            if (!relevantElements.isEmpty())
            {
                return new ShowInView(new ShowInViewNode(relevantElements, getViewPresentationName(), getImageName(), true));
            }
        }
        return null;
    }

    private List<Element> getElementsForShowInView(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getRelevantElements' must not be null";

        final IIssueProvider issueProvider = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem()
                .getExtension(IIssueProvider.class);

        // One diff element is enough to switch modes; non-diff elements in the same selection are
        // then dropped, because only IDiffElement instances are mapped below.
        if (elements.stream().anyMatch(e -> e instanceof IDiffElement))
        {
            final List<Element> currentResolutions = getCurrentResolutionsFromDiffElements(elements);
            return issueProvider.getShowInViewElementsForResolutionBasedView(currentResolutions, getRelevantClassForShowInView());
        }
        else
        {
            return issueProvider.getShowInViewElementsForResolutionBasedView(elements, getRelevantClassForShowInView());
        }
    }

    /**
     * Maps each diff element to its current element and drops those whose getCurrentElement
     * returns null; non-diff entries are skipped, so a list without diff elements yields an empty
     * list.
     */
    protected final List<Element> getCurrentResolutionsFromDiffElements(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getCurrentResolutionsFromDiffElements' must not be null";

        return elements.stream().filter(e -> e instanceof IDiffElement).map(e -> ((IDiffElement) e).getCurrentElement()).filter(e -> e != null)
                .collect(Collectors.toList());
    }

    /**
     * Resolution type this view shows; handed to the issue provider to select matching elements.
     */
    protected abstract Class<? extends Resolution> getRelevantClassForShowInView();
}
