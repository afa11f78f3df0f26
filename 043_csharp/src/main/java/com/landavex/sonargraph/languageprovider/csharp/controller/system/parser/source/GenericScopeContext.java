/*
 * Gives a nested resolution scope its own list of generic parameters, while alias resolution and
 * the parent query go to the enclosing scope. A generic parameter lookup searches this scope first
 * and then the parent chain.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpGenericParameter;

import java.util.ArrayList;
import java.util.List;

abstract class GenericScopeContext extends ResolutionScope2
{
    protected final ResolutionScope2 parentContext;

    private final List<CSharpGenericParameter> genericParameters = new ArrayList<>();

    GenericScopeContext(ResolutionScope2 parent)
    {
        parentContext = parent;
    }

    @Override
    String resolveAlias(String name)
    {
        return parentContext.resolveAlias(name);
    }

    @Override
    ResolutionScope2 getParentScope()
    {
        return parentContext;
    }

    @Override
    void registerGenericParameter(CSharpGenericParameter param)
    {
        genericParameters.add(param);
    }

    @Override
    CSharpGenericParameter findGenericParameter(String name)
    {
        // The search runs from the last registered parameter to the first, so a later duplicate
        // short name wins. For example, with T, U, T registered, a lookup of T returns the third
        // entry.
        for (int i = genericParameters.size() - 1; i >= 0; --i)
        {
            final CSharpGenericParameter param = genericParameters.get(i);
            if (param.getShortName().equals(name))
            {
                return param;
            }
        }

        // An unmatched name, or an empty list, falls through to the parent scope.
        return parentContext.findGenericParameter(name);
    }
}
