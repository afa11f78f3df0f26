/*
 * The base contract for architecture definition elements: each implementer returns its underlying
 * NamedElement.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.IElement;
import com.landavex.sonargraph.core.model.element.NamedElement;

public interface IArchitectureDefinitionElement extends IElement
{
    NamedElement getNamedElement();
}
