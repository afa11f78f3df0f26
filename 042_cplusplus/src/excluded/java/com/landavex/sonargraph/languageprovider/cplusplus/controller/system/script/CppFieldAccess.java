package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.FieldAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppField;

/* Wrapper around the underlying CppField */
public final class CppFieldAccess extends FieldAccess
{
    /**
     * The getters cast m_element back to CppField. That cast holds only because this constructor
     * accepts nothing but a CppField.
     */
    protected CppFieldAccess(CppField element)
    {
        super(element);
    }

    public CppVisibility getVisibility()
    {
        //By definition, this is always != null
        return CppVisibility.map(((CppField) m_element).getAccessSpecifier());
    }

    public boolean isStatic()
    {
        //TODO: Find out whether we really need this and where to keep it: CppField, CppVariable or CppStorage?
        return false;
    }
}
