/*
 * Graph-view representation that holds one node per original model element in an insertion-ordered
 * map. createNode fills the map. updateMainPathNode and updateAdditionalNode later take a node
 * out, record which on-demand cycle group replaces its element, and collect that group's real
 * edges as discarded. getVisibleMainNodes and getUpdatedAdditionals merge the base-class node sets
 * with these recorded replacements. finishModification finishes every node before the base class
 * finishes.
 */
package com.landavex.sonargraph.core.model.graph;

import com.landavex.sonargraph.core.model.analysis.OnDemandCycleGroup;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.IDomainRoot;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.NodeType;
import com.landavex.sonargraph.core.model.representation.ProgrammingElementDeltaManager;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.system.INamedElementResolver;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public final class GraphRepresentation extends NodeAndEdgeRepresentation
{

    /**
     * Keyed by the original element rather than any clone, so every lookup normalizes through
     * getOriginal. Insertion order is creation order, which is what getNodes and toString expose.
     */
    private final Map<NamedElement, RepresentationNode> m_namedElementToNode;

    /**
     * Maps the original element of each removed main-path node to the cycle group replacing it.
     * Keys are later subtracted and values added when computing visible main nodes.
     */
    private final Map<NamedElement, OnDemandCycleGroup> m_mainPathNodesDelta = new LinkedHashMap<>();
    /**
     * Same bookkeeping for additional nodes, consumed by getUpdatedAdditionals.
     */
    private final Map<NamedElement, OnDemandCycleGroup> m_additionalNodesDelta = new LinkedHashMap<>();
    /**
     * Holds the from-to pairs of every replacing group's incoming and outgoing real edges. As a
     * set, it stores an edge shared by several groups only once.
     */
    private final Set<Pair<NamedElement, NamedElement>> m_discardedEdges = new LinkedHashSet<>();

    private final boolean m_levelized;

    public GraphRepresentation(final SoftwareSystem softwareSystem, final INamedElementResolver resolver,
            final String cycleForRepresentationFQName, final Collection<NamedElement> originalInput,
            final Set<CoreParserDependencyType> parserDependencyTypesForEdges, final Predicate<ParserDependency> dependencyFilter,
            final IDomainRoot.Domain domain, final FocusMode mode, final PresentationMode presentationMode,
            final EnumSet<RepresentationProperty> properties, final EndpointType endpointType, final boolean levelized, final int nameSuffix)
    {
        // The dependency filter is not handed to the base class; it is kept in this class and
        // served by getDependencyFilter.
        super(softwareSystem, resolver, cycleForRepresentationFQName, originalInput, parserDependencyTypesForEdges, domain, mode, presentationMode,
                properties, endpointType, nameSuffix);

        m_namedElementToNode = new LinkedHashMap<>();

        m_levelized = levelized;
        m_dependencyFilter = dependencyFilter;
    }

    public GraphRepresentation(final SoftwareSystem softwareSystem, final INamedElementResolver resolver,
            final String cycleForRepresentationFqName, final Collection<NamedElement> originalInput,
            final Set<CoreParserDependencyType> parserDependencyTypesForEdges, final Predicate<ParserDependency> dependencyFilter,
            final IDomainRoot.Domain domain, final ProgrammingElementDeltaManager deltaManager, final FocusMode mode,
            final PresentationMode presentationMode, final EnumSet<RepresentationProperty> properties, final EndpointType endpointType,
            final boolean levelized, final int nameSuffix)
    {
        this(softwareSystem, resolver, cycleForRepresentationFqName, originalInput, parserDependencyTypesForEdges, dependencyFilter, domain, mode,
                presentationMode, properties, endpointType, levelized, nameSuffix);
        // The delta manager is attached only after the full constructor chain has run.
        setProgrammingElementDeltaManager(deltaManager);
    }

    public RepresentationNode createNode(final NamedElement namedElement, final NodeType nodeType)
    {
        assert namedElement != null : "Parameter 'element' of method 'createNode' must not be null";
        assert nodeType != null : "Parameter 'nodeType' of method 'createNode' must not be null";

        // Building and keying the node on the original means a clone and its original resolve to
        // the same node.
        final NamedElement original = namedElement.getOriginal();

        final RepresentationNode node = new RepresentationNode(original);

        switch (nodeType)
        {
            case ORIGINAL:
                // With assertions disabled, ORIGINAL falls through, and the node is stored with
                // neither the main nor the additional flag.
                assert false : "NodeType not supported: " + nodeType;
                break;
            case MAIN:
                node.setIsMainPathNode(true);
                break;
            case ADDITIONAL:
                node.setIsAdditionalNode(true);
                break;
            default:
                break;
        }

        // Every created node is visible, which lets getVisibleNodes simply return all nodes.
        node.setIsVisible(true);

        // A second call for the same original replaces the earlier node in the map; only the
        // assertion reports it.
        final RepresentationNode previous = m_namedElementToNode.put(original, node);
        assert previous == null : "'previous' of method 'createNode' must be null";

        checkForMappingsToProxies(original);

        return node;
    }

    @Override
    public void finishModification()
    {
        // Nodes must finish before the base class does, so this order is kept.
        m_namedElementToNode.values().forEach(n -> n.finishModification());
        super.finishModification();
    }

    @Override
    protected void removeNodeFromElement(final NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'removeNodeFromElement' must not be null";
        // The node leaves the map first; its edges are then detached through removeEdges.
        final RepresentationNode node = m_namedElementToNode.remove(namedElement.getOriginal());
        assert node != null : "'node' of method 'removeFromAdditionalNodes' must not be null";
        node.removeEdges();
    }

    public void updateMainPathNode(final NamedElement toReplace, final OnDemandCycleGroup elementReplacing)
    {
        assert toReplace != null : "Parameter 'toReplace' of method 'enclosing_method' must not be null";
        assert elementReplacing != null : "Parameter 'elementReplacing' of method 'addMainPathDeltaEntry' must not be null";

        final NamedElement original = toReplace.getOriginal();

        // After removal, getNode returns null for this element. The replacing group is recorded
        // only in the delta map, not given a node.
        final RepresentationNode node = m_namedElementToNode.remove(original);
        assert node != null : " 'node' of method 'addMainPathDeltaEntry' must not be null";

        // Replacing the same element again overwrites the group recorded earlier.
        m_mainPathNodesDelta.put(original, elementReplacing);

        // The group's real edges are stored as discarded before this node's own edges are removed.
        m_discardedEdges.addAll(elementReplacing.getIncomingRealEdges());
        m_discardedEdges.addAll(elementReplacing.getOutgoingRealEdges());
        node.removeEdges();
    }

    public void updateAdditionalNode(final NamedElement toReplace, final OnDemandCycleGroup elementReplacing)
    {
        assert toReplace != null : "Parameter 'toReplace' of method 'addAdditionalNodesDeltaEntry' must not be null";
        assert elementReplacing != null : "Parameter 'elementReplacing' of method 'addAdditionalNodesDeltaEntry' must not be null";

        final NamedElement original = toReplace.getOriginal();

        final RepresentationNode node = m_namedElementToNode.remove(original);
        // Mirrors updateMainPathNode, but records the replacement in the additional-node delta.
        assert node != null : " 'node' of method 'addMainPathDeltaEntry' must not be null";
        m_additionalNodesDelta.put(original, elementReplacing);

        m_discardedEdges.addAll(elementReplacing.getIncomingRealEdges());
        m_discardedEdges.addAll(elementReplacing.getOutgoingRealEdges());
        node.removeEdges();
    }

    public Set<Pair<NamedElement, NamedElement>> getDiscardedEdges()
    {
        // A read-only live view, so later replacements show up in it.
        return Collections.unmodifiableSet(m_discardedEdges);
    }

    public boolean mainPathElementsContainsElement(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'mainPathElementsContainsElement' must not be null";
        // Checks the base-class main nodes, not the replacement-adjusted set from
        // getVisibleMainNodes.
        return getMainNodes().contains(element);
    }

    public boolean additionalsContainsElement(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'additionalsContainsElement' must not be null";
        return getAdditionalNodes().contains(element);
    }

    @Override
    public Collection<RepresentationNode> getNodes()
    {
        // A live read-only view, so nodes created or removed later are reflected in it.
        return Collections.unmodifiableCollection(m_namedElementToNode.values());
    }

    @Override
    public Collection<? extends RepresentationNode> getVisibleNodes()
    {
        return getNodes();
    }

    public Collection<NamedElement> getNamedElements()
    {
        return Collections.unmodifiableCollection(m_namedElementToNode.keySet());
    }

    @Override
    public RepresentationNode getNode(final NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'getNode' must not be null";
        // Normalizes to the original so a clone finds the same node.
        return m_namedElementToNode.get(namedElement.getOriginal());
    }

    @Override
    public Collection<NamedElement> getVisibleMainNodes()
    {
        // Adds replacement groups, then removes the replaced originals. With main nodes {A, B} and
        // delta {B→G}, the result is {A, G}.
        final Set<NamedElement> upToDateMainPathElements = new LinkedHashSet<>();
        upToDateMainPathElements.addAll(getMainNodes());
        upToDateMainPathElements.addAll(m_mainPathNodesDelta.values());
        upToDateMainPathElements.removeAll(m_mainPathNodesDelta.keySet());
        return upToDateMainPathElements;
    }

    public Collection<NamedElement> getUpdatedAdditionals()
    {
        // Same merge as getVisibleMainNodes: base additionals {C, D} with delta {D→H} give {C, H}.
        final Set<NamedElement> updatedAdditionals = new LinkedHashSet<>();
        updatedAdditionals.addAll(getAdditionalNodes());
        updatedAdditionals.addAll(m_additionalNodesDelta.values());
        updatedAdditionals.removeAll(m_additionalNodesDelta.keySet());
        return updatedAdditionals;
    }

    @Override
    public boolean isLevelized()
    {
        return m_levelized;
    }

    @Override
    public String toString()
    {
        final StringBuilder nodesBuilder = new StringBuilder();
        final StringBuilder dependenciesBuilder = new StringBuilder();

        for (RepresentationNode node : getNodes())
        {
            // Nodes with neither flag get no suffix. Main is tested first, so a node carrying both
            // flags shows "(M)".
            String nodeType = "";
            if (node.isMainNode())
            {
                nodeType = "(M)";
            }
            else if (node.isAdditionalNode())
            {
                nodeType = "(A)";
            }

            // The "[Clone] " prefix marks nodes whose underlying object differs from their
            // element.
            nodesBuilder.append((!node.getUnderlyingObject().equals(node.getElement()) ? "[Clone] " : "") + node.getPresentationName(true)
                    + nodeType);
            nodesBuilder.append(StringUtility.LINE_SEPARATOR);

            // Only outgoing edges are listed, so each edge appears once, under its source node.
            for (RepresentationEdge<RepresentationNode> edge : node.getOutgoingEdges())
            {
                dependenciesBuilder.append(edge.getFrom().getPresentationName(true) + "->" + edge.getTo().getPresentationName(true));
                dependenciesBuilder.append(StringUtility.LINE_SEPARATOR);
            }
        }
        // A blank line separates the node list from the edge list.
        return nodesBuilder.toString() + StringUtility.LINE_SEPARATOR + dependenciesBuilder.toString();
    }

    public void setDependencyFilter(final Predicate<ParserDependency> dependencyFilter)
    {
        // Replaces the filter given at construction; getDependencyFilter returns whichever filter
        // was set last.
        m_dependencyFilter = dependencyFilter;
    }

    private Predicate<ParserDependency> m_dependencyFilter;

    @Override
    public Predicate<ParserDependency> getDependencyFilter()
    {
        return m_dependencyFilter;
    }

}
