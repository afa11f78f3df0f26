/*
 * Decides whether a selection can be shown in the duplicate code blocks view.
 * supportsShowInViewFor first checks that the DUPLICATE_CODE feature is available, then asks
 * getElementsForShowInView to reduce each selected item to a DuplicateCodeBlock. A non-empty
 * result becomes a single ShowInView node labelled with this view's presentation name and image;
 * otherwise the method returns null.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.command.common.CommandRegistry;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.system.diff.issue.IIssueDiff;
import com.landavex.sonargraph.core.model.system.ranking.IssueRank;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DuplicateCodeBlocksViewShowInViewSupport extends SupportsShowInView
{

    DuplicateCodeBlocksViewShowInViewSupport(String presentationName, String imageName)
    {
        super(presentationName, imageName);
    }

    /**
     * The mapping is all or nothing: each item is unwrapped (a diff to its current issue, a rank
     * to its ranked element, an issue to its affected element) and must end as a
     * DuplicateCodeBlock. For example, [issue on block B1, rank of an issue on B2] gives [B1, B2],
     * while [B1, a class] gives an empty list. Resolved diffs are skipped rather than rejected, so
     * a selection made only of resolved diffs also yields an empty list.
     */
    private List<Element> getElementsForShowInView(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'select' must not be null";

        if (!elements.isEmpty())
        {
            final List<Element> relevantElements = new ArrayList<>(elements.size());
            // The loop variable is an Object so that it can be reassigned to whatever each
            // unwrapping step returns.
            for (Object o : elements)
            {
                if (o instanceof IIssueDiff)
                {
                    final IIssueDiff diff = (IIssueDiff) o;
                    if (diff.getCurrent() == null)
                    {
                        //it is a resolved issue
                        continue;
                    }
                    else
                    {
                        o = diff.getCurrent();
                    }
                }
                else if (o instanceof IssueRank)
                {
                    o = ((IssueRank) o).getRankedElement();
                }

                // This check runs after the diff and rank steps, so an issue reached through
                // either of them is unwrapped as well.
                if (o instanceof Issue)
                {
                    final Issue selectedIssue = (Issue) o;
                    o = selectedIssue.getAffectedElement();
                }

                if (o instanceof DuplicateCodeBlock)
                {
                    relevantElements.add((DuplicateCodeBlock) o);
                }
                else
                {
                    return Collections.emptyList();
                }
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
        // The node built below carries no secondary id, so callers must not ask to reuse one.
        assert secondaryIdForReuse == null : "Parameter 'secondaryIdForReuse' of method 'supportsShowInViewFor' must  be null";

        if (CommandRegistry.getInstance().isFeatureAvailable(SonargraphFeature.DUPLICATE_CODE))
        {
            final List<Element> elementsForShowInView = getElementsForShowInView(selectedElements);
            if (!elementsForShowInView.isEmpty())
            {
                return new ShowInView(new ShowInViewNode(elementsForShowInView, getViewPresentationName(), getImageName(), true));
            }
        }
        return null;
    }
}
