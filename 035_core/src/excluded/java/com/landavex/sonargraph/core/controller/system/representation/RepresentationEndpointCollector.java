/*
 * Gathers, for a representation, the programming elements behind each main and additional node,
 * filters dependencies by parser dependency type and maps dependency endpoints to the nodes they
 * are shown under. The constructor does all collection up front when asked to. Each node is then
 * walked by its own ProgrammingElementCollector into a fresh set, and in the architecture domains
 * these walks share one component-to-proxy map. Afterwards callers may narrow the sets with the
 * retain methods and query them per node. Endpoint lookup is driven by asking for a first
 * candidate and then repeated next candidates, which depend on the domain, the endpoint type and
 * the presentation mode.
 */
package com.landavex.sonargraph.core.controller.system.representation;

import com.landavex.sonargraph.api.IParserDependencyType;
import com.landavex.sonargraph.core.model.architecture.AssignedElement;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.DependencyEndpointCollector;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.representation.IRepresentationProvider;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class RepresentationEndpointCollector extends DependencyEndpointCollector
{
    /**
     * Keyed by every main node passed to the constructor; the value is the node's collected set,
     * or null when the constructor was told not to collect programming elements.
     */
    private final Map<NamedElement, Set<ProgrammingElement>> mainNodeProgrammingElements;
    private final Map<NamedElement, Set<ProgrammingElement>> additionalNodeProgrammingElements;

    /**
     * Holds the generic parser dependency types to keep; a null set lets every dependency through
     * in isDependencyTypeIncluded.
     */
    private final Set<CoreParserDependencyType> dependencyTypes;

    /**
     * Maps programming elements to proxies: in the logical domains a proxy is a logical
     * programming element, and in the logical architecture domain it is assignable to an artifact.
     */
    private final Map<NamedElement, NamedElement> namedElementToProxy;
    /**
     * Handed to every ProgrammingElementCollector built in the constructor; non-null only when
     * programming elements are collected and the domain is one of the two architecture domains.
     */
    private final Map<IAssignableToArtifact, AssignedElement> componentToProxy;
    private final SoftwareSystem softwareSystem;
    private final IDomainRoot.Domain domain;
    private final PresentationMode presentationMode;
    private final EndpointType endpointType;

    public RepresentationEndpointCollector(final SoftwareSystem softwareSystem, final Set<NamedElement> mainNodes,
            final Set<NamedElement> additionalNodes, final Map<NamedElement, NamedElement> namedElementToProxy,
            final Set<CoreParserDependencyType> dependencyTypes, final IDomainRoot.Domain domain,
            final PresentationMode presentationMode, final boolean collectProgrammingElements,
            final boolean dontCollectTypesRecursively, final EndpointType endpointType)
    {
        super();

        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'ExtendableProgrammingElementCollector' must not be null";
        assert mainNodes != null : "Parameter 'mainNodes' of method 'ExtendableEndpointCollector' must not be null";
        assert additionalNodes != null : "Parameter 'additionalNodes' of method 'ExtendableProgrammingElementCollector' must not be null";
        assert domain != null : "Parameter 'domain' of method 'ExtendableProgrammingElementCollector' must not be null";
        assert dependencyTypes != null : "Parameter 'dependencyTypes' of method 'ExtendableEndpointCollector' must not be null";
        assert namedElementToProxy != null : "Parameter 'programmingElementToLogicalProgrammingElement' of method 'ExtendableEndpointCollector' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'ExtendableEndpointCollector' must not be null";
        assert endpointType != null : "Parameter 'endpointType' of method 'ExtendableEndpointCollector' must not be null";

        this.softwareSystem = softwareSystem;
        this.domain = domain;
        this.presentationMode = presentationMode;
        this.dependencyTypes = dependencyTypes;
        this.namedElementToProxy = namedElementToProxy;
        this.mainNodeProgrammingElements = new THashMap<>(mainNodes.size());
        this.additionalNodeProgrammingElements = new THashMap<>(additionalNodes.size());
        this.endpointType = endpointType;

        if (collectProgrammingElements)
        {
            // The map exists only for the architecture domains, where
            // getFirstCandidateForNodeAdapterLookUp resolves components through it.
            componentToProxy = (domain == IDomainRoot.Domain.ARCHITECTURE_PHYSICAL || domain == IDomainRoot.Domain.ARCHITECTURE_LOGICAL) ? new THashMap<IAssignableToArtifact, AssignedElement>()
                    : null;

            final IRepresentationProvider extension = softwareSystem.getExtension(IRepresentationProvider.class);
            // Each main node gets its own visitor and fresh set, and the visitor is also given all
            // main and additional nodes. Main nodes pass the caller's dontCollectTypesRecursively
            // flag, whereas additional nodes below always pass false.
            for (NamedElement nextNamedElement : mainNodes)
            {
                final Set<ProgrammingElement> nextProgrammingElements = new THashSet<>();
                final ProgrammingElementCollector nextVisitor = new ProgrammingElementCollector(extension, domain, presentationMode, nextProgrammingElements,
                        componentToProxy, nextNamedElement, mainNodes, additionalNodes, dontCollectTypesRecursively);
                nextNamedElement.accept(nextVisitor);
                mainNodeProgrammingElements.put(nextNamedElement, nextProgrammingElements);
            }

            for (NamedElement nextNamedElement : additionalNodes)
            {
                final Set<ProgrammingElement> nextProgrammingElements = new THashSet<>();
                final ProgrammingElementCollector nextVisitor = new ProgrammingElementCollector(extension, domain, presentationMode, nextProgrammingElements,
                        componentToProxy, nextNamedElement, mainNodes, additionalNodes, false);
                nextNamedElement.accept(nextVisitor);
                additionalNodeProgrammingElements.put(nextNamedElement, nextProgrammingElements);
            }
        }
        else
        {
            //if no collectors are used, just use the named elements themselves
            for (NamedElement nextNode : mainNodes)
            {
                // Null values keep the nodes as map keys, so getMainNodes and getAdditionalNodes
                // still list them, while the retain methods skip them.
                mainNodeProgrammingElements.put(nextNode, null);
            }
            for (NamedElement nextNode : additionalNodes)
            {
                additionalNodeProgrammingElements.put(nextNode, null);
            }

            componentToProxy = null;
        }
    }

    public final Map<NamedElement, Set<ProgrammingElement>> getProgrammingElementsForMainNodes()
    {
        return mainNodeProgrammingElements;
    }

    public final Map<NamedElement, Set<ProgrammingElement>> getProgrammingElementsForAdditionalNodes()
    {
        return additionalNodeProgrammingElements;
    }

    public final Set<ProgrammingElement> getRepresentedProgrammingElements(NamedElement forNamedElement)
    {
        assert forNamedElement != null : "Parameter 'forNamedElement' of method 'getProgrammingElements' must not be null";

        // A node that has a set in both maps resolves to its main-node set.
        Set<ProgrammingElement> programmingElements = mainNodeProgrammingElements.get(forNamedElement);
        if (programmingElements == null)
        {
            programmingElements = additionalNodeProgrammingElements.get(forNamedElement);
        }

        assert programmingElements != null : "Parameter 'programmingElements' of method 'getProgrammingElements' must not be null";
        // Returns a read-only view over the live set, so later retain calls show through it.
        return Collections.unmodifiableSet(programmingElements);
    }

    @Override
    public boolean addDependency(NamedElement from, NamedElement to, Dependency dependency)
    {
        assert from != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependency' must not be null";

        // Only parser dependencies can be rejected; any other dependency kind is accepted as is,
        // and the from and to nodes are not consulted.
        if (dependency instanceof ParserDependency)
        {
            final ParserDependency parserDependency = (ParserDependency) dependency;

            if (!isDependencyTypeIncluded(parserDependency))
            {
                return false;
            }
        }
        return true;
    }

    public final Set<IParserDependencyType> getDependencyTypes()
    {
        // Callers get a read-only view, so they cannot change which types pass the filter.
        return dependencyTypes != null ? Collections.unmodifiableSet(dependencyTypes) : null;
    }

    protected final boolean isDependencyTypeIncluded(final Dependency dependency)
    {
        if (dependencyTypes == null || !(dependency instanceof ParserDependency))
        {
            return true;
        }

        // Membership is tested with the dependency type's generic type, so a dependency counts as
        // included when that generic type is in the set.
        return dependencyTypes.contains(((ParserDependency) dependency).getDependencyType().getGenericDependencyType());
    }

    protected final Set<NamedElement> getMainNodes()
    {
        // These views over the map keys list every node passed to the constructor, whether or not
        // programming elements were collected.
        return Collections.unmodifiableSet(mainNodeProgrammingElements.keySet());
    }

    protected final Set<NamedElement> getAdditionalNodes()
    {
        return Collections.unmodifiableSet(additionalNodeProgrammingElements.keySet());
    }

    public final void retainMainNodeProgrammingElements(NamedElement element, Set<ProgrammingElement> elementsToRetain)
    {
        assert element != null : "Parameter 'element' of method 'updateProgrammingElementsForMainNode' must not be null";
        assert elementsToRetain != null : "Parameter 'elementsToRetain' of method 'updateProgrammingElementsForMainNode' must not be null";

        Set<ProgrammingElement> programmingElements = mainNodeProgrammingElements.get(element);
        if (programmingElements != null)
        {
            // Intersects the collected set in place, which also shows through
            // getProgrammingElementsForMainNodes and getRepresentedProgrammingElements. A node
            // without a collected set (collection off, or not a main node) is left alone.
            programmingElements.retainAll(elementsToRetain);
        }
    }

    public final void retainAdditionalNodeProgrammingElements(NamedElement element, Set<ProgrammingElement> elementsToRetain)
    {
        assert element != null : "Parameter 'element' of method 'updateProgrammingElementsForAdditionalNode' must not be null";
        assert elementsToRetain != null : "Parameter 'elementsToRetain' of method 'updateProgrammingElementsForAdditionalNode' must not be null";

        Set<ProgrammingElement> programmingElements = additionalNodeProgrammingElements.get(element);
        if (programmingElements != null)
        {
            // Intersects the additional node's set in place; nodes without a collected set are
            // skipped, as for main nodes.
            programmingElements.retainAll(elementsToRetain);
        }
    }

    protected final boolean isHierarchical()
    {
        // MIXED counts as non-hierarchical here; only HIERARCHICAL yields true.
        if (presentationMode == PresentationMode.HIERARCHICAL)
        {
            return true;
        }
        return false;
    }

    @Override
    public final NamedElement getFirstCandidateForNodeAdapterLookUp(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getFirstCandidateForNodeAdapterLookUp' must not be null";

        // In the logical domains, an excluded element or a programming element that cannot belong
        // to a namespace yields null. Any other programming element resolves to its logical proxy
        // when one exists, and to itself otherwise.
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
                    assert proxy instanceof LogicalProgrammingElement : "Unexpected class in method 'getFirstCandidateForNodeAdapterLookUp': "
                            + proxy;
                    return proxy;
                }
            }
            return element;
        }
        if (domain == IDomainRoot.Domain.ARCHITECTURE_PHYSICAL)
        {
            assert element instanceof ProgrammingElement;

            // The nearest element that is assignable to an artifact, itself included, is the
            // component. An excluded component yields null; otherwise its entry in
            // componentToProxy is returned, which is null when the component has no entry.
            final IAssignableToArtifact component = element.getParent(IAssignableToArtifact.class, ParentMode.SELF_OR_FIRST_PARENT);
            if (component != null)
            {
                if (component.isExcluded())
                {
                    return null;
                }

                assert componentToProxy != null : " 'm_componentToProxyCollector' of method 'getFirstCandidateForNodeAdapterLookUp' must not be null";
                return componentToProxy.get(component);
            }
            return element;
        }
        else if (domain == IDomainRoot.Domain.ARCHITECTURE_LOGICAL)
        {
            assert element instanceof ProgrammingElement;

            // The proxy map is keyed here by the topmost programming element above the element, or
            // the element itself. For a member nested under a top-level element T, T's proxy is
            // looked up and then resolved through componentToProxy.
            final ProgrammingElement topMost = element.getParent(ProgrammingElement.class, ParentMode.TOPMOST_PARENT_OR_SELF);
            final NamedElement proxy = namedElementToProxy.get(topMost);
            if (proxy != null)
            {
                assert proxy instanceof IAssignableToArtifact;

                final IAssignableToArtifact assignable = (IAssignableToArtifact) proxy;
                return componentToProxy.get(assignable);
            }
            return element;
        }
        // Any other domain uses the element itself as the first candidate.
        return element;
    }

    @Override
    public final NamedElement getNextCandidateForNodeAdapterLookUp(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getNextCandidateForNodeAdapterLookUp' must not be null";

        // Only parser dependency endpoints climb further; workspace and include endpoints stop
        // after the first candidate by returning null, and any other endpoint type defers to the
        // superclass.
        if (endpointType == EndpointType.PARSER_DEPENDENCY)
        {
            if (domain == IDomainRoot.Domain.LOGICAL_MODULE_SCOPE || domain == IDomainRoot.Domain.LOGICAL_SYSTEM_SCOPE)
            {
                if (element instanceof ProgrammingElement)
                {
                    // Takes the nearest programming-element ancestor; FIRST_PARENT leaves out the
                    // element itself.
                    final ProgrammingElement programmingElement = element.getParent(ProgrammingElement.class, ParentMode.FIRST_PARENT);
                    if (programmingElement == null)
                    {
                        //If there was no programming element detected, the top level is reached
                        if (element.isExcluded() || !((ProgrammingElement) element).canBelongToNamespace())
                        {
                            return null;
                        }

                        // A top-level programming element continues at its logical namespace for
                        // this domain.
                        return RepresentationUtility.getLogicalNamespaceForProgrammingElement(softwareSystem, (ProgrammingElement) element, domain);
                    }

                    //The logical proxy of the parent programming element is the next candidate
                    final NamedElement proxy = namedElementToProxy.get(programmingElement);
                    if (proxy != null)
                    {
                        assert proxy instanceof LogicalProgrammingElement : "Unexpected class in method 'getNextCandidateForNodeAdapterLookUp': "
                                + proxy;
                        return proxy;
                    }
                }
            }

            // Reached when the domain is not logical, the element is not a programming element, or
            // the parent programming element has no proxy.
            return getParentFromPresentationMode(element);
        }

        if (endpointType == EndpointType.WORKSPACE_DEPENDENCY)
        {
            return null;
        }
        if (endpointType == EndpointType.INCLUDE_DEPENDENCY)
        {
            return null;
        }

        return super.getNextCandidateForNodeAdapterLookUp(element);
    }

    protected static boolean isParserDependencyInRepresentation(final Set<NamedElement> mainNodes,
            final Set<ProgrammingElement> programmingElementsForMainNodes,
            final Set<ProgrammingElement> programmingElementsForAdditionalNodes, final NamedElement from,
            final NamedElement to, final ParserDependency dependency)
    {
        assert mainNodes != null : "Parameter 'mainNodes' of method 'isParserDependencyInRepresentation' must not be null";
        assert programmingElementsForMainNodes != null : "Parameter 'programmingElementsForMainNodes' of method 'isParserDependencyInRepresentation' must not be null";
        assert programmingElementsForAdditionalNodes != null : "Parameter 'programmingElementsForAdditionalNodes' of method 'isParserDependencyInRepresentation' must not be null";
        assert from != null : "Parameter 'from' of method 'isProgrammingElementInRepresentation' must not be null";
        assert to != null : "Parameter 'to' of method 'isProgrammingElementInRepresentation' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'isProgrammingElementInRepresentation' must not be null";

        // Each end is checked against the set matching its node's role: a main node's end must be
        // in the main-node set, any other end in the additional-node set. For example, with from a
        // main node and to an additional node, the dependency passes only if its source is among
        // the main-node elements and its target among the additional-node elements.
        if (mainNodes.contains(from))
        {
            if (!programmingElementsForMainNodes.contains(dependency.getFrom()))
            {
                return false;
            }
        }
        else if (!programmingElementsForAdditionalNodes.contains(dependency.getFrom()))
        {
            return false;
        }

        if (mainNodes.contains(to))
        {
            if (!programmingElementsForMainNodes.contains(dependency.getTo()))
            {
                return false;
            }
        }
        else if (!programmingElementsForAdditionalNodes.contains(dependency.getTo()))
        {
            return false;
        }
        return true;
    }

    public final NamedElement getParentFromPresentationMode(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getParentFromPresentationMode' must not be null";

        // Non-recursive elements move to their direct parent whatever the presentation mode.
        if (!(element instanceof IRecursiveElement))
        {
            return element.getParent();
        }

        NamedElement parent = null;
        // FLAT skips every recursive ancestor, while HIERARCHICAL and MIXED take the direct
        // parent. Take a recursive element under two recursive ancestors below a non-recursive
        // root: FLAT returns the root, and the other modes return the direct parent.
        switch (presentationMode)
        {
        case FLAT:
            assert element instanceof IRecursiveElement : "Unexpected element for flat mode calculation: " + element;
            parent = element.getParent();
            while (parent != null && (parent instanceof IRecursiveElement))
            {
                parent = parent.getParent();
            }
            break;
        case HIERARCHICAL:
        case MIXED:
            parent = element.getParent();
            break;
        default:
            assert false : "Unexpected presentation mode " + presentationMode;
        }

        assert parent != null : "'parent' of method 'getParentFromPrentationMode' must not be null";
        return parent;
    }

    /**
     * This raw-typed override returns the same read-only view as
     * getRepresentedProgrammingElements.
     */
    @Override
    public Collection getProgrammingElements(NamedElement element)
    {
        return getRepresentedProgrammingElements(element);
    }
}
