/*
 * Common base for C++ type wrappers; it accepts any IType, adds nothing to TypeAccess and leaves
 * narrower element kinds to subclasses.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system.script;

import com.landavex.sonargraph.core.controller.system.script.TypeAccess;
import com.landavex.sonargraph.core.model.programming.IType;

/* Base class for wrappers of C++ types */
public class CppTypeAccess extends TypeAccess
{
    protected CppTypeAccess(IType element)
    {
        super(element);
    }

}
