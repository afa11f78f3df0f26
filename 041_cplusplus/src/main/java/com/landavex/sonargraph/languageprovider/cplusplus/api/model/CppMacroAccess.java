/*
 * Wraps a C++ macro for the API and exposes the macro's definition text, which is read from the
 * wrapped model element on each call.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.model;

import com.landavex.sonargraph.core.api.model.ProgrammingElementAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMacro;

public class CppMacroAccess extends ProgrammingElementAccess
{
    public CppMacroAccess(CppMacro element)
    {
        super(element);
    }

    public String getDefinition()
    {
        return ((CppMacro) m_element).getDefinition();
    }
}
