/*
 * Attributes programming elements to the logical namespaces that contain them, so that a
 * dependency endpoint found on any element can be mapped to a namespace node.
 * `addLogicalNamespaces` fills a lookup map and must run before any candidate lookup. `reset`
 * empties that map so the instance can be reused. The recursive flag and the excepted namespaces
 * are passed unchanged to every `getAllProgrammingElements` call.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LogicalNamespaceDependencyEndpointCollector extends DependencyEndpointCollector
{
    /**
     * Keys are programming elements and values are their registered namespace; if two namespaces
     * yield the same element, the one added last wins because `put` overwrites.
     */
    private final Map<ProgrammingElement, LogicalNamespace> m_programmingElementToLogicalNamespace = new THashMap<>();

    private final boolean m_isRecursive;
    private final LogicalNamespace[] m_exceptedNamespaces;

    /**
     * @param except Only non-empty if recursive is set to true
     */
    public LogicalNamespaceDependencyEndpointCollector(boolean isRecursive, LogicalNamespace... except)
    {
        // Exclusions are passed on only when recursion is on, so a non-recursive collector must
        // get an empty array.
        assert except.length == 0 || isRecursive : "Excepted namespaces only make sense if recursion is on";

        m_isRecursive = isRecursive;
        m_exceptedNamespaces = except;
    }

    public LogicalNamespaceDependencyEndpointCollector()
    {
        // Non-recursive with no excepted namespaces.
        this(false);
    }

    public void addLogicalNamespaces(List<LogicalNamespace> logicalNamespaces)
    {
        assert logicalNamespaces != null : "Parameter 'logicalNamespaces' of method 'addLogicalNamespaces' must not be null";

        for (LogicalNamespace nextLogicalNamespace : logicalNamespaces)
        {
            // With recursion on, elements of nested namespaces are included too, except those of
            // the excepted namespaces.
            List<ProgrammingElement> elements = nextLogicalNamespace.getAllProgrammingElements(m_isRecursive, m_exceptedNamespaces);

            for (ProgrammingElement nextProgrammingElement : elements)
            {
                m_programmingElementToLogicalNamespace.put(nextProgrammingElement, nextLogicalNamespace);
            }
        }
    }

    /**
     * Clear this for re-use.
     */
    public void reset()
    {
        m_programmingElementToLogicalNamespace.clear();
    }

    @Override
    public Set<ProgrammingElement> getProgrammingElements(NamedElement forNamedElement)
    {
        assert forNamedElement != null : "Parameter 'forNamedElement' of method 'getProgrammingElements' must not be null";
        assert forNamedElement != null && forNamedElement instanceof LogicalNamespace : "Unexpected class in method 'getProgrammingElements': "
                + forNamedElement;

        // A new set is built on each call, so the caller may change it freely.
        Set<ProgrammingElement> result = new THashSet<>();

        LogicalNamespace lns = (LogicalNamespace) forNamedElement;

        result.addAll(lns.getAllProgrammingElements(m_isRecursive, m_exceptedNamespaces));

        return result;
    }

    @Override
    public NamedElement getFirstCandidateForNodeAdapterLookUp(NamedElement element)
    {
        assert element instanceof ProgrammingElement : "Unexpected class: " + element.getClass().getName();

        /** 
         * Walk up to the top-level programming element and look up its logical namespace
         * in m_programmingElementToLogicalNamespace (null if not registered).
         */
        NamedElement parent;
        // Example: for a method whose parent is a class and whose class's parent is not a
        // programming element, the loop stops at the class, and the class is the key looked up.
        while (true)
        {
            parent = element.getParent();
            if (parent instanceof ProgrammingElement)
            {
                element = parent;
                continue;
            }
            break;
        }

        return m_programmingElementToLogicalNamespace.get(element);
    }

    @Override
    public final NamedElement getNextCandidateForNodeAdapterLookUp(NamedElement element)
    {
        // Returning null means only the first candidate is ever tried.
        return null;
    }
}
