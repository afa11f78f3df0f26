/*
 * Owner of logical programming elements that exposes its named element and accepts new elements
 * given as a name path plus presentation name.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.List;

public interface ILogicalProgrammingElementOwner
{
    NamedElement getNamedElement();

    void addLogicalProgrammingElement(List<ProgrammingElement> namePath, String presentationName);
}
