/*
 * Keeps type-variable bounds in a chain of nested scopes: each scope holds its own name-to-bound
 * map, and lookups fall back to enclosing scopes, so inner names shadow outer ones.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import java.util.HashMap;
import java.util.Map;

final class TypeVariableScope
{
    private final TypeVariableScope parent;
    private Map<String, String> boundsByName;

    TypeVariableScope(TypeVariableScope parent)
    {
        this.parent = parent;
    }

    /**
     * Clears this scope's bounds and returns the enclosing scope, which the caller uses next; the
     * outermost scope returns null.
     */
    TypeVariableScope leaveScope()
    {
        boundsByName = null;
        return parent;
    }

    void addBound(String genericName, String typeBoundary)
    {
        if (boundsByName == null)
        {
            boundsByName = new HashMap<String, String>();
        }
        boundsByName.put(genericName, typeBoundary);
    }

    String findBound(String key)
    {
        String result = boundsByName == null ? null : boundsByName.get(key);
        if (result == null && parent != null)
        {
            result = parent.findBound(key);
        }
        return result;
    }
}
