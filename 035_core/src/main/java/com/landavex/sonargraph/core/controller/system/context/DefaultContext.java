/*
 * Serves issue and violation queries straight from the model elements of the current software
 * system. collectIssues walks named elements with DefaultIssueVisitor, which drops ignored issues
 * and keeps the rest. It gathers the element's own issues and those on a programming element's
 * outgoing dependencies. For source files it also gathers the cycle and duplicate-code issues
 * supplied by the system's IIssueParticipationProvider extension. Other elements, expected to be
 * dependencies, have their own issues filtered directly, while violation state and text are read
 * from the dependency itself and create wraps it in a DefaultContextParserDependency.
 */
package com.landavex.sonargraph.core.controller.system.context;

import com.landavex.sonargraph.core.controller.system.base.IIssueParticipationProvider;
import com.landavex.sonargraph.core.model.analysis.CycleGroupIssue;
import com.landavex.sonargraph.core.model.analysis.DuplicateCodeBlockIssue;
import com.landavex.sonargraph.core.model.architecture.ArchitectureViolationIssueId;
import com.landavex.sonargraph.core.model.context.ContextParserDependency;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.ArrayList;
import java.util.List;

public final class DefaultContext implements IContext
{
    /**
     * Read again on every collectIssues call, so a software system set or replaced later is picked
     * up; when none is set, source-file participation issues are left out.
     */
    private final ISoftwareSystemProvider m_provider;

    /**
     * Appends each accepted issue to the collector list in visit order; all visit methods of one
     * walk write into that same list.
     */
    private static final class DefaultIssueVisitor extends NamedElementVisitor implements ProgrammingElement.IVisitor, SourceFile.IVisitor
    {
        private final List<Issue> m_collector;
        /**
         * When false, visitNamedElement stops after the element's own issues and never reaches the
         * base class implementation.
         */
        private final boolean m_recursively;
        /**
         * May be null when no software system is set or it has no such extension; then
         * visitSourceFile adds only the file's own issues.
         */
        private final IIssueParticipationProvider m_issueParticipationProvider;

        DefaultIssueVisitor(List<Issue> collector, IIssueParticipationProvider issueParticipationProvider, boolean recursively)
        {
            assert collector != null : "Parameter 'collector' of method 'DefaultIssueVisitor' must not be null";
            m_collector = collector;
            m_issueParticipationProvider = issueParticipationProvider;
            m_recursively = recursively;
        }

        @Override
        public void visitNamedElement(NamedElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";
            for (Issue next : element.getIssues())
            {
                if (accept(next))
                {
                    m_collector.add(next);
                }
            }
            if (m_recursively)
            {
                // Only reached in recursive mode; what is visited next is decided by the base
                // implementation.
                super.visitNamedElement(element);
            }
        }

        /**
         * The only filter used by the visitor: ignored issues are dropped, all others pass.
         */
        private boolean accept(Issue issue)
        {
            assert issue != null : "Parameter 'issue' of method 'accept' must not be null";
            return !issue.isIgnored();
        }

        @Override
        public void visitProgrammingElement(ProgrammingElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";
            // Issues of outgoing dependencies are collected before the element's own issues, so
            // for an element with one violating dependency and one issue of its own, the
            // dependency issue comes first in the list.
            for (ParserDependency dependency : element.getOutgoingDependencies())
            {
                for (Issue next : dependency.getIssues())
                {
                    if (accept(next))
                    {
                        m_collector.add(next);
                    }
                }
            }
            visitNamedElement(element);
        }

        @Override
        public void visitSourceFile(SourceFile sourceFile)
        {
            assert sourceFile != null : "Parameter 'sourceFile' of method 'visitSourceFile' must not be null";
            // The provider is null when collectIssues found no software system or no
            // IIssueParticipationProvider extension.
            if (m_issueParticipationProvider != null)
            {
                for (CycleGroupIssue next : m_issueParticipationProvider.getParticipatingInCycleIssues(sourceFile))
                {
                    if (accept(next))
                    {
                        m_collector.add(next);
                    }
                }

                for (DuplicateCodeBlockIssue next : m_issueParticipationProvider.getParticipatingInDuplicateCodeBlockIssues(sourceFile))
                {
                    if (accept(next))
                    {
                        m_collector.add(next);
                    }
                }
            }
            // Runs after the cycle and duplicate issues, so the file's own issues follow them, and
            // recursion still obeys the flag.
            visitNamedElement(sourceFile);
        }

    }

    public DefaultContext(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'DefaultContext' must not be null";
        m_provider = provider;
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    @Override
    public String getStandardName()
    {
        return "Default";
    }

    @Override
    public String getPresentationName()
    {
        return "Default";
    }

    @Override
    public String getDescription()
    {
        return "Provides access to issues provided by the currently set virtual model";
    }

    @Override
    public boolean isViolation(ParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'isViolation' must not be null";
        return dependency.isViolation();
    }

    @Override
    public String getViolationInfo(ParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'getViolationInfo' must not be null";
        // Returns null both for dependencies that are not violations and for violating ones that
        // carry no architecture violation issue.
        if (dependency.isViolation())
        {
            final List<Issue> issues = dependency.getIssues(ArchitectureViolationIssueId.INSTANCE);
            if (!issues.isEmpty())
            {
                final StringBuilder builder = new StringBuilder();
                for (Issue next : issues)
                {
                    // Descriptions are joined with commas; issues described "A" and "B" give
                    // "A,B,", and the trailing comma is removed below to give "A,B".
                    builder.append(next.getDescription()).append(",");
                }
                // The non-empty check above guarantees at least one appended comma, so this always
                // removes a comma and never runs on an empty builder.
                builder.deleteCharAt(builder.length() - 1);
                return builder.toString();
            }
        }
        return null;
    }

    @Override
    public ContextParserDependency create(ParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'create' must not be null";
        return new DefaultContextParserDependency(dependency);
    }

    @Override
    public List<Issue> collectIssues(ElementWithIssues element, boolean recursively)
    {
        assert element != null : "Parameter 'element' of method 'collectIssues' must not be null";
        final ArrayList<Issue> issues = new ArrayList<>();

        if (element instanceof NamedElement)
        {
            final NamedElement namedElement = (NamedElement) element;
            // Checked on each call, so when no system is set the visitor gets no participation
            // provider instead of failing.
            final SoftwareSystem softwareSystem = (m_provider.hasSoftwareSystem()) ? m_provider.getSoftwareSystem() : null;
            namedElement.accept(new DefaultIssueVisitor(issues, softwareSystem != null ? softwareSystem
                    .getExtension(IIssueParticipationProvider.class) : null, recursively));
        }
        else
        {
            assert element != null && element instanceof Dependency : "Unexpected class in method 'collectIssues': " + element;
            // Elements that are not named elements are not visited: only their own issues are
            // taken, ignored ones dropped, and recursively has no effect.
            for (Issue next : element.getIssues())
            {
                if (!next.isIgnored())
                {
                    issues.add(next);
                }
            }
        }
        // Shrinks the backing array to the collected size; an element without accepted issues
        // yields an empty list, never null.
        issues.trimToSize();
        return issues;
    }

    @Override
    public String toString()
    {
        return "Default context";
    }
}
