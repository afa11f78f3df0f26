/*
 * A context for the script view that passes every query to a wrapped default context, except for
 * the description and issue collection. collectIssues keeps only those issues from the default
 * context's result for which previewOnly is true. Validity, names and dependency checks stay the
 * same as in the default context.
 */
package com.landavex.sonargraph.ui.standalone.scriptview;

import com.landavex.sonargraph.core.model.context.ContextParserDependency;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import java.util.List;
import java.util.stream.Collectors;

final class ScriptViewContext implements IContext
{
    private final IContext m_defaultContext;

    ScriptViewContext(IContext defaultContext)
    {
        assert defaultContext != null : "Parameter 'defaultContext' of method 'ScriptViewContext' must not be null";
        m_defaultContext = defaultContext;
    }

    @Override
    public boolean isValid()
    {
        return m_defaultContext.isValid();
    }

    @Override
    public String getStandardName()
    {
        return m_defaultContext.getStandardName();
    }

    @Override
    public String getPresentationName()
    {
        return m_defaultContext.getPresentationName();
    }

    @Override
    public ContextParserDependency create(ParserDependency dependency)
    {
        return m_defaultContext.create(dependency);
    }

    @Override
    public boolean isViolation(ParserDependency dependency)
    {
        return m_defaultContext.isViolation(dependency);
    }

    @Override
    public String getViolationInfo(ParserDependency dependency)
    {
        return m_defaultContext.getViolationInfo(dependency);
    }

    @Override
    public String getDescription()
    {
        return "Provides access to issues only relevant in the Script view";
    }

    @Override
    public List<Issue> collectIssues(ElementWithIssues element, boolean recursively)
    {
        // The filter keeps the original order and drops every issue whose previewOnly is false;
        // when none pass, the result is an empty list, and the returned list is a new one, not the
        // default context's list.
        return m_defaultContext.collectIssues(element, recursively).stream().filter(i -> i.previewOnly()).collect(Collectors.toList());
    }
}
