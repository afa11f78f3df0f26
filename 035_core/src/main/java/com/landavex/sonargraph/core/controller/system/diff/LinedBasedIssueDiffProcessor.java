/*
 * Configures the generic issue diff processor for named-element issues that carry line
 * information, on both the baseline and the current side. It supplies the filters that narrow each
 * side to such issues, resolves the fq name of a current issue's affected element through the
 * shared cache, and hands matching to a LineBasedIssueMatcher.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.element.IIssueWithLineContext;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementIssue;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.integration.access.model.ILineBasedIssue;
import com.landavex.sonargraph.integration.access.model.INamedElementIssue;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;

import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * This DiffProcessor calculates the diff of line based issues and of script based issues with line information.<br>
 */
public class LinedBasedIssueDiffProcessor extends SimpleIssueDiffProcessor<INamedElementIssue, NamedElementIssue>
{

    public LinedBasedIssueDiffProcessor(ISoftwareSystem baselineSystem, ISystemInfoProcessor baselineSystemInfoProcessor, Set<IIssue> allBaselineIssues,
            SoftwareSystem currentSystem, Set<Issue> allCurrentIssues, Map<NamedElement, String> namedElementToFqNameCache)
    {
        // The two issue classes are passed along with the systems, issue sets and shared fq name
        // cache so the superclass works with these issue types.
        super(baselineSystem, baselineSystemInfoProcessor, allBaselineIssues, currentSystem, allCurrentIssues, namedElementToFqNameCache,
                INamedElementIssue.class, NamedElementIssue.class);
    }

    @Override
    protected Predicate<INamedElementIssue> getAdditionalBaselineFilter()
    {
        // Accept line based issues and script based issues that have a line number
        return ((issue -> (issue instanceof ILineBasedIssue || issue.getIssueType().getCategory().getName()
                .equals(IssueCategory.SCRIPT_BASED.getStandardName()) && issue.getLine() > 0)));
    }

    @Override
    protected Predicate<NamedElementIssue> getAdditionalCurrentFilter()
    {
        // Accept issues with line context and script based issues that have a line number
        return (issue -> issue instanceof IIssueWithLineContext || (issue.getId().getCategory() == IssueCategory.SCRIPT_BASED
                && issue.getLineNumber() > 0));
    }

    @Override
    protected String getAffectedCurrentElementFqName(NamedElementIssue currentIssue)
    {
        assert currentIssue != null : "Parameter 'currentIssue' of method 'getAffectedCurrentElementFqName' must not be null";
        // The fq name comes from the cache, created there if absent.
        return getOrCreateFqNameFromCachedElement(currentIssue.getAffectedElement());
    }

    @Override
    protected LineBasedIssueMatcher getIssueMatcher()
    {
        // A new matcher per call, with this processor as its resolution change provider, so its
        // pattern and claim maps are never shared between calls.
        return new LineBasedIssueMatcher(this);
    }
}
