/*
 * Describes each level of the C# structure hierarchy as an enum constant that pairs a set of flags
 * with two class lists: the physical or model element classes found at that level, and the
 * architecture container classes that stand for it. isStructureItem and getElementStructureType
 * both test an element against these lists by instance checks, so subclasses and implementors
 * match too. The flag accessors just test membership in the constant's property set.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.core.controller.system.ILanguageStructureItem;
import com.landavex.sonargraph.core.controller.system.LanguageStructureItemProperty;
import com.landavex.sonargraph.core.model.architecture.AssignedComponent;
import com.landavex.sonargraph.core.model.architecture.DirectoryPathComponentContainer;
import com.landavex.sonargraph.core.model.architecture.LibraryComponentContainer;
import com.landavex.sonargraph.core.model.architecture.NamespaceFragmentComponentContainer;
import com.landavex.sonargraph.core.model.architecture.RootDirectoryPathComponentContainer;
import com.landavex.sonargraph.core.model.architecture.WorkspaceRootComponentContainer;
import com.landavex.sonargraph.core.model.element.ILanguageScope;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpSourceFile;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAssembly;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public enum CSharpLanguageStructureItem implements ILanguageStructureItem
{
    /**
     * MODULE matches through the ILanguageScope interface, so any element implementing it counts
     * as a module, whatever its concrete class.
     */
    MODULE(EnumSet.of(LanguageStructureItemProperty.INCLUDED_IN_ARCHITECTURE), Collections.singletonList(ILanguageScope.class),
            Collections.singletonList(WorkspaceRootComponentContainer.class)),
    ROOT_DIRECTORY_PATH(EnumSet.of(LanguageStructureItemProperty.INCLUDED_IN_ARCHITECTURE),
            Arrays.asList(new Class<?>[] { RootDirectoryPath.class, CSharpAssembly.class }),
            Arrays.asList(new Class<?>[] { RootDirectoryPathComponentContainer.class, LibraryComponentContainer.class })),
    /**
     * EnumSet.allOf gives this level every flag the property enum defines, so isOptional,
     * allowsFlat and includedInArchitecture all return true; NAMESPACE below is built the same
     * way.
     */
    DIRECTORY_PATH(EnumSet.allOf(LanguageStructureItemProperty.class), Collections.singletonList(DirectoryPath.class),
            Collections.singletonList(DirectoryPathComponentContainer.class)),
    /**
     * COMPONENT is optional and maps a CSharpSourceFile to an AssignedComponent on the
     * architecture side; PROGRAMMING_ELEMENT reuses the same architecture class.
     */
    COMPONENT(EnumSet.of(LanguageStructureItemProperty.OPTIONAL, LanguageStructureItemProperty.INCLUDED_IN_ARCHITECTURE),
            Collections.singletonList(CSharpSourceFile.class), Collections.singletonList(AssignedComponent.class)),
    NAMESPACE(EnumSet.allOf(LanguageStructureItemProperty.class), Collections.singletonList(NamespaceFragment.class),
            Collections.singletonList(NamespaceFragmentComponentContainer.class)),
    PROGRAMMING_ELEMENT(
            EnumSet.of(LanguageStructureItemProperty.INCLUDED_IN_ARCHITECTURE, LanguageStructureItemProperty.RECURSIVE), Collections.singletonList(ProgrammingElement.class),
            Collections.singletonList(AssignedComponent.class));
            
    private final List<Class<?>> m_itemClasses;
    private final List<Class<?>> m_architectureItemClasses;
    /**
     * Stored as passed in without a copy; no method here changes it after construction.
     */
    private final EnumSet<LanguageStructureItemProperty> m_properties;

    private CSharpLanguageStructureItem(EnumSet<LanguageStructureItemProperty> properties, List<Class<?>> itemClasses, List<Class<?>> architectureItemClasses)
    {
        assert itemClasses != null : "Parameter 'itemClasses' of method 'CSharpLanguageStructureItem' must not be null";
        assert architectureItemClasses != null : "Parameter 'architectureItemClasses' of method 'CSharpLanguageStructureItem' must not be null";
        assert properties != null : "Parameter 'properties' of method 'CSharpLanguageStructureItem' must not be null";

        // Every constant as declared includes INCLUDED_IN_ARCHITECTURE, so includedInArchitecture
        // is currently true for each of them.
        m_itemClasses = itemClasses;
        m_architectureItemClasses = architectureItemClasses;
        m_properties = properties;
    }

    /**
     * Returns true if the element is an instance of any of the given classes.
     */
    private static boolean matchesAnyClass(List<Class<?>> classes, NamedElement element)
    {
        // An empty list yields false, and a null element matches no class because Class.isInstance
        // returns false for null.
        for (final Class<?> next : classes)
        {
            if (next.isInstance(element))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isStructureItem(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'isStructureItem' must not be null";
        
        // An element counts if it belongs to either side, physical or architecture, so a container
        // class alone is enough.
        if (matchesAnyClass(m_itemClasses, element) || matchesAnyClass(m_architectureItemClasses, element))
        {
            return true;
        }
        return false;
    }

    @Override
    public Collection<Class<?>> getStructureClassForElement()
    {
        // Copies into a fresh list with the item classes first and the architecture classes after
        // them; for ROOT_DIRECTORY_PATH that gives RootDirectoryPath, CSharpAssembly,
        // RootDirectoryPathComponentContainer, LibraryComponentContainer.
        final List<Class<?>> allClasses = new ArrayList<>(m_itemClasses);
        allClasses.addAll(m_architectureItemClasses);
        return Collections.unmodifiableCollection(allClasses);
    }
    
    @Override
    public StructureItemType getElementStructureType(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getStructureItemType' must not be null";
        // Callers must first make sure the element belongs to this level; with assertions off, a
        // non-matching element falls through to PHYSICAL.
        assert isStructureItem(namedElement) : namedElement + "is not structure item " + this;
        
        // For COMPONENT, an AssignedComponent gives ARCHITECTURE here, while a CSharpSourceFile
        // matches only the item list and reaches PHYSICAL.
        if (m_properties.contains(LanguageStructureItemProperty.INCLUDED_IN_ARCHITECTURE) && matchesAnyClass(m_architectureItemClasses, namedElement))
        {
            return StructureItemType.ARCHITECTURE;
        }
        return StructureItemType.PHYSICAL;
    }

    @Override
    public boolean includedInArchitecture()
    {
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
        // Reports only the ALLOWS_FLAT flag, which the current constants get only through allOf,
        // so DIRECTORY_PATH and NAMESPACE.
        return m_properties.contains(LanguageStructureItemProperty.ALLOWS_FLAT);
    }
}
