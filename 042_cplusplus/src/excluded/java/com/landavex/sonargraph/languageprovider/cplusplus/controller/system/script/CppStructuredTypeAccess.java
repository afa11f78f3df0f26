package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.languageprovider.cplusplus.model.programming.CppClassStructUnionDefinition;

/* Base class for wrappers of C++ classes, structs and unions */
public abstract class CppStructuredTypeAccess extends CppTypeAccess
{
    /**
     * Abstract, so only subclasses such as CppStructAccess and CppUnionAccess get instantiated.
     */
    protected CppStructuredTypeAccess(CppClassStructUnionDefinition element)
    {
        super(element);
    }
}
