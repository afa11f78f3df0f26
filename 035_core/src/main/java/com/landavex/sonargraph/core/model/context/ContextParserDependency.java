/*
 * Wraps a parser dependency so it can be shown inside a context, and forwards endpoints, line
 * number, issues, properties and refactoring state to that wrapped dependency. Violation and
 * deprecation checks are overridable, so a subclass can supply its own verdict while everything
 * else stays fixed to the wrapped dependency. The chosen icon name depends on these two checks.
 * The generic type and context getters chain through the specific ones, so both read the same
 * wrapped value.
 */
package com.landavex.sonargraph.core.model.context;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.RefactoringState;
import com.landavex.sonargraph.core.model.programming.IParserDependencyContext;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;
import com.landavex.sonargraph.foundation.propertyreader.Property;

public abstract class ContextParserDependency extends Dependency
{
    /**
     * The wrapped dependency that almost every getter forwards to; it is set once and is never
     * null.
     */
    private final ParserDependency m_dependency;

    public ContextParserDependency(final ParserDependency dependency)
    {
        assert dependency != null : "Parameter 'dependency' of method 'ContextParserDependency' must not be null";
        m_dependency = dependency;
    }

    @Override
    public final ParserDependency getElement()
    {
        return m_dependency;
    }

    @Override
    public final RefactoringState getRefactoringState()
    {
        return m_dependency.getRefactoringState();
    }

    @Override
    public final boolean hasBeenDirectlyRefactored()
    {
        return m_dependency.hasBeenDirectlyRefactored();
    }

    /**
     * Not final, unlike most getters, so a subclass can replace the wrapped dependency's verdict;
     * getImageResourceName calls this method and therefore picks up any override.
     */
    public boolean isViolation()
    {
        return m_dependency.isViolation();
    }

    /**
     * The default does nothing, so the base class's violation state is always whatever isViolation
     * returns at the time of the call.
     */
    public void refreshViolationState()
    {
        //Intended to be implemented in subclasses;
    }

    @Override
    @IntProperty
    public final int getLineNumber()
    {
        return m_dependency.getLineNumber();
    }

    /**
     * The checks run in a fixed order, so the first match wins: a violating dependency that is not
     * architecture relevant still gets "ArrowGrayRight", and a deprecated dependency that is also
     * a violation gets "ViolatingParserDependency".
     */
    @Override
    public final String getImageResourceName()
    {
        if (!m_dependency.isArchitectureRelevant())
        {
            return "ArrowGrayRight";
        }
        else if (isViolation())
        {
            return "ViolatingParserDependency";
        }
        else if (isDeprecation())
        {
            return "DeprecatedParserDependency";
        }

        // When none of the special cases apply, the icon name is the wrapped class's simple name,
        // "ParserDependency".
        return ParserDependency.class.getSimpleName();
    }

    @Override
    public final ProgrammingElement getFrom()
    {
        return m_dependency.getFrom();
    }

    @Override
    public final ProgrammingElement getTo()
    {
        return m_dependency.getTo();
    }

    @Override
    public final ElementWithIssues.IIssueManager getIssueManager()
    {
        return m_dependency.getIssueManager();
    }

    @Override
    public final boolean isValid()
    {
        return m_dependency.isValid();
    }

    @Override
    public final String getShortName()
    {
        return m_dependency.getShortName();
    }

    @Override
    public final Element.IPropertiesManager getPropertiesManager()
    {
        return m_dependency.getPropertiesManager();
    }

    @Property
    public final String getDependencyInfoDescription()
    {
        return m_dependency.getDependencyInfoDescription();
    }

    @Property
    public final IParserDependencyType getDependencyType()
    {
        return m_dependency.getDependencyType();
    }

    @Property
    public final IParserDependencyContext getDependencyContext()
    {
        return m_dependency.getDependencyContext();
    }

    @Property
    public final IParserDependencyType getGenericDependencyType()
    {
        return getDependencyType().getGenericDependencyType();
    }

    /**
     * A dependency may have no context; in that case null is passed through instead of asking for
     * a generic context.
     */
    @Property
    public final IParserDependencyContext getGenericDependencyContext()
    {
        final IParserDependencyContext context = getDependencyContext();
        return context != null ? context.getGenericDependencyContext() : null;
    }

    @Override
    @Property
    public final String getDependencyInfo()
    {
        // The info text is the presentation name of the dependency type, not the wrapped
        // dependency's info description.
        return getDependencyType().getPresentationName();
    }

    /**
     * Not final, so a subclass can change which dependencies get the deprecated icon.
     */
    public boolean isDeprecation()
    {
        return m_dependency.isDeprecation();
    }

    @Override
    public final NamedElement getUnderlyingFrom()
    {
        return m_dependency.getUnderlyingFrom();
    }

    @Override
    public final NamedElement getUnderlyingTo()
    {
        return m_dependency.getUnderlyingTo();
    }
}
