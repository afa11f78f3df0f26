/*
 * Contract for sorting model elements into a structure view. An implementation says whether an
 * element belongs to it, which classes it matches, which StructureItemType it reports, and flags
 * for flat display, architecture inclusion and optionality. isItemOfClasses is a shared subtype
 * test over a class list.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.Collection;
import java.util.List;

public interface ILanguageStructureItem
{
    static enum StructureItemType
    {
        LOGICAL,
        PHYSICAL,
        ARCHITECTURE;
    }

    default boolean isItemOfClasses(List<Class<?>> classes, NamedElement element)
    {
        assert classes != null : "Parameter 'classes' of method 'classMatchesItem' must not be null";
        assert element != null : "Parameter 'element' of method 'isArchitectureItem' must not be null";

        // Returns true at the first class that the element's runtime class equals or extends; an
        // empty list gives false.
        for (Class<?> clazz : classes)
        {
            if (clazz.isAssignableFrom(element.getClass()))
            {
                return true;
            }
        }
        return false;
    }

    boolean isStructureItem(NamedElement element);

    Collection<Class<?>> getStructureClassForElement();

    StructureItemType getElementStructureType(NamedElement namedElement);

    /** Items of this type are allowed to be displayed as a flat list.
     */
    boolean allowsFlat();

    boolean includedInArchitecture();

    boolean isOptional();
}
