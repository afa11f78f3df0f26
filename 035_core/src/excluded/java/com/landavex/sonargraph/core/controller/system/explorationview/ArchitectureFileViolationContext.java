/*
 * Presents one architecture file's view of the model's dependencies and issues, in the terms of an
 * exploration view context. Names and description come from the architecture file name stored in
 * the representation. Violation checks ask the representation for a ViolationInfo; a missing one,
 * or one marked ignored, counts as no violation. Issue collection reuses the default context's
 * result and filters out the architecture issues of other providers.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.architecture.ArchitectureCheckIssue;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.context.ContextParserDependency;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.dependenciesview.ViolationInfo;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import java.util.List;
import java.util.stream.Collectors;

public final class ArchitectureFileViolationContext extends ExplorationViewContext
{
    public ArchitectureFileViolationContext(IContext defaultContext, ExplorationViewRepresentation representation)
    {
        super(defaultContext, representation);
        // The name methods and the issue filter below rely on this being set, so a representation
        // not based on an architecture file must not be wrapped.
        assert getRepresentation().getBasedOnArchitectureFile() != null : "Not architecture file based";
    }

    @Override
    public String getStandardName()
    {
        // The standard name and the presentation name are both the architecture file name, with no
        // extra formatting.
        return getRepresentation().getBasedOnArchitectureFile();
    }

    @Override
    public String getPresentationName()
    {
        return getRepresentation().getBasedOnArchitectureFile();
    }

    @Override
    public ContextParserDependency create(ParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'create' must not be null";
        // Wrapped dependencies keep the representation, so later questions about them are answered
        // in this view.
        return new ArchitecturalViewContextDependency(dependency, getRepresentation());
    }

    @Override
    public boolean isViolation(ParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'isViolation' must not be null";

        // A null result means the representation finds no violation for this dependency.
        ViolationInfo info = getRepresentation().isViolation(dependency);
        // An ignored violation counts as no violation, so the dependency is treated as allowed.
        if (info != null && !info.isIgnored())
        {
            return true;
        }
        return false;
    }

    @Override
    public String getViolationInfo(ParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'getViolationInfo' must not be null";

        // Same test as isViolation, so a dependency gets cause text exactly when isViolation
        // returns true; otherwise null.
        ViolationInfo info = getRepresentation().isViolation(dependency);
        if (info != null && !info.isIgnored())
        {
            return formatViolationCauses(info.getCauses());
        }
        return null;
    }

    @Override
    public String getDescription()
    {
        return "Provides access to violations created from '" + getRepresentation().getBasedOnArchitectureFile() + "'";
    }

    @Override
    public List<Issue> collectIssues(ElementWithIssues element, boolean recursively)
    {
        final String basedOnArchitectureFile = getRepresentation().getBasedOnArchitectureFile();
        // Filters the default context's issues rather than collecting its own, so non-architecture
        // issues pass through unchanged.
        return getDefaultContext().collectIssues(element, recursively).stream().filter(issue -> {
            if (issue.getId().getCategory() == IssueCategory.ARCHITECTURE_VIOLATION || issue.getId().getCategory() == IssueCategory.ARCHITECTURE_DEPRECATION)
            {
                // Architecture violation and deprecation issues are expected to be
                // ArchitectureCheckIssue instances; only their provider is read here.
                assert issue != null && issue instanceof ArchitectureCheckIssue : "Unexpected class in method 'collectIssues': " + issue;
                final IProviderId nextProviderId = issue.getProvider();
                // Keeps the issue only when its provider's standard name equals this view's file
                // name, e.g. with the view on "a.arc", an issue from "b.arc" is dropped.
                return nextProviderId.getStandardName().equals(basedOnArchitectureFile);
            }
            // Issues of any other category are kept.
            return true;
        }).collect(Collectors.toList());
    }
}
