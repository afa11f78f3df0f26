/*
 * Mirrors CSharpMethodType as a script-facing enum, with one constant per wrapped type. map
 * converts a model type into its constant.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.script;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethodType;

public enum CSharpMethodKind
{
    METHOD(CSharpMethodType.METHOD),
    STATIC_METHOD(CSharpMethodType.STATIC_METHOD),
    CONSTRUCTOR(CSharpMethodType.CONSTRUCTOR),
    DESTRUCTOR(CSharpMethodType.DESTRUCTOR),
    STATIC_CONSTRUCTOR(CSharpMethodType.STATIC_CONSTRUCTOR),
    OPERATOR(CSharpMethodType.OPERATOR),
    IMPLICIT_CONVERSION(CSharpMethodType.IMPLICIT_CONVERSION),
    EXPLICIT_CONVERSION(CSharpMethodType.EXPLICIT_CONVERSION),
    SETTER(CSharpMethodType.SETTER),
    GETTER(CSharpMethodType.GETTER),
    EVENT_ADDER(CSharpMethodType.EVENT_ADDER),
    EVENT_REMOVER(CSharpMethodType.EVENT_REMOVER);

    private final CSharpMethodType m_kind;

    private CSharpMethodKind(CSharpMethodType kind)
    {
        m_kind = kind;
    }

    /**
     * Rejects a null argument by assertion. It then scans values() in order and returns the
     * constant whose wrapped type is identical to t. With no match and assertions disabled, the
     * method returns null.
     */
    static CSharpMethodKind map(CSharpMethodType t)
    {
        assert t != null : "Parameter 't' of method 'map' must not be null";

        for (CSharpMethodKind k : CSharpMethodKind.values())
        {
            if (k.m_kind == t)
            {
                return k;
            }
        }
        assert false : "Invalid enum item input: " + t.getStandardName();
        return null;
    }
}
