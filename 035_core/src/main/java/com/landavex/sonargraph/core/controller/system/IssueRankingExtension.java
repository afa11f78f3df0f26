/*
 * Answers issue-ranking queries from the stored result of the ISSUE_RANKING analyzer. Both methods
 * return null when that analyzer has no result; otherwise they return IssueRank children. The
 * selection form maps the given elements to a set of rankable elements: accepted issues, duplicate
 * code blocks, cycle groups, parents of occurrences, and cycle groups around proxies. It keeps a
 * rank when its ranked element is in that set, or when that element is a duplicate-block or
 * cycle-group issue whose affected element is.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.analysis.IssueRankingAnalyzerAdapter;
import com.landavex.sonargraph.core.controller.system.analysis.base.IAnalyzerController;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlock;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockOccurrence;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementProxy;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.ranking.IIssueRankingProvider;
import com.landavex.sonargraph.core.model.system.ranking.IssueRank;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class IssueRankingExtension extends Extension implements IIssueRankingProvider
{
    private final SoftwareSystem m_softwareSystem;

    public IssueRankingExtension(SoftwareSystem softwareSystem)
    {
        m_softwareSystem = softwareSystem;
    }

    @Override
    public List<IssueRank> getRankings(List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'getRankings' must not be null";
        // Check if analyze was done and exit early
        final AnalyzerExtension analyzerExtension = m_softwareSystem.getExtension(AnalyzerExtension.class);
        // Null means no ranking result exists, and the caller then gets null instead of an empty
        // list.
        final AnalyzerResult result = analyzerExtension.getResultFor(CoreAnalyzerId.ISSUE_RANKING);
        if (result == null)
        {
            return null;
        }

        // A set removes duplicates: two occurrences of the same duplicate code block add that
        // block once.
        final Set<Element> relevantElements = new THashSet<Element>();
        // The issue filter comes from IssueRankingAnalyzerAdapter; issues it rejects are left out
        // of the selection.
        final IssueFilter filter = IssueRankingAnalyzerAdapter.createIssueFilter();
        for (final Element next : elements)
        {
            // Elements matching none of the branches are ignored and never lead to a rank.
            if (next instanceof Issue && filter.accept((Issue) next))
            {
                relevantElements.add(next);
            }
            else if (next instanceof DuplicateCodeBlock || next instanceof CycleGroup)
            {
                relevantElements.add(next);
            }
            else if (next instanceof DuplicateCodeBlockOccurrence)
            {
                // An occurrence stands for its parent block, so selecting it finds that block's
                // rank.
                relevantElements.add(((DuplicateCodeBlockOccurrence) next).getParent());
            }
            else if (next instanceof NamedElementProxy)
            {
                final NamedElementProxy proxy = (NamedElementProxy) next;
                final NamedElement cycleGroup = proxy.getParent(CycleGroup.class);
                // A proxy without a CycleGroup ancestor adds nothing.
                if (cycleGroup != null)
                {
                    relevantElements.add(cycleGroup);
                }
            }
        }

        final List<IssueRank> rankings = new ArrayList<IssueRank>();
        for (final IssueRank next : result.getChildren(IssueRank.class))
        {
            if (relevantElements.contains(next.getRankedElement()))
            {
                rankings.add(next);
            }
            else if (next.getRankedElement() instanceof DuplicateCodeBlockIssue || next.getRankedElement() instanceof CycleGroupIssue)
            {
                if (relevantElements.contains(next.getRankedElement().getAffectedElement()))
                {
                    rankings.add(next);
                }
            }
            // Stops once the number of ranks equals the number of relevant elements; for example,
            // with two relevant elements the scan ends after the second kept rank. With an empty
            // set the check is already true after the first rank, so an empty list is returned.
            if (rankings.size() == relevantElements.size())
            {
                break;
            }
        }

        return rankings;
    }

    @Override
    public List<IssueRank> getRankings()
    {
        // Looks the controller up through IAnalyzerController; the other getRankings uses
        // AnalyzerExtension for the same result.
        IAnalyzerController analyzerExtension = m_softwareSystem.getExtension(IAnalyzerController.class);
        final AnalyzerResult result = analyzerExtension.getResultFor(CoreAnalyzerId.ISSUE_RANKING);
        if (result == null)
        {
            return null;
        }

        // All ranks, unfiltered.
        return result.getChildren(IssueRank.class);
    }

}
