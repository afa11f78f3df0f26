/*
 * Script wrapper for a C++ struct; it narrows the constructor to CppStruct and inherits all
 * behaviour.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppStruct;

/* Wrapper around a {@link CppStruct} */
public final class CppStructAccess extends CppStructuredTypeAccess
{
    protected CppStructAccess(CppStruct element)
    {
        super(element);
    }
}
