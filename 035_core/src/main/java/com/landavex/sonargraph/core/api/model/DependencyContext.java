/*
 * Lists the generic contexts in which a parser dependency can occur, with each constant tied to
 * one core parser context. map converts any parser context to its constant by way of that
 * context's generic form. matches tests a dependency against a constant by the identity of that
 * generic form.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.core.model.programming.CoreParserDependencyContext;
import com.landavex.sonargraph.core.model.programming.IParserDependencyContext;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

public enum DependencyContext implements IDependencyContext
{
    INHERITANCE(CoreParserDependencyContext.INHERITANCE),
    TYPE(CoreParserDependencyContext.TYPE),
    FIELD(CoreParserDependencyContext.FIELD),
    METHOD(CoreParserDependencyContext.METHOD),
    RETURN(CoreParserDependencyContext.RETURN),
    EXCEPTION(CoreParserDependencyContext.EXCEPTION),
    PARAMETER(CoreParserDependencyContext.PARAMETER),
    VARIABLE(CoreParserDependencyContext.VARIABLE),
    INSTRUCTION(CoreParserDependencyContext.INSTRUCTION),
    VIA_SUBTYPE(CoreParserDependencyContext.VIA_SUBTYPE);

    @Override
    public IParserDependencyContext getContext()
    {
        return m_dependencyContext;
    }
    
    @Override
    public boolean matches(final ParserDependency dependency)
    {
        assert dependency != null: "Parameter 'dependency' of method 'matches' must not be null";
        
        // The comparison is by reference, so a dependency matches only the constant whose core
        // context is the very object its generic context returns.
        if(dependency.getGenericDependencyContext() == m_dependencyContext)
        {
            return true;
        }
        return false;
    }

    private DependencyContext(final CoreParserDependencyContext dependencyContext)
    {
        assert dependencyContext != null : "Parameter 'dependencyContext' of method 'DependencyContext' must not be null";
        m_dependencyContext = dependencyContext;
    }

    @Override
    public IDependencyContext getGenericDependencyContext()
    {
        return this;
    }

    public static DependencyContext map(final IParserDependencyContext dependencyContext)
    {
        assert dependencyContext != null : "Parameter 'dependencyContext' of method 'map' must not be null";

        // Scans the ten constants in order; a language-specific context is matched through its
        // generic context.
        for (final DependencyContext type : values())
        {
            if (type.m_dependencyContext == dependencyContext.getGenericDependencyContext())
            {
                return type;
            }
        }
        // Reached only for an unknown context; with assertions disabled it returns null.
        assert false : "Invalid depedency context " + dependencyContext.getStandardName();
        return null;
    }

    private final CoreParserDependencyContext m_dependencyContext;
}
