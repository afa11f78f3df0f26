/*
 * What a diagram component exposes: its model element, level, name and incoming and outgoing use
 * counts.
 */
package com.landavex.sonargraph.core.model.architecturediagram;

import com.landavex.sonargraph.core.model.element.NamedElement;

public interface IUmlComponent extends IUmlComponentElement
{
    NamedElement getNamedElement();
    int getLevel();
    String getName();
    int getNumberOfIncomingUses();
    int getNumberOfOutgoingUses();
}
