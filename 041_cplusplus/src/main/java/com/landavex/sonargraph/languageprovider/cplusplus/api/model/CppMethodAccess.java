/*
 * Exposes a C++ member function through the API. Its boolean flags are forwarded to the wrapped
 * element, its access specifier and member-function kind become API enums, and a declaration is
 * resolved to its definition.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.model;

import com.landavex.sonargraph.core.api.model.MethodAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppRoutine;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.ICppMemberFunction;

public final class CppMethodAccess extends MethodAccess
{
    public CppMethodAccess(ICppMemberFunction element)
    {
        super(element);
    }

    /**
     * @return potentially null
     */
    public CppMethodAccess getDefinition()
    {
        final CppRoutine routine = (CppRoutine) m_element;
        // When this member function is itself a definition, this same access object is returned.
        if (routine.isDefinition())
        {
            return this;
        }

        final CppRoutine def = routine.getDefinition();
        // A missing definition yields null; otherwise the factory's object is cast to
        // CppMethodAccess, so the factory must map the routine to that class.
        return (CppMethodAccess) (def == null ? null : m_factory.createAccessObject(def));
    }

    public CppVisibility getVisibility()
    {
        return CppVisibility.map(((ICppMemberFunction) m_element).getAccessSpecifier());
    }

    public CppMethodKind getKind()
    {
        // CppMethodKind.map returns null for a kind with no matching constant, or fails an
        // assertion when assertions are enabled.
        return CppMethodKind.map(((ICppMemberFunction) m_element).getMemberFunctionKind());
    }

    public boolean isVirtual()
    {
        return ((ICppMemberFunction) m_element).isVirtual();
    }

    public boolean isPureVirtual()
    {
        return ((ICppMemberFunction) m_element).isPureVirtual();
    }

    public boolean isFinal()
    {
        return ((ICppMemberFunction) m_element).isFinal();
    }

    public boolean isInline()
    {
        return ((ICppMemberFunction) m_element).isInline();
    }

    public boolean isStatic()
    {
        return ((ICppMemberFunction) m_element).isStatic();
    }

    public boolean isDefinition()
    {
        return ((ICppMemberFunction) m_element).isDefinition();
    }
}
