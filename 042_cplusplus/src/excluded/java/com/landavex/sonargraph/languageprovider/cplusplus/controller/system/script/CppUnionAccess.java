/*
 * Script wrapper for a C++ union; it narrows the constructor to CppUnion and inherits everything
 * else.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppUnion;

/* Wrapper around a {@link CppUnion} */
public final class CppUnionAccess extends CppStructuredTypeAccess
{
    protected CppUnionAccess(CppUnion element)
    {
        super(element);
    }
}
