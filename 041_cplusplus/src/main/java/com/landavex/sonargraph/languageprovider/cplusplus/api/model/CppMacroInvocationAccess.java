/*
 * Wraps a C++ macro invocation as a generic programming element for the API, with no members
 * beyond the constructor.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.model;

import com.landavex.sonargraph.core.api.model.ProgrammingElementAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMacroInvocation;

public class CppMacroInvocationAccess extends ProgrammingElementAccess
{
    public CppMacroInvocationAccess(CppMacroInvocation element)
    {
        super(element);
    }
}
