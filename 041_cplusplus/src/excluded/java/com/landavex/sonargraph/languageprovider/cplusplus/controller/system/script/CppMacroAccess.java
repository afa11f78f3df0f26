/*
 * Wraps a C++ macro for scripts and adds read access to the macro's definition text as the model
 * returns it.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.ProgrammingElementAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMacro;

public class CppMacroAccess extends ProgrammingElementAccess
{
    protected CppMacroAccess(CppMacro element)
    {
        super(element);
    }
    
    public String getDefinition()
    {
        return ((CppMacro) m_element).getDefinition();
    }
}
