/*
 * Exposes a C++ variable, member or non-member, to scripts. It reports whether the wrapped
 * variable is a definition, gives visibility for members, and resolves a declaration to its
 * defining variable through the shared access factory.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.ProgrammingElementAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppVariable;

/* Wrapper for an underlying {@link CppVariable}, member or non-member. */
public final class CppVariableAccess extends ProgrammingElementAccess
{
    protected CppVariableAccess(CppVariable element)
    {
        super(element);
    }

    public boolean isDefinition()
    {
        return ((CppVariable) m_element).isDefinition();
    }

    //Only returned on member variables, otherwise null.
    public CppVisibility getVisibility()
    {
        final CppVariable var = (CppVariable) m_element;
        // Non-members yield null without consulting the access specifier.
        return var.isMember() ? CppVisibility.map(var.getAccessSpecifier()) : null;
    }

    /**
     * Returns this for a definition and null when the model knows no definition. Otherwise it
     * returns a new wrapper from m_factory, cast to CppVariableAccess.
     */
    public CppVariableAccess getDefinition()
    {
        if (isDefinition())
        {
            return this;
        }
        final CppVariable def = ((CppVariable) m_element).getDefinition();
        if (def == null)
        {
            return null;
        }
        return (CppVariableAccess) m_factory.createAccessObject(def);
    }

}
