/*
 * Collects the issues reachable from one visited element that pass the severity and resolution
 * filter of an IssueCollectorValueSource. Visiting dispatches by element kind. Source files first
 * add the duplicate-code and cycle issues they participate in. Programming elements first add the
 * issues on their outgoing parser dependencies. Both then go through visitNamedElement for the
 * element's own issues. Matches pile up in one shared list until consumeIssues hands it over and
 * starts a new one, so each visit must be followed by a consume to keep elements apart.
 */
package com.landavex.sonargraph.core.controller.system.treemap;

import com.landavex.sonargraph.core.controller.system.base.IIssueParticipationProvider;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.IResolution;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.resolution.ResolutionMode;
import com.landavex.sonargraph.core.model.treemap.IssueCollectorValueSource;

import java.util.ArrayList;
import java.util.List;

final class ConfigurableIssueCollector extends NamedElementVisitor implements SourceFile.IVisitor, ProgrammingElement.IVisitor
{
    private final IssueCollectorValueSource m_valueSource;
    private final IIssueParticipationProvider m_participationProvider;
    /**
     * Not final because consumeIssues swaps in a fresh list. The list is not deduplicated, so an
     * issue reached through two sources is counted twice.
     */
    private ArrayList<Issue> m_issues = new ArrayList<>();

    ConfigurableIssueCollector(final IssueCollectorValueSource valueSource, final IIssueParticipationProvider participationProvider)
    {
        assert valueSource != null : "Parameter 'valueSource' of method 'ConfigurableIssueCollector' must not be null";
        assert participationProvider != null : "Parameter 'participationProvider' of method 'ConfigurableIssueCollector' must not be null";

        m_valueSource = valueSource;
        m_participationProvider = participationProvider;
    }

    /**
     * An issue passes only if both its severity and its resolution kind are selected. No
     * resolution counts as NONE, an ignoring resolution as IGNORE, and any other resolution as
     * TASK. Example: an issue of a selected severity with a non-ignoring resolution is kept only
     * if TASK is selected.
     */
    private boolean include(final Issue issue)
    {
        assert issue != null : "Parameter 'issue' of method 'include' must not be null";

        final Severity severity = issue.getSeverity();
        if (!m_valueSource.containsSeverity(severity))
        {
            return false;
        }

        final IResolution resolution = issue.getResolution();
        if (resolution == null)
        {
            return m_valueSource.containsResolutionMode(ResolutionMode.NONE);
        }
        else if (resolution.ignores())
        {
            return m_valueSource.containsResolutionMode(ResolutionMode.IGNORE);
        }
        else
        {
            return m_valueSource.containsResolutionMode(ResolutionMode.TASK);
        }
    }

    @Override
    public void visitNamedElement(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        for (Issue next : element.getIssues())
        {
            if (include(next))
            {
                m_issues.add(next);
            }
        }
        // The element's own issues are added before the superclass handling runs.
        super.visitNamedElement(element);
    }

    @Override
    public void visitSourceFile(final SourceFile element)
    {
        assert element != null : "Parameter 'element' of method 'visitSourceFile' must not be null";

        // Issues from the participation provider are added before the file's own issues, so they
        // come first in the consumed list.
        for (Issue next : m_participationProvider.getParticipatingInDuplicateCodeBlockIssues(element))
        {
            if (include(next))
            {
                m_issues.add(next);
            }
        }

        for (Issue next : m_participationProvider.getParticipatingInCycleIssues(element))
        {
            if (include(next))
            {
                m_issues.add(next);
            }
        }

        // Routing through visitNamedElement adds the file's own issues and keeps the superclass
        // step; without it those issues would be lost.
        visitNamedElement(element);
    }

    @Override
    public void visitProgrammingElement(final ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";

        // Only outgoing dependencies are scanned, so each dependency's issues are counted for its
        // source element.
        for (ParserDependency dependency : element.getOutgoingDependencies())
        {
            for (Issue next : dependency.getIssues())
            {
                if (include(next))
                {
                    m_issues.add(next);
                }
            }
        }
        // Adds the element's own issues after the dependency issues and keeps the superclass step.
        visitNamedElement(element);
    }

    /**
     * Returns everything collected since the last call and resets to an empty list so the next
     * visit starts clean. Trimming drops spare capacity because the returned list can be kept by
     * an IssueInfoProvider.
     */
    List<Issue> consumeIssues()
    {
        final ArrayList<Issue> issues = m_issues;
        m_issues = new ArrayList<>();
        issues.trimToSize();
        return issues;
    }
}
