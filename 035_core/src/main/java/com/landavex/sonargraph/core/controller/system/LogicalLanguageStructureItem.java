/*
 * Classifies model elements into the logical structure. Each constant pairs a set of
 * LanguageStructureItemProperty flags with the classes whose instances, subclasses included, it
 * matches. isStructureItem tests a single constant, while the static isLogicalItem asks every
 * constant in declaration order. The flag getters read the property set, and
 * getElementStructureType always returns LOGICAL.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public enum LogicalLanguageStructureItem implements ILanguageStructureItem
{
    /**
     * An empty property set makes allowsFlat, isOptional and includedInArchitecture all false for
     * the root.
     */
    LOGICAL_NAMESPACE_ROOT(EnumSet.noneOf(LanguageStructureItemProperty.class), LogicalNamespaceRoot.class),
    /**
     * Of the three constants only this one contains ALLOWS_FLAT, so allowsFlat is true here alone.
     */
    LOGICAL_NAMESPACE(EnumSet.of(LanguageStructureItemProperty.ALLOWS_FLAT, LanguageStructureItemProperty.RECURSIVE), LogicalNamespace.class),
    LOGICAL_PROGRAMMING_ELEMENT(EnumSet.of(LanguageStructureItemProperty.RECURSIVE), LogicalProgrammingElement.class);

    private LogicalLanguageStructureItem(EnumSet<LanguageStructureItemProperty> properties, Class<?>... itemClasses)
    {
        assert properties != null : "Parameter 'properties' of method 'LogicalLanguageStructureItem' must not be null";
        assert itemClasses != null : "Parameter 'itemClasses' of method 'LogicalLanguageStructureItem' must not be null";

        // The EnumSet passed in is stored as given, not copied.
        m_properties = properties;
        m_itemClasses = new ArrayList<>(itemClasses.length);
        for (Class<?> nextClass : itemClasses)
        {
            m_itemClasses.add(nextClass);
        }
    }

    @Override
    public boolean isStructureItem(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'isStructureItem' must not be null";

        for (Class<?> clazz : m_itemClasses)
        {
            // The test uses the element's runtime class, so subclasses of a listed class match
            // too.
            if (clazz.isAssignableFrom(element.getClass()))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public Collection<Class<?>> getStructureClassForElement()
    {
        return Collections.unmodifiableCollection(m_itemClasses);
    }

    public static boolean isLogicalItem(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'isLogicalItem' must not be null";

        // Returns true at the first constant that matches. An element that is none of the three
        // classes or their subclasses gives false.
        for (LogicalLanguageStructureItem item : values())
        {
            if (item.isStructureItem(element))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public StructureItemType getElementStructureType(NamedElement namedElement)
    {
        return StructureItemType.LOGICAL;
    }

    @Override
    public boolean includedInArchitecture()
    {
        // No constant lists INCLUDED_IN_ARCHITECTURE or OPTIONAL, so this getter and isOptional
        // return false for all three.
        return m_properties.contains(LanguageStructureItemProperty.INCLUDED_IN_ARCHITECTURE);
    }

    @Override
    public boolean isOptional()
    {
        return m_properties.contains(LanguageStructureItemProperty.OPTIONAL);
    }

    @Override
    public boolean allowsFlat()
    {
        return m_properties.contains(LanguageStructureItemProperty.ALLOWS_FLAT);
    }

    private final EnumSet<LanguageStructureItemProperty> m_properties;
    private final List<Class<?>> m_itemClasses;
}
