/*
 * Classifies model elements as architecture structure items. The single constant ARTIFACT matches
 * any element whose runtime class is Artifact, UnassignedComponents or a subclass of either.
 * isStructureItem tests each element against the class list built in the constructor, and
 * getStructureClassForElement hands that list out read-only. The other getters return fixed
 * values, so a matched element reports type ARCHITECTURE, is included in the architecture, is not
 * optional and cannot be shown flat.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.UnassignedComponents;
import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Defines relevant elements that belong to the structured view of the architecture of the project.
 */
public enum ArchitectureLanguageStructureItem implements ILanguageStructureItem
{
    ARTIFACT(Artifact.class, UnassignedComponents.class);

    private ArchitectureLanguageStructureItem(Class<?>... itemClasses)
    {
        assert itemClasses != null : "Parameter 'itemClasses' of method 'ArchitectureLanguageStructureItem' must not be null";
        // Copies the varargs into a list sized to match; with no classes given, isStructureItem
        // would return false for every element.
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
            // The test uses the element's runtime class, so subclasses of a listed class also
            // match, and the first match ends the loop.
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

    @Override
    public StructureItemType getElementStructureType(NamedElement namedElement)
    {
        return StructureItemType.ARCHITECTURE;
    }

    @Override
    public boolean allowsFlat()
    {
        return false;
    }

    @Override
    public boolean includedInArchitecture()
    {
        return true;
    }

    @Override
    public boolean isOptional()
    {
        return false;
    }

    private final List<Class<?>> m_itemClasses;
}
