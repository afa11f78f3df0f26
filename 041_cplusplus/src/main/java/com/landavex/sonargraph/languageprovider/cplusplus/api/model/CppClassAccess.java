/*
 * Wraps a C++ class model element for the API, inheriting all behaviour from the structured-type
 * access.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.api.model;

import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClass;

public final class CppClassAccess extends CppStructuredTypeAccess
{
    public CppClassAccess(CppClass element)
    {
        super(element);
    }
}
