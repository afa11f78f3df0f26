/*
 * An issue context bound to one architectural view, named by its identifying path, that answers
 * violation queries from the exploration view representation and collects the issues shown for an
 * element. collectIssues dispatches on the element kind: named elements are walked with a visitor,
 * and parser dependencies and other dependencies are filtered directly. Ignored issues and issues
 * in the four architecture categories are dropped, and refactoring issues from RefactoringHandler
 * are added for this view's provider id. A violation whose resolution is IGNORE counts as no
 * violation.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.context.ContextParserDependency;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.dependenciesview.CausesAndResolutionInfo;
import com.landavex.sonargraph.core.model.dependenciesview.ViolationInfo;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ArchitecturalViewContext extends ExplorationViewContext
{
    /**
     * Path of the architectural view; returned as both the standard and the presentation name and
     * used in toString.
     */
    private final String m_identifyingPath;
    /**
     * Built from the identifying path and passed to RefactoringHandler so that this view's
     * refactoring issues are added.
     */
    private final ArchitecturalViewProviderId m_providerId;

    /**
     * Keeps an issue only if it is not ignored and its category is none of the four architecture
     * categories: an ignored issue or an ARCHITECTURE_VIOLATION issue is dropped, while a
     * non-ignored issue of any other category is added.
     */
    private static void processIssue(Issue issue, List<Issue> collector)
    {
        assert issue != null : "Parameter 'issue' of method 'processIssue' must not be null";
        assert collector != null : "Parameter 'collector' of method 'processIssue' must not be null";

        if (!issue.isIgnored() && issue.getId().getCategory() != IssueCategory.ARCHITECTURE_CONSISTENCY
                && issue.getId().getCategory() != IssueCategory.ARCHITECTURE_DEFINITION
                && issue.getId().getCategory() != IssueCategory.ARCHITECTURE_VIOLATION
                && issue.getId().getCategory() != IssueCategory.ARCHITECTURE_DEPRECATION)
        {
            collector.add(issue);
        }
    }

    /**
     * A null providerId skips refactoring issues and keeps only each dependency's own filtered
     * issues; the visitor passes null for dependencies below an element for which
     * RefactoringHandler returned true.
     */
    private static void processParserDependencies(ArchitecturalViewProviderId providerId, List<ParserDependency> dependencies,
            ExplorationViewRepresentation representation, List<Issue> collector)
    {
        assert representation != null : "Parameter 'representation' of method 'processParserDependencies' must not be null";
        assert dependencies != null : "Parameter 'dependency' of method 'processParserDependencies' must not be null";
        assert collector != null : "Parameter 'collector' of method 'processParserDependencies' must not be null";

        for (final ParserDependency next : dependencies)
        {
            /* Add refactoring issues of the architectural view */
            if (providerId != null)
            {
                RefactoringHandler.collectIssues(providerId, next, representation, collector);
            }
            next.getIssues().forEach(i -> ArchitecturalViewContext.processIssue(i, collector));
        }
    }

    /**
     * Adds each visited element's filtered issues plus refactoring issues.
     * m_currentElementIsDeleted records that RefactoringHandler.collectIssues returned true for
     * the current element, and it stays set for the nested visits below that element.
     */
    private class ArchitecturalViewIssueVisitor extends NamedElementVisitor implements ProgrammingElement.IVisitor
    {
        private final List<Issue> m_collector;
        private final boolean m_recursively;
        private boolean m_currentElementIsDeleted;

        ArchitecturalViewIssueVisitor(List<Issue> collector, boolean recursively)
        {
            assert collector != null : "Parameter 'collector' of method 'ArchitecturalViewIssueVisitor' must not be null";

            m_collector = collector;
            m_recursively = recursively;
        }

        @Override
        public void visitNamedElement(NamedElement namedElement)
        {
            assert namedElement != null : "Parameter 'namedElement' of method 'visitNamedElement' must not be null";

            namedElement.getIssues().forEach(i -> ArchitecturalViewContext.processIssue(i, m_collector));
            // Once an element has returned true, nested visits made by super.visitNamedElement see
            // the flag set and skip RefactoringHandler; the flag is reset afterwards so that
            // siblings are unaffected.
            if (!m_currentElementIsDeleted)
            {
                m_currentElementIsDeleted = RefactoringHandler.collectIssues(m_providerId, namedElement, getRepresentation(), m_collector);
                if (m_recursively)
                {
                    super.visitNamedElement(namedElement);
                }
                m_currentElementIsDeleted = false;
            }
            else if (m_recursively)
            {
                super.visitNamedElement(namedElement);
            }
        }

        @Override
        public void visitProgrammingElement(ProgrammingElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";

            visitNamedElement(element);

            // The flag is set here only if an enclosing element returned true, because
            // visitNamedElement resets it for the element itself; dependencies below such an
            // element get no refactoring issues.
            processParserDependencies(m_currentElementIsDeleted ? null : m_providerId, element.getOutgoingDependencies(), getRepresentation(),
                    m_collector);
        }
    }

    public ArchitecturalViewContext(IContext defaultContext, ExplorationViewRepresentation representation, String identifyingPath)
    {
        super(defaultContext, representation);
        m_identifyingPath = identifyingPath;
        m_providerId = new ArchitecturalViewProviderId(identifyingPath);
    }

    @Override
    public String getStandardName()
    {
        return m_identifyingPath;
    }

    @Override
    public String getPresentationName()
    {
        return m_identifyingPath;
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
        return new ArchitecturalViewContextDependency(dependency, getRepresentation());
    }

    @Override
    public boolean isViolation(ParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'isViolation' must not be null";
        final ViolationInfo info = getRepresentation().isViolation(dependency);

        if (info != null && info.getResolution() != CausesAndResolutionInfo.Resolution.IGNORE)
        {
            return true;
        }
        return false;
    }

    @Override
    public String getViolationInfo(ParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'getViolationInfo' must not be null";

        final ViolationInfo info = getRepresentation().isViolation(dependency);
        if (info != null && info.getResolution() != CausesAndResolutionInfo.Resolution.IGNORE)
        {
            return getViolationCausesInfo(info.getCauses());
        }
        return null;
    }

    @Override
    public List<Issue> collectIssues(ElementWithIssues element, boolean recursively)
    {
        assert element != null : "Parameter 'element' of method 'collectIssues' must not be null";

        final ArrayList<Issue> issues = new ArrayList<>();

        // Named elements are visited, recursively only if requested; the visitor fills the issues
        // list.
        if (element instanceof NamedElement)
        {
            ((NamedElement) element).accept(new ArchitecturalViewIssueVisitor(issues, recursively));
        }
        else if (element instanceof ParserDependency)
        {
            // A single parser dependency gets this view's refactoring issues plus its own filtered
            // issues.
            processParserDependencies(m_providerId, Collections.singletonList((ParserDependency) element), getRepresentation(), issues);
        }
        else
        {
            // Any other element is expected to be a Dependency, whose own issues are only
            // filtered.
            assert element != null && element instanceof Dependency : "Unexpected class in method 'collectIssues': " + element;
            element.getIssues().forEach(i -> ArchitecturalViewContext.processIssue(i, issues));
        }
        // Drops unused capacity from the returned list.
        issues.trimToSize();
        return issues;
    }

    @Override
    public String toString()
    {
        return "Architectural view '" + m_identifyingPath + "'";
    }
}
