/*
 * Defines the levels of the Java structure hierarchy, each pairing the element classes that form
 * that level with the architecture container classes that stand for it, plus a set of flags.
 * isStructureItem tests an element against both class lists. getElementStructureType then sorts a
 * matching element into the architecture or physical side. The flag queries only read the EnumSet
 * fixed at construction, so each constant's behaviour is constant.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system;

import com.landavex.sonargraph.core.controller.system.ILanguageStructureItem;
import com.landavex.sonargraph.core.controller.system.LanguageStructureItemProperty;
import com.landavex.sonargraph.core.model.architecture.AssignedComponent;
import com.landavex.sonargraph.core.model.architecture.LibraryComponentContainer;
import com.landavex.sonargraph.core.model.architecture.NamespaceFragmentComponentContainer;
import com.landavex.sonargraph.core.model.architecture.RootDirectoryPathComponentContainer;
import com.landavex.sonargraph.core.model.architecture.WorkspaceRootComponentContainer;
import com.landavex.sonargraph.core.model.element.ILanguageScope;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.java.model.path.UnknownJar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public enum JavaLanguageStructureItem implements ILanguageStructureItem
{
    MODULE(Collections.singletonList((Class<?>) ILanguageScope.class), Collections.singletonList((Class<?>) WorkspaceRootComponentContainer.class), EnumSet.of(LanguageStructureItemProperty.INCLUDED_IN_ARCHITECTURE)), // does not support recursive definitions
    ROOT_DIRECTORY_PATH(Arrays.asList((Class<?>) RootDirectoryPath.class, (Class<?>) UnknownJar.class), Arrays.asList((Class<?>) RootDirectoryPathComponentContainer.class, (Class<?>) LibraryComponentContainer.class),
            EnumSet.of(LanguageStructureItemProperty.INCLUDED_IN_ARCHITECTURE)),
    /**
     * PACKAGE takes every property via EnumSet.allOf, so among these constants it alone reports
     * true from isOptional and allowsFlat.
     */
    PACKAGE(Collections.singletonList((Class<?>) NamespaceFragment.class), Collections.singletonList((Class<?>) NamespaceFragmentComponentContainer.class), EnumSet.allOf(LanguageStructureItemProperty.class)),
    /**
     * PROGRAMMING_ELEMENT has no architecture classes and lacks INCLUDED_IN_ARCHITECTURE, so its
     * elements are only ever typed PHYSICAL.
     */
    COMPONENT(Collections.singletonList((Class<?>) IComponent.class), Collections.singletonList((Class<?>) AssignedComponent.class),
            EnumSet.of(LanguageStructureItemProperty.INCLUDED_IN_ARCHITECTURE)), PROGRAMMING_ELEMENT(Collections.singletonList((Class<?>) ProgrammingElement.class), Collections.emptyList(),
            EnumSet.of(LanguageStructureItemProperty.RECURSIVE));

    /**
     * Element classes from the physical model recognised at this level.
     */
    private final List<Class<?>> m_itemClasses;
    /**
     * Architecture-side container classes for this level; may be empty.
     */
    private final List<Class<?>> m_architectureItemClasses;
    /**
     * Flags queried by isOptional, allowsFlat, includedInArchitecture and getElementStructureType.
     */
    private final EnumSet<LanguageStructureItemProperty> m_properties;

    private JavaLanguageStructureItem(List<Class<?>> itemClasses, List<Class<?>> architectureitemClasses, EnumSet<LanguageStructureItemProperty> properties)
    {
        assert itemClasses != null : "Parameter 'itemClasses' of method 'JavaLanguageStructureItem' must not be null";
        assert architectureitemClasses != null : "Parameter 'architectureitemClasses' of method 'JavaLanguageStructureItem' must not be null";
        assert properties != null : "Parameter 'properties' of method 'JavaLanguageStructureItem' must not be null";

        m_itemClasses = itemClasses;
        m_architectureItemClasses = architectureitemClasses;
        m_properties = properties;
    }

    @Override
    public boolean isStructureItem(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'isStructureItem' must not be null";

        // Matches on either list, so both physical elements and their architecture containers
        // count as items of this level.
        return isInstanceOfAny(m_itemClasses, element) || isInstanceOfAny(m_architectureItemClasses, element);
    }

    @Override
    public Collection<Class<?>> getStructureClassForElement()
    {
        // Copies into a new list so merging the architecture classes never alters the constant's
        // own lists. The item classes come first, then the architecture classes.
        final List<Class<?>> allClasses = new ArrayList<>(m_itemClasses);
        allClasses.addAll(m_architectureItemClasses);
        return Collections.unmodifiableCollection(allClasses);
    }

    @Override
    public StructureItemType getElementStructureType(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getStructureItemType' must not be null";
        // Callers must first confirm the element belongs to this level; getElementStructureType
        // does not check it at run time.
        assert isStructureItem(namedElement) : namedElement + "is not structure item " + this;

        // Both conditions are needed: an architecture-class match alone gives ARCHITECTURE only if
        // the level is flagged as included. For example, a NamespaceFragmentComponentContainer
        // under PACKAGE yields ARCHITECTURE, while a NamespaceFragment falls through to PHYSICAL.
        if (m_properties.contains(LanguageStructureItemProperty.INCLUDED_IN_ARCHITECTURE) && isInstanceOfAny(m_architectureItemClasses, namedElement))
        {
            return StructureItemType.ARCHITECTURE;
        }
        return StructureItemType.PHYSICAL;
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

    @Override
    public boolean includedInArchitecture()
    {
        return m_properties.contains(LanguageStructureItemProperty.INCLUDED_IN_ARCHITECTURE);
    }
}
