/*
 * Wraps a NamedElement as a node of a representation graph and answers most identity, issue and
 * presentation queries by delegating to that element; getNamedElement, getUnderlyingObject,
 * getTextForNode and part of toString use the element's representative instead. One list holds all
 * edges touching the node, both incoming and outgoing, and incoming and outgoing views are
 * filtered from it on demand. addEdge registers an edge with both endpoints, and removeEdges
 * detaches this node's edges from the opposite endpoints, so the two nodes' lists stay in step.
 * Boolean flags such as visibility and main-path or additional membership are packed into one
 * short. finishModification trims edge storage once building is done.
 */
package com.landavex.sonargraph.core.model.representation;

import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.IParserDependenciesProvidingNode;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.foundation.utilities.ShortBitFieldUtil;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class RepresentationNode extends RepresentationElement implements INode<NamedElement>, IParserDependenciesProvidingNode
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RepresentationNode.class);

    /**
     * Flattens the outgoing edges of every given node and keeps those with at least one violating
     * parser dependency. The LinkedHashSet keeps stream order and drops an edge met twice. Each
     * edge is outgoing only from its single source, so it is collected once per source present in
     * the set. The non-empty precondition is checked only when assertions are enabled.
     */
    public static Set<RepresentationEdge<RepresentationNode>> getViolations(Set<RepresentationNode> nodes)
    {
        assert nodes != null && !nodes.isEmpty() : "Parameter 'nodes' of method 'getViolations' must not be empty";

        LOGGER.debug("Determine violations");

        //@formatter:off
        final Set<RepresentationEdge<RepresentationNode>> violations = new LinkedHashSet<>(nodes.stream()
                                                                                                .flatMap(n -> n.getOutgoingEdges().stream())
                                                                                                .filter(edge -> edge.getNumberOfViolatingParserDependencies() > 0)
                                                                                                  .collect(Collectors.toList()));
        //@formatter:on

        LOGGER.debug("Determine violations - done");
        return violations;
    }

    private final NamedElement m_namedElement; // reference to the internal representation of the node
    /**
     * Holds incoming and outgoing edges together, with a self loop stored once. The field is null
     * when there are no edges: it is created lazily in linkEdge and reset to null by unlinkEdge
     * and removeEdges. Readers therefore go through hasEdges or a null check before iterating.
     */
    private ArrayList<RepresentationEdge<RepresentationNode>> m_edges;
    /**
     * Bit field in which the bit at position State.ordinal() stores that flag. For example,
     * VISIBLE has ordinal 2, so its mask is 1 << 2 = 4.
     */
    private short m_state;

    public RepresentationNode(NamedElement namedElement)
    {
        assert namedElement != null : "Parameter 'namedElement' of method 'RepresentationNode' must not be null";
        m_namedElement = namedElement;
    }

    /**
     * Returns the element of the wrapped original, not of its representative.
     */
    @Override
    public final NamedElement getElement()
    {
        return m_namedElement.getElement();
    }

    @Override
    public final String getShortName()
    {
        return m_namedElement.getShortName();
    }

    /**
     * Answers with the representative of the wrapped element, whereas the other delegating getters
     * ask the wrapped element itself.
     */
    @Override
    public NamedElement getNamedElement()
    {
        return m_namedElement.getRepresentative();
    }

    @Override
    public final NamedElement getUnderlyingObject()
    {
        return getNamedElement();
    }

    @Override
    public int getLineNumber()
    {
        return m_namedElement.getLineNumber();
    }

    @Override
    public final String getImageResourceName()
    {
        return m_namedElement.getImageResourceName();
    }

    @Override
    public final boolean isValid()
    {
        return m_namedElement.isValid();
    }

    @Override
    public final boolean hasUnresolvedErrorIssues()
    {
        return m_namedElement.hasUnresolvedErrorIssues();
    }

    @Override
    public final boolean hasUnresolvedWarningIssues()
    {
        return m_namedElement.hasUnresolvedWarningIssues();
    }

    @Override
    public final boolean isExternal()
    {
        return m_namedElement.isExternal();
    }

    @Override
    public final boolean isExcluded()
    {
        return m_namedElement.isExcluded();
    }

    @Override
    public final boolean ignoreIssues()
    {
        return m_namedElement.ignoreIssues();
    }

    @Override
    public final String getPresentationName(boolean inContext)
    {
        return m_namedElement.getPresentationName(inContext);
    }

    @Override
    public final Element.IPropertiesManager getPropertiesManager()
    {
        return m_namedElement.getPropertiesManager();
    }

    /**
     * Always prints the wrapped element. The representative is added on a second line only when it
     * is not equal to the original.
     */
    @Override
    public final String toString()
    {
        StringBuilder builder = new StringBuilder();

        builder.append("Original: " + m_namedElement.toString());

        if (!m_namedElement.equals(getUnderlyingObject()))
        {
            builder.append(StringUtility.LINE_SEPARATOR);
            builder.append("Representative: " + getUnderlyingObject().toString());
        }

        return builder.toString();
    }

    /**
     * Main-path and additional are kept mutually exclusive, so setting main first clears the
     * additional flag. Clearing main leaves the additional flag untouched.
     */
    public final void setIsMainPathNode(boolean isMainPathNode)
    {
        if (isMainPathNode)
        {
            if (isAdditionalNode())
            {
                m_state = ShortBitFieldUtil.disableFlag(m_state, (short) (1 << State.IS_ADDITIONAL_NODE.ordinal()));
            }

            m_state = ShortBitFieldUtil.enableFlag(m_state, (short) (1 << State.IS_MAIN_PATH_NODE.ordinal()));
        }
        else
        {
            m_state = ShortBitFieldUtil.disableFlag(m_state, (short) (1 << State.IS_MAIN_PATH_NODE.ordinal()));
        }
    }

    public final boolean isMainNode()
    {
        return ShortBitFieldUtil.isFlagEnabled(m_state, (short) (1 << State.IS_MAIN_PATH_NODE.ordinal()));
    }

    /**
     * Mirror of setIsMainPathNode: setting additional clears the main-path flag, and clearing it
     * changes nothing else.
     */
    public final void setIsAdditionalNode(boolean isAdditionalNode)
    {
        if (isAdditionalNode)
        {
            if (isMainNode())
            {
                m_state = ShortBitFieldUtil.disableFlag(m_state, (short) (1 << State.IS_MAIN_PATH_NODE.ordinal()));
            }

            m_state = ShortBitFieldUtil.enableFlag(m_state, (short) (1 << State.IS_ADDITIONAL_NODE.ordinal()));
        }
        else
        {
            m_state = ShortBitFieldUtil.disableFlag(m_state, (short) (1 << State.IS_ADDITIONAL_NODE.ordinal()));
        }
    }

    public final boolean isAdditionalNode()
    {
        return ShortBitFieldUtil.isFlagEnabled(m_state, (short) (1 << State.IS_ADDITIONAL_NODE.ordinal()));
    }

    /**
     * Unlike main and additional, this and the ancestor, descendant and visible flags are
     * independent of each other and of every other flag.
     */
    public final void setIsOriginalInputRelated(boolean isOriginalInputRelated)
    {
        if (isOriginalInputRelated)
        {
            m_state = ShortBitFieldUtil.enableFlag(m_state, (short) (1 << State.IS_ORIGINAL_INPUT_RELATED.ordinal()));
        }
        else
        {
            m_state = ShortBitFieldUtil.disableFlag(m_state, (short) (1 << State.IS_ORIGINAL_INPUT_RELATED.ordinal()));
        }
    }

    public final boolean isOriginalInputRelated()
    {
        return ShortBitFieldUtil.isFlagEnabled(m_state, (short) (1 << State.IS_ORIGINAL_INPUT_RELATED.ordinal()));
    }

    public final void setIsOriginalInputAncestor(boolean isOriginalInputRelated)
    {
        if (isOriginalInputRelated)
        {
            m_state = ShortBitFieldUtil.enableFlag(m_state, (short) (1 << State.IS_ORIGINAL_INPUT_ANCESTOR.ordinal()));
        }
        else
        {
            m_state = ShortBitFieldUtil.disableFlag(m_state, (short) (1 << State.IS_ORIGINAL_INPUT_ANCESTOR.ordinal()));
        }
    }

    public final boolean isOriginalInputAncestor()
    {
        return ShortBitFieldUtil.isFlagEnabled(m_state, (short) (1 << State.IS_ORIGINAL_INPUT_ANCESTOR.ordinal()));
    }

    public final void setIsOriginalInputDescendant(boolean isOriginalInputDescendant)
    {
        if (isOriginalInputDescendant)
        {
            m_state = ShortBitFieldUtil.enableFlag(m_state, (short) (1 << State.IS_ORIGINAL_INPUT_DESCENDANT.ordinal()));
        }
        else
        {
            m_state = ShortBitFieldUtil.disableFlag(m_state, (short) (1 << State.IS_ORIGINAL_INPUT_DESCENDANT.ordinal()));
        }
    }

    public final boolean isOriginalInputDescendant()
    {
        return ShortBitFieldUtil.isFlagEnabled(m_state, (short) (1 << State.IS_ORIGINAL_INPUT_DESCENDANT.ordinal()));
    }

    public final void setIsVisible(boolean isVisible)
    {
        if (isVisible)
        {
            m_state = ShortBitFieldUtil.enableFlag(m_state, (short) (1 << State.VISIBLE.ordinal()));
        }
        else
        {
            m_state = ShortBitFieldUtil.disableFlag(m_state, (short) (1 << State.VISIBLE.ordinal()));
        }
    }

    public boolean isVisible()
    {
        return ShortBitFieldUtil.isFlagEnabled(m_state, (short) (1 << State.VISIBLE.ordinal()));
    }

    /**
     * Overwrites all flags at once without the main/additional exclusivity that the individual
     * setters keep.
     */
    protected final void setState(short state)
    {
        m_state = state;
    }

    protected final short getState()
    {
        return m_state;
    }

    public final boolean hasEdges()
    {
        if (m_edges != null && !m_edges.isEmpty())
        {
            return true;
        }

        return false;
    }

    /**
     * Called only on the opposite endpoint of an edge. It removes the edge by equals and drops the
     * list to null when it empties, so that hasEdges and getEdges report no edges.
     */
    private void unlinkEdge(RepresentationEdge<RepresentationNode> treeEdge)
    {
        assert hasEdges() : "No edges: " + this;
        assert treeEdge != null : "Parameter 'treeEdge' of method 'unlinkEdge' must not be null";

        boolean success = m_edges.remove(treeEdge);
        assert success : "Edge not found: " + treeEdge;
        if (m_edges.isEmpty())
        {
            m_edges = null;
        }
    }

    /**
     * Edges are removed from the other endpoint's list, never from this list while iterating it,
     * so the iterator stays valid; the whole list is then discarded. A self loop was linked only
     * into this list, so nothing else needs to be unlinked for it.
     */
    public final void removeEdges()
    {
        if (hasEdges())
        {
            final Iterator<RepresentationEdge<RepresentationNode>> iterator = m_edges.iterator();
            while (iterator.hasNext())
            {
                final RepresentationEdge<RepresentationNode> nextEdge = iterator.next();
                // Compared by identity, so an edge whose source is another node equal to this one
                // is treated as incoming.
                final boolean isOutgoing = nextEdge.getFrom() == this;

                if (isOutgoing)
                {
                    if (nextEdge.getTo() != this)
                    {
                        nextEdge.getTo().unlinkEdge(nextEdge);
                    }
                }
                else
                {
                    nextEdge.getFrom().unlinkEdge(nextEdge);
                }
            }
            m_edges = null;
        }
    }

    /**
     * Matches endpoints by identity and returns the first hit, or null when there are no edges or
     * no edge matches.
     */
    public final RepresentationEdge<RepresentationNode> findEdge(RepresentationNode from, RepresentationNode to)
    {
        assert from != null : "Parameter 'from' of method 'findEdge' must not be null";
        assert to != null : "Parameter 'to' of method 'findEdge' must not be null";

        if (hasEdges())
        {
            for (RepresentationEdge<RepresentationNode> nextEdge : m_edges)
            {
                if (nextEdge.getFrom() == from && nextEdge.getTo() == to)
                {
                    return nextEdge;
                }
            }
        }

        return null;
    }

    /**
     * Duplicates are detected by the endpoint pair, not by edge identity. A second edge with the
     * same source and target is logged and not stored. The first link allocates a list with
     * capacity 5.
     */
    private void linkEdge(RepresentationEdge<RepresentationNode> treeNode)
    {
        assert treeNode != null : "Parameter 'treeNode' of method 'linkEdge' must not be null";

        final RepresentationEdge<RepresentationNode> alreadyAddedEdge = findEdge(treeNode.getFrom(), treeNode.getTo());
        if (alreadyAddedEdge == null)
        {
            if (m_edges == null)
            {
                m_edges = new ArrayList<>(5);
            }
            m_edges.add(treeNode);
        }
        else
        {
            LOGGER.warn("Edge already added: " + alreadyAddedEdge);
        }
    }

    /**
     * Links the edge into this node first, then into the other endpoint; a self loop is linked
     * once. If neither endpoint is this node, the edge stays linked here even though the assertion
     * fails. If an edge with the same endpoints already exists, both linkEdge calls log a warning
     * and store nothing.
     */
    public final void addEdge(final RepresentationEdge<RepresentationNode> treeEdge)
    {
        assert treeEdge != null : "Parameter 'treeEdge' of method 'addEdge' must not be null";

        linkEdge(treeEdge);
        if (treeEdge.getFrom() == this && treeEdge.getTo() == this)
        {
            return;
        }
        else if (treeEdge.getFrom() == this)
        {
            treeEdge.getTo().linkEdge(treeEdge);
        }
        else if (treeEdge.getTo() == this)
        {
            treeEdge.getFrom().linkEdge(treeEdge);
        }
        else
        {
            assert false : "Edge does not contain 'this': " + this + " (" + treeEdge + ")";
        }
    }

    /**
     * Builds a new list on each call, using equals rather than identity. A self loop appears both
     * here and in getIncomingEdges.
     */
    @Override
    public final List<RepresentationEdge<RepresentationNode>> getOutgoingEdges()
    {
        if (!hasEdges())
        {
            return Collections.emptyList();
        }

        final List<RepresentationEdge<RepresentationNode>> result = new ArrayList<>();

        for (RepresentationEdge<RepresentationNode> nextEdge : m_edges)
        {
            if (nextEdge.getFrom().equals(this))
            {
                result.add(nextEdge);
            }
        }

        return result;
    }

    @Override
    public final List<RepresentationEdge<RepresentationNode>> getIncomingEdges()
    {
        if (!hasEdges())
        {
            return Collections.emptyList();
        }

        final List<RepresentationEdge<RepresentationNode>> result = new ArrayList<>();

        for (RepresentationEdge<RepresentationNode> nextEdge : m_edges)
        {
            if (nextEdge.getTo().equals(this))
            {
                result.add(nextEdge);
            }
        }

        return result;
    }

    /**
     * Read-only view over both directions. Unlike getOutgoingEdges, it copies nothing.
     */
    public final List<RepresentationEdge<RepresentationNode>> getEdges()
    {
        if (m_edges != null)
        {
            return Collections.unmodifiableList(m_edges);
        }
        return Collections.emptyList();
    }

    /**
     * Only edges whose endpoint type is PARSER_DEPENDENCY contribute, and every dependency on them
     * is expected to be a ParserDependency. The cast fails with ClassCastException when assertions
     * are off and another type appears.
     */
    @Override
    public final List<ParserDependency> getIncomingParserDependencies()
    {
        final List<ParserDependency> collected = new ArrayList<>();

        for (RepresentationEdge<RepresentationNode> nextIncomingEdge : getIncomingEdges())
        {
            if (nextIncomingEdge.getEndpointType() == EndpointType.PARSER_DEPENDENCY)
            {
                for (Dependency nextDependency : nextIncomingEdge.getDependencies())
                {
                    assert nextDependency instanceof ParserDependency : "Unexpected class in method 'collectDependencies': " + nextDependency;
                    collected.add((ParserDependency) nextDependency);
                }
            }
        }

        return collected;
    }

    @Override
    public final List<ParserDependency> getOutgoingParserDependencies()
    {
        final List<ParserDependency> collected = new ArrayList<>();

        for (RepresentationEdge<RepresentationNode> nextOutgoingEdge : getOutgoingEdges())
        {
            if (nextOutgoingEdge.getEndpointType() == EndpointType.PARSER_DEPENDENCY)
            {
                for (Dependency nextDependency : nextOutgoingEdge.getDependencies())
                {
                    assert nextDependency instanceof ParserDependency : "Unexpected class in method 'collectDependencies': " + nextDependency;
                    collected.add((ParserDependency) nextDependency);
                }
            }
        }

        return collected;
    }

    /**
     * Yields one source per incoming edge. linkEdge rejects a repeated endpoint pair, so each
     * source appears once. When includeSelfEdges is true and a self loop exists, this node is
     * included.
     */
    public final List<RepresentationNode> getNodesForIncoming(boolean includeSelfEdges)
    {
        Stream<RepresentationNode> stream = getIncomingEdges().stream().map(RepresentationEdge::getFrom).map(RepresentationNode.class::cast);

        if (!includeSelfEdges)
        {
            stream = stream.filter(node -> this != node);
        }
        return stream.collect(Collectors.toList());
    }

    /**
     * Same as getNodesForIncoming, using the targets of outgoing edges.
     */
    public final List<RepresentationNode> getNodesForOutgoing(boolean includeSelfEdges)
    {
        Stream<RepresentationNode> stream = getOutgoingEdges().stream().map(RepresentationEdge::getTo).map(RepresentationNode.class::cast);

        if (!includeSelfEdges)
        {
            stream = stream.filter(node -> this != node);
        }
        return stream.collect(Collectors.toList());
    }

    /**
     * Shrinks the edge list capacity to its size once building is done. For example, a list
     * created with capacity 5 that holds 2 edges keeps room for 2.
     */
    public void finishModification()
    {
        if (m_edges != null)
        {
            m_edges.trimToSize();
        }
    }

    /**
     * SHORT uses the representative's in-context presentation name. FULL uses its full name with a
     * leading "./" removed, so "./src/A" becomes "src/A". Any other mode returns null when
     * assertions are disabled.
     */
    public String getTextForNode(NameMode nameMode)
    {
        assert nameMode != null : "Parameter 'nameMode' of method 'getTextForNode' must not be null";

        String text;
        switch (nameMode)
        {
            case SHORT:
                text = getUnderlyingObject().getPresentationName(true);
                break;
            case FULL:
                text = getUnderlyingObject().getPresentationName(false);
                if (text.startsWith("./"))
                {
                    text = text.substring(2);
                }
                break;
            default:
                assert false : "Unsupported name mode:" + nameMode;
                return null;
        }
        return text;
    }

    /**
     * Extends the inherited debug text with the two mutually exclusive path flags.
     */
    @Override
    public String getDebugInfo()
    {
        final StringBuilder builder = new StringBuilder(super.getDebugInfo());

        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("Is Main Node?: ");
        builder.append(isMainNode());

        builder.append(StringUtility.LINE_SEPARATOR);
        builder.append("Is Additional Node?: ");
        builder.append(isAdditionalNode());

        return builder.toString();
    }

    /**
     * Constant order defines the bit positions in m_state. The eight constants fit in a short, the
     * last being IS_ORIGINAL_INPUT_ANCESTOR with ordinal 7 and mask 128. Reordering or inserting
     * constants changes what any value passed through getState or setState means.
     */
    protected enum State
    {
        EXPANDABLE, EXPANDED, VISIBLE, IS_MAIN_PATH_NODE, IS_ADDITIONAL_NODE,
        IS_ORIGINAL_INPUT_RELATED, IS_ORIGINAL_INPUT_DESCENDANT, IS_ORIGINAL_INPUT_ANCESTOR;
    }
}
