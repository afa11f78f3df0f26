/*
 * Lifts dependency endpoints from programming elements up to the logical namespaces that contain
 * them, for use by DependencyEndpointCollector. addLogicalNamespaces must first fill a map from
 * each filtered programming element to its namespace. After that,
 * getFirstCandidateForNodeAdapterLookUp walks an element up to its top-most programming element
 * and looks that element up in the map. collectProgrammingElements goes the other way, expanding a
 * namespace into its filtered elements plus all their descendants. clearLogicalNamespaces empties
 * the map so that a new set of namespaces can be added.
 */
package com.landavex.sonargraph.core.controller.system.analysis.cycles;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class LogicalNamespaceDependencyCollector extends DependencyEndpointCollector
{
    /**
     * Keys are only elements that passed peFilter. If an element belongs to two namespaces, the
     * one added later replaces the earlier one.
     */
    private final Map<ProgrammingElement, LogicalNamespace> logicalNamespaceByElement = new THashMap<>();
    private final Predicate<ProgrammingElement> peFilter;

    public LogicalNamespaceDependencyCollector()
    {
        // The public constructor accepts every programming element.
        this(pe -> true);
    }

    /**
     * Protected so that subclasses can limit which elements are mapped and expanded; the same
     * filter serves both steps.
     */
    protected LogicalNamespaceDependencyCollector(Predicate<ProgrammingElement> peFilter)
    {
        assert peFilter != null : "Parameter 'peFilter' of method 'LogicalNamespaceDependencyEndpointCollector' must not be null";
        this.peFilter = peFilter;
    }

    public final void addLogicalNamespaces(List<LogicalNamespace> logicalNamespaces)
    {
        assert logicalNamespaces != null : "Parameter 'logicalNamespaces' of method 'addLogicalNamespaces' must not be null";
        for (final LogicalNamespace nextLogicalNamespace : logicalNamespaces)
        {
            for (final ProgrammingElement nextProgrammingElement : nextLogicalNamespace.getProgrammingElements())
            {
                if (peFilter.test(nextProgrammingElement))
                {
                    // put overwrites an existing entry, so the order in which namespaces are added
                    // decides which namespace wins.
                    logicalNamespaceByElement.put(nextProgrammingElement, nextLogicalNamespace);
                }
            }
        }
    }

    public final void clearLogicalNamespaces()
    {
        logicalNamespaceByElement.clear();
    }

    public final Set<ProgrammingElement> collectProgrammingElements(NamedElement forNamedElement)
    {
        assert forNamedElement != null : "Parameter 'forNamedElement' of method 'getProgrammingElements' must not be null";
        assert forNamedElement != null && forNamedElement instanceof LogicalNamespace : "Unexpected class in method 'getProgrammingElements': " //$NON-NLS-1$
                + forNamedElement;

        final Set<ProgrammingElement> result = new THashSet<>();
        @SuppressWarnings("cast")
        final LogicalNamespace lns = (LogicalNamespace) forNamedElement;
        // Only the namespace's direct elements are filtered. Once an element passes, all its
        // descendants are added unfiltered, and the set drops any duplicates.
        for (final ProgrammingElement pe : lns.getProgrammingElements())
        {
            if (peFilter.test(pe))
            {
                result.add(pe);
                result.addAll(pe.getChildrenRecursively(ProgrammingElement.class));
            }
        }
        return result;
    }

    @Override
    public final NamedElement getFirstCandidateForNodeAdapterLookUp(NamedElement element)
    {
        assert element instanceof ProgrammingElement : "Unexpected class: " + element.getClass().getName(); //$NON-NLS-1$

        // Walk up to the top-most programming element, which is the one mapped to its logical namespace
        while (true)
        {
            // For example, a method inside a class whose parent is not a programming element goes
            // up to the class, and the class is then looked up. The result is null if the class
            // was filtered out or never added.
            final NamedElement parent = element.getParent();
            if (parent instanceof ProgrammingElement == false)
            {
                return logicalNamespaceByElement.get(element);
            }
            element = (ProgrammingElement) parent;
        }
    }

    @Override
    public final NamedElement getNextCandidateForNodeAdapterLookUp(NamedElement element)
    {
        // Null means there is no further candidate, so lookup ends with the namespace found by the
        // first method.
        return null;
    }

    @Override
    public Collection getProgrammingElements(NamedElement element)
    {
        // Delegates to collectProgrammingElements, so the same type assertions and filter apply,
        // and the result is returned as a raw Collection.
        return collectProgrammingElements(element);
    }
}
