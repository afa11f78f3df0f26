package com.landavex.sonargraph.languageprovider.python.controller.system.parser;

/**
 * This class implements the type of a class, so that it can be distinguished
 * from types of usual functions/methods.
 * 
 */
final class TypeClass implements ScopeItem.ITypeHint
{
    private final Scope m_classScope;

    TypeClass(final Scope classScope)
    {
        assert classScope != null : "Parameter 'classScope' of method 'TypeClass' must not be null";
        m_classScope = classScope;
    }

    Scope getClassScope()
    {
        return m_classScope;
    }

    /**
     * Lookups on a value hinted with this class go through the class's instance scope, not the
     * class scope itself.
     */
    @Override
    public Scope getScope()
    {
        return m_classScope.getInstanceScope();
    }
}
