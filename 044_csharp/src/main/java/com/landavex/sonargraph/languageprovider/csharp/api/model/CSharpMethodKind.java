/*
 * Mirrors the model's CSharpMethodType values as a public enum. Each constant holds the model
 * value it stands for, which lets map turn a model value into an API kind. Because map is
 * package-private, only code in this package, such as CSharpMethodAccess, can call it.
 */
package com.landavex.sonargraph.languageprovider.csharp.api.model;

import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpMethodType;

public enum CSharpMethodKind
{
    METHOD (CSharpMethodType.METHOD),
    STATIC_METHOD (CSharpMethodType.STATIC_METHOD),
    CONSTRUCTOR (CSharpMethodType.CONSTRUCTOR),
    DESTRUCTOR (CSharpMethodType.DESTRUCTOR),
    STATIC_CONSTRUCTOR (CSharpMethodType.STATIC_CONSTRUCTOR),
    OPERATOR (CSharpMethodType.OPERATOR),
    IMPLICIT_CONVERSION (CSharpMethodType.IMPLICIT_CONVERSION),
    EXPLICIT_CONVERSION (CSharpMethodType.EXPLICIT_CONVERSION),
    SETTER (CSharpMethodType.SETTER),
    GETTER (CSharpMethodType.GETTER),
    EVENT_ADDER (CSharpMethodType.EVENT_ADDER),
    EVENT_REMOVER (CSharpMethodType.EVENT_REMOVER);
    
    /**
     * The model value this kind corresponds to; map compares it by identity.
     */
    private final CSharpMethodType m_kind;
    private CSharpMethodKind(final CSharpMethodType kind)
    {
        m_kind = kind;
    }
    
    /**
     * Does a linear search over values(). For example, CSharpMethodType.GETTER matches GETTER
     * after nine earlier constants have been checked. With assertions enabled, a null or unmapped
     * input fails an assertion. With assertions disabled, both cases fall through the loop and
     * return null.
     */
    static CSharpMethodKind map(final CSharpMethodType t)
    {
        assert t != null: "Parameter 't' of method 'map' must not be null";
        for(CSharpMethodKind k : CSharpMethodKind.values())
        {
            if (k.m_kind == t)
            {
                return k;
            }
        }
        // Reached only when no constant maps to t; the message reports t's standard name.
        assert false : "Invalid enum item input: " + t.getStandardName();
        return null;
    }
}
