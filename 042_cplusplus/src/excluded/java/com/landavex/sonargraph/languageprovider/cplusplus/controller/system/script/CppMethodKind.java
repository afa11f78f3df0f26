package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMethodType;

/* The kind or interpretation of a C++ method. There are C++ specific methods that do not
 * have equivalents in e.g. Java. This is a 1-to-1 mapping of CppMethodType.
 */
public enum CppMethodKind
{
    CONSTRUCTOR(CppMethodType.CONSTRUCTOR),
    STATIC_CONSTRUCTOR(CppMethodType.STATIC_CONSTRUCTOR),
    DESTRUCTOR(CppMethodType.DESTRUCTOR),
    MEMBER_FUNCTION(CppMethodType.MEMBER_FUNCTION),
    STATIC_MEMBER_FUNCTION(CppMethodType.STATIC_MEMBER_FUNCTION),
    SPECIAL_MEMBER_FUNCTION(CppMethodType.SPECIAL_MEMBER_FUNCTION) //move, copy and conversion operators
    ;

    private final CppMethodType m_type;

    private CppMethodKind(CppMethodType type)
    {
        m_type = type;
    }

    /**
     * Linear scan over the six kinds. A null input or a CppMethodType without a kind trips an
     * assertion, and returns null when assertions are disabled.
     */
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
        // The message is built only with assertions enabled, and then t cannot be null here
        // because the first assertion already failed.
        assert false : "Invalid enum item input: " + t.getStandardName();
        return null;
    }
}
