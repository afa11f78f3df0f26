/*
 * Resolves programming elements to the directory that holds them, so that a node adapter set built
 * with this collector has directories as nodes. addDirectory must be called for each directory
 * first to fill the element-to-directory map. Lookups walk an element up to its outermost
 * programming element ancestor and return that element's directory, or null if none was
 * registered. There is no fallback candidate after the first one.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.IDirectoryPath;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Maps programming elements to the directories that contain them.
 */
public final class DirectoryDependencyEndpointCollector extends DependencyEndpointCollector
{
    /**
     * Filled only by addDirectory; if an element is registered under two directories, the later
     * call wins.
     */
    private final Map<ProgrammingElement, IDirectoryPath> directoryByElement = new HashMap<>();

    public void addDirectory(IDirectoryPath directory)
    {
        assert directory != null : "Parameter 'directory' of method 'addDirectory' must not be null";

        // Registers every programming element at any depth below each component of the directory.
        for (IComponent nextComponent : directory.getNamedElement().getChildren(IComponent.class))
        {
            for (ProgrammingElement nextProgrammingElement : nextComponent.getNamedElement().getChildrenRecursively(ProgrammingElement.class))
            {
                directoryByElement.put(nextProgrammingElement, directory);
            }
        }
    }

    /**
     * Recomputes the elements from the directory's components instead of reading the map, so it
     * works even for directories never passed to addDirectory.
     */
    public Set<ProgrammingElement> getDirectoryProgrammingElements(NamedElement forNamedElement)
    {
        assert forNamedElement != null : "Parameter 'forNamedElement' of method 'getProgrammingElements' must not be null";
        assert forNamedElement != null && forNamedElement instanceof IDirectoryPath : "Unexpected class in method 'getProgrammingElements': "
                + forNamedElement;

        final Set<ProgrammingElement> result = new HashSet<>();
        IDirectoryPath directory = (IDirectoryPath) forNamedElement;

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

        NamedElement parent = null;
        // Stops at the first ancestor that is not a programming element, leaving the outermost
        // programming element as the key.
        while ((parent = element.getParent()) instanceof ProgrammingElement)
        {
            element = parent;
        }

        IDirectoryPath directory = directoryByElement.get(element);
        return directory != null ? directory.getNamedElement() : null;
    }

    @Override
    public NamedElement getNextCandidateForNodeAdapterLookUp(NamedElement element, EndpointType endpointType)
    {
        // Returning null means no further candidates are tried after the directory lookup.
        return null;
    }

    @Override
    public Collection<ProgrammingElement> getProgrammingElements(NamedElement element)
    {
        return getDirectoryProgrammingElements(element);
    }
}
