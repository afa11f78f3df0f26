/*
 * Physical element exposing its named element, original, representative, parent and children; it
 * redeclares toString.
 */
package com.landavex.sonargraph.core.model.element;

import java.util.List;

public interface ICloneable extends IPhysicalElement
{
    NamedElement getNamedElement();

    NamedElement getOriginal();

    NamedElement getRepresentative();

    NamedElement getParent();

    List<NamedElement> getChildren();

    @Override
    String toString();
}
