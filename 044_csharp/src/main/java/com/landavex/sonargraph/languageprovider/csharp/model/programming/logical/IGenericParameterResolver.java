/*
 * Finds generic parameters by name or position for the program element that owns them; a partial
 * fragment can report itself as secondary.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.programming.logical;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public interface IGenericParameterResolver
{
    IGenericParameter getGenericParameterByName(String name);

    IGenericParameter getGenericParameterAt(int index);

    ProgrammingElement getOwner();

    default boolean isSecondaryPartialFragment()
    {
        return false;
    }
}
