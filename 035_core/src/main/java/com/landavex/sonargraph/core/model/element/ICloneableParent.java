/*
 * Physical element that exposes its named element and its list of children.
 */
package com.landavex.sonargraph.core.model.element;

import java.util.List;

public interface ICloneableParent extends IPhysicalElement
{
    NamedElement getNamedElement();

    List<NamedElement> getChildren();
}
