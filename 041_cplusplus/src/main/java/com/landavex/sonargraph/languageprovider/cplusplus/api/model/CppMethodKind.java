/*
 * Mirrors the model's method types as API constants, each holding the model type it stands for,
 * and maps a model type back to its constant by a linear search.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.model;

import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMethodType;

public enum CppMethodKind
{
    CONSTRUCTOR(CppMethodType.CONSTRUCTOR),
    STATIC_CONSTRUCTOR(CppMethodType.STATIC_CONSTRUCTOR),
    DESTRUCTOR(CppMethodType.DESTRUCTOR),
    MEMBER_FUNCTION(CppMethodType.MEMBER_FUNCTION),
    STATIC_MEMBER_FUNCTION(CppMethodType.STATIC_MEMBER_FUNCTION),
    SPECIAL_MEMBER_FUNCTION(CppMethodType.SPECIAL_MEMBER_FUNCTION);

    private final CppMethodType m_type;

    CppMethodKind(CppMethodType type)
    {
        m_type = type;
    }

    static CppMethodKind map(CppMethodType t)
    {
        assert t != null : "Parameter 't' of method 'map' must not be null";

        for (final CppMethodKind k : CppMethodKind.values())
        {
            if (k.m_type == t)
            {
                return k;
            }
        }

        // Reached only when no constant wraps the given type: with assertions enabled this throws
        // AssertionError, and otherwise null is returned.
        assert false : "Invalid enum item input: " + t.getStandardName();
        return null;
    }
}
