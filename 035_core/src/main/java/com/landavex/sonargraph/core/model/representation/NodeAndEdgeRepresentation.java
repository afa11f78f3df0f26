/*
 * Abstract base for node-and-edge representations. It keeps two maps, main nodes and additional
 * nodes, each keyed by an element's original and holding the programming elements behind that
 * node; subclasses supply the real nodes through getNode, getNodes and removeNodeFromElement. In
 * logical representations it also maps programming elements to the logical element that stands in
 * for them. For parser-dependency endpoints, a ProgrammingElementDeltaManager stores the flattened
 * programming-element sets once per navigation state. Call setNodes before any node query, update
 * or createDelta, and create a delta before reading the state-based getters.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.model.architecture.ArchitectureBaseElement;
import com.landavex.sonargraph.core.model.architecture.Artifact;
import com.landavex.sonargraph.core.model.architecture.AssignedElement;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IAssignableToArtifact;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.NodeAdapter;
import com.landavex.sonargraph.core.model.programming.NodeAdapterSet;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.system.Representations;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public abstract class NodeAndEdgeRepresentation extends Representation
{

    /**
     * Flags passed to the constructor and copied into m_properties; the boolean accessors below
     * read them, and the rest are read through getRepresentationProperties.
     */
    public enum RepresentationProperty implements IStandardEnumeration
    {
        /**
         * Read by allowsTransitiveDependencies.
         */
        ALLOWS_TRANSITIVE,
        /** Only add programming elements that are visible */
        ONLY_VISIBLE,
        /** Just add dependencies between internal programming elements. */
        ONLY_INTERNAL,
        /** Adds the main nodes automatically in case they are not referenced. */
        ADD_MAIN_NODES_DYNAMICALLY,
        /** used for type dependency graph */
        TYPE_BASED_GRAPH,
        DONT_COLLECT_TYPES_RECURSIVELY;

        /**
         * Both names are built from the constant's name by StringUtility, so renaming a constant
         * changes what callers see.
         */
        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(this.name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(this.name());
        }
    }

    /**
     * Root used both to compute logical namespaces in getParent and to resolve the cycle name in
     * shouldRemoveRepresentation.
     */
    private final SoftwareSystem m_softwareSystem;
    /**
     * Used only by shouldRemoveRepresentation to check whether the cycle named by
     * m_cycleForRepresentationFqName still resolves.
     */
    private final INamedElementResolver m_resolver;

    /**
     * Maps each programming element to the logical element that represents it; filled by
     * checkForMappingsToProxies, and a later put for the same programming element replaces the
     * earlier proxy.
     */
    private final Map<NamedElement, NamedElement> m_namedElementToProxy = new THashMap<>();
    /**
     * Kept as one final set that is cleared and refilled, so the unmodifiable view from
     * getParserDependencyTypesForEdges always shows the current types.
     */
    private final Set<CoreParserDependencyType> m_parserDependencyTypesForEdges = new THashSet<>();
    private final FocusMode m_focusMode;
    private final PresentationMode m_presentationMode;
    /**
     * Copied from the constructor argument, so later changes to the caller's EnumSet do not reach
     * this instance.
     */
    private final EnumSet<RepresentationProperty> m_properties = EnumSet.noneOf(RepresentationProperty.class);
    /**
     * Representations registered through addSlaveRepresentation; each of them points back here
     * through m_masterRepresentation.
     */
    private final List<NodeAndEdgeRepresentation> m_slaveRepresentations = new ArrayList<>();

    /**
     * Null until setNodes runs; keys are always originals, because every writer calls getOriginal
     * before using a key.
     */
    private Map<NamedElement, Set<ProgrammingElement>> m_mainNodes;
    /**
     * Same rules as m_mainNodes, but for additional nodes.
     */
    private Map<NamedElement, Set<ProgrammingElement>> m_additionalNodes;

    /**
     * Null until setNodeAdapterSet is called; getNodeAdapterFromRepresentationNode asserts on
     * that.
     */
    private NodeAdapterSet<? extends NodeAdapter> m_nodeAdapterSet;
    /**
     * Created lazily by createDelta or navigationStateAdded, or injected with
     * setProgrammingElementDeltaManager; the state-based getters use it without a null check for
     * parser-dependency endpoints.
     */
    private ProgrammingElementDeltaManager m_programmingElementDeltaManager;
    private NodeAndEdgeRepresentation m_masterRepresentation;
    /**
     * Non-null only for representations tied to a cycle; shouldRemoveRepresentation checks whether
     * the name still resolves.
     */
    private String m_cycleForRepresentationFqName;

    protected NodeAndEdgeRepresentation(SoftwareSystem softwareSystem, INamedElementResolver resolver, String cycleForRepresentationFqName,
            Collection<NamedElement> originalInput, Set<CoreParserDependencyType> parserDependencyTypesForEdges, IDomainRoot.Domain domain,
            FocusMode focusMode, PresentationMode presentationMode, EnumSet<RepresentationProperty> properties, EndpointType endpointType,
            int nameSuffix)
    {
        // The parent passed up is the software system's unique existing Representations child.
        super(softwareSystem, softwareSystem.getUniqueExistingChild(Representations.class), originalInput, domain, endpointType, nameSuffix);
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'BaseRepresentation' must not be null";
        assert parserDependencyTypesForEdges != null : "Parameter 'parserDependencyTypesForEdges' of method 'BaseRepresentation' must not be null";
        assert focusMode != null : "Parameter 'focusMode' of method 'BaseRepresentation' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'BaseRepresentation' must not be null";
        assert domain != null : "Parameter 'domain' of method 'BaseRepresentation' must not be null";
        assert properties != null : "Parameter 'properties' of method 'BaseRepresentation' must not be null";
        assert endpointType != null : "Parameter 'endpointType' of method 'BaseRepresentation' must not be null";

        m_softwareSystem = softwareSystem;
        m_resolver = resolver;
        m_cycleForRepresentationFqName = cycleForRepresentationFqName;

        // addAll copies the caller's set, so the caller may reuse or change it afterwards.
        m_parserDependencyTypesForEdges.addAll(parserDependencyTypesForEdges);
        m_focusMode = focusMode;
        m_presentationMode = presentationMode;
        m_properties.addAll(properties);
    }

    /**
    * @return dependency filters. The default is null, i.e. don't filter any dependencies
    */
    public Predicate<ParserDependency> getDependencyFilter()
    {
        return null;
    }

    /**
     * Stores both maps by reference with no copy, so later calls such as updateNodes and
     * removeNode change the caller's maps too.
     */
    public final void setNodes(Map<NamedElement, Set<ProgrammingElement>> mainNodes, Map<NamedElement, Set<ProgrammingElement>> additionalNodes)
    {
        assert mainNodes != null : "Parameter 'mainNodes' of method 'setNodes' must not be null";
        assert additionalNodes != null : "Parameter 'additionalNodes' of method 'setNodes' must not be null";

        m_mainNodes = mainNodes;
        m_additionalNodes = additionalNodes;
    }

    /**
     * Merges or replaces programming-element sets for elements that already have a node; keys are
     * first reduced to their original. An entry whose original has no node, meaning getNode
     * returns null, is skipped entirely, so this cannot add new nodes.
     */
    public final void updateNodes(Map<NamedElement, Set<ProgrammingElement>> mainNodes, Map<NamedElement, Set<ProgrammingElement>> additionalNodes,
            boolean overwrite)
    {
        assert mainNodes != null : "Parameter 'mainNodes' of method 'updateNodes' must not be null";
        assert additionalNodes != null : "Parameter 'additionalNodes' of method 'updateNodes' must not be null";

        for (final Map.Entry<NamedElement, Set<ProgrammingElement>> entry : mainNodes.entrySet())
        {
            final NamedElement original = entry.getKey().getOriginal();
            if (getNode(original) == null)
            {
                continue;
            }

            // With overwrite, the map then holds the caller's own set object, and the previous set
            // for that key is dropped.
            if (overwrite)
            {
                m_mainNodes.put(original, entry.getValue());
            }
            else
            {
                // Without overwrite, the elements are added into the existing set, or into a new
                // THashSet when the key is absent. Example: an existing {A} merged with {A,B}
                // gives {A,B}, and no duplicates arise because the value is a set.
                Set<ProgrammingElement> programmingElements = m_mainNodes.get(original);
                if (programmingElements == null)
                {
                    programmingElements = new THashSet<>();
                    m_mainNodes.put(original, programmingElements);
                }
                programmingElements.addAll(entry.getValue());
            }
        }

        // Same logic as the main-node loop, applied to additional nodes.
        for (final Map.Entry<NamedElement, Set<ProgrammingElement>> entry : additionalNodes.entrySet())
        {
            final NamedElement original = entry.getKey().getOriginal();
            if (getNode(original) == null)
            {
                continue;
            }

            if (overwrite)
            {
                m_additionalNodes.put(original, entry.getValue());
            }
            else
            {
                Set<ProgrammingElement> programmingElements = m_additionalNodes.get(original);
                if (programmingElements == null)
                {
                    programmingElements = new THashSet<>();
                    m_additionalNodes.put(original, programmingElements);
                }
                programmingElements.addAll(entry.getValue());
            }
        }
    }

    /**
     * Removes the original's entry from only the map chosen by nodeType. Removing an absent key
     * does nothing. The subclass hook runs only when removeFromRepresentation is true, so passing
     * false leaves the visible node in place while dropping its programming elements.
     */
    public final void removeNode(NamedElement elementToRemove, NodeType nodeType, boolean removeFromRepresentation)
    {
        assert elementToRemove != null : "Parameter 'elementsToRemove' of method 'updateNodes' must not be null";
        assert nodeType != null : "Parameter 'nodeType' of method 'updateNodes' must not be null";

        final Map<NamedElement, Set<ProgrammingElement>> mapToUpdate;
        switch (nodeType)
        {
            case MAIN:
                mapToUpdate = m_mainNodes;
                break;
            case ADDITIONAL:
                mapToUpdate = m_additionalNodes;
                break;
            default:
                assert false : "Unexpected nodeType " + nodeType;
                return;
        }

        // Keys are stored as originals, so the lookup must use getOriginal as well, or the removal
        // misses.
        final NamedElement original = elementToRemove.getOriginal();
        mapToUpdate.remove(original);
        if (removeFromRepresentation)
        {
            removeNodeFromElement(original);
        }
    }

    /**
     * Moves an element's programming-element set from one map to the other without copying it.
     * Example: converting a MAIN node to ADDITIONAL removes its set from m_mainNodes and puts the
     * same set into m_additionalNodes. The element must be present in the source map and absent
     * from the target map.
     */
    public void convertNode(NamedElement nodeForElement, NodeType currentType, NodeType newType)
    {
        assert nodeForElement != null : "Parameter 'nodeForElement' of method 'convertNode' must not be null";
        assert currentType != null : "Parameter 'currentType' of method 'convertNode' must not be null";
        assert newType != null : "Parameter 'newType' of method 'convertNode' must not be null";
        assert currentType != newType : "'currentType' must be different from 'newType'";

        final Map<NamedElement, Set<ProgrammingElement>> mapToRemove;
        switch (currentType)
        {
            case MAIN:
                mapToRemove = m_mainNodes;
                break;
            case ADDITIONAL:
                mapToRemove = m_additionalNodes;
                break;
            default:
                assert false : "Unexpected nodeType " + currentType;
                return;
        }

        final Map<NamedElement, Set<ProgrammingElement>> mapToAdd;
        switch (newType)
        {
            case MAIN:
                mapToAdd = m_mainNodes;
                break;
            case ADDITIONAL:
                mapToAdd = m_additionalNodes;
                break;
            default:
                assert false : "Unexpected nodeType " + newType;
                return;
        }

        final NamedElement original = nodeForElement.getOriginal();
        final Set<ProgrammingElement> programmingElements = mapToRemove.remove(original);
        assert programmingElements != null : "Parameter 'programmingElements' of method 'convertnode' must not be null";
        // put returns the value being replaced; it is asserted to be null so that an existing set
        // in the target map is not silently lost.
        final Set<ProgrammingElement> previous = mapToAdd.put(original, programmingElements);
        assert previous == null : "Parameter 'previous' of method 'convertnode' must be null";
    }

    /**
     * Adds programming elements to the set for namedElement's original in either the main map
     * (mainNodes true) or the additional map. A new THashSet is created when the key is absent, so
     * the caller's set is copied, not stored.
     */
    public final void addProgrammingElementsForNamedElement(NamedElement namedElement, Set<ProgrammingElement> programmingElements, boolean mainNodes)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'addProgrammingElementsForNamedElement' must not be null";
        assert programmingElements != null : "Parameter 'programmingElements' of method 'addProgrammingElementsForNamedElement' must not be null";

        final NamedElement original = namedElement.getOriginal();
        Set<ProgrammingElement> currentProgrammingElements = mainNodes ? m_mainNodes.get(original) : m_additionalNodes.get(original);
        if (currentProgrammingElements == null)
        {
            currentProgrammingElements = new THashSet<>();
            if (mainNodes)
            {
                m_mainNodes.put(original, currentProgrammingElements);
            }
            else
            {
                m_additionalNodes.put(original, currentProgrammingElements);
            }
        }
        currentProgrammingElements.addAll(programmingElements);
    }

    /**
     * Subclass hook that removes the visible node for an original element; called by removeNode
     * only when asked.
     */
    protected abstract void removeNodeFromElement(NamedElement namedElement);

    /**
     * Removes, through the iterator, every original input element for which the subclass has no
     * node, so that the original input matches what is actually shown.
     */
    public final void removeOriginalInputElementsWithoutNodes()
    {
        final Iterator<NamedElement> it = getOriginalNodesIterator();
        while (it.hasNext())
        {
            final NamedElement next = it.next();
            if (getNode(next) == null)
            {
                it.remove();
            }
        }
    }

    /**
     * Returns a read-only view of the live key set, so it reflects later changes to m_mainNodes;
     * setNodes must have run first.
     */
    public final Set<NamedElement> getMainNodes()
    {
        assert m_mainNodes != null : "'m_mainNodes' of method 'getMainNodes' must not be null";
        return Collections.unmodifiableSet(m_mainNodes.keySet());
    }

    public final Set<NamedElement> getAdditionalNodes()
    {
        assert m_additionalNodes != null : "'m_additionalNodes' of method 'getAdditionalNodes' must not be null";
        return Collections.unmodifiableSet(m_additionalNodes.keySet());
    }

    /**
     * Looks up by original. The element must currently be a main node, or the assert fails; with
     * assertions disabled, null is returned.
     */
    public final Set<ProgrammingElement> getProgrammingElementsForMainNode(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getProgrammingElementsForMainNode' must not be null";
        final Set<ProgrammingElement> programmingElements = m_mainNodes.get(namedElement.getOriginal());
        assert programmingElements != null : " 'programmingElements' of method 'getProgrammingElementsForMainNode' must not be null";
        return programmingElements;
    }

    /**
     * Counterpart for additional nodes, with the same rules as the main-node lookup.
     */
    public final Set<ProgrammingElement> getProgrammingElementsForAdditionalNode(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getProgrammingElementsForMainNode' must not be null";
        final Set<ProgrammingElement> programmingElements = m_additionalNodes.get(namedElement.getOriginal());
        assert programmingElements != null : " 'programmingElements' of method 'getProgrammingElementsForMainNode' must not be null";
        return programmingElements;
    }

    public final FocusMode getFocusMode()
    {
        return m_focusMode;
    }

    public final boolean allowsTransitiveDependencies()
    {
        return m_properties.contains(RepresentationProperty.ALLOWS_TRANSITIVE);
    }

    public final PresentationMode getPresentationMode()
    {
        return m_presentationMode;
    }

    /**
     * Finds the displayed parent of an element. In a logical representation a programming element
     * gets its logical namespace. Any other element walks up past every ghost ancestor, so a ghost
     * is never returned as a parent.
     */
    public final NamedElement getParent(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getParent' must not be null";

        if (namedElement instanceof ProgrammingElement && isLogicalRepresentation())
        {
            return RepresentationUtility.getLogicalNamespaceForProgrammingElement(m_softwareSystem, (ProgrammingElement) namedElement, getDomain());
        }

        // Example: if the chain is element, then a ghost, then a real parent, the loop skips the
        // ghost and returns the real parent.
        NamedElement parent = namedElement.getParent();
        while (parent.isGhost())
        {
            parent = parent.getParent();
        }
        return parent;
    }

    /**
     * Maps every programming element behind a logical programming element to that logical element;
     * the assignable must be a LogicalProgrammingElement.
     */
    private void mapLogicalProgrammingElement(IAssignableToArtifact assignable)
    {
        assert assignable instanceof LogicalProgrammingElement;
        final LogicalProgrammingElement element = (LogicalProgrammingElement) assignable;
        for (final ProgrammingElement next : element.getProgrammingElements())
        {
            m_namedElementToProxy.put(next, element);
        }
    }

    /**
     * Records proxy mappings for namedElement; this does nothing unless the representation is
     * logical. In the logical architecture domain it handles three cases. An assigned element maps
     * its assignable. An architecture element maps its own assigned elements and then recurses
     * into its child artifacts. Any other element maps every AssignedElement below it. In other
     * domains, only a LogicalProgrammingElement maps its own programming elements to itself.
     */
    protected final void checkForMappingsToProxies(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'checkForLogicalNamespace' must not be null";

        if (!isLogicalRepresentation())
        {
            return;
        }

        if (getDomain() == IDomainRoot.Domain.ARCHITECTURE_LOGICAL)
        {
            if (namedElement instanceof AssignedElement)
            {
                mapLogicalProgrammingElement(((AssignedElement) namedElement).getAssignable());
            }
            else if (namedElement instanceof ArchitectureBaseElement)
            {
                final ArchitectureBaseElement architectureElement = (ArchitectureBaseElement) namedElement;
                architectureElement.getAssignedElements().forEach(e -> mapLogicalProgrammingElement(e));
                // The recursion covers nested artifacts, so assignments at any depth below an
                // architecture element are mapped.
                architectureElement.getChildren(Artifact.class).forEach(a -> checkForMappingsToProxies(a));
            }
            else
            {
                for (final AssignedElement assignmentLeaf : namedElement.getChildrenRecursively(AssignedElement.class))
                {
                    mapLogicalProgrammingElement(assignmentLeaf.getAssignable());
                }
            }
        }
        else
        {
            if (namedElement instanceof LogicalProgrammingElement)
            {
                for (final ProgrammingElement next : ((LogicalProgrammingElement) namedElement).getProgrammingElements())
                {
                    m_namedElementToProxy.put(next, namedElement);
                }
            }
        }
    }

    /**
     * Read-only view of the live proxy map, so mappings added later are visible through it.
     */
    public final Map<NamedElement, NamedElement> getProgrammingElementToProxy()
    {
        return Collections.unmodifiableMap(m_namedElementToProxy);
    }

    public final void setNodeAdapterSet(NodeAdapterSet<? extends NodeAdapter> nodeAdapterSet)
    {
        assert nodeAdapterSet != null : "Parameter 'nodeAdapterSet' of method 'setNodeAdapterSet' must not be null";
        m_nodeAdapterSet = nodeAdapterSet;
    }

    /**
     * The caller chooses T and the cast is unchecked, so a wrong T fails with a ClassCastException
     * where the result is used. The lookup key is the node's underlying object.
     */
    @SuppressWarnings("unchecked")
    public final <T extends NodeAdapter> T getNodeAdapterFromRepresentationNode(RepresentationNode node)
    {
        assert node != null : "Parameter 'node' of method 'getNodeAdapterFromRepresentationNode' must not be null";
        final NamedElement namedElement = node.getUnderlyingObject();
        assert m_nodeAdapterSet != null : "'m_nodeAdapterSet' of method 'getNodeAdapterFromRepresentationNode' must not be null";
        return (T) m_nodeAdapterSet.getNodeAdapterFor(namedElement);
    }

    /**
     * Clears and refills the final set instead of replacing it, so views handed out earlier stay
     * in sync.
     */
    public final void setParserDependencyTypesEdges(Set<CoreParserDependencyType> parserDependencyTypesForEdges)
    {
        assert parserDependencyTypesForEdges != null : "Parameter 'parserDependencyTypesEdges' of method 'setParserDependencyTypesEdges' must not be null";
        m_parserDependencyTypesForEdges.clear();
        m_parserDependencyTypesForEdges.addAll(parserDependencyTypesForEdges);
    }

    public final Set<CoreParserDependencyType> getParserDependencyTypesForEdges()
    {
        return Collections.unmodifiableSet(m_parserDependencyTypesForEdges);
    }

    public boolean onlyVisible()
    {
        return m_properties.contains(RepresentationProperty.ONLY_VISIBLE);
    }

    public boolean onlyInternal()
    {
        return m_properties.contains(RepresentationProperty.ONLY_INTERNAL);
    }

    public boolean addMainPathNodesDynamically()
    {
        return m_properties.contains(RepresentationProperty.ADD_MAIN_NODES_DYNAMICALLY);
    }

    /**
     * Returns the internal EnumSet itself, so changes made by a caller change the flags this
     * representation reports.
     */
    public EnumSet<RepresentationProperty> getRepresentationProperties()
    {
        return m_properties;
    }

    /**
     * By default every main node counts as visible; subclasses can narrow this.
     */
    public Collection<NamedElement> getVisibleMainNodes()
    {
        return getMainNodes();
    }

    /**
     * Only parser-dependency endpoints get programming-element snapshots. Any other endpoint just
     * makes sure a manager exists for stateId and returns. Otherwise all main-node sets are
     * flattened into one set, and all additional-node sets into another, so an element listed
     * under several nodes appears once, or in both sets if it is in both maps. A new manager is
     * built when none exists or a reset is forced; otherwise a delta for stateId is added to the
     * existing one.
     */
    public final void createDelta(int stateId, boolean forceResetDeltaManager)
    {
        if (getEndpointType() != EndpointType.PARSER_DEPENDENCY)
        {
            if (m_programmingElementDeltaManager == null)
            {
                m_programmingElementDeltaManager = new ProgrammingElementDeltaManager(stateId);
            }
            return;
        }

        final Set<ProgrammingElement> programmingElementsOfMainNodes = new THashSet<>();
        final Set<ProgrammingElement> programmingElementsOfAdditionalNodes = new THashSet<>();

        // Requires setNodes to have been called; m_mainNodes and m_additionalNodes are read
        // without a null check.
        for (final Set<ProgrammingElement> nextProgrammingElements : m_mainNodes.values())
        {
            programmingElementsOfMainNodes.addAll(nextProgrammingElements);
        }

        for (final Set<ProgrammingElement> nextProgrammingElements : m_additionalNodes.values())
        {
            programmingElementsOfAdditionalNodes.addAll(nextProgrammingElements);
        }

        if (m_programmingElementDeltaManager == null || forceResetDeltaManager)
        {
            m_programmingElementDeltaManager = new ProgrammingElementDeltaManager(programmingElementsOfMainNodes, programmingElementsOfAdditionalNodes,
                    stateId);
        }
        else
        {
            m_programmingElementDeltaManager.createDelta(programmingElementsOfMainNodes, programmingElementsOfAdditionalNodes, stateId);
        }
    }

    /**
     * Only parser-dependency endpoints switch state, and they expect the manager to exist already.
     */
    public void applyProgrammingElementCollectionsState(int stateId)
    {
        if (getEndpointType() == EndpointType.PARSER_DEPENDENCY)
        {
            m_programmingElementDeltaManager.setCurrentStateId(stateId);
        }
    }

    public void navigationStatesRemoved(List<Integer> stateIdsToRemove)
    {
        if (getEndpointType() == EndpointType.PARSER_DEPENDENCY && m_programmingElementDeltaManager != null)
        {
            m_programmingElementDeltaManager.removeDeltas(stateIdsToRemove);
        }
    }

    /**
     * For parser-dependency endpoints a new state gets a delta. It is built from the current node
     * maps when asked, or when no manager exists yet; otherwise the manager's own
     * createDelta(stateId) is used. The new state is then made the current view, which is why the
     * manager must exist after the branch.
     */
    public void navigationStateAdded(int stateId, boolean createNewDelta)
    {
        if (getEndpointType() == EndpointType.PARSER_DEPENDENCY)
        {
            if (createNewDelta || m_programmingElementDeltaManager == null)
            {
                createDelta(stateId, false);
            }
            else
            {
                m_programmingElementDeltaManager.createDelta(stateId);
            }
            m_programmingElementDeltaManager.setCurrentDeltaForView(stateId);
        }
    }

    /**
     * Makes a previously added state the current view; the manager must already hold that state.
     */
    public final void navigationStateRestored(int stateId)
    {
        if (getEndpointType() == EndpointType.PARSER_DEPENDENCY)
        {
            m_programmingElementDeltaManager.setCurrentDeltaForView(stateId);
        }
    }

    /**
     * Reads the main-node programming elements from the manager's current view. Other endpoint
     * types always get an empty set, because they never collect programming elements.
     */
    public final Set<ProgrammingElement> getProgrammingElementsForMainNodes()
    {
        if (getEndpointType() == EndpointType.PARSER_DEPENDENCY)
        {
            return m_programmingElementDeltaManager.getMainNodeProgrammingElements();
        }
        return Collections.emptySet();
    }

    public final Set<ProgrammingElement> getProgrammingElementsForAdditionalNodes()
    {
        if (getEndpointType() == EndpointType.PARSER_DEPENDENCY)
        {
            return m_programmingElementDeltaManager.getAdditionalNodeProgrammingElements();
        }
        return Collections.emptySet();
    }

    /**
     * Ignored for endpoint types other than parser-dependency; for parser-dependency endpoints the
     * manager must be non-null.
     */
    protected final void setProgrammingElementDeltaManager(ProgrammingElementDeltaManager manager)
    {
        if (getEndpointType() == EndpointType.PARSER_DEPENDENCY)
        {
            assert manager != null : "Parameter 'manager' of method 'setProgrammingElementDeltaManager' must not be null";
            m_programmingElementDeltaManager = manager;
        }
    }

    public ProgrammingElementDeltaManager getProgrammingElementDeltaManager()
    {
        return m_programmingElementDeltaManager;
    }

    private void setMasterRepresentation(NodeAndEdgeRepresentation masterRepresentation)
    {
        assert masterRepresentation != null : "Parameter 'masterRepresentation' of method 'setMasterRepresentation' must not be null";
        m_masterRepresentation = masterRepresentation;
    }

    public NodeAndEdgeRepresentation getMasterRepresentation()
    {
        return m_masterRepresentation;
    }

    /**
     * Links both ways: the slave is added to this list, and its master is set to this
     * representation. The same slave can be added more than once, since the list allows
     * duplicates.
     */
    public void addSlaveRepresentation(NodeAndEdgeRepresentation slaveRepresentation)
    {
        assert slaveRepresentation != null : "Parameter 'slaveRepresentation' of method 'addDependantRepresentation' must not be null";
        m_slaveRepresentations.add(slaveRepresentation);
        slaveRepresentation.setMasterRepresentation(this);
    }

    /**
     * Only removes the slave from this list; the slave still points to this representation as its
     * master.
     */
    public void removeSlaveRepresentation(NodeAndEdgeRepresentation slaveRepresentation)
    {
        assert slaveRepresentation != null : "Parameter 'slaveRepresentation' of method 'removeSlaveRepresentation' must not be null";
        m_slaveRepresentations.remove(slaveRepresentation);
    }

    /**
     * Drops every slave that reports itself invalid, using the iterator so the list is not changed
     * while it is being looped over.
     */
    public void cleanUpSlaveRepresentations()
    {
        final Iterator<NodeAndEdgeRepresentation> it = m_slaveRepresentations.iterator();
        while (it.hasNext())
        {
            final NodeAndEdgeRepresentation slave = it.next();
            if (!slave.isValid())
            {
                it.remove();
            }
        }
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<NodeAndEdgeRepresentation> getSlaveRepresentations()
    {
        return m_slaveRepresentations;
    }

    /**
     * Returns true only when a cycle name is set and the resolver no longer finds it in the
     * software system. A representation with no cycle name is never removed by this check.
     */
    public final boolean shouldRemoveRepresentation()
    {
        if (m_cycleForRepresentationFqName != null && m_resolver.resolve(m_softwareSystem, m_cycleForRepresentationFqName) == null)
        {
            return true;
        }

        return false;
    }

    public final String getCycleForRepresentationFqName()
    {
        return m_cycleForRepresentationFqName;
    }

    /**
     * Only accepts a non-null name, so a cycle-bound representation cannot be turned back into an
     * unbound one through this method.
     */
    public final void updateCycleForRepresentationFqName(String cycleFqName)
    {
        assert cycleFqName != null : "Parameter 'cycleFqName' of method 'updateCycleForRepresentationFqName' must not be null";
        m_cycleForRepresentationFqName = cycleFqName;
    }

    public boolean isLevelized()
    {
        return false;
    }

    /**
     * Clears the master link before the superclass removal runs; the master's slave list is left
     * as it is until cleanUpSlaveRepresentations drops invalid entries.
     */
    @Override
    public void remove()
    {
        m_masterRepresentation = null;
        super.remove();
    }

    /**
     * Subclass lookup by element; it returns null when the element has no node, and updateNodes
     * and removeOriginalInputElementsWithoutNodes depend on that.
     */
    public abstract RepresentationNode getNode(NamedElement namedElement);

    public abstract Collection<? extends RepresentationNode> getNodes();

    public abstract Collection<? extends RepresentationNode> getVisibleNodes();
}
