/*
 * Wraps a GenericFunction for the access layer; every member comes from RoutineAccess, and only
 * the IGenericFunctionWithoutBodyAccess type is added.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.IGenericFunctionWithoutBodyAccess;
import com.landavex.sonargraph.core.model.generic.programming.GenericFunction;

public class GenericFunctionWithoutBodyAccess extends RoutineAccess implements IGenericFunctionWithoutBodyAccess
{
    public GenericFunctionWithoutBodyAccess(GenericFunction element)
    {
        super(element);
    }
}
