/*
 * Configures the simple issue diff for issues attached to named elements rather than to source
 * lines. It narrows both sides with extra filters and widens the set of ignored categories
 * inherited from the base class. It also resolves the affected element's fully qualified name
 * through the shared cache passed to the constructor. It supplies a NamedElementIssueMatcher that
 * receives this processor as its resolution change provider.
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

import gnu.trove.set.hash.THashSet;

import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class NamedElementIssueDiffProcessor extends SimpleIssueDiffProcessor<INamedElementIssue, NamedElementIssue>
{
    public NamedElementIssueDiffProcessor(ISoftwareSystem baseLineSystem, ISystemInfoProcessor baseLineSystemInfoProcessor,
            Set<IIssue> baseLineIssues, SoftwareSystem currentSystem, Set<Issue> currentIssues, Map<NamedElement, String> fqNameCache)
    {
        super(baseLineSystem, baseLineSystemInfoProcessor, baseLineIssues, currentSystem, currentIssues, fqNameCache, INamedElementIssue.class,
                NamedElementIssue.class);
    }

    @Override
    protected Predicate<INamedElementIssue> getAdditionalBaselineFilter()
    {
        // Baseline issues that carry line information are excluded, so only element-level issues
        // remain to be compared here.
        return issue -> !(issue instanceof ILineBasedIssue);
    }

    @Override
    protected Predicate<NamedElementIssue> getAdditionalCurrentFilter()
    {
        // The current side gets the matching exclusion, dropping issues that have a line context.
        return issue -> !(issue instanceof IIssueWithLineContext);
    }

    @Override
    protected Set<IssueCategory> getIgnoredIssueCategories()
    {
        // The inherited set is copied into a new set before adding, so the base class's result is
        // not modified; repeated calls build a fresh set each time.
        final Set<IssueCategory> ignored = new THashSet<>(super.getIgnoredIssueCategories());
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
        assert currentIssue != null : "Parameter 'currentIssue' of method 'getAffectedCurrentElementFqName' must not be null";

        // The affected element's name comes from the cache shared through the constructor's
        // fqNameCache and is created there when absent.
        return getOrCreateFqNameFromCachedElement(currentIssue.getAffectedElement());
    }

    @Override
    protected SimpleIssueMatcher<INamedElementIssue, NamedElementIssue> getIssueMatcher()
    {
        // Each call returns a new matcher bound to this processor.
        return new NamedElementIssueMatcher(this);
    }
}
