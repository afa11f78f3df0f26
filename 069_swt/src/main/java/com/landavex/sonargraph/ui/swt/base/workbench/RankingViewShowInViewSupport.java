/*
 * Offers the ranking view for a selection only when a software system is open and the ranking
 * provider returns at least one IssueRank for the selected elements. The ranks, not the selected
 * elements, become the content of the single ShowInView node. This entry is never a double-click
 * target and is never offered within its own view.
 */
package com.landavex.sonargraph.ui.swt.base.workbench;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.system.ranking.IIssueRankingProvider;
import com.landavex.sonargraph.core.model.system.ranking.IssueRank;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.common.ShowInView;
import com.landavex.sonargraph.ui.swt.common.ShowInViewNode;
import com.landavex.sonargraph.ui.swt.common.SupportsShowInView;

import java.util.ArrayList;
import java.util.List;

public final class RankingViewShowInViewSupport extends SupportsShowInView
{
    RankingViewShowInViewSupport(final String presentationName, final String imageName)
    {
        super(presentationName, imageName);
    }

    @Override
    public boolean isPotentialDoubleClickTarget()
    {
        return false;
    }

    private List<IssueRank> getElementsForShowInView(final List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getElementsForShowInView' must not be null";

        // The ranking provider is an extension of the open software system. This lookup relies on
        // supportsShowInViewFor having checked the opened state before calling it.
        final List<IssueRank> rankings = WorkbenchRegistry.getInstance().getProvider().getSoftwareSystem().getExtension(IIssueRankingProvider.class)
                .getRankings(elements);
        return rankings;
    }

    @Override
    public ShowInView supportsShowInViewFor(final List<Element> selectedElements, final List<IStandardEnumeration> options,
            final String secondaryIdForReuse)
    {
        assert selectedElements != null : "Parameter 'selectedElements' of method 'supportsShowInViewFor' must not be null";
        assert options != null : "Parameter 'options' of method 'supportsShowInViewFor' must not be null";

        // Without an opened system there is nothing to rank, so the view is not offered and the
        // system lookup below is never reached.
        if (!WorkbenchRegistry.getInstance().hasState(WorkbenchState.SOFTWARE_SYSTEM_OPENED))
        {
            return null;
        }
        final List<IssueRank> elementsForShowInView = getElementsForShowInView(selectedElements);
        // A null or empty ranking list yields null, which means the view is not offered for this
        // selection.
        if (elementsForShowInView != null && !elementsForShowInView.isEmpty())
        {
            // The ranks are copied into a fresh list that becomes the node's content.
            return new ShowInView(new ShowInViewNode(new ArrayList<>(elementsForShowInView), getViewPresentationName(), getImageName(), true));
        }
        return null;
    }

    @Override
    public boolean supportsShowInSelf()
    {
        return false;
    }
}
