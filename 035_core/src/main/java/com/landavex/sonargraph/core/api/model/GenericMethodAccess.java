/*
 * Marks a method access as generic for API callers; it accepts any IMethod and adds nothing to
 * MethodAccess.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.IGenericMethodAccess;
import com.landavex.sonargraph.core.model.programming.IMethod;

public class GenericMethodAccess extends MethodAccess implements IGenericMethodAccess
{
    public GenericMethodAccess(final IMethod method)
    {
        super(method);
    }
}
