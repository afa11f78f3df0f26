/*
 * Exposes a C++ field through the API, mapping its access specifier to an API visibility and
 * working out constness by decoding the field's signature.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.model;

import com.landavex.sonargraph.core.api.model.FieldAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppField;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.ConstVolatileModifier;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.CppSignatureDecoder;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.Type;

public final class CppFieldAccess extends FieldAccess
{
    public CppFieldAccess(CppField element)
    {
        super(element);
    }

    public CppVisibility getVisibility()
    {
        return CppVisibility.map(((CppField) m_element).getAccessSpecifier());
    }

    /**
     * Always returns false, whatever the wrapped field.
     */
    public boolean isStatic()
    {
        return false;
    }

    public boolean isConst()
    {
        // Constness is read only from the outermost decoded type: a const/volatile modifier
        // supplies its const flag, and a null or any other type gives false.
        final Type t = CppSignatureDecoder.decode(((CppField) m_element).getSignature());
        if (t != null && t instanceof ConstVolatileModifier)
        {
            return ((ConstVolatileModifier) t).isConst();
        }
        return false;
    }
}
