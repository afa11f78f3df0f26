/*
 * Exposes a generic class as a type access object, taking all its behaviour from TypeAccess
 * without additions.
 */
package com.landavex.sonargraph.core.api.model;

import com.landavex.sonargraph.api.IGenericClassAccess;
import com.landavex.sonargraph.core.model.generic.programming.GenericClass;

public class GenericClassAccess extends TypeAccess implements IGenericClassAccess
{
    public GenericClassAccess(GenericClass element)
    {
        super(element);
    }

}
