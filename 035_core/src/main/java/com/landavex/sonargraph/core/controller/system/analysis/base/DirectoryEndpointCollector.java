/*
 * Maps programming elements to the directory whose components hold them, and answers
 * dependency-endpoint lookups from that map. A directory must be registered with addDirectory
 * before lookups can find its elements, and clearMappings empties the map. The first-candidate
 * lookup climbs to the topmost programming element and reads its directory from the map.
 * collectProgrammingElements instead walks the directory's components afresh and does not use the
 * map.
 */
package com.landavex.sonargraph.core.controller.system.analysis.base;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public final class DirectoryEndpointCollector extends DependencyEndpointCollector
{
    /**
     * Keys are programming elements at every depth under a directory's components; registering a
     * second directory that holds the same element overwrites the first entry.
     */
    private final Map<ProgrammingElement, IDirectoryPath> elementDirectories = new THashMap<>();

    public final void clearMappings()
    {
        elementDirectories.clear();
    }

    public void addDirectory(IDirectoryPath directory)
    {
        assert directory != null : "Parameter 'directory' of method 'addDirectory' must not be null";
        // Only direct component children are visited, but the elements below them are taken
        // recursively, so nested elements also map to this directory.
        for (final IComponent nextComponent : directory.getNamedElement().getChildren(IComponent.class))
        {
            for (final ProgrammingElement nextProgrammingElement : nextComponent.getNamedElement().getChildrenRecursively(ProgrammingElement.class))
            {
                elementDirectories.put(nextProgrammingElement, directory);
            }
        }
    }

    public Set<ProgrammingElement> collectProgrammingElements(NamedElement forNamedElement)
    {
        assert forNamedElement != null : "Parameter 'forNamedElement' of method 'getProgrammingElements' must not be null";
        assert forNamedElement != null && (forNamedElement instanceof IDirectoryPath) : "Unexpected class in method 'getProgrammingElements': "
                + forNamedElement;

        final Set<ProgrammingElement> result = new THashSet<>();
        final IDirectoryPath directory = (IDirectoryPath)forNamedElement;
        for (final IComponent nextComponent : directory.getNamedElement().getChildren(IComponent.class))
        {
            result.addAll(nextComponent.getNamedElement().getChildrenRecursively(ProgrammingElement.class));
        }
        return result;
    }

    @Override
    public NamedElement getFirstCandidateForNodeAdapterLookUp(NamedElement element)
    {
        assert element instanceof ProgrammingElement : "Unexpected class: " + element.getClass().getName();

        NamedElement parent;
        // Climbs while the parent is still a programming element; an element nested two levels
        // deep moves up twice and stops at the topmost one, which addDirectory also stored as a
        // key.
        while ((parent = element.getParent()) instanceof ProgrammingElement)
        {
            element = parent;
        }
        final IDirectoryPath directory = elementDirectories.get(element);
        // Null when no registered directory holds the element.
        return directory != null ? directory.getNamedElement() : null;
    }

    @Override
    public NamedElement getNextCandidateForNodeAdapterLookUp(NamedElement element)
    {
        // Returns null: no candidate follows the directory found by the first lookup.
        return null;
    }

    @Override
    public Collection getProgrammingElements(NamedElement element)
    {
        return collectProgrammingElements(element);
    }
}
