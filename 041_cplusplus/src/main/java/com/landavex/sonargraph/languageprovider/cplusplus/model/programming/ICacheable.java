/*
 * Defines an item that exposes its element, reports whether it is a definition (false unless
 * overridden) and derives a name-and-line key.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public interface ICacheable
{
    ProgrammingElement getElement();

    default boolean isDefinition()
    {
        return false;
    }

    default String getKey()
    {
        final ProgrammingElement pe = getElement();

        return pe.getShortName() + '@' + pe.getLineNumber();
    }
}
