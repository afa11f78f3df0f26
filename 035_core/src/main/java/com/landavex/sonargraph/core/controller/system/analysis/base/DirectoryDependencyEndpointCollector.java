/*
 * Maps programming elements to the directory that contains them, so that dependency endpoints can
 * be looked up at directory level. addDirectory() records every programming element found below
 * each component of a directory; reset() empties the map. getFirstCandidateForNodeAdapterLookUp()
 * climbs from an element to its outermost programming element and returns that element's
 * directory. No further candidate is ever offered. getProgrammingElements() reads the model
 * directly and does not use the map.
 */
package com.landavex.sonargraph.core.controller.system.analysis.base;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.Map;
import java.util.Set;

public final class DirectoryDependencyEndpointCollector extends DependencyEndpointCollector
{
    /**
     * Keys are all programming elements below a directory's components; adding another directory
     * that holds the same element overwrites its entry.
     */
    private final Map<ProgrammingElement, IDirectoryPath> m_lookupMap = new THashMap<>();

    public final void reset()
    {
        m_lookupMap.clear();
    }

    public void addDirectory(IDirectoryPath directory)
    {
        assert directory != null : "Parameter 'directory' of method 'addDirectory' must not be null";

        for (IComponent nextComponent : directory.getNamedElement().getChildren(IComponent.class))
        {
            for (ProgrammingElement nextProgrammingElement : nextComponent.getNamedElement().getChildrenRecursively(ProgrammingElement.class))
            {
                m_lookupMap.put(nextProgrammingElement, directory);
            }
        }
    }

    @Override
    public Set<ProgrammingElement> getProgrammingElements(NamedElement forNamedElement)
    {
        assert forNamedElement != null : "Parameter 'forNamedElement' of method 'getProgrammingElements' must not be null";
        assert forNamedElement != null && forNamedElement instanceof IDirectoryPath : "Unexpected class in method 'getProgrammingElements': "
                + forNamedElement;

        final Set<ProgrammingElement> result = new THashSet<>();
        final IDirectoryPath directory = (IDirectoryPath) forNamedElement;
        // Collected again from the model on each call, so the result does not depend on which
        // directories were added.
        for (IComponent nextComponent : directory.getNamedElement().getChildren(IComponent.class))
        {
            result.addAll(nextComponent.getNamedElement().getChildrenRecursively(ProgrammingElement.class));
        }
        return result;
    }

    @Override
    public NamedElement getFirstCandidateForNodeAdapterLookUp(NamedElement element)
    {
        assert element instanceof ProgrammingElement : "Unexpected class: " + element.getClass().getName();

        NamedElement current = element;
        NamedElement parent = null;
        // Walks up while the parent is still a ProgrammingElement, e.g. a nested element inside an
        // outer one stops at the outer one, whose parent is not a programming element.
        while (true)
        {
            parent = current.getParent();
            if (parent instanceof ProgrammingElement)
            {
                current = parent;
            }
            else
            {
                break;
            }
        }

        final IDirectoryPath directory = m_lookupMap.get(current);
        // Null when the element's directory was never added or the map was reset.
        return directory != null ? directory.getNamedElement() : null;
    }

    @Override
    public NamedElement getNextCandidateForNodeAdapterLookUp(NamedElement element)
    {
        // Null means there is no candidate after the first one.
        return null;
    }
}
