/*
 * Wraps a C++ enumeration for the API, inheriting all behaviour from the type access.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.model;

import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppEnumeration;

public class CppEnumAccess extends CppTypeAccess
{
    public CppEnumAccess(CppEnumeration element)
    {
        super(element);
    }
}
