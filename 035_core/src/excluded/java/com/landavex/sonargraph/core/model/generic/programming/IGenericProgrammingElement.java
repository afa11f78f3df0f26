/*
 * Holds the single structure item, with no structure properties, that every generic programming
 * element returns from getStructureItem.
 */
package com.landavex.sonargraph.core.model.generic.programming;

import com.landavex.sonargraph.core.model.element.StructureItemProperty;

import java.util.EnumSet;

public interface IGenericProgrammingElement
{
    GenericStructureItem PROGRAMMING_ELEMENT = new GenericStructureItem("PROGRAMING_ELEMENT", EnumSet.noneOf(StructureItemProperty.class));
}
