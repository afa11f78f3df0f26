/*
 * Access wrapper for a CppStruct, with everything inherited from the structured-type base.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.model;

import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppStruct;

public final class CppStructAccess extends CppStructuredTypeAccess
{
    public CppStructAccess(CppStruct element)
    {
        super(element);
    }
}
