/*
 * Wraps a default context and answers violation questions for one architecture issue provider.
 * Names and validity come from the wrapped context, while a parser dependency counts as a
 * violation only if it is one for the given provider id. create and getViolationInfo both build on
 * isViolation. collectIssues filters the issues of parser dependencies by that same test and hands
 * named elements and other dependencies to the default context.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.context.ContextParserDependency;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.IProviderId;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import java.util.ArrayList;
import java.util.List;

public final class ArchitectureViewContext implements IContext
{
    private final IContext m_defaultContext;
    private final IProviderId m_providerId;

    public ArchitectureViewContext(IContext defaultContext, IProviderId providerId)
    {
        assert defaultContext != null : "Parameter 'defaultContext' of method 'ArchitectureViewContext' must not be null";
        assert providerId != null : "Parameter 'providerId' of method 'ArchitectureViewContext' must not be null";
        m_defaultContext = defaultContext;
        m_providerId = providerId;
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

    /**
     * Asks the dependency itself whether it violates the architecture of this provider id, so the
     * same dependency can be a violation in one view and not in another.
     */
    @Override
    public boolean isViolation(ParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'isViolation' must not be null";

        return dependency.isViolation(m_providerId);
    }

    @Override
    public ContextParserDependency create(ParserDependency dependency)
    {
        return new ArchitectureContextParserDependency(dependency, isViolation(dependency));
    }

    /**
     * Joins the descriptions of the dependency's architecture violation issues with commas, for
     * example "A,B". Returns null when the dependency is not a violation for this provider or
     * carries no such issues.
     */
    @Override
    public String getViolationInfo(ParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'getViolationInfo' must not be null";

        if (isViolation(dependency))
        {
            final List<Issue> issues = dependency.getIssues(ArchitectureViolationIssueId.INSTANCE);
            if (!issues.isEmpty())
            {
                final StringBuilder builder = new StringBuilder();
                for (Issue next : issues)
                {
                    builder.append(next.getDescription()).append(",");
                }

                // Removes the trailing comma left by the loop; at least one issue was appended, so
                // the builder is never empty here.
                builder.deleteCharAt(builder.length() - 1);
                return builder.toString();
            }
        }

        return null;
    }

    @Override
    public String getDescription()
    {
        return "Provides access to violations in the Architecture view";
    }

    /**
     * Named elements and non-parser dependencies go to the default context. For a parser
     * dependency, violation issues are kept only when the dependency is a violation for this
     * provider, other issues are kept unless ignored, and recursively plays no part in that
     * branch.
     */
    @Override
    public List<Issue> collectIssues(ElementWithIssues element, boolean recursively)
    {
        final ArrayList<Issue> issues = new ArrayList<>();

        if (element instanceof NamedElement)
        {
            issues.addAll(m_defaultContext.collectIssues(element, recursively));
        }
        else
        {
            assert element != null && element instanceof Dependency : "Unexpected class in method 'collectIssues': " + element;

            if (element instanceof ParserDependency)
            {
                for (Issue next : element.getIssues())
                {
                    // The issue id is compared by identity, which relies on
                    // ArchitectureViolationIssueId being a single shared instance.
                    if (next.getId() == ArchitectureViolationIssueId.INSTANCE)
                    {
                        if (isViolation((ParserDependency) element))
                        {
                            issues.add(next);
                        }
                    }
                    else
                    {
                        if (!next.isIgnored())
                        {
                            issues.add(next);
                        }
                    }
                }
            }
            else
            {
                issues.addAll(m_defaultContext.collectIssues(element, recursively));
            }
        }

        // Releases the spare capacity of the list before it is returned.
        issues.trimToSize();
        return issues;
    }
}
