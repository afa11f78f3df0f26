/*
 * Exposes a C++ member function, whether a declaration or a definition, to scripts. Flags such as
 * virtual, final, inline and static are read straight from the model. Visibility and kind are
 * converted through CppVisibility and CppMethodKind.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.MethodAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppRoutine;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.ICppMemberFunction;

public final class CppMethodAccess extends MethodAccess
{
    protected CppMethodAccess(ICppMemberFunction element)
    {
        super(element);
    }

    public CppMethodAccess getDefinition()
    {
        final CppRoutine routine = (CppRoutine) m_element;
        // A definition is its own definition, so this wrapper is returned without asking the
        // factory.
        if (routine.isDefinition())
        {
            return this;
        }

        // A declaration whose definition the model lacks yields null. Otherwise the definition's
        // access object is cast, which needs the factory to map that routine to CppMethodAccess.
        final CppRoutine def = routine.getDefinition();
        return (CppMethodAccess) (def == null ? null : m_factory.createAccessObject(def));
    }

    public CppVisibility getVisibility()
    {
        return CppVisibility.map(((ICppMemberFunction) m_element).getAccessSpecifier());
    }

    public CppMethodKind getKind()
    {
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

    /**
     * Returns false if is a declaration only.
     * 
     * @return true if this method is a function definition.
     */
    public boolean isDefinition()
    {
        return ((ICppMemberFunction) m_element).isDefinition();
    }
}
