/*
 * Wraps a single parser dependency for scripts, reporting its kind, context, line number and
 * compile-time flag, and turning its endpoints into access objects through the factory. Kind and
 * context each also come in a generic form, read from the generic dependency type and the generic
 * context.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.DependencyKind;
import com.landavex.sonargraph.api.IDependencyAccess;
import com.landavex.sonargraph.api.IDependencyKind;
import com.landavex.sonargraph.api.IIssueAccess;
import com.landavex.sonargraph.api.IProgrammingElementAccess;
import com.landavex.sonargraph.core.model.programming.IParserDependencyContext;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import java.util.List;

public final class DependencyAccess extends ElementAccess<ParserDependency> implements IDependencyAccess
{
    public DependencyAccess(final ParserDependency dependency, IAccessFactory factory)
    {
        super(dependency);
        m_factory = factory;
    }

    public DependencyKind getGenericDependencyKind()
    {
        // The generic type's kind is cast to the DependencyKind enum, so it must be one of that
        // enum's constants.
        return (DependencyKind) m_element.getGenericDependencyType().getKind();
    }

    public DependencyContext getGenericDependencyContext()
    {
        final IParserDependencyContext genericDependencyContext = m_element.getGenericDependencyContext();
        // A dependency with no generic context yields null instead of reaching map, which asserts
        // a non-null argument.
        return genericDependencyContext != null ? DependencyContext.map(genericDependencyContext) : null;
    }

    public int getLineNumber()
    {
        return m_element.getLineNumber();
    }

    public IDependencyKind getDependencyKind()
    {
        return m_element.getDependencyType().getKind();
    }

    public IDependencyContext getDependencyContext()
    {
        // Returns the generic context, so both context getters give the same value.
        return getGenericDependencyContext();
    }

    public boolean isCompileTimeDependency()
    {
        return m_element.isCompileTimeDependency();
    }

    public IProgrammingElementAccess getFrom()
    {
        // The endpoint access objects are cast, so the factory must map both endpoints to
        // programming element accesses.
        return (ProgrammingElementAccess) m_factory.createAccessObject(m_element.getFrom());
    }

    public IProgrammingElementAccess getTo()
    {
        return (ProgrammingElementAccess) m_factory.createAccessObject(m_element.getTo());
    }

    public int getIssueCount(final List<String> categories, final List<String> issueIds, final List<String> providers, final List<String> severities)
    {
        // Delegates to the inherited overload with its two extra flags set to false.
        return getIssueCount(categories, issueIds, providers, severities, false, false);
    }

    public List<IIssueAccess> getIssues(final List<String> categories, final List<String> issueIds, final List<String> providers, final List<String> severities)
    {
        return getIssues(categories, issueIds, providers, severities, false, false);
    }
}
