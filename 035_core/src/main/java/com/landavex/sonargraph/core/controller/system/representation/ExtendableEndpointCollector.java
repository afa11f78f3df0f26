/*
 * Gathers, for each main and additional node of a representation, the programming elements it
 * stands for, and maps dependency endpoints onto those nodes. When collectProgrammingElements is
 * true, the constructor runs a ProgrammingElementCollector visitor over every node and keeps the
 * result in one of two maps keyed by node; when it is false, each node maps to null. In the two
 * architecture domains a single assignable-to-proxy map is handed to all of those visitors and is
 * read later by getFirstCandidateForNodeAdapterLookUp. addDependency filters parser dependencies
 * by their generic type. The two lookup methods turn an endpoint into a first candidate node and
 * then step upward according to domain, endpoint type and presentation mode. The update methods
 * narrow the stored sets in place, so views handed out earlier see the change.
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

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class ExtendableEndpointCollector extends DependencyEndpointCollector
{
    /**
     * Keys are all the main nodes given to the constructor; values are the collected programming
     * elements, or null when collection was switched off.
     */
    private final Map<NamedElement, Set<ProgrammingElement>> m_mainNodeToProgrammingElements;
    /**
     * Same layout as the main-node map, for the additional nodes.
     */
    private final Map<NamedElement, Set<ProgrammingElement>> m_additionalNodeToProgrammingElements;
    private final Set<CoreParserDependencyType> m_dependencyTypes; //static type filter, if null all types are collected/shown
    /**
     * Read by both lookup methods: in logical domains it swaps a programming element for its
     * LogicalProgrammingElement proxy, and in logical architecture it swaps a top-most element for
     * an IAssignableToArtifact.
     */
    private final Map<NamedElement, NamedElement> m_namedElementToProxy;
    /**
     * Non-null only when programming elements are collected and the domain is
     * ARCHITECTURE_PHYSICAL or ARCHITECTURE_LOGICAL. Every visitor built in the constructor shares
     * this one instance, and it is later used to turn an assignable into its AssignedElement.
     */
    private final Map<IAssignableToArtifact, AssignedElement> m_assignableToProxyCollector;
    private final SoftwareSystem m_softwareSystem;
    private final IDomainRoot.Domain m_domain;
    private final PresentationMode m_presentationMode;
    /**
     * Chooses the branch getNextCandidateForNodeAdapterLookUp takes when stepping upward from a
     * candidate.
     */
    private final EndpointType m_endpointType;

    public ExtendableEndpointCollector(SoftwareSystem theSoftwareSystem, Set<NamedElement> theMainNodes,
            Set<NamedElement> theAdditionalNodes, Map<NamedElement, NamedElement> theNamedElementToProxy,
            Set<CoreParserDependencyType> theDependencyTypes, IDomainRoot.Domain theDomain, PresentationMode thePresentationMode,
            boolean collectProgrammingElements, boolean theDontCollectTypesRecursively, EndpointType theEndpointType)
    {
        assert theSoftwareSystem != null : "Parameter 'softwareSystem' of method 'ExtendableProgrammingElementCollector' must not be null";
        assert theMainNodes != null : "Parameter 'mainNodes' of method 'ExtendableEndpointCollector' must not be null";
        assert theAdditionalNodes != null : "Parameter 'additionalNodes' of method 'ExtendableProgrammingElementCollector' must not be null";
        assert theDomain != null : "Parameter 'domain' of method 'ExtendableProgrammingElementCollector' must not be null";
        assert theDependencyTypes != null : "Parameter 'dependencyTypes' of method 'ExtendableEndpointCollector' must not be null";
        assert theNamedElementToProxy != null : "Parameter 'programmingElementToLogicalProgrammingElement' of method 'ExtendableEndpointCollector' must not be null";
        assert thePresentationMode != null : "Parameter 'presentationMode' of method 'ExtendableEndpointCollector' must not be null";
        assert theEndpointType != null : "Parameter 'endpointType' of method 'ExtendableEndpointCollector' must not be null";

        m_softwareSystem = theSoftwareSystem;
        m_domain = theDomain;
        m_presentationMode = thePresentationMode;
        m_dependencyTypes = theDependencyTypes;
        m_namedElementToProxy = theNamedElementToProxy;

        // Both maps are presized to the number of nodes they will hold.
        m_mainNodeToProgrammingElements = new THashMap<NamedElement, Set<ProgrammingElement>>(theMainNodes.size());
        m_additionalNodeToProgrammingElements = new THashMap<NamedElement, Set<ProgrammingElement>>(theAdditionalNodes.size());
        m_endpointType = theEndpointType;

        // When false, no visitor runs; the keys are still recorded with null values, so the node
        // sets stay complete while the update methods skip those nodes.
        if (collectProgrammingElements)
        {
            // Only the two architecture domains later read the assignable-to-proxy map, so other
            // domains leave it null.
            if (theDomain != IDomainRoot.Domain.ARCHITECTURE_PHYSICAL && theDomain != IDomainRoot.Domain.ARCHITECTURE_LOGICAL)
            {
                m_assignableToProxyCollector = null;
            }
            else
            {
                m_assignableToProxyCollector = new THashMap<IAssignableToArtifact, AssignedElement>();
            }
            // The representation extension is fetched once and passed to every visitor.
            final IRepresentationProvider extension = theSoftwareSystem.getExtension(IRepresentationProvider.class);

            for (NamedElement nextNamedElement : theMainNodes)
            {
                final Set<ProgrammingElement> nextProgrammingElements = new THashSet<>();

                // The visitor writes this node's elements into nextProgrammingElements and also
                // receives both node sets; the theDontCollectTypesRecursively flag is passed only
                // for main nodes.
                final ProgrammingElementCollector nextVisitor = new ProgrammingElementCollector(extension, theDomain,
                        thePresentationMode, nextProgrammingElements, m_assignableToProxyCollector, nextNamedElement, theMainNodes,
                        theAdditionalNodes, theDontCollectTypesRecursively);
                nextNamedElement.accept(nextVisitor);
                m_mainNodeToProgrammingElements.put(nextNamedElement, nextProgrammingElements);
            }

            for (NamedElement nextNamedElement : theAdditionalNodes)
            {
                final Set<ProgrammingElement> nextProgrammingElements = new THashSet<>();

                // Additional nodes always get false for the recursion flag, whatever the caller
                // passed.
                final ProgrammingElementCollector nextVisitor = new ProgrammingElementCollector(extension, theDomain,
                        thePresentationMode, nextProgrammingElements, m_assignableToProxyCollector, nextNamedElement, theMainNodes,
                        theAdditionalNodes, false);
                nextNamedElement.accept(nextVisitor);
                m_additionalNodeToProgrammingElements.put(nextNamedElement, nextProgrammingElements);
            }
        }
        else
        {
            // Keys are still stored, so getMainNodes and getAdditionalNodes report every node even
            // without collected elements.
            for (NamedElement nextNode : theMainNodes)
            {
                m_mainNodeToProgrammingElements.put(nextNode, null);
            }
            for (NamedElement nextNode : theAdditionalNodes)
            {
                m_additionalNodeToProgrammingElements.put(nextNode, null);
            }
            m_assignableToProxyCollector = null;
        }
    }

    /**
     * Returns the live map, not a copy, so changes made through it affect this collector.
     */
    public final Map<NamedElement, Set<ProgrammingElement>> getProgrammingElementsOfMainNodes()
    {
        return m_mainNodeToProgrammingElements;
    }

    public final Map<NamedElement, Set<ProgrammingElement>> getProgrammingElementsOfAdditionalNodes()
    {
        return m_additionalNodeToProgrammingElements;
    }

    /**
     * The main-node map is checked first, so a node present in both sets yields its main-node
     * elements. The result is a read-only view of the stored set, so later narrowing through the
     * update methods shows through it.
     */
    @Override
    public final Set<ProgrammingElement> getProgrammingElements(NamedElement forNamedElement)
    {
        assert forNamedElement != null : "Parameter 'forNamedElement' of method 'getProgrammingElements' must not be null";

        Set<ProgrammingElement> programmingElements = m_mainNodeToProgrammingElements.get(forNamedElement);
        if (programmingElements == null)
        {
            programmingElements = m_additionalNodeToProgrammingElements.get(forNamedElement);
        }

        assert programmingElements != null : "Parameter 'programmingElements' of method 'getProgrammingElements' must not be null";

        return Collections.unmodifiableSet(programmingElements);
    }

    /**
     * Only ParserDependency instances are filtered; any other Dependency kind is accepted, and
     * from and to are only checked for null. For example, a parser dependency whose generic type
     * is absent from m_dependencyTypes returns false.
     */
    @Override
    public boolean addDependency(NamedElement from, NamedElement to, Dependency dependency)
    {
        assert from != null : "Parameter 'from' of method 'addDependency' must not be null";
        assert to != null : "Parameter 'to' of method 'addDependency' must not be null";

        if (dependency instanceof ParserDependency)
        {
            final ParserDependency parserDependency = (ParserDependency) dependency;
            if (!isAllowedDependencyType(parserDependency))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Read-only view of the type filter, typed as the API interface.
     */
    public final Set<IParserDependencyType> getAllowedDependencyTypes()
    {
        return m_dependencyTypes != null ? Collections.<IParserDependencyType> unmodifiableSet(m_dependencyTypes) : null;
    }

    /**
     * The generic dependency type is compared, not the specific one, so a specific type passes
     * whenever its generic type is in the set.
     */
    protected final boolean isAllowedDependencyType(Dependency dependency)
    {
        if (m_dependencyTypes != null && dependency instanceof ParserDependency)
        {
            return m_dependencyTypes.contains(((ParserDependency) dependency).getDependencyType().getGenericDependencyType());
        }
        return true;
    }

    /**
     * Key view of the main-node map, which includes nodes whose element set is null.
     */
    protected final Set<NamedElement> getMainNodes()
    {
        return Collections.unmodifiableSet(m_mainNodeToProgrammingElements.keySet());
    }

    protected final Set<NamedElement> getAdditionalNodes()
    {
        return Collections.unmodifiableSet(m_additionalNodeToProgrammingElements.keySet());
    }

    /**
     * Keeps only the elements also found in elementsToRetain, working on the stored set itself.
     * For example, {A, B, C} retained against {B, C, D} becomes {B, C}. An unknown node, or one
     * mapped to null, is ignored.
     */
    public final void updateProgrammingElementsForMainNode(NamedElement element, Set<ProgrammingElement> elementsToRetain)
    {
        assert element != null : "Parameter 'element' of method 'updateProgrammingElementsForMainNode' must not be null";
        assert elementsToRetain != null : "Parameter 'elementsToRetain' of method 'updateProgrammingElementsForMainNode' must not be null";

        Set<ProgrammingElement> programmingElements = m_mainNodeToProgrammingElements.get(element);
        if (programmingElements != null)
        {
            programmingElements.retainAll(elementsToRetain);
        }
    }

    /**
     * Same in-place narrowing as for main nodes, applied to the additional-node map.
     */
    public final void updateProgrammingElementsForAdditionalNode(NamedElement element, Set<ProgrammingElement> elementsToRetain)
    {
        assert element != null : "Parameter 'element' of method 'updateProgrammingElementsForAdditionalNode' must not be null";
        assert elementsToRetain != null : "Parameter 'elementsToRetain' of method 'updateProgrammingElementsForAdditionalNode' must not be null";

        Set<ProgrammingElement> programmingElements = m_additionalNodeToProgrammingElements.get(element);
        if (programmingElements != null)
        {
            programmingElements.retainAll(elementsToRetain);
        }
    }

    /**
     * True only for HIERARCHICAL; MIXED and FLAT both give false.
     */
    protected final boolean isHierarchical()
    {
        if (m_presentationMode == PresentationMode.HIERARCHICAL)
        {
            return true;
        }
        return false;
    }

    /**
     * Maps an endpoint element to the first node to try, depending on the domain; null means the
     * element maps to no node. Domains not handled below return the element unchanged.
     */
    @Override
    public final NamedElement getFirstCandidateForNodeAdapterLookUp(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getFirstCandidateForNodeAdapterLookUp' must not be null";

        NamedElement resultElement;

        // In logical domains, an excluded programming element, or one not included in the logical
        // model, yields null; otherwise its proxy is used when one exists.
        if (m_domain == IDomainRoot.Domain.LOGICAL_MODULE_SCOPE || m_domain == IDomainRoot.Domain.LOGICAL_SYSTEM_SCOPE)
        {
            if (element instanceof ProgrammingElement)
            {
                if (element.isExcluded() || !((ProgrammingElement) element).includeInLogicalModel())
                {
                    resultElement = null;
                }
                else
                {
                    final NamedElement proxy = m_namedElementToProxy.get(element);
                    if (proxy != null)
                    {
                        assert proxy instanceof LogicalProgrammingElement : "Unexpected class in method 'getFirstCandidateForNodeAdapterLookUp': "
                                + proxy;
                        resultElement = proxy;
                    }
                    else
                    {
                        resultElement = element;
                    }
                }
            }
            else
            {
                // Elements that are not programming elements pass through unchanged in logical
                // domains.
                resultElement = element;
            }
        }
        else if (m_domain == IDomainRoot.Domain.ARCHITECTURE_PHYSICAL)
        {
            assert element instanceof ProgrammingElement;

            final IAssignableToArtifact component = element.getParent(IAssignableToArtifact.class, ParentMode.SELF_OR_FIRST_PARENT);
            if (component != null)
            {
                if (component.isExcluded())
                {
                    resultElement = null;
                }
                else
                {
                    // Relies on the constructor having built the map, which happens only when
                    // programming elements were collected in an architecture domain.
                    assert m_assignableToProxyCollector != null : " 'm_componentToProxyCollector' of method 'getFirstCandidateForNodeAdapterLookUp' must not be null";
                    resultElement = m_assignableToProxyCollector.get(component);
                }
            }
            else
            {
                // Elements with no assignable ancestor are returned as they are.
                resultElement = element;
            }
        }
        else if (m_domain == IDomainRoot.Domain.ARCHITECTURE_LOGICAL)
        {
            assert element instanceof ProgrammingElement;
            final ProgrammingElement topMost = element.getParent(ProgrammingElement.class, ParentMode.TOPMOST_PARENT_OR_SELF);
            final NamedElement proxy = m_namedElementToProxy.get(topMost);
            if (proxy != null)
            {
                assert proxy instanceof IAssignableToArtifact;
                final IAssignableToArtifact assignable = (IAssignableToArtifact) proxy;
                resultElement = m_assignableToProxyCollector.get(assignable);
            }
            else
            {
                resultElement = element;
            }
        }
        else
        {
            resultElement = element;
        }
        return resultElement;
    }

    /**
     * Gives the candidate that follows element. For parser dependencies in logical domains it
     * moves to the proxy of the first programming-element parent, or to a logical namespace when
     * there is no such parent. Workspace and include endpoints return null, and any other endpoint
     * type defers to the base class.
     */
    @Override
    public final NamedElement getNextCandidateForNodeAdapterLookUp(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getNextCandidateForNodeAdapterLookUp' must not be null";

        NamedElement nextCandidate;
        if (m_endpointType == EndpointType.PARSER_DEPENDENCY)
        {
            if ((m_domain == IDomainRoot.Domain.LOGICAL_MODULE_SCOPE || m_domain == IDomainRoot.Domain.LOGICAL_SYSTEM_SCOPE)
                    && element instanceof ProgrammingElement)
            {
                final ProgrammingElement programmingElement = element.getParent(ProgrammingElement.class, ParentMode.FIRST_PARENT);
                // No programming-element parent means the element itself is top-level, so it is
                // mapped to a logical namespace instead of a parent.
                if (programmingElement == null)// load module, file folder, package case!
                {
                    if (element.isExcluded() || !((ProgrammingElement) element).includeInLogicalModel())
                    {
                        nextCandidate = null;
                    }
                    else
                    {
                        // The namespace is resolved from the software system and the current
                        // domain.
                        nextCandidate = RepresentationUtility.getLogicalNamespaceForProgrammingElement(m_softwareSystem,
                                (ProgrammingElement) element, m_domain);
                    }
                }
                else //try to use proxy as parent
                {
                    final NamedElement proxy = m_namedElementToProxy.get(programmingElement);
                    if (proxy != null)
                    {
                        assert proxy instanceof LogicalProgrammingElement : "Unexpected class in method 'getNextCandidateForNodeAdapterLookUp': "
                                + proxy;
                        nextCandidate = proxy;
                    }
                    else
                    {
                        // The parent has no proxy, so the step follows the presentation-mode
                        // parent instead.
                        nextCandidate = getParentFromPresentationMode(element);
                    }
                }
            }
            else
            {
                nextCandidate = getParentFromPresentationMode(element);
            }
        }
        else if (m_endpointType == EndpointType.WORKSPACE_DEPENDENCY)
        {
            // Null here means no further candidate after the first one.
            nextCandidate = null;
        }
        else if (m_endpointType == EndpointType.INCLUDE_DEPENDENCY)
        {
            nextCandidate = null;
        }
        else
        {
            nextCandidate = super.getNextCandidateForNodeAdapterLookUp(element);
        }
        return nextCandidate;
    }

    /**
     * Tells whether both ends of a parser dependency fall inside the representation. For each
     * side, the node's membership in mainNodes picks which element set the dependency's own
     * endpoint must belong to. For example, with from a main node and to an additional node,
     * dependency.getFrom() must be in the main set and dependency.getTo() in the additional set,
     * otherwise the result is false.
     */
    protected static boolean isParserDependencyInRepresentation(final Set<NamedElement> mainNodes,
            final Set<ProgrammingElement> programmingElementsForMainNodes,
            final Set<ProgrammingElement> programmingElementsForAdditionalNodes, NamedElement from, NamedElement to,
            ParserDependency dependency)
    {
        assert mainNodes != null : "Parameter 'mainNodes' of method 'isParserDependencyInRepresentation' must not be null";
        assert programmingElementsForMainNodes != null : "Parameter 'programmingElementsForMainNodes' of method 'isParserDependencyInRepresentation' must not be null";
        assert programmingElementsForAdditionalNodes != null : "Parameter 'programmingElementsForAdditionalNodes' of method 'isParserDependencyInRepresentation' must not be null";
        assert from != null : "Parameter 'from' of method 'isProgrammingElementInRepresentation' must not be null";
        assert to != null : "Parameter 'to' of method 'isProgrammingElementInRepresentation' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'isProgrammingElementInRepresentation' must not be null";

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
     * Non-recursive elements always step to their direct parent. For recursive elements,
     * HIERARCHICAL and MIXED also take the direct parent, while FLAT skips every recursive
     * ancestor. For example, if c has recursive parent b and grandparent a, under a non-recursive
     * R, FLAT returns R and HIERARCHICAL returns b.
     */
    public final NamedElement getParentFromPresentationMode(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'getParentFromPresentationMode' must not be null";

        final NamedElement parent;
        if (!(element instanceof IRecursiveElement))
        {
            parent = element.getParent();
        }
        else
        {
            NamedElement nextParent = null;
            switch (m_presentationMode)
            {
                case HIERARCHICAL:
                case MIXED:
                    nextParent = element.getParent();
                    break;
                case FLAT:
                    assert element instanceof IRecursiveElement : "Unexpected element for flat mode calculation: " + element;

                    nextParent = element.getParent();
                    // The null check ends the climb at the top of the parent chain.
                    while (nextParent != null && nextParent instanceof IRecursiveElement)
                    {
                        nextParent = nextParent.getParent();
                    }
                    break;
                default:
                    assert false : "Unexpected presentation mode " + m_presentationMode;
            }
            parent = nextParent;
        }
        assert parent != null : "'parent' of method 'getParentFromPrentationMode' must not be null";
        return parent;
    }
}
