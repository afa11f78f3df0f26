/*
 * Dependency endpoint handling: expands a named element into its programming elements, rejects
 * self-dependencies, and walks up the parent chain for node adapter lookup. None of the methods is
 * final, so a subclass can replace each step.
 */
package com.landavex.sonargraph.core.model.programming;

import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.NamedElement;

import gnu.trove.set.hash.THashSet;

import java.util.Collection;
import java.util.Set;

public class DependencyEndpointCollector
{
    public Collection<ProgrammingElement> getProgrammingElements(NamedElement forNamedElement)
    {
        assert forNamedElement != null : "Parameter 'forNamedElement' of method 'getProgrammingElements' must not be null";
        // A set, so an element reached more than once is kept only once.
        final Set<ProgrammingElement> programmingElements = new THashSet<>();
        if (forNamedElement instanceof ProgrammingElement)
        {
            programmingElements.add((ProgrammingElement) forNamedElement);
        }
        programmingElements.addAll(forNamedElement.getChildrenRecursively(ProgrammingElement.class));
        return programmingElements;
    }

    public boolean addDependency(NamedElement from, NamedElement to, Dependency dependency)
    {
        assert from != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependency' must not be null";

        // Compares by identity; an element depending on itself is refused. The dependency argument
        // is not consulted.
        if (from == to)
        {
            return false;
        }
        return true;
    }

    public NamedElement getFirstCandidateForNodeAdapterLookUp(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getFirstCandidateForNodeAdapterLookUp' must not be null";
        // Lookup starts at the element itself.
        return element;
    }

    public NamedElement getNextCandidateForNodeAdapterLookUp(NamedElement element)
    {
        assert element != null : "Parameter 'nodeAdapterNotFoundFor' of method 'getCandidateForNodeAdapterLookUp' must not be null";
        // Each further candidate is the parent, so repeated calls climb one level at a time toward
        // the root.
        return element.getParent();
    }
}
