/*
 * Lets callers reorder a holder's components and reach the model element behind that holder.
 */
package com.landavex.sonargraph.core.model.architecturediagram;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Comparator;

public interface IUmlComponentContainer
{
    NamedElement getNamedElement();
    void sortComponents(Comparator<IUmlComponent> comparator);
}
