/*
 * Exposes a C++ field to scripts. It adds the field's C++ access specifier, mapped through
 * CppVisibility, to the core field wrapper.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.FieldAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppField;

public final class CppFieldAccess extends FieldAccess
{
    protected CppFieldAccess(CppField element)
    {
        super(element);
    }

    public CppVisibility getVisibility()
    {
        // The cast holds because the only constructor takes a CppField.
        return CppVisibility.map(((CppField) m_element).getAccessSpecifier());
    }

    public boolean isStatic()
    {
        return false;
    }
}
