/*
 * Wraps a parser dependency as a Dependency and forwards almost every query to it. Only the
 * violation state is left to subclasses: one fixes it at construction, the other can reread it.
 * That state only affects which image is chosen. Most methods are final, so subclasses cannot
 * change the delegation.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.foundation.propertyreader.IntProperty;
import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.ElementWithIssues;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.RefactoringState;
import com.landavex.sonargraph.plugin.api.IParserDependencyType;

public abstract class ParserDependencyProxy extends Dependency
{
    private final ParserDependency m_dependency;

    public ParserDependencyProxy(ParserDependency dependency)
    {
        // Every delegating method dereferences this field without a null check, so a null
        // dependency would fail on first use.
        assert dependency != null : "Parameter 'dependency' of method 'ParserDependencyProxy' must not be null";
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
     * Supplied by subclasses rather than forwarded, so a proxy may report a state that differs
     * from the wrapped dependency's.
     */
    public abstract boolean isViolation();

    /**
     * Callers cannot rely on a change here: one implementation ignores the call.
     */
    public abstract void refreshViolationState();

    @IntProperty
    @Override
    public final int getLineNumber()
    {
        return m_dependency.getLineNumber();
    }

    @Override
    public final String getImageResourceName()
    {
        // The relevance check comes first, so a dependency that is not architecture relevant gets
        // the gray arrow even when isViolation returns true.
        if (!m_dependency.getCategory().isArchitectureRelevant())
        {
            return "ArrowGrayRight";
        }

        if (isViolation())
        {
            return "ViolatingParserDependency";
        }

        // Yields the simple class name "ParserDependency", used as the resource name for an
        // ordinary dependency.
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
    public final NamedElement getUnderlyingFrom()
    {
        return m_dependency.getUnderlyingFrom();
    }

    @Override
    public final NamedElement getUnderlyingTo()
    {
        return m_dependency.getUnderlyingTo();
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

    /**
     * No null check here, unlike the context variant, so the wrapped dependency must always have a
     * type.
     */
    @Property
    public final IParserDependencyType getGenericDependencyType()
    {
        return getDependencyType().getGenericDependencyType();
    }

    @Property
    public final IParserDependencyContext getGenericDependencyContext()
    {
        final IParserDependencyContext context = getDependencyContext();
        // A dependency may have no context, in which case the generic context is also null.
        return context != null ? context.getGenericDependencyContext() : null;
    }

    @Property
    @Override
    public final String getDependencyInfo()
    {
        // Shows the type's presentation name as the dependency info.
        return getDependencyType().getPresentationName();
    }
}
