/*
 * Exposes the EmptyNodeProgrammingElement that an architectural view node owns.
 */
package com.landavex.sonargraph.core.model.architecturalview;

public interface IEmptyNodeProgrammingElementProvider
{
    EmptyNodeProgrammingElement getEmptyNodeProgrammingElement();
}
