/*
 * Read-only view of a type: its named element, names with or without name parts, method count,
 * kind flags such as abstract, anonymous, nested, interface or class, and fully qualified name.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;

public interface IType
{
    NamedElement getNamedElement();

    String getName();

    String getRawPresentationName(boolean includeNameParts);

    String getPresentationName(boolean includeNameParts);

    int getNumberOfMethods();

    boolean isAbstract();

    boolean isAnonymous();

    boolean isNested();

    boolean isInterface();

    boolean isClass();

    String getFullyQualifiedTypeName();

    /**
     * @return number of generic type parameters of this type.
     */
    default public int getNumberOfGenericTypeParameters()
    {
        return 0;
    }
}
