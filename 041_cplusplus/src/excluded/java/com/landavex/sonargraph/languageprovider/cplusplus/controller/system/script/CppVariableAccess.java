/*
 * Wraps a C++ variable for scripts, reporting whether it is a definition, its member visibility
 * and its defining declaration.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.ProgrammingElementAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppVariable;

public final class CppVariableAccess extends ProgrammingElementAccess
{
    protected CppVariableAccess(final CppVariable element)
    {
        super(element);
    }

    public boolean isDefinition()
    {
        return ((CppVariable) m_element).isDefinition();
    }

    public CppVisibility getVisibility()
    {
        final CppVariable var = (CppVariable) m_element;
        // Non-member variables have no access specifier to map, so they yield null rather than a
        // visibility.
        return var.isMember() ? CppVisibility.map(var.getAccessSpecifier()) : null;
    }
    
    /**
     * A definition returns itself without a factory call. Otherwise the result is null when the
     * model knows no definition, else a new access object for it.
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
