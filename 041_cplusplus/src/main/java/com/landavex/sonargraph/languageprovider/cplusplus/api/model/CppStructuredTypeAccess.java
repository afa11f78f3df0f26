/*
 * Common base for the class, struct and union access wrappers, all built on a
 * CppClassStructUnionDefinition.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.model;

import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionDefinition;

public abstract class CppStructuredTypeAccess extends CppTypeAccess
{
    protected CppStructuredTypeAccess(CppClassStructUnionDefinition element)
    {
        super(element);
    }
}
