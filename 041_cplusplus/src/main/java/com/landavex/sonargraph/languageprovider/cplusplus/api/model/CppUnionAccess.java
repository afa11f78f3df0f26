/*
 * Access wrapper for a CppUnion, with everything inherited from the structured-type base.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.model;

import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppUnion;

public final class CppUnionAccess extends CppStructuredTypeAccess
{
    public CppUnionAccess(CppUnion element)
    {
        super(element);
    }
}
