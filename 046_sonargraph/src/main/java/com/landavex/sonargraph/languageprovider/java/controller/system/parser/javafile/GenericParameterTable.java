/*
 * Holds one scope of generic parameter names mapped to their type bounds, chained to the enclosing
 * scope through the parent. A lookup checks this scope, then walks outward, so inner definitions
 * shadow outer ones. For example, if the outer table maps T to Number and the inner maps U to
 * String, inner.lookup("T") misses locally and returns Number from the parent.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import java.util.HashMap;
import java.util.Map;

final class GenericParameterTable
{
    private final GenericParameterTable m_parent;
    private Map<String, String> m_genericNameToType; //Generic name to type boundary

    GenericParameterTable(GenericParameterTable parent)
    {
        m_parent = parent;
    }

    /**
     * Clears this scope's entries and hands back the enclosing table, which the caller must use
     * from then on.
     */
    GenericParameterTable pop()
    {
        m_genericNameToType = null;
        return m_parent;
    }

    void define(String genericName, String typeBoundary)
    {
        // The map is created lazily, so scopes that define nothing allocate nothing.
        if (m_genericNameToType == null)
        {
            m_genericNameToType = new HashMap<>();
        }
        m_genericNameToType.put(genericName, typeBoundary);
    }

    String lookup(String key)
    {
        String result = (m_genericNameToType == null) ? null : m_genericNameToType.get(key);

        // A stored null bound cannot be told apart from a missing name, so the lookup falls
        // through to the parent.
        if (result == null && m_parent != null)
        {
            result = m_parent.lookup(key);
        }

        return result;
    }
}
