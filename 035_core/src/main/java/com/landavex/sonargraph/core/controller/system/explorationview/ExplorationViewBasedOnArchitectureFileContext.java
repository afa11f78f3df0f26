/*
 * Narrows a default context to the violations produced by one architecture file, whose name the
 * representation supplies. That name serves as both the standard and the presentation name, and it
 * also appears in the description. Dependencies are wrapped together with the representation. A
 * dependency counts as a violation only when the representation reports a violation for it that is
 * not ignored. Issue collection asks the default context first. It keeps architecture violation
 * and deprecation issues only when their provider's standard name equals the file name, and passes
 * every issue of any other category through unchanged.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.architecture.ArchitectureCheckIssue;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.context.ContextParserDependency;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import java.util.List;
import java.util.stream.Collectors;

public final class ExplorationViewBasedOnArchitectureFileContext extends ExplorationViewContext
{
    public ExplorationViewBasedOnArchitectureFileContext(IContext defaultContext, ExplorationViewRepresentation representation)
    {
        super(defaultContext, representation);
        // The name methods and the issue filter read this file name, so the constructor requires
        // it to be set.
        assert getRepresentation().getBasedOnArchitectureFile() != null : "Not architecture file based";
    }

    @Override
    public String getStandardName()
    {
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
        return new ArchitecturalViewContextDependency(dependency, getRepresentation());
    }

    @Override
    public boolean isViolation(ParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'isViolation' must not be null";
        // The representation's lookup returns violation info or null. Null means no violation, and
        // an ignored violation is treated the same way, so this method and getViolationInfo give
        // matching answers.
        var info = getRepresentation().isViolation(dependency);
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
        var info = getRepresentation().isViolation(dependency);
        if (info != null && !info.isIgnored())
        {
            // The causes are joined by the base class, e.g. causes a and b give "a, b". Null is
            // returned whenever isViolation would return false.
            return getViolationCausesInfo(info.getCauses());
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
        var basedOnArchitectureFile = getRepresentation().getBasedOnArchitectureFile();

        // Each issue from the default context is filtered, and the surviving issues are gathered
        // into a new list in stream order.
        return getDefaultContext().collectIssues(element, recursively).stream().filter(issue -> {
            if (issue.getId().getCategory() == IssueCategory.ARCHITECTURE_VIOLATION || issue.getId().getCategory() == IssueCategory.ARCHITECTURE_DEPRECATION)
            {
                // Issues in these two categories are expected to be architecture check issues.
                assert issue != null && issue instanceof ArchitectureCheckIssue : "Unexpected class in method 'collectIssues': " + issue;
                final var nextProviderId = issue.getProvider();
                // An issue whose provider is another architecture file is dropped. For example,
                // with file "A", an issue provided by "B" is removed, while a non-architecture
                // issue would still be kept.
                return nextProviderId.getStandardName().equals(basedOnArchitectureFile);
            }

            return true; // If issue belongs to other category, we keep it.
        }).collect(Collectors.toList());
    }
}
