/*
 * Lets a graph view act as a context by wrapping a default context. create turns parser
 * dependencies into graph-specific context dependencies, dropping non-violations when only
 * violations are wanted. Violation checks, violation info and issue collection all go to the
 * default context unchanged. Validity follows the graph representation the context was built for.
 */
package com.landavex.sonargraph.core.model.graph;

import com.landavex.sonargraph.core.model.context.ContextParserDependency;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import java.util.List;

/**
 * Can be used to model the context of a graph view.
 * If interested in violations only, dependencies that the default context does not consider violations are skipped.
 */
public final class GraphContext implements IContext
{
    private final IContext m_defaultContext;
    private final boolean m_violationsOnly;
    private final GraphRepresentation m_graphRepresentation;

    /**
     * Both objects are required, but only assertions enforce this; violationsOnly only changes
     * what create returns.
     */
    public GraphContext(final IContext defaultContext, final boolean violationsOnly, final GraphRepresentation graphRepresentation)
    {
        assert defaultContext != null : "Parameter 'defaultContext' of method 'GraphContext' must not be null";
        assert graphRepresentation != null : "Parameter 'graphRepresentation' of method 'GraphContext' must not be null";

        m_defaultContext = defaultContext;
        m_violationsOnly = violationsOnly;
        m_graphRepresentation = graphRepresentation;
    }

    @Override
    public String getStandardName()
    {
        return "Graph Context";
    }

    @Override
    public String getPresentationName()
    {
        return "Graph Context";
    }

    @Override
    public boolean isValid()
    {
        // The context stays valid only while the representation it belongs to does.
        return m_graphRepresentation.isValid();
    }

    @Override
    public String getDescription()
    {
        return "Provides dependencies currently shown in the corresponding graph view";
    }

    @Override
    public ContextParserDependency create(final ParserDependency dependency)
    {
        // When violationsOnly is set, a dependency the default context does not flag yields null,
        // so callers of create must handle null. When it is clear, every dependency is wrapped.
        if (m_violationsOnly && !m_defaultContext.isViolation(dependency))
        {
            return null;
        }
        return new GraphContextParserDependency(dependency);
    }

    @Override
    public boolean isViolation(final ParserDependency dependency)
    {
        // The filter flag is ignored here, so it affects create and nothing else.
        return m_defaultContext.isViolation(dependency);
    }

    @Override
    public String getViolationInfo(final ParserDependency dependency)
    {
        return m_defaultContext.getViolationInfo(dependency);
    }

    @Override
    public List<Issue> collectIssues(final ElementWithIssues element, final boolean recursively)
    {
        return m_defaultContext.collectIssues(element, recursively);
    }
}
