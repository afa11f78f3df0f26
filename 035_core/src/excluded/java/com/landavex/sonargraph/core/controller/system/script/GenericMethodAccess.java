/*
 * Wraps a method as a MethodAccess that also implements IGenericMethodAccess. Unlike its generic
 * siblings, it accepts any IMethod.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.programming.IMethod;
import com.landavex.sonargraph.plugin.api.IGenericMethodAccess;

public class GenericMethodAccess extends MethodAccess implements IGenericMethodAccess
{
    public GenericMethodAccess(IMethod element)
    {
        super(element);
    }
}
