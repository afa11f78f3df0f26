/*
 * Wraps a C++ enumeration constant as a generic programming element for the API, adding nothing
 * beyond the constructor.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.model;

import com.landavex.sonargraph.core.api.model.ProgrammingElementAccess;
import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppEnumerationConstant;

public final class CppEnumConstantAccess extends ProgrammingElementAccess
{
    public CppEnumConstantAccess(CppEnumerationConstant element)
    {
        super(element);
    }
}
