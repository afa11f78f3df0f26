/*
 * Restricts the issue diff between a baseline system and the current system to issues that carry a
 * line position. The two filters select which issues take part, current issues are keyed by the
 * fully qualified name of their affected element, and createIssueMatcher supplies a
 * NamedElementIssueDiffer to pair them.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.element.IIssueWithLineContext;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.integration.access.controller.SystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.integration.access.model.ILineBasedIssue;
import com.landavex.sonargraph.integration.access.model.INamedElementIssue;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;

import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Diff processor for issues that have line information.
 */
public class LineIssueDiffProcessor extends SimpleIssueDiffer<INamedElementIssue, NamedElementIssue>
{

    public LineIssueDiffProcessor(ISoftwareSystem baseline, SystemInfoProcessor baselineSystemInfoProcessor,
            Set<IIssue> allBaselineIssues, SoftwareSystem currentSystem, Set<Issue> allCurrentIssues,
            Map<NamedElement, String> namedElementToFqNameCache)
    {
        super(baseline, baselineSystemInfoProcessor, allBaselineIssues, currentSystem, allCurrentIssues, namedElementToFqNameCache,
                INamedElementIssue.class, NamedElementIssue.class);
    }

    @Override
    protected Predicate<INamedElementIssue> getBaselineFilter()
    {
        //handle only line based issues or script-based ones with line number > 0
        return e -> e instanceof ILineBasedIssue || e.getIssueType().getCategory().getName().equals(IssueCategory.SCRIPT_BASED.getStandardName())
                && e.getLine() > 0;
    }

    @Override
    protected Predicate<NamedElementIssue> getCurrentFilter()
    {
        //handle only line based issues or script-based ones with line number > 0
        return e -> e instanceof IIssueWithLineContext
                || (e.getId().getCategory() == IssueCategory.SCRIPT_BASED && e.getLineNumber() > 0);
    }

    @Override
    protected String getAffectedCurrentElementFqName(NamedElementIssue currentIssue)
    {
        // Checked only when assertions are enabled; otherwise a null issue fails at
        // getAffectedElement.
        assert currentIssue != null : "Parameter 'currentIssue' of method 'getAffectedCurrentElementFqName' must not be null";

        return getOrCreateFqName(currentIssue.getAffectedElement());
    }

    /**
     * Kept apart from createIssueMatcher so a subclass can supply its own NamedElementIssueDiffer
     * through the narrower return type.
     */
    protected NamedElementIssueDiffer createMatcher()
    {
        return new NamedElementIssueDiffer(this);
    }

    @Override
    protected SimpleIssueMatcher<INamedElementIssue, NamedElementIssue> createIssueMatcher()
    {
        return createMatcher();
    }
}
