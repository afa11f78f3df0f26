/*
 * Presents a GenericFunction to scripts as a routine access that also implements
 * IGenericFunctionAccess, with no members of its own.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.generic.programming.GenericFunction;
import com.landavex.sonargraph.plugin.api.IGenericFunctionAccess;

public class GenericFunctionAccess extends RoutineAccess implements IGenericFunctionAccess
{
    public GenericFunctionAccess(GenericFunction element)
    {
        super(element);
    }
}
