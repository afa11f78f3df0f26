/*
 * Exposes a preprocessor macro to scripts, giving read access to the definition text held by the
 * wrapped CppMacro.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.ProgrammingElementAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMacro;

/* Wrapper around {@link CppMacro} */
public class CppMacroAccess extends ProgrammingElementAccess
{
    protected CppMacroAccess(CppMacro element)
    {
        super(element);
    }

    /**
     * Delegates straight to the wrapped macro, with no caching or null check here.
     */
    public String getDefinition()
    {
        return ((CppMacro) m_element).getDefinition();
    }

}
