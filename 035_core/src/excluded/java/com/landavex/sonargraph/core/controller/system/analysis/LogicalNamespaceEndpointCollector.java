/*
 * Maps programming elements to the logical namespaces that contain them for dependency endpoint
 * collection. addLogicalNamespace must register a namespace before any lookup can resolve its
 * elements. getFirstCandidateForNodeAdapterLookUp climbs from an element to its topmost
 * programming-element ancestor and returns that ancestor's registered namespace, or null.
 * getProgrammingElements expands a namespace into its elements plus all their descendants. The
 * next-candidate lookup always returns null, so resolution never goes past the first candidate.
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

final class LogicalNamespaceEndpointCollector extends DependencyEndpointCollector
{
    /**
     * Registered elements mapped to their namespace; only the elements listed directly by each
     * namespace are keys, not their descendants.
     */
    private final Map<ProgrammingElement, LogicalNamespace> programmingElementNamespaces = new HashMap<>();

    void addLogicalNamespace(LogicalNamespace ns)
    {
        assert ns != null : "Parameter 'ns' of method 'addLogicalNamespace' must not be null";

        for (ProgrammingElement pe : ns.getProgrammingElementsIncludingNestedAnonymousNamespaces())
        {
            // An element listed by two registered namespaces keeps the one registered last, since
            // put overwrites.
            programmingElementNamespaces.put(pe, ns);
        }
    }

    @Override
    public Collection getProgrammingElements(NamedElement element)
    {
        return getProgrammingElementsForNamespace(element);
    }

    public Set<ProgrammingElement> getProgrammingElementsForNamespace(NamedElement forNamedElement)
    {
        assert forNamedElement != null : "Parameter 'forNamedElement' of method 'getProgrammingElements' must not be null";
        //must be LogicalNamespace
        assert forNamedElement != null && (forNamedElement instanceof LogicalNamespace) : "Unexpected class in method 'getProgrammingElements': "
                + forNamedElement;

        Set<ProgrammingElement> result = new HashSet<>();

        LogicalNamespace lns = (LogicalNamespace) forNamedElement;
        for (ProgrammingElement pe : lns.getProgrammingElementsIncludingNestedAnonymousNamespaces())
        {
            result.add(pe);
            // Descendants are included so that dependencies from nested members count for the
            // namespace; the set removes elements reached twice.
            result.addAll(pe.getChildrenRecursively(ProgrammingElement.class));
        }

        return result;
    }

    @Override
    public NamedElement getFirstCandidateForNodeAdapterLookUp(NamedElement element)
    {
        assert (element instanceof ProgrammingElement) : "Unexpected class: " + element.getClass().getName();

        // Climbs while the parent is still a programming element. Example: for a method m in class
        // C whose parent is not a programming element, element becomes m, then C, and the loop
        // stops with C as the lookup key.
        NamedElement parent = element;
        do
        {
            element = parent;
            parent = element.getParent();
        }
        while (parent instanceof ProgrammingElement);
        // Returns null when the topmost programming element was never registered through
        // addLogicalNamespace.
        return programmingElementNamespaces.get(element);
    }

    @Override
    public NamedElement getNextCandidateForNodeAdapterLookUp(NamedElement element, EndpointType endpointType)
    {
        // No further candidates are offered for any element or endpoint type.
        return null;
    }

}
