/*
 * Maps programming elements to the logical namespaces they belong to, for dependency endpoint
 * lookup. Namespaces are registered first through addLogicalNamespace, which maps each of their
 * programming elements to the namespace. getFirstCandidateForNodeAdapterLookUp then climbs from
 * any nested element to its outermost programming element and returns the registered namespace,
 * and no further candidates are offered. collectProgrammingElements expands a namespace into all
 * its programming elements and their descendants.
 */
package com.landavex.sonargraph.core.controller.system.analysis;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class NamespaceEndpointCollector extends DependencyEndpointCollector
{
    /**
     * Keyed by the programming elements that a namespace lists directly; an element registered by
     * two namespaces maps to the one added later.
     */
    private final Map<ProgrammingElement, LogicalNamespace> namespaceByElement;

    NamespaceEndpointCollector()
    {
        namespaceByElement = new HashMap<>();
    }

    void addLogicalNamespace(LogicalNamespace ns)
    {
        assert ns != null : "Parameter 'ns' of method 'addLogicalNamespace' must not be null";
        for (ProgrammingElement pe : ns.getProgrammingElements())
        {
            namespaceByElement.put(pe, ns);
        }
    }

    public Set<ProgrammingElement> collectProgrammingElements(NamedElement forNamedElement)
    {
        assert forNamedElement != null : "Parameter 'forNamedElement' of method 'getProgrammingElements' must not be null";
        assert forNamedElement != null && forNamedElement instanceof LogicalNamespace : "Unexpected class in method 'getProgrammingElements': " + forNamedElement;
        Set<ProgrammingElement> result = new HashSet<ProgrammingElement>();

        LogicalNamespace lns = (LogicalNamespace) forNamedElement;
        // Includes both the listed elements and all programming elements nested below them; the
        // set drops repeats.
        for (ProgrammingElement pe : lns.getProgrammingElements())
        {
            result.add(pe);
            result.addAll(pe.getChildrenRecursively(ProgrammingElement.class));
        }

        return result;
    }

    @Override
    public NamedElement getFirstCandidateForNodeAdapterLookUp(NamedElement element)
    {
        assert element instanceof ProgrammingElement : "Unexpected class: " + element.getClass().getName();
        NamedElement parent = element.getParent();

        // Walk up to the outermost programming element, which is the one registered with its namespace
        while ((parent instanceof ProgrammingElement))
        {
            element = parent;
            parent = element.getParent();
        }

        // Null when the outermost element was not registered, for example when its namespace was
        // never added.
        return namespaceByElement.get(element);
    }

    @Override
    public NamedElement getNextCandidateForNodeAdapterLookUp(NamedElement element, EndpointType endpointType)
    {
        // No further lookup candidates
        return null;
    }

	@Override
	public Collection getProgrammingElements(NamedElement element)
	{
		// Gives the same result as collectProgrammingElements as a raw Collection; the element
		// must be a LogicalNamespace or the cast there fails.
		return collectProgrammingElements(element);
	}
}
