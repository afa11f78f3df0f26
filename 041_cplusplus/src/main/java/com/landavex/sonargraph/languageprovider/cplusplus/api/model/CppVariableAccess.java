/*
 * Wraps a CppVariable for API callers. It answers definition, static, const and visibility
 * questions and finds the variable's definition. Constness is decoded from the variable's
 * signature string, while the other answers come straight from the model.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.model;

import com.landavex.sonargraph.core.api.model.ProgrammingElementAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppVariable;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.ConstVolatileModifier;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.CppSignatureDecoder;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.signature.Type;

@SuppressWarnings("nls")
public final class CppVariableAccess extends ProgrammingElementAccess
{
    public CppVariableAccess(CppVariable element)
    {
        super(element);
    }

    public boolean isDefinition()
    {
        return ((CppVariable) m_element).isDefinition();
    }

    public boolean isStatic()
    {
        return ((CppVariable) m_element).isStatic();
    }

    /**
     * Only a top-level ConstVolatileModifier from the decoded signature counts. A null result or
     * any other Type yields false.
     */
    public boolean isConst()
    {
        Type type = CppSignatureDecoder.decode(((CppVariable) m_element).getSignature());
        if (type != null && type instanceof ConstVolatileModifier)
        {
            return ((ConstVolatileModifier) type).isConst();
        }
        return false;
    }

    /**
     * Visibility exists only for member variables, so a non-member gets null here rather than a
     * CppVisibility.
     */
    public CppVisibility getVisibility()
    {
        CppVariable var = ((CppVariable) m_element);
        return (var.isMember()) ? CppVisibility.map(var.getAccessSpecifier()) : null;
    }

    /**
     * A variable that is already a definition returns itself. Otherwise the linked definition is
     * wrapped as a new access object, and null means none is known.
     */
    public CppVariableAccess getDefinition()
    {
        if (isDefinition())
        {
            return this;
        }
        CppVariable def = ((CppVariable) m_element).getDefinition();
        if (def == null)
        {
            return null;
        }
        return (CppVariableAccess) m_factory.createAccessObject(def);
    }
}
