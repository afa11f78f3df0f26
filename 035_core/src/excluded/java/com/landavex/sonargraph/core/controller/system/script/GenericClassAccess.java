/*
 * Presents a GenericClass to scripts as a type access that also implements IGenericClassAccess,
 * with no members of its own.
 */
package com.landavex.sonargraph.core.controller.system.script;

import com.landavex.sonargraph.core.model.generic.programming.GenericClass;
import com.landavex.sonargraph.plugin.api.IGenericClassAccess;

public class GenericClassAccess extends TypeAccess implements IGenericClassAccess
{
    public GenericClassAccess(GenericClass element)
    {
        super(element);
    }
}
