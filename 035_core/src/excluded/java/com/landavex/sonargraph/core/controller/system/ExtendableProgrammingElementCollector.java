/*
 * Maps each main and additional node to the programming elements it contains and decides which
 * dependencies and lookup candidates count when endpoints are resolved. The constructor visits
 * every node with a ProgrammingElementCollector to fill the per-node sets. In the architecture
 * domain, the same visits also fill a shared component-to-proxy map. During endpoint lookup,
 * logical domains swap programming elements for their logical proxies, the architecture domain
 * swaps components for assigned-component proxies, and other cases fall through to the base class.
 * Callers may narrow the sets with the retain methods and then call removeEmptyNodes. Both of
 * those need the sets to have been collected.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.architecture.AssignedComponent;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.programming.CoreDependencyType;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.IParserDependencyType;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.PresentationMode;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A dependency endpoint collector that keeps two node groups, main and additional, each keyed to
 * its own set of programming elements, and filters parser dependencies by their generic type.
 */
public class ExtendableProgrammingElementCollector extends DependencyEndpointCollector
{
    /**
     * Keys are all main nodes; values are their programming element sets, or null for every key
     * when the constructor was told not to collect.
     */
    private final Map<NamedElement, Set<ProgrammingElement>> mainNodeProgrammingElements;
    private final Map<NamedElement, Set<ProgrammingElement>> additionalNodeProgrammingElements;
    /**
     * Null means no type filtering; it is only non-null when a type set other than the full set of
     * core types was requested.
     */
    private final Set<IParserDependencyType> dependencyTypeFilter;
    /**
     * Supplied by the caller and never modified here; it is read only in the two logical domains
     * to replace programming elements with their proxies.
     */
    private final Map<NamedElement, NamedElement> namedElementToProxy;
    /**
     * Non-null only in the architecture domain with collection enabled; the visitors fill it and
     * lookup reads it.
     */
    private final Map<IComponent, AssignedComponent> componentToProxy;
    private final SoftwareSystem softwareSystem;
    private final IDomainRoot.Domain domain;
    private final PresentationMode presentationMode;

    public ExtendableProgrammingElementCollector(final SoftwareSystem softwareSystem, final Set<NamedElement> mainNodes, final Set<NamedElement> additionalNodes,
            final Map<NamedElement, NamedElement> namedElementToProxy, final Set<IParserDependencyType> dependencyTypes, final IDomainRoot.Domain domain,
            final PresentationMode presentationMode, final boolean collectProgrammingElements)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'ExtendableProgrammingElementCollector' must not be null";
        assert mainNodes != null : "Parameter 'mainNodes' of method 'ExtendableEndpointCollector' must not be null";
        assert additionalNodes != null : "Parameter 'additionalNodes' of method 'ExtendableProgrammingElementCollector' must not be null";
        assert domain != null : "Parameter 'domain' of method 'ExtendableProgrammingElementCollector' must not be null";
        assert dependencyTypes != null : "Parameter 'dependencyTypes' of method 'ExtendableEndpointCollector' must not be null";
        assert namedElementToProxy != null : "Parameter 'programmingElementToLogicalProgrammingElement' of method 'ExtendableEndpointCollector' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'ExtendableEndpointCollector' must not be null";

        this.softwareSystem = softwareSystem;
        this.domain = domain;
        this.presentationMode = presentationMode;

        // Set equality is used, so passing exactly all CoreDependencyType values turns filtering
        // off, and isDependencyAccepted then accepts every parser dependency. A subset, or a set
        // with any extra type, is kept as the filter.
        dependencyTypeFilter = dependencyTypes.equals(new HashSet<>(Arrays.asList(CoreDependencyType.values()))) ? null : dependencyTypes;
        this.namedElementToProxy = namedElementToProxy;

        mainNodeProgrammingElements = new HashMap<>(mainNodes.size());
        additionalNodeProgrammingElements = new HashMap<>(additionalNodes.size());
        if (collectProgrammingElements)
        {
            // One map is shared by every visitor below, so the component proxies from all nodes,
            // main and additional, end up in a single lookup table.
            componentToProxy = domain == IDomainRoot.Domain.ARCHITECTURE ? new HashMap<>() : null;

            //searching for each of the NamedElements in this ProgrammingElementCollector the ProgrammingElements which belong to it
            for (final NamedElement nextNamedElement : mainNodes)
            {
                final Set<ProgrammingElement> nextProgrammingElements = new HashSet<>();
                // Each visitor gets its own empty result set to fill, plus the current node, both
                // node sets and the shared proxy map.
                final ProgrammingElementCollector nextVisitor = new ProgrammingElementCollector(domain, presentationMode, nextProgrammingElements, componentToProxy,
                        nextNamedElement, mainNodes, additionalNodes);
                nextNamedElement.accept(nextVisitor);
                // A node that appears in both mainNodes and additionalNodes ends up with an entry
                // in both maps.
                mainNodeProgrammingElements.put(nextNamedElement, nextProgrammingElements);
            }

            for (final NamedElement nextNamedElement : additionalNodes)
            {
                final Set<ProgrammingElement> nextProgrammingElements = new HashSet<>();
                final ProgrammingElementCollector nextVisitor = new ProgrammingElementCollector(domain, presentationMode, nextProgrammingElements, componentToProxy,
                        nextNamedElement, mainNodes, additionalNodes);
                nextNamedElement.accept(nextVisitor);
                additionalNodeProgrammingElements.put(nextNamedElement, nextProgrammingElements);
            }
        }
        else
        {
            // Keys are still stored with null values so getMainNodes and getAdditionalNodes list
            // the nodes even without collection; the set-based methods below need collected,
            // non-null values.
            for (final NamedElement nextNode : mainNodes)
            {
                mainNodeProgrammingElements.put(nextNode, null);
            }
            for (final NamedElement nextNode : additionalNodes)
            {
                additionalNodeProgrammingElements.put(nextNode, null);
            }

            componentToProxy = null;
        }
    }

    /**
     * @return the programming elements per main node, will not be null
     */
    public final Map<NamedElement, Set<ProgrammingElement>> getMainNodeProgrammingElements()
    {
        return mainNodeProgrammingElements;
    }

    /**
     * @return the programming elements per additional node, will not be null
     */
    public final Map<NamedElement, Set<ProgrammingElement>> getAdditionalNodeProgrammingElements()
    {
        return additionalNodeProgrammingElements;
    }

    /**
     * @param forNamedElement can NOT be null
     * @return the programmingElements for the given element. is NEVER null
     */
    public final Set<ProgrammingElement> findProgrammingElements(final NamedElement forNamedElement)
    {
        assert forNamedElement != null : "Parameter 'forNamedElement' of method 'getProgrammingElements' must not be null";

        // The main map is checked first, so for a node in both groups the main set is returned; a
        // node in neither group yields null and trips the assertion.
        Set<ProgrammingElement> programmingElements = mainNodeProgrammingElements.get(forNamedElement);
        if (programmingElements == null)
        {
            programmingElements = additionalNodeProgrammingElements.get(forNamedElement);
        }

        assert programmingElements != null : "Parameter 'programmingElements' of method 'getProgrammingElements' must not be null";
        // The returned view is read-only, but it still shows later in-place changes made by the
        // retain methods.
        return Collections.unmodifiableSet(programmingElements);
    }

    @Override
    public boolean addDependency(NamedElement from, NamedElement to, Dependency dependency)
    {
        assert from != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependency' must not be null";

        // A true result means the dependency is kept: any dependency that is not a parser
        // dependency is always kept, and parser dependencies go through the type filter.
        if (dependency instanceof ParserDependency)
        {
            final ParserDependency parserDependency = (ParserDependency) dependency;
            if (!isDependencyAccepted(parserDependency))
            {
                return false;
            }
        }
        return true;
    }

    protected final boolean isDependencyAccepted(final Dependency dependency)
    {
        if (dependencyTypeFilter != null && (dependency instanceof ParserDependency))
        {
            // The filter compares the generic form of the dependency's type, not the specific
            // type, so one generic entry covers all its specific variants.
            return dependencyTypeFilter.contains(((ParserDependency) dependency).getDependencyType().getGenericDependencyType());
        }
        return true;
    }

    protected final Set<NamedElement> getMainNodes()
    {
        // Live key-set views, so nodes dropped by removeEmptyNodes disappear from them as well.
        return Collections.unmodifiableSet(mainNodeProgrammingElements.keySet());
    }

    protected final Set<NamedElement> getAdditionalNodes()
    {
        return Collections.unmodifiableSet(additionalNodeProgrammingElements.keySet());
    }

    /**
     * Intersects the main node's set in place with elementsToRetain; the node must be a main node
     * whose set was collected. Example: {a, b, c} retained against {b, d} leaves {b}.
     */
    public void retainMainNodeProgrammingElements(final NamedElement element, final Set<ProgrammingElement> elementsToRetain)
    {
        assert element != null : "Parameter 'element' of method 'updateProgrammingElemnetsForMainNode' must not be null";
        assert elementsToRetain != null : "Parameter 'elementsToRetain' of method 'updateProgrammingElemnetsForMainNode' must not be null";

        final Set<ProgrammingElement> programmingElements = mainNodeProgrammingElements.get(element);
        assert programmingElements != null : "'programmingElements' of method 'updateProgrammingElemnetsForMainNode' must not be null";

        programmingElements.retainAll(elementsToRetain);
    }

    /**
     * Same in-place intersection as above, applied to an additional node's set.
     */
    public void retainAdditionalNodeProgrammingElements(final NamedElement element, final Set<ProgrammingElement> elementsToRetain)
    {
        assert element != null : "Parameter 'element' of method 'updateProgrammingElemnetsForMainNode' must not be null";
        assert elementsToRetain != null : "Parameter 'elementsToRetain' of method 'updateProgrammingElemnetsForMainNode' must not be null";

        final Set<ProgrammingElement> programmingElements = additionalNodeProgrammingElements.get(element);
        assert programmingElements != null : "'programmingElements' of method 'updateProgrammingElemnetsForAdditionalNode' must not be null";

        programmingElements.retainAll(elementsToRetain);
    }

    /**
     * True only for HIERARCHICAL; any other presentation mode gives false.
     */
    protected final boolean isHierarchicalPresentation()
    {
        if (presentationMode == PresentationMode.HIERARCHICAL)
        {
            return true;
        }
        return false;
    }

    /**
     * Returns the first node to try for an element, where null means the element has no candidate
     * at all.
     */
    @Override
    public final NamedElement getFirstCandidateForNodeAdapterLookUp(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getFirstCandidateForNodeAdapterLookUp' must not be null";

        // In the logical domains, an excluded programming element, or one that cannot belong to a
        // namespace, is dropped; a mapped element is replaced by its logical proxy. Other elements
        // fall through and are returned unchanged.
        if (domain == IDomainRoot.Domain.LOGICAL_MODULE_SCOPE || domain == IDomainRoot.Domain.LOGICAL_SYSTEM_SCOPE)
        {
            if (element instanceof ProgrammingElement)
            {
                if (element.isExcluded() || !((ProgrammingElement) element).canBelongToNamespace())
                {
                    return null;
                }

                final NamedElement proxy = namedElementToProxy.get(element);
                if (proxy != null)
                {
                    assert (proxy != null) && (proxy instanceof LogicalProgrammingElement) : "Unexpected class in method 'getFirstCandidateForNodeAdapterLookUp': "
                            + proxy;

                    return proxy;
                }
            }
        }
        else if (domain == IDomainRoot.Domain.ARCHITECTURE && element instanceof IComponent)
        {
            if (element.isExcluded())
            {
                return null;
            }

            // This holds only when collection was enabled in the constructor, because that is the
            // only path that creates the map.
            assert componentToProxy != null : " 'm_componentToProxyCollector' of method 'getFirstCandidateForNodeAdapterLookUp' must not be null";
            final AssignedComponent proxy = componentToProxy.get(element);
            if (proxy != null)
            {
                return proxy;
            }
        }
        return element;
    }

    @Override
    public NamedElement getNextCandidateForNodeAdapterLookUp(final NamedElement element, final EndpointType endpointType)
    {
        assert element != null : "Parameter 'element' of method 'getNextCandidateForNodeAdapterLookUp' must not be null";
        assert endpointType != null : "Parameter 'endpointType' of method 'getNextCandidateForNodeAdapterLookUp' must not be null";

        if (domain == IDomainRoot.Domain.LOGICAL_MODULE_SCOPE || domain == IDomainRoot.Domain.LOGICAL_SYSTEM_SCOPE)
        {
            if (element instanceof ProgrammingElement)
            {
                // Looks up the nearest enclosing programming element; its proxy, if mapped,
                // becomes the next candidate.
                final ProgrammingElement programmingElement = element.getParent(ProgrammingElement.class, ParentMode.FIRST_PARENT);
                if (programmingElement == null)
                {
                    // A programming element with no programming-element parent falls back to its
                    // logical namespace, unless it is excluded or cannot belong to a namespace, in
                    // which case null ends the search.
                    if (!element.isExcluded() && ((ProgrammingElement) element).canBelongToNamespace())
                    {
                        return RepresentationUtility.getLogicalNamespaceForProgrammingElement(softwareSystem, (ProgrammingElement) element, domain);
                    }
                    return null;
                }
                final NamedElement proxy = namedElementToProxy.get(programmingElement);
                if (proxy != null)
                {
                    assert (proxy != null) && (proxy instanceof LogicalProgrammingElement) : "Unexpected class in method 'getNextCandidateForNodeAdapterLookUp': "
                            + proxy;
                    return proxy;
                }
            }
        }
        else if (domain == IDomainRoot.Domain.ARCHITECTURE)
        {
            if (element instanceof ProgrammingElement)
            {
                // In the architecture domain, the element's enclosing component is replaced by its
                // assigned proxy. The null check covers the case where collection was disabled and
                // no proxy map exists.
                final IComponent component = element.getParent(IComponent.class, ParentMode.FIRST_PARENT);
                if (component != null && componentToProxy != null)
                {
                    final AssignedComponent proxy = componentToProxy.get(component);
                    if (proxy != null)
                    {
                        return proxy;
                    }
                }
            }
        }

        // Any case not resolved above, including an unmapped parent, is left to the base class.
        return super.getNextCandidateForNodeAdapterLookUp(element, endpointType);
    }

    /**
     * Checks that both concrete endpoints of a parser dependency lie inside the element sets of
     * the node groups that from and to belong to.
     */
    protected static boolean isParserDependencyInRepresentation(Set<NamedElement> mainNodes, Set<ProgrammingElement> programmingElementsForMainNodes,
            Set<ProgrammingElement> programmingElementsForAdditionalNodes, NamedElement from, NamedElement to, ParserDependency dependency)
    {
        assert mainNodes != null : "Parameter 'mainNodes' of method 'isParserDependencyInRepresentation' must not be null";
        assert programmingElementsForMainNodes != null : "Parameter 'programmingElementsForMainNodes' of method 'isParserDependencyInRepresentation' must not be null";
        assert programmingElementsForAdditionalNodes != null : "Parameter 'programmingElementsForAdditionalNodes' of method 'isParserDependencyInRepresentation' must not be null";

        assert from != null : "Parameter 'from' of method 'isProgrammingElementInRepresentation' must not be null";
        assert to != null : "Parameter 'to' of method 'isProgrammingElementInRepresentation' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'isProgrammingElementInRepresentation' must not be null";

        // Any node not in mainNodes is treated as additional. Example: if from is a main node and
        // dependency.getFrom() is missing from the main set, the result is false before the target
        // side is checked.
        if (mainNodes.contains(from))
        {
            if (!programmingElementsForMainNodes.contains(dependency.getFrom()))
            {
                return false;
            }
        }
        else
        {
            if (!programmingElementsForAdditionalNodes.contains(dependency.getFrom()))
            {
                return false;
            }
        }

        // The target side is tested the same way, so both endpoints must pass for the result to be
        // true.
        if (mainNodes.contains(to))
        {
            if (!programmingElementsForMainNodes.contains(dependency.getTo()))
            {
                return false;
            }
        }
        else
        {
            if (!programmingElementsForAdditionalNodes.contains(dependency.getTo()))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Drops every node whose set is empty, typically after retain calls have narrowed the sets;
     * this needs non-null sets, so collection must have been enabled.
     */
    public void removeEmptyNodes()
    {
        // Removal goes through the iterator so the map can be changed safely while it is being
        // traversed.
        final Iterator<Map.Entry<NamedElement, Set<ProgrammingElement>>> mainNodesIterator = mainNodeProgrammingElements.entrySet().iterator();
        while (mainNodesIterator.hasNext())
        {
            final Map.Entry<NamedElement, Set<ProgrammingElement>> nextEntry = mainNodesIterator.next();
            if (nextEntry.getValue().isEmpty())
            {
                mainNodesIterator.remove();
            }
        }

        final Iterator<Map.Entry<NamedElement, Set<ProgrammingElement>>> additionalNodesIterator = additionalNodeProgrammingElements.entrySet().iterator();
        while (additionalNodesIterator.hasNext())
        {
            final Map.Entry<NamedElement, Set<ProgrammingElement>> nextEntry = additionalNodesIterator.next();
            if (nextEntry.getValue().isEmpty())
            {
                additionalNodesIterator.remove();
            }
        }
    }

    @Override
    public Collection getProgrammingElements(NamedElement element)
    {
        return findProgrammingElements(element);
    }
}
