/*
 * Gathers the issues shown for elements in the context of one architectural view, and answers
 * whether a parser dependency violates that view. collectIssues picks a path by element type:
 * named elements go through the inner visitor, parser dependencies through
 * processParserDependencies, and other dependencies only have their own issues filtered. Each
 * single issue passes through processIssue, while view-specific dependency issues are added by
 * ArchitecturalViewTransfer under the provider id built from the view path. Violation checks
 * delegate to the representation, whose non-null answer serves both as the violation flag and as
 * the info text.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentation;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.context.ContextParserDependency;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ArchitecturalViewContext implements IContext
{
    private final ArchitecturalViewRepresentation representation;
    private final String identifyingPath;
    private final IssueProviderId providerId;

    /**
     * Adds an issue only if it is not ignored and its category is none of the three architecture
     * categories listed; every other issue is appended as is, and a repeated issue is appended
     * again.
     */
    private static void processIssue(Issue issue, List<Issue> collector)
    {
        assert issue != null : "Parameter 'issue' of method 'processIssue' must not be null";
        assert collector != null : "Parameter 'collector' of method 'processIssue' must not be null";

        if (!issue.isIgnored() //
                && issue.getId().getCategory() != IssueCategory.ARCHITECTURE_CONSISTENCY //
                && issue.getId().getCategory() != IssueCategory.ARCHITECTURE_DEFINITION//
                && issue.getId().getCategory() != IssueCategory.ARCHITECTURE_VIOLATION)
        {
            collector.add(issue);
        }
    }

    /**
     * For each dependency, ArchitecturalViewTransfer first adds the view's dependency issues when
     * providerId is non-null, and then the dependency's own issues are filtered through
     * processIssue. A null providerId therefore yields only the filtered own issues.
     */
    private static void processParserDependencies(IssueProviderId providerId, List<ParserDependency> dependencies,
            ArchitecturalViewRepresentation representation, List<Issue> collector)
    {
        assert representation != null : "Parameter 'representation' of method 'processParserDependencies' must not be null";
        assert dependencies != null : "Parameter 'dependency' of method 'processParserDependencies' must not be null";
        assert collector != null : "Parameter 'collector' of method 'processParserDependencies' must not be null";

        for (final ParserDependency next : dependencies)
        {
            //Dependency issues of the view are only collected if a provider id is passed
            if (providerId != null)
            {
                ArchitecturalViewTransfer.collectDependencyIssues(providerId, next, representation, collector);
            }

            next.getIssues().forEach(i -> processIssue(i, collector));
        }
    }

    /**
     * Walks named elements and collects their filtered issues, plus, for programming elements, the
     * issues of their outgoing dependencies; it reads providerId and representation from the
     * enclosing context.
     */
    private class ArchitecturalViewIssueVisitor extends NamedElementVisitor implements ProgrammingElement.IVisitor
    {
        private final List<Issue> collector;
        private final boolean recursively;
        /**
         * True only while the walk is beneath an element for which isAssignedToArtifact returned
         * true; cleared again when that element's visit ends.
         */
        private boolean assignedToArtifact;

        ArchitecturalViewIssueVisitor(List<Issue> collector, boolean recursively)
        {
            assert collector != null : "Parameter 'collector' of method 'ArchitecturalViewIssueVisitor' must not be null";
            this.collector = collector;
            this.recursively = recursively;
        }

        @Override
        public void visitNamedElement(NamedElement namedElement)
        {
            assert namedElement != null : "Parameter 'namedElement' of method 'visitNamedElement' must not be null";

            namedElement.getIssues().forEach(i -> processIssue(i, collector));

            // Only the outermost assigned element is checked; descendants of an element already
            // found assigned skip the isAssignedToArtifact call and are only descended into when
            // recursive.
            if (!assignedToArtifact)
            {
                assignedToArtifact = ArchitecturalViewTransfer.isAssignedToArtifact(providerId, namedElement, representation, collector);
                if (recursively)
                {
                    super.visitNamedElement(namedElement);
                }

                // Reset after the children so that siblings visited later are checked afresh
                // instead of inheriting this element's result.
                assignedToArtifact = false;

            }
            else if (recursively)
            {
                super.visitNamedElement(namedElement);
            }
        }

        @Override
        public void visitProgrammingElement(ProgrammingElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";

            // When visitNamedElement returns, the flag has already been cleared for this element
            // itself, so it is true only when an enclosing element was assigned. In that case null
            // is passed, and the outgoing dependencies contribute only their own filtered issues.
            visitNamedElement(element);
            processParserDependencies(assignedToArtifact ? null : providerId, element.getOutgoingDependencies(), representation, collector);
        }
    }

    /**
     * identifyingPath must be non-empty; it serves as both names of the context and seeds the
     * provider id.
     */
    public ArchitecturalViewContext(ArchitecturalViewRepresentation representation, String identifyingPath)
    {
        assert representation != null : "Parameter 'representation' of method 'ArchitecturalViewContext' must not be null";
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'ArchitecturalViewContext' must not be empty";
        this.representation = representation;
        this.identifyingPath = identifyingPath;
        providerId = new IssueProviderId(identifyingPath);
    }

    @Override
    public boolean isValid()
    {
        return representation.isValid();
    }

    @Override
    public String getStandardName()
    {
        return identifyingPath;
    }

    @Override
    public String getPresentationName()
    {
        return identifyingPath;
    }

    @Override
    public String getDescription()
    {
        return "Provides access to issues provided by the correspinding architectural view";
    }

    @Override
    public ContextParserDependency create(ParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'create' must not be null";
        return new ArchitecturalViewContextParserDependency(dependency, representation);
    }

    @Override
    public boolean isViolation(ParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'isViolation' must not be null";
        // A non-null info string marks a violation; getViolationInfo returns that same string, or
        // null when the dependency is allowed.
        return representation.isArchitectureViolation(dependency) != null;
    }

    @Override
    public String getViolationInfo(ParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'getViolationInfo' must not be null";
        return representation.isArchitectureViolation(dependency);
    }

    @Override
    public List<Issue> collectIssues(ElementWithIssues element, boolean recursively)
    {
        assert element != null : "Parameter 'element' of method 'collectIssues' must not be null";
        final ArrayList<Issue> issues = new ArrayList<>();

        if (element instanceof NamedElement)
        {
            ((NamedElement) element).accept(new ArchitecturalViewIssueVisitor(issues, recursively));
        }
        else if (element instanceof ParserDependency)
        {
            processParserDependencies(providerId, Collections.singletonList((ParserDependency) element), representation, issues);
        }
        else
        {
            // Anything that is neither a NamedElement nor a ParserDependency is expected to be a
            // Dependency, and for it no view-specific issues are added.
            assert element != null && element instanceof Dependency : "Unexpected class in method 'collectIssues': " + element;
            element.getIssues().forEach(i -> processIssue(i, issues));
        }

        // The list is new for each call and is returned directly to the caller; an element without
        // matching issues yields an empty list, not null.
        issues.trimToSize();
        return issues;
    }

    @Override
    public String toString()
    {
        return "Architectural view '" + identifyingPath + "'";
    }
}
