/*
 * Turns the issues on one tree map element into leaf info. A collector built from the value source
 * and the participation provider is passed to the element's accept method, which fills it with
 * issues. The accessor then drains those issues, reports their count to the inherited value
 * counter, and picks a provider. The same collector serves every element, so calls must run one at
 * a time.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.controller.system.base.SourceFileIssueExtension;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.treemap.ILeafInfoProvider;
import com.landavex.sonargraph.core.model.treemap.IssueCollectorValueSource;

import java.util.List;

final class IssueCollectorValueAccessor extends AbstractLeafInfoAccessor
{
    /**
     * This one instance is returned for every element without issues, so no new object is built
     * for them.
     */
    private final NoIssuesInfoProvider emptyProvider = new NoIssuesInfoProvider();
    private final ConfigurableIssueCollector issueCollector;

    IssueCollectorValueAccessor(IssueCollectorValueSource valueSource, SourceFileIssueExtension participationProvider)
    {
        assert valueSource != null : "Parameter 'valueSource' of method 'IssueCollectorValueAccessor' must not be null";
        assert participationProvider != null : "Parameter 'participationProvider' of method 'IssueCollectorValueAccessor' must not be null";

        issueCollector = new ConfigurableIssueCollector(valueSource, participationProvider);
    }

    @Override
    ILeafInfoProvider getLeafInfoProvider(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getColorInfoProvider' must not be null";

        element.accept(issueCollector);

        // Draining right after the visit empties the collector, so the next element starts with no
        // issues.
        final List<Issue> nextIssues = issueCollector.drainIssues();
        final int numberOfIssues = nextIssues.size();
        // Every element reports its count here, including those with none, so zero also reaches
        // the counter.
        getValueCounter().include(0, numberOfIssues);
        return numberOfIssues == 0 ? emptyProvider : new IssueInfoProvider(nextIssues);
    }
}
