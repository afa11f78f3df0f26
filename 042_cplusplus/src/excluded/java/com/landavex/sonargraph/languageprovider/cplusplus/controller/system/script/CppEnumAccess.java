/*
 * Wraps a C++ enumeration for scripts as a plain type wrapper with no members of its own.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppEnumeration;

public class CppEnumAccess extends CppTypeAccess
{
    protected CppEnumAccess(CppEnumeration element)
    {
        super(element);
    }
}
