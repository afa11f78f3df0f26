/*
 * Compares dependency issues of the baseline and current systems on top of
 * SimpleIssueDiffProcessor. It supplies the two issue classes, the categories to leave out and the
 * way a current issue is located. A current issue is identified by the fully qualified name of its
 * dependency's source endpoint, read through the shared name cache. Matching is delegated to a
 * DependencyIssueMatcher that receives this processor in two roles.
 */
package com.landavex.sonargraph.core.controller.system.diff;

import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.element.DependencyIssue;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotDependency;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.integration.access.controller.ISystemInfoProcessor;
import com.landavex.sonargraph.integration.access.model.IDependencyIssue;
import com.landavex.sonargraph.integration.access.model.IIssue;
import com.landavex.sonargraph.integration.access.model.ISoftwareSystem;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

public final class DependencyIssueDiffProcessor extends SimpleIssueDiffProcessor<IDependencyIssue, DependencyIssue>
{
    public DependencyIssueDiffProcessor(ISoftwareSystem baselineSystem, ISystemInfoProcessor baselineSystemInfoProcessor,
            Set<IIssue> allBaselineIssues, SoftwareSystem currentSystem, Set<Issue> allCurrentIssues,
            Map<NamedElement, String> namedElementToFqNameCache)
    {

        super(baselineSystem, baselineSystemInfoProcessor, allBaselineIssues, currentSystem, allCurrentIssues, namedElementToFqNameCache,
                IDependencyIssue.class, DependencyIssue.class);
    }

    @Override
    protected Set<IssueCategory> getIgnoredIssueCategories()
    {
        return EnumSet.of(IssueCategory.REFACTORING, IssueCategory.TODO);
    }

    @Override
    protected String getAffectedCurrentElementFqName(DependencyIssue currentIssue)
    {
        assert currentIssue != null : "Parameter 'currentIssue' of method 'getAffectedCurrentElementFqName' must not be null";
        // The source endpoint identifies the issue and must be a NamedElement. With assertions
        // disabled, any other endpoint type fails at the cast with ClassCastException.
        ISnapshotDependency.IDependencyEndpoint from = currentIssue.getAffectedElement().getFrom();
        assert from instanceof NamedElement : "Unsupported endpoint type " + from.getClass().getName() + " of dependency issue "
                + currentIssue;
        NamedElement namedElement = (NamedElement) from;
        return getOrCreateFqNameFromCachedElement(namedElement);
    }

    @Override
    protected SimpleIssueMatcher<IDependencyIssue, DependencyIssue> getIssueMatcher()
    {
        // this is passed both as the processor that resolves names and as the resolution change
        // provider. A new matcher is built on each call.
        return new DependencyIssueMatcher(this, this);
    }
}
