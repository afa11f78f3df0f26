/*
 * Node backed by programming elements: it gives all underlying elements, the first one separately,
 * and whether it is external.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.List;

public interface IProgrammingElementNode
{
    ProgrammingElement getFirstUnderlyingProgrammingElement();

    List<? extends ProgrammingElement> getUnderlyingProgrammingElements();

    boolean isExternal();
}
