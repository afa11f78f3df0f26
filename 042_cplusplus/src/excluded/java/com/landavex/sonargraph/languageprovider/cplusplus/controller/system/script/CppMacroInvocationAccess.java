/*
 * Wraps a macro invocation so scripts can handle it as a generic programming element; it adds
 * nothing beyond the inherited members.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.ProgrammingElementAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppMacroInvocation;

/* Wrapper around a {@link CppMacroInvocation} */
public class CppMacroInvocationAccess extends ProgrammingElementAccess
{

    protected CppMacroInvocationAccess(CppMacroInvocation element)
    {
        super(element);
    }

}
