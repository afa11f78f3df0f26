/*
 * An architecture definition element that can return an underlying named model element.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.NamedElement;

public interface IArchitectureProxyElement extends IArchitectureDefinitionElement
{
    NamedElement getElement();
}
