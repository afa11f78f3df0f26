/*
 * Turns the filtered issues of a treemap element into that element's leaf value and info provider.
 * One ConfigurableIssueCollector, built from the value source and participation provider, is
 * reused for every element. For each element the accessor visits it, takes the collected issues,
 * feeds their count to the inherited value range, and returns a provider for them.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.controller.system.base.IIssueParticipationProvider;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.treemap.ILeafInfoProvider;
import com.landavex.sonargraph.core.model.treemap.IssueCollectorValueSource;

import java.util.List;

final class IssueCollectorIntValueAccessor extends ColorOrHeightValueAccessor
{
    /**
     * Shared by every element without matching issues, since it holds no state.
     */
    private final NoIssueInfoProvider m_noIssuesColorProvider = new NoIssueInfoProvider();

    private final ConfigurableIssueCollector m_issueCollector;

    IssueCollectorIntValueAccessor(final IssueCollectorValueSource valueSource, final IIssueParticipationProvider participationProvider)
    {
        assert valueSource != null : "Parameter 'valueSource' of method 'IssueCollectorValueAccessor' must not be null";
        assert participationProvider != null : "Parameter 'participationProvider' of method 'IssueCollectorValueAccessor' must not be null";

        m_issueCollector = new ConfigurableIssueCollector(valueSource, participationProvider);
    }

    @Override
    ILeafInfoProvider getInfoProvider(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getColorInfoProvider' must not be null";

        // Visiting and consuming must stay paired. The collector keeps its list across visits, so
        // skipping the consume would add this element's issues to the next element's count.
        element.accept(m_issueCollector);
        final List<Issue> nextIssues = m_issueCollector.consumeIssues();

        final int numberOfIssues = nextIssues.size();

        // Every element's count, including 0, is reported to the range before returning, so the
        // range covers all elements processed.
        getValueRange().process(0, numberOfIssues);

        // A count of 0 returns the shared empty provider, which also reports 0. IssueInfoProvider
        // requires a non-empty list.
        return numberOfIssues == 0 ? m_noIssuesColorProvider : new IssueInfoProvider(nextIssues);
    }
}
