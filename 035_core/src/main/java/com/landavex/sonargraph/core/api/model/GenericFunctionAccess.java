/*
 * Wraps a GenericFunctionWithBody for the access layer; all behaviour is inherited from
 * RoutineAccess, and only the IGenericFunctionAccess type is added.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.IGenericFunctionAccess;
import com.landavex.sonargraph.core.model.generic.programming.GenericFunctionWithBody;

public class GenericFunctionAccess extends RoutineAccess implements IGenericFunctionAccess
{
    public GenericFunctionAccess(GenericFunctionWithBody element)
    {
        super(element);
    }
}
