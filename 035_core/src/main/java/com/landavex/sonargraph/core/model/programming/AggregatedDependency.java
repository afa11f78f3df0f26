/*
 * Edge between two named elements that bundles the parser dependencies running between them into
 * one element. Endpoints are fixed at construction, and parser dependencies are appended with add
 * and exposed read-only. Validity, exclusion, issue suppression, names and properties are derived
 * from the endpoints. Cycle participation, line number and info text are derived from the bundled
 * list. The edge itself is never refactored.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.RefactoringState;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AggregatedDependency extends Element implements IParserDependenciesProvidingEdge
{
    /**
     * Insertion order is kept, so the first dependency added is the one that getFirstDependency,
     * getLineNumber and getDependencyInfo report.
     */
    private final List<ParserDependency> m_dependencies = new ArrayList<>();
    private final NamedElement m_from;
    private final NamedElement m_to;

    public AggregatedDependency(NamedElement from, NamedElement to)
    {
        assert from != null : "Parameter 'from' of method 'AggregatedDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'AggregatedDependency' must not be null";
        m_from = from;
        m_to = to;
    }

    /**
     * Takes both endpoints from the dependency itself and seeds the list with it, so this edge
     * starts with exactly one member.
     */
    public AggregatedDependency(ParserDependency dep)
    {
        assert dep != null : "Parameter 'dep' of method 'AggregatedDependency' must not be empty";
        m_from = dep.getFrom();
        m_to = dep.getTo();
        add(dep);
    }

    @Override
    public final RefactoringState getRefactoringState()
    {
        return RefactoringState.NONE;
    }

    @Override
    public final boolean hasBeenDirectlyRefactored()
    {
        return false;
    }

    @Override
    public final NamedElement getFromEndPoint()
    {
        return m_from;
    }

    @Override
    public final NamedElement getToEndPoint()
    {
        return m_to;
    }

    public boolean includeInCycleAnalysis()
    {
        // The double negation equals anyMatch: true when at least one bundled dependency takes
        // part in cycle analysis. For an empty list allMatch is true, so the result is false.
        return !m_dependencies.stream().allMatch(d -> !d.includeInCycleAnalysis());
    }

    @Override
    public final boolean isValid()
    {
        // Valid only when both endpoints are valid.
        if (m_from.isValid() && m_to.isValid())
        {
            return true;
        }
        return false;
    }

    @Override
    public final String getName()
    {
        return m_from.getName() + " -> " + m_to.getName();
    }

    @Override
    public final String getShortName()
    {
        return m_from.getShortName() + " -> " + m_to.getShortName();
    }

    @Override
    @Property
    public final boolean isExcluded()
    {
        // Excluded as soon as either endpoint is excluded, whereas ignoreIssues below requires
        // both endpoints to ignore issues.
        if (m_from.isExcluded() || m_to.isExcluded())
        {
            return true;
        }
        return false;
    }

    @Override
    public final boolean ignoreIssues()
    {
        if (m_from.ignoreIssues() && m_to.ignoreIssues())
        {
            return true;
        }
        return false;
    }

    @Override
    public final List<ParserDependency> getParserDependencies()
    {
        // Read-only view of the live list: callers cannot modify it, but it shows dependencies
        // added later.
        return Collections.unmodifiableList(m_dependencies);
    }

    @Override
    public final IPropertiesManager getPropertiesManager()
    {
        // Properties come from the source endpoint only.
        return m_from.getPropertiesManager();
    }

    public final void add(ParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'add' must not be null";
        m_dependencies.add(dependency);
    }

    @Override
    public final int getLineNumber()
    {
        // A line is given only for a single dependency. With zero or several members the result is
        // -1; for example, three bundled calls give -1.
        return m_dependencies.size() == 1 ? m_dependencies.get(0).getLineNumber() : -1;
    }

    public final int getNumberOfDependencies()
    {
        return m_dependencies.size();
    }

    public final Dependency getFirstDependency()
    {
        // Null when nothing has been added, which can only happen after the two-endpoint
        // constructor.
        return m_dependencies.size() >= 1 ? m_dependencies.get(0) : null;
    }

    public final String getDependencyInfo()
    {
        if (m_dependencies.size() == 1)
        {
            return m_dependencies.get(0).getDependencyInfo();
        }
        // With zero or several dependencies a count is shown instead, e.g. "3 references" or "0
        // references".
        return m_dependencies.size() + " references";
    }

    @Override
    public final int getNumberOfParserDependencies()
    {
        return getNumberOfDependencies();
    }

    @Override
    public final ParserDependency getFirstParserDependency()
    {
        // Same element as getFirstDependency, typed as ParserDependency.
        return !m_dependencies.isEmpty() ? m_dependencies.get(0) : null;
    }
}
