/*
 * Defines, in declaration order, the C++ structure levels: module, root directory path, directory
 * path, component, source file, namespace and programming element. Each level holds L entries that
 * admit elements, L entries that reject them, the architecture item classes it also accepts, and a
 * set of property flags. isStructureItem tests the admitting entries first, then the rejecting
 * ones, and turns to the architecture item classes only when no admitting entry applies.
 * getElementStructureType expects that check to pass first and uses the INCLUDED_IN_ARCHITECTURE
 * flag to choose between the architecture and physical types.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.core.controller.system.ILanguageStructureItem;
import com.landavex.sonargraph.core.controller.system.L;
import com.landavex.sonargraph.core.controller.system.LanguageStructureItemProperty;
import com.landavex.sonargraph.core.model.architecture.AssignedComponent;
import com.landavex.sonargraph.core.model.architecture.DirectoryPathComponentContainer;
import com.landavex.sonargraph.core.model.architecture.RootDirectoryPathComponentContainer;
import com.landavex.sonargraph.core.model.architecture.WorkspaceRootComponentContainer;
import com.landavex.sonargraph.core.model.element.ILanguageScope;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.IBaseDirectory;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.AbstractNamespaceFragment;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppDirectoryPath;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppExternalHeaderFile;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CppSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public enum CPlusPlusLanguageStructureItem implements ILanguageStructureItem
{
    //@formatter:off
    MODULE(createClassList(new L(ILanguageScope.class, false)),
            createClassList(),
            Collections.singletonList(WorkspaceRootComponentContainer.class),
            EnumSet.of(LanguageStructureItemProperty.INCLUDED_IN_ARCHITECTURE)),
    /**
     * The rejecting entry built from CppDirectoryPath is checked only after the IBaseDirectory
     * entry matches, while DIRECTORY_PATH below rejects on IBaseDirectory, so the two levels
     * divide directory paths between them.
     */
    ROOT_DIRECTORY_PATH(createClassList(new L(IBaseDirectory.class, false)),
            createClassList(new L(CppDirectoryPath.class, true)),
            Arrays.asList(RootDirectoryPathComponentContainer.class),
            EnumSet.of(LanguageStructureItemProperty.OPTIONAL, LanguageStructureItemProperty.INCLUDED_IN_ARCHITECTURE)),
    DIRECTORY_PATH(createClassList(new L(DirectoryPath.class, false)),
            createClassList(new L(IBaseDirectory.class, false)),
            Collections.singletonList(DirectoryPathComponentContainer.class),
            EnumSet.allOf(LanguageStructureItemProperty.class)),
    COMPONENT(createClassList(new L(IComponent.class, false)),
            createClassList(),
            Collections.singletonList(AssignedComponent.class),
            EnumSet.of(LanguageStructureItemProperty.INCLUDED_IN_ARCHITECTURE)),
    /**
     * SOURCE_FILE has neither INCLUDED_IN_ARCHITECTURE nor architecture item classes, so
     * getElementStructureType always yields PHYSICAL for it.
     */
    SOURCE_FILE(createClassList(new L(CppSource.class, false)),
            createClassList(new L(CppExternalHeaderFile.class, false)),
            Collections.<Class<?>>emptyList(),
            EnumSet.of(LanguageStructureItemProperty.OPTIONAL)),
    NAMESPACE(createClassList(new L(AbstractNamespaceFragment.class, false)),
            createClassList(),
            Collections.<Class<?>>emptyList(),
            EnumSet.allOf(LanguageStructureItemProperty.class)),
    PROGRAMMING_ELEMENT(createClassList(new L(ProgrammingElement.class, false)),
            createClassList(),
            Collections.<Class<?>>emptyList(),
            EnumSet.of(LanguageStructureItemProperty.RECURSIVE));
    //@formatter:on

    private final List<L> m_allowedClasses;
    /**
     * Consulted only after an allowed entry matches; a hit here returns false without falling back
     * to the architecture item classes.
     */
    private final List<L> m_disallowedClasses;
    /**
     * Fallback for elements that no allowed entry matches, and the only route to the ARCHITECTURE
     * type; it is empty for the last three constants.
     */
    private final List<Class<?>> m_architectureItemClasses;
    private final EnumSet<LanguageStructureItemProperty> m_properties;

    /**
     * The lists are stored by reference, and the null checks are assertions, so they run only when
     * assertions are enabled.
     */
    private CPlusPlusLanguageStructureItem(List<L> allowedClasses, List<L> disallowedClasses,
            List<Class<?>> architectureItemClasses, EnumSet<LanguageStructureItemProperty> properties)
    {
        assert allowedClasses != null : "Parameter 'allowedClasses' of method 'CPlusPlusLanguageStructureItem' must not be null";
        assert disallowedClasses != null : "Parameter 'disallowedClasses' of method 'CPlusPlusLanguageStructureItem' must not be null";
        assert architectureItemClasses != null : "Parameter 'architectureItemClasses' of method 'CPlusPlusLanguageStructureItem' must not be null";
        assert properties != null : "Parameter 'properties' of method 'CPlusPlusLanguageStructureItem' must not be null";
        m_allowedClasses = allowedClasses;
        m_disallowedClasses = disallowedClasses;
        m_architectureItemClasses = architectureItemClasses;
        m_properties = properties;
    }

    @Override
    public boolean isStructureItem(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'isStructureItem' must not be null";
        // The first allowed entry whose a(element) is true decides the outcome; later allowed
        // entries are never tried.
        for (L clazz : m_allowedClasses)
        {
            if (clazz.a(element))
            {
                for (L disallowedClass : m_disallowedClasses)
                {
                    if (disallowedClass.a(element))
                    {
                        return false;
                    }
                }

                return true;
            }
        }

        // Reached only when no allowed entry matched; the result of a over the architecture item
        // classes then decides.
        return a(m_architectureItemClasses, element);
    }

    @Override
    public Collection<Class<?>> getStructureClassForElement()
    {
        // Builds a fresh list, so the read-only view returned lists the a() results of the allowed
        // entries first and then the architecture item classes; rejecting entries are left out.
        final List<Class<?>> allClasses = new ArrayList<>();
        for (L languageStructureItemClass : m_allowedClasses)
        {
            allClasses.add(languageStructureItemClass.a());
        }
        allClasses.addAll(m_architectureItemClasses);
        return Collections.unmodifiableCollection(allClasses);
    }

    /**
     * Copies the varargs into a new mutable ArrayList sized to the argument count; a call with no
     * arguments gives the empty list used by levels that reject nothing.
     */
    private static final List<L> createClassList(L... classes)
    {
        assert classes != null : "Parameter 'classes' of method 'createClassList' must not be null";
        final List<L> list = new ArrayList<>(classes.length);
        for (L clazz : classes)
        {
            list.add(clazz);
        }
        return list;
    }

    @Override
    public StructureItemType getElementStructureType(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getStructureItemType' must not be null";
        // Precondition: the element must already pass isStructureItem for this constant; with
        // assertions disabled the method still returns a type.
        assert isStructureItem(namedElement) : namedElement + "is not structure item " + this;

        // Without INCLUDED_IN_ARCHITECTURE, as for SOURCE_FILE and PROGRAMMING_ELEMENT, the
        // architecture item classes are not consulted and the result is PHYSICAL.
        if (m_properties.contains(LanguageStructureItemProperty.INCLUDED_IN_ARCHITECTURE))
        {
            // An element admitted through an allowed entry that also satisfies this check is still
            // reported as ARCHITECTURE.
            if (a(m_architectureItemClasses, namedElement))
            {
                return StructureItemType.ARCHITECTURE;
            }
            else
            {
                return StructureItemType.PHYSICAL;
            }
        }
        else
        {
            return StructureItemType.PHYSICAL;
        }
    }

    /**
     * True for MODULE, ROOT_DIRECTORY_PATH, DIRECTORY_PATH, COMPONENT and NAMESPACE.
     */
    @Override
    public boolean includedInArchitecture()
    {
        return m_properties.contains(LanguageStructureItemProperty.INCLUDED_IN_ARCHITECTURE);
    }

    /**
     * True for ROOT_DIRECTORY_PATH, DIRECTORY_PATH, SOURCE_FILE and NAMESPACE.
     */
    @Override
    public boolean isOptional()
    {
        return m_properties.contains(LanguageStructureItemProperty.OPTIONAL);
    }

    /**
     * True only for DIRECTORY_PATH and NAMESPACE, the two constants built with EnumSet.allOf;
     * RECURSIVE is likewise set elsewhere only on PROGRAMMING_ELEMENT.
     */
    @Override
    public boolean allowsFlat()
    {
        return m_properties.contains(LanguageStructureItemProperty.ALLOWS_FLAT);
    }
}
