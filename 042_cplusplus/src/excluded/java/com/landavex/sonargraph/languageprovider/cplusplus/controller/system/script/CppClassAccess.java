/*
 * Wraps a C++ class for scripts, adding nothing beyond the structured-type wrapper it extends.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClass;

public final class CppClassAccess extends CppStructuredTypeAccess
{
    protected CppClassAccess(CppClass element)
    {
        super(element);
    }
}
