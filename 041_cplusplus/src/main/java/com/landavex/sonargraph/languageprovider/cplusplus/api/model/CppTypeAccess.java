/*
 * Base access wrapper for any C++ IType, passing the element on to TypeAccess.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.model;

import com.landavex.sonargraph.core.api.model.TypeAccess;
import com.landavex.sonargraph.core.model.programming.IType;

public class CppTypeAccess extends TypeAccess
{
    protected CppTypeAccess(IType element)
    {
        super(element);
    }
}
