/*
 * Chain of symbol tables that map names to signature types. A declaration only touches the current
 * scope, while resolve checks the current scope and then each parent in turn up to the root.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.source;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.logical.ISignatureType;

import java.util.HashMap;
import java.util.Map;

final class Scope
{
    private final Scope parent;
    /**
     * Stays null until the first declare, so a scope that declares nothing never allocates a map.
     */
    private Map<String, ISignatureType> symbols;

    Scope()
    {
        parent = null;
    }

    Scope(Scope parent)
    {
        this.parent = parent;
    }

    Scope getParent()
    {
        return parent;
    }

    void declare(String name, ISignatureType type)
    {
        assert name != null;
        assert name.length() > 0;
        assert type != null;

        if (symbols == null)
        {
            symbols = new HashMap<>();
        }

        // Declaring the same name again in this scope replaces the earlier type. The same name in
        // a parent is shadowed here, not changed.
        symbols.put(name, type);
    }

    ISignatureType resolve(String name)
    {
        assert name != null;
        assert name.length() > 0;

        if (symbols != null)
        {
            final ISignatureType result = symbols.get(name);
            if (result != null)
            {
                return result;
            }
        }

        // The result is null only when no scope up to the root declares the name.
        return parent != null ? parent.resolve(name) : null;
    }
}
