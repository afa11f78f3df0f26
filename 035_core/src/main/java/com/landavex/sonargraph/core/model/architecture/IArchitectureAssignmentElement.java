/*
 * An architecture definition element that also exposes the model element it represents and a
 * domain.
 */
package com.landavex.sonargraph.core.model.architecture;

import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;

public interface IArchitectureAssignmentElement extends IArchitectureDefinitionElement
{
    NamedElement getRepresentedElement();
    
    IDomainRoot.Domain getDomain();
}
