/*
 * Common C++ element contract. Its defaults treat an element as a real definition outside
 * anonymous namespaces, and they derive a key from the full name and the line.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.programming;

import com.landavex.sonargraph.core.model.element.IRefactorable;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

public interface ICppProgrammingElement extends IRefactorable
{
    public default boolean isDefinition()
    {
        return true;
    }

    public default boolean residesInAnonymousNamespace()
    {
        return false;
    }

    ProgrammingElement getProgrammingElement();

    public default boolean isRealElement()
    {
        return true;
    }

    public default String getKey()
    {
        return NameHelper.getFullName(getProgrammingElement()) + ':' + getProgrammingElement().getLineNumber();
    }
}
