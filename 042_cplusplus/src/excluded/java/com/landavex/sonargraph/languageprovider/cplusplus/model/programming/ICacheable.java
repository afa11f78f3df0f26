/*
 * Lets a cacheable element expose its programming element and a definition flag, which defaults to
 * false. It also builds a key from the element's short name and line number, such as x@12.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

/**
 * Interface for elements that can be cached, e.g. variables
 */
public interface ICacheable
{
    default boolean isDefinition()
    {
        return false;
    }

    ProgrammingElement getElement();

    default String getKey()
    {
        final ProgrammingElement pe = getElement();
        return new StringBuilder().append(pe.getShortName()).append('@').append(pe.getLineNumber()).toString();
    }
}
