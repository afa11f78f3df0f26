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

import gnu.trove.set.hash.THashSet;

import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Diff processor for issues that have no line information.
 */
public final class NonLineIssueDiffProcessor extends SimpleIssueDiffer<INamedElementIssue, NamedElementIssue>
{
    public NonLineIssueDiffProcessor(ISoftwareSystem baseline, SystemInfoProcessor baselineSystemInfoProcessor,
            Set<IIssue> allBaselineIssues, SoftwareSystem currentSystem, Set<Issue> allCurrentIssues,
            Map<NamedElement, String> namedElementToFqNameCache)
    {
        super(baseline, baselineSystemInfoProcessor, allBaselineIssues, currentSystem, allCurrentIssues, namedElementToFqNameCache,
                INamedElementIssue.class, NamedElementIssue.class);
    }

    @Override
    protected Predicate<INamedElementIssue> getBaselineFilter()
    {
        //handle only non line based issues
        return e -> !(e instanceof ILineBasedIssue);
    }

    @Override
    protected Predicate<NamedElementIssue> getCurrentFilter()
    {
        //handle only non line based issues
        return e -> !(e instanceof IIssueWithLineContext);
    }

    @Override
    protected Set<IssueCategory> getIgnoredCategories()
    {
        // Copies the inherited categories into a new set before adding, so the set returned by
        // super is never modified; adding a category that is already present changes nothing.
        final THashSet<IssueCategory> ignored = new THashSet<>(super.getIgnoredCategories());
        ignored.add(IssueCategory.ARCHITECTURE_VIOLATION);
        ignored.add(IssueCategory.ARCHITECTURE_DEPRECATION);
        ignored.add(IssueCategory.TODO);
        ignored.add(IssueCategory.REFACTORING);
        ignored.add(IssueCategory.QUALITY_GATE);

        return ignored;
    }

    @Override
    protected String getAffectedCurrentElementFqName(NamedElementIssue currentIssue)
    {
        // Checked only when assertions are enabled; otherwise a null issue fails at
        // getAffectedElement.
        assert currentIssue != null : "Parameter 'currentIssue' of method 'getAffectedCurrentElementFqName' must not be null";

        return getOrCreateFqName(currentIssue.getAffectedElement());
    }

    @Override
    protected SimpleIssueMatcher<INamedElementIssue, NamedElementIssue> createIssueMatcher()
    {
        // Uses NamedElementIssueDiffer2, unlike the line-based processor, which uses
        // NamedElementIssueDiffer.
        return new NamedElementIssueDiffer2(this);
    }
}
