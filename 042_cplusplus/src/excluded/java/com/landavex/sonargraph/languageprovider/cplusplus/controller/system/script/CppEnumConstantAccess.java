/*
 * Wraps a C++ enumeration constant for scripts as a generic programming element rather than a type
 * or field wrapper, and adds no members.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.ProgrammingElementAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppEnumerationConstant;

public final class CppEnumConstantAccess extends ProgrammingElementAccess
{
    protected CppEnumConstantAccess(CppEnumerationConstant element)
    {
        super(element);
    }
}
