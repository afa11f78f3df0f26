/*
 * Offers the cycle groups view when every selected element resolves to an analyzer cycle group.
 * getElementsForShowInView unwraps each selection entry: diff elements become their current
 * element, issue ranks the ranked element, named element nodes their named element, and issues
 * their affected element. supportsShowInViewFor then builds a node from the resolved list, but
 * only when that list is non-empty.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.analysis.AnalyzerCycleGroup;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INamedElementNode;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.system.diff.IDiffElement;
import com.landavex.sonargraph.core.model.system.ranking.IssueRank;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CycleGroupsViewShowInViewSupport extends SupportsShowInView
{
    CycleGroupsViewShowInViewSupport(String presentationName, String imageName)
    {
        super(presentationName, imageName);
    }

    /**
     * All-or-nothing: a single element that does not end up as an analyzer cycle group makes the
     * whole result empty, as does an empty input. The result keeps the input order with one entry
     * per selected element, so duplicates stay.
     */
    private List<Element> getElementsForShowInView(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'convert' must not be null";

        if (!elements.isEmpty())
        {
            final List<Element> relevantElements = new ArrayList<>(elements.size());
            for (final Element element : elements)
            {
                Element relevantElement = null;
                // A diff element with no current element leaves relevantElement null, which the
                // later check turns into an empty result for the whole selection.
                if (element instanceof IDiffElement)
                {
                    final Element candidate = ((IDiffElement)element).getCurrentElement();
                    if (candidate != null)
                    {
                        relevantElement = candidate;
                    }
                }
                else if (element instanceof IssueRank)
                {
                    relevantElement = ((IssueRank)element).getRankedElement();
                }
                else if (element instanceof INamedElementNode)
                {
                    relevantElement = ((INamedElementNode)element).getNamedElement();
                }
                else
                {
                    relevantElement = element;
                }

                // Issues are unwrapped after the other cases. An issue reached through a diff
                // element, an issue rank or a named element node therefore also counts via its
                // affected element.
                if (relevantElement instanceof Issue)
                {
                    final Issue selectedIssue = (Issue)relevantElement;
                    relevantElement = selectedIssue.getAffectedElement();
                }

                if (relevantElement == null || !(relevantElement instanceof AnalyzerCycleGroup))
                {
                    return Collections.emptyList();
                }

                relevantElements.add(relevantElement);
            }
            return relevantElements;
        }
        return Collections.emptyList();
    }

    @Override
    public ShowInView supportsShowInViewFor(List<Element> selectedElements, List<IStandardEnumeration> options, String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";
        assert secondaryIdForReuse == null : "Parameter 'secondaryIdForReuse' of method 'supportsShowInViewFor' must  be null";

        final List<Element> elementsForShowInView = getElementsForShowInView(selectedElements);
        if (!elementsForShowInView.isEmpty())
        {
            // All resolved cycle groups are passed, so several groups can be shown at once, unlike
            // the single-group cycle auxiliary offers.
            return new ShowInView(new ShowInViewNode(elementsForShowInView, getViewPresentationName(), getImageName(), true));
        }
        return null;
    }
}
