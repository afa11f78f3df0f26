/*
 * Exposes a C++ member function to scripts. Each query casts the wrapped element and forwards to
 * ICppMemberFunction. Visibility and kind are translated into the script-side enums CppVisibility
 * and CppMethodKind. getDefinition resolves a declaration to its defining routine through the
 * shared access factory.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.MethodAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppRoutine;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.ICppMemberFunction;

/* Wrapper around {@link ICppMemberFunction} */
public final class CppMethodAccess extends MethodAccess
{
    protected CppMethodAccess(ICppMemberFunction element)
    {
        super(element);
    }

    /**
     * Uses the same lookup as free functions: this wrapper if the routine is the definition, null
     * if no definition is known, otherwise a new wrapper from m_factory cast to CppMethodAccess.
     */
    public CppMethodAccess getDefinition()
    {
        // The wrapped member function must also be a CppRoutine, or this cast throws.
        final CppRoutine routine = (CppRoutine) m_element;
        if (routine.isDefinition())
        {
            return this;
        }
        final CppRoutine def = routine.getDefinition();
        return (CppMethodAccess) (def == null ? null : m_factory.createAccessObject(def));
    }

    /**
     * CppVisibility.map asserts on a null or unmatched access specifier.
     */
    public CppVisibility getVisibility()
    {
        //By definition, this is always != null
        return CppVisibility.map(((ICppMemberFunction) m_element).getAccessSpecifier());
    }

    /**
     * CppMethodKind.map finds the kind whose stored CppMethodType is identical to the model's
     * value.
     */
    public CppMethodKind getKind()
    {
        //By definition, this is always != null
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
