/*
 * Gives access to the core named element backing a Java type.
 */
package com.landavex.sonargraph.languageprovider.java.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;

public interface IJavaType
{
    NamedElement getNamedElement();
}
