/*
 * Contract for a container of logical programming elements to expose the named element that
 * represents it.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;

public interface ILogicalProgrammingElementContainer
{
    NamedElement getNamedElement();
}
