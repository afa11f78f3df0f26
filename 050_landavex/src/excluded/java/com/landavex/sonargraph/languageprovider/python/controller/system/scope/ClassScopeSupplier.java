/*
 * Wraps a non-null Scope so it can serve as a Scope2.ScopeSupplier, for example as a type hint;
 * getScope returns classScope.asScope() on every call.
 */
package com.landavex.sonargraph.languageprovider.python.controller.system.scope;

final class ClassScopeSupplier implements Scope2.ScopeSupplier
{
    private final Scope classScope;

    ClassScopeSupplier(final Scope classScope)
    {
        assert classScope != null : "Parameter 'classScope' of method 'TypeClass' must not be null";
        this.classScope = classScope;
    }

    Scope getClassScope()
    {
        return classScope;
    }

    public Scope resolveClassScope()
    {
        return classScope.asScope();
    }

    @Override
    public Scope2 getScope()
    {
        return resolveClassScope();
    }
}
