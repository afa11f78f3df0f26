/*
 * Represents one node of a session tree view and keeps its view state (presentation mode,
 * expanded, selected, hidden, deleted, violation and subclass bits) packed into one short flag
 * word. In FLAT and MIXED mode it works out the parent and children the user sees by passing over
 * nodes for which skip() holds. It also condenses the parser dependencies of its programming
 * elements into SessionDependency edges, one per peer node, stored both in the source's outgoing
 * map and in the target's incoming map. expand drops a node's edges and has its visible children
 * rebuild theirs through an ISessionRepresentation, and collapse does the reverse, so edges always
 * attach to the nearest visible, non-skipped node.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.foundation.propertyreader.IntProperty;
import com.landavex.foundation.propertyreader.Property;
import com.landavex.foundation.utilities.ShortBitFieldUtil;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.programming.IParserDependenciesProvidingEdge;
import com.landavex.sonargraph.core.model.programming.IParserDependenciesProvidingNode;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Abstract base of session nodes. Subclasses supply the programming elements and copy support.
 * Siblings are ordered by relative index, and the INode index accessors are blocked.
 */
@SuppressWarnings("nls")
public abstract class SessionNode extends SessionElement implements INode<SessionNode>, IParserDependenciesProvidingNode,
        Comparable<SessionNode>
{
    /**
     * Callbacks through which a node asks the owning view how to map programming elements onto
     * nodes, which dependencies to keep and which ones violate the architecture. The view is also
     * told once an expand or collapse has finished.
     */
    public interface ISessionRepresentation
    {
        /**
         * A null result means the element has no node in this session, and callers then drop the
         * dependency.
         */
        public SessionNode getLeafNode(ProgrammingElement element);

        /**
         * Queried for every dependency met in createOutgoingAggregatedDependencies, but in
         * createAggregatedDependencies only after the incoming filter has rejected it.
         */
        public boolean includeOutgoingParserDependency(ProgrammingElement source, ParserDependency dependency);

        /**
         * Checked first in createAggregatedDependencies; when it returns true, the dependency
         * becomes an incoming edge and the outgoing filter is not asked.
         */
        public boolean includeIncomingParserDependency(ProgrammingElement source, ParserDependency dependency);

        /**
         * Receives the deepest node reached by auto-expansion, which can be a descendant of the
         * node on which expand was called.
         */
        public void nodeExpanded(SessionNode expanded);

        /**
         * Called from collapse(ISessionRepresentation) after the collapsed node has rebuilt its
         * own edges.
         */
        public void nodeCollapsed(SessionNode collapsed);

        /**
         * A non-null result is a cause text that is counted per edge in SessionDependency; null
         * means the dependency violates nothing.
         */
        public String isArchitectureViolation(ParserDependency dependency);
    }

    /**
     * Bits of m_flags. MIXED and FLAT encode the presentation mode, both clear meaning
     * HIERARCHICAL, and setPresentationMode never leaves both set. The bits from SKIP upwards are
     * protected so subclasses can use them. All ten bits fit in a short.
     */
    private static final short MIXED = 1 << 0;
    private static final short FLAT = 1 << 1;
    private static final short EXPANDED = 1 << 2;
    private static final short SELECTED = 1 << 3;
    private static final short HAS_VIOLATION = 1 << 4;
    private static final short HIDDEN = 1 << 5;
    private static final short DELETED = 1 << 6;
    protected static final short SKIP = 1 << 7;
    protected static final short IS_PART = 1 << 8;
    protected static final short IS_MIXABLE = 1 << 9;

    /**
     * Incoming edges keyed by their source node. The map is created lazily as a LinkedHashMap so
     * edges keep insertion order, and it is set back to null once emptied, so null and empty both
     * mean no edges.
     */
    private Map<SessionNode, SessionDependency> m_fromToIncomingDependencies;
    /**
     * Outgoing edges keyed by their target node, with the same lazy creation and reset to null as
     * the incoming map.
     */
    private Map<SessionNode, SessionDependency> m_toToOutgoingoDependencies;

    /**
     * Written only through setLevel, and not read anywhere else in this class.
     */
    private int m_level;
    /**
     * Number of non-skipped node ancestors. It is 0 for skipped nodes and for nodes whose parent
     * is not a SessionNode.
     */
    private short m_depth;

    /**
     * Shared flag word for view state; subclasses read and write the SKIP, IS_PART and IS_MIXABLE
     * bits directly.
     */
    protected short m_flags;

    /**
     * Returns a new flag word and leaves every bit except MIXED and FLAT as it was. Example: with
     * only FLAT set (2), MIXED enables bit 0 and clears bit 1, giving 1.
     */
    private static short setPresentationMode(PresentationMode presentationMode, short f)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'setPresentationMode' must not be null";

        short flags = f;
        switch(presentationMode)
        {
            case HIERARCHICAL:
                flags = ShortBitFieldUtil.disableFlag(flags, MIXED);
                flags = ShortBitFieldUtil.disableFlag(flags, FLAT);
                break;
            case FLAT:
                flags = ShortBitFieldUtil.enableFlag(flags, FLAT);
                flags = ShortBitFieldUtil.disableFlag(flags, MIXED);
                break;
            case MIXED:
                flags = ShortBitFieldUtil.enableFlag(flags, MIXED);
                flags = ShortBitFieldUtil.disableFlag(flags, FLAT);
                break;
            default:
                assert false : "Unhandled presentation mode: " + presentationMode;
        }
        return flags;
    }

    /**
     * A new node starts with all state bits clear except the mode bits. Its depth is computed from
     * the given parent, and addedAsChildTo recomputes it when the node is attached.
     */
    protected SessionNode(SessionElement parent, PresentationMode presentationMode)
    {
        super(parent);
        assert presentationMode != null : "Parameter 'presentationMode' of method 'SessionNode' must not be null";

        m_flags = 0;
        m_flags = setPresentationMode(presentationMode, m_flags);
        setDepth(parent);
    }

    /**
     * Copies the whole flag word, including expanded, selected, hidden, deleted and subclass bits.
     * Dependencies and level are not copied.
     */
    protected SessionNode(SessionElement parent, SessionNode copyOf)
    {
        super(parent);
        assert copyOf != null : "Parameter 'copyOf' of method 'SessionNode' must not be null";

        m_flags = copyOf.m_flags;
        setDepth(parent);
    }

    /**
     * Clears only the interaction state; the presentation mode and subclass bits survive. The
     * recursion uses getChildren, so skipped and deleted descendants are reset too.
     */
    public final void reset()
    {
        m_flags = ShortBitFieldUtil.disableFlag(m_flags, EXPANDED);
        m_flags = ShortBitFieldUtil.disableFlag(m_flags, SELECTED);
        m_flags = ShortBitFieldUtil.disableFlag(m_flags, HAS_VIOLATION);
        m_flags = ShortBitFieldUtil.disableFlag(m_flags, HIDDEN);
        m_flags = ShortBitFieldUtil.disableFlag(m_flags, DELETED);
        removeIssues();

        getChildren(SessionNode.class).forEach(c -> c.reset());
    }

    public final void setLevel(int level)
    {
        m_level = level;
    }

    @IntProperty(undefinedValue = 0)
    public final int getLevel()
    {
        return m_level;
    }

    /**
     * Reparenting through the inherited API is blocked; changeParentAndOrPos is the supported path
     * because it also fixes the position and the children's depths.
     */
    @Override
    public final boolean changeParent(final NamedElement parent, final boolean updateChildRelationship)
    {
        assert false : "Not supported: changeParent(final NamedElement parent, final boolean updateChildRelationship)";
        return false;
    }

    @Override
    public final void setParent(NamedElement parent)
    {
        assert false : "Not supported: setParent(NamedElement parent)";
    }

    /**
     * Negative when this node has the smaller relative index. getVisibleSessionNodeChildren sorts
     * with this order.
     */
    @Override
    public final int compareTo(SessionNode other)
    {
        assert other != null : "Parameter 'other' of method 'compareTo' must not be null";

        return getRelativeIndex() - other.getRelativeIndex();
    }

    /**
     * Example: in MIXED mode with root A (depth 0), skipped B under A (depth 0) and C under B,
     * getNodeParent of C returns A, so C gets depth 1. In HIERARCHICAL mode C's node parent is B
     * itself, which also gives 1.
     */
    private void setDepth(SessionElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'setDepth' must not be null";

        if (skip() || !(parent instanceof SessionNode))
        {
            m_depth = 0;
        }
        else
        {
            SessionNode nonSkippedParent = getNodeParent();
            assert nonSkippedParent != null : "Parameter 'nonSkippedParent' of method 'SessionNode' must not be null";

            m_depth = (short) (nonSkippedParent.getDepth() + 1);
        }
    }

    /**
     * Recomputes this node's depth from its current parent, for example after its ancestors have
     * changed.
     */
    public final void setDepth()
    {
        setDepth((SessionElement) getParent());
    }

    /**
     * Assigns the given depth to each listed node and depth + 1 to its node children, recursively.
     * getNodeChildren(true) already leaves out skipped nodes in FLAT and MIXED mode, so those are
     * passed over without taking a level.
     */
    protected final void setDepth(List<SessionNode> children, PresentationMode presentationMode, short depth)
    {
        assert children != null : "Parameter 'children' of method 'setDepth' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'setDepth' must not be null";

        for (SessionNode nextChild : children)
        {
            nextChild.m_depth = depth;
            setDepth(nextChild.getNodeChildren(true), presentationMode, (short) (depth + 1));
        }
    }

    @Property
    public final boolean isHidden()
    {
        return ShortBitFieldUtil.isFlagEnabled(m_flags, HIDDEN);
    }

    /**
     * The flag is pushed down through getNodeChildren(true), so deleted children are included.
     * Skipped intermediate nodes in FLAT and MIXED mode are bypassed and keep their own flag.
     */
    public final void setHidden(boolean hidden)
    {
        m_flags =  hidden ? ShortBitFieldUtil.enableFlag(m_flags, HIDDEN) : ShortBitFieldUtil.disableFlag(m_flags, HIDDEN);
        getNodeChildren(true).forEach(c -> c.setHidden(hidden));
    }

    @Override
    @Property
    public final boolean isDeleted()
    {
        return ShortBitFieldUtil.isFlagEnabled(m_flags, DELETED);
    }

    /**
     * Deleting also clears EXPANDED. Undeleting does not restore it, so a restored node comes back
     * collapsed. Edges are not touched here.
     */
    public final void setDeleted(boolean deleted, boolean recursive)
    {
        if (deleted)
        {
            setExpanded(false);
        }

        m_flags =  deleted ? ShortBitFieldUtil.enableFlag(m_flags, DELETED) : ShortBitFieldUtil.disableFlag(m_flags, DELETED);
        if (recursive)
        {
            getNodeChildren(true).forEach(c -> c.setDeleted(deleted, recursive));
        }
    }

    /**
     * Empty while collapsed; otherwise the non-deleted node children in relative-index order.
     */
    public final List<SessionNode> getVisibleSessionNodeChildren()
    {
        return isExpanded() ? getNodeChildren(false).stream().sorted().collect(Collectors.toList()) : Collections.emptyList();
    }

    @Override
    public final List<? extends SessionElement> getVisibleSessionElementChildren()
    {
        return getVisibleSessionNodeChildren();
    }

    @Override
    protected final void addedAsChildTo(SessionElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'addedAsChildTo' must not be null";
        setDepth(parent);
    }

    /**
     * Moves this node under a parent, possibly the same one, at atPos, where -1 is passed through
     * unchanged to appendOrInsertChild. When staying under the same parent and moving forward,
     * removal shifts later siblings down by one, so delta corrects the target. Example: in
     * [a,b,c,d], moving b (position 1) to 3 removes it, giving [a,c,d], then inserts at 2, giving
     * [a,c,b,d].
     */
    public final void changeParentAndOrPos(SessionElement parent, int atPos)
    {
        assert parent != null : "Parameter 'parent' of method 'changeParentAndOrPos' must not be null";

        var currentParent = getParent(SessionElement.class, ParentMode.ONLY_DIRECT_PARENT);
        assert currentParent != null : "'previousParent' of method 'changeParentAndOrPos' must not be null";

        boolean parentChanges = parent != currentParent;

        var currentPos = currentParent.getChildrenList().indexOf(this);
        assert currentPos != -1 : "Not a child of parent: " + getElementInfo() + "/" + currentParent + getElementInfo();

        // Moving to the same parent and the same position is rejected as a no-op.
        assert parentChanges || currentPos != atPos : "Same parent/pos for: " + this;

        int delta = !parentChanges && atPos != -1 && currentPos <= atPos ? -1 : 0;
        currentParent.removeChild(this);
        super.setParent(parent);
        parent.appendOrInsertChild(this, atPos + delta);

        // Children of a skipped node are shown under that node's own node parent, so their depths
        // count from there.
        var relevantParentForDepthPropagation = skip() ? getNodeParent() : this;
        assert relevantParentForDepthPropagation != null : "'relevantParentForDepthPropagation' of method 'changeParent' must not be null";

        setDepth(getNodeChildren(true), getPresentationMode(), (short) (relevantParentForDepthPropagation.getDepth() + 1));
    }

    @Override
    public final int getDepth()
    {
        return m_depth;
    }

    /**
     * Tells whether copyOf may be called for this kind of node.
     */
    public abstract boolean supportsCopyOf();

    public abstract SessionNode copyOf(SessionElement parent);

    public abstract boolean mightHaveDependencies();

    /**
     * Changes only this node; children keep their own modes. It is not final, so subclasses can
     * add behaviour.
     */
    @Override
    public void setPresentationMode(PresentationMode presentationMode)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'setPresentationMode' must not be null";

        m_flags = setPresentationMode(presentationMode, m_flags);
    }

    /**
     * Decodes the MIXED and FLAT bits that setPresentationMode maintains. MIXED is checked first,
     * and the assertion guards against both bits being set.
     */
    @Override
    public final PresentationMode getPresentationMode()
    {
        PresentationMode result;
        if (ShortBitFieldUtil.isFlagEnabled(m_flags, MIXED))
        {
            assert !ShortBitFieldUtil.isFlagEnabled(m_flags, FLAT) : "Also enabled 'FLAT'";
            result = PresentationMode.MIXED;
        }
        else
        {
            result = ShortBitFieldUtil.isFlagEnabled(m_flags, FLAT) ? PresentationMode.FLAT : PresentationMode.HIERARCHICAL;
        }
        return result;
    }

    /**
     * Skipped and deleted nodes are never visible, and a node without a node parent always is.
     * Otherwise only the direct node parent's expanded flag counts; collapse keeps deeper levels
     * consistent by clearing the EXPANDED flag of every descendant.
     */
    @Override
    public final boolean isVisible()
    {
        boolean result = true;
        if (skip() || isDeleted())
        {
            result = false;
        }
        else
        {
            var parent = getNodeParent();
            assert parent == null || !parent.skip() : "'getNodeParent()' returned skipped node: " + parent.getElementInfo();

            if (parent != null)
            {
                result = parent.isExpanded();
            }
        }
        return result;
    }

    /**
     * A node can be expanded only when it is not skipped and getNodeChildren(false) returns at
     * least one non-deleted child.
     */
    @Override
    public final boolean isExpandable()
    {
        boolean result = true;
        if (skip() || getNodeChildren(false).isEmpty())
        {
            result = false;
        }
        return result;
    }

    public final void setExpanded(boolean expanded)
    {
        m_flags =  expanded ? ShortBitFieldUtil.enableFlag(m_flags, EXPANDED) : ShortBitFieldUtil.disableFlag(m_flags, EXPANDED);
    }

    @Override
    public final boolean isExpanded()
    {
        return ShortBitFieldUtil.isFlagEnabled(m_flags, EXPANDED);
    }

    public final void setSelected(boolean selected)
    {
        m_flags =  selected ? ShortBitFieldUtil.enableFlag(m_flags, SELECTED) : ShortBitFieldUtil.disableFlag(m_flags, SELECTED);
    }

    @Override
    public final boolean isSelected()
    {
        return ShortBitFieldUtil.isFlagEnabled(m_flags, SELECTED);
    }

    /**
     * Walks the node parents upwards and stops at the first selected one. In FLAT and MIXED mode
     * getNodeParent passes over skipped nodes, so their selection is never seen.
     */
    @Override
    public final boolean isParentSelected()
    {
        boolean result = false;

        for (var currentParent = getNodeParent(); currentParent != null; currentParent = currentParent.getNodeParent())
        {
            if (currentParent.isSelected())
            {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Set from outside; it is independent of the violation counts kept on SessionDependency edges.
     */
    public final void setHasViolation(boolean has)
    {
        m_flags = has ? ShortBitFieldUtil.enableFlag(m_flags, HAS_VIOLATION) : ShortBitFieldUtil.disableFlag(m_flags, HAS_VIOLATION);
    }

    @Property
    public final boolean hasViolation()
    {
        return ShortBitFieldUtil.isFlagEnabled(m_flags, HAS_VIOLATION);
    }

    /**
     * Positional indices are not used for session nodes; ordering relies on the relative index in
     * compareTo.
     */
    @Override
    public final void setIndex(int index)
    {
        assert false : "Must not be used";
    }

    @Override
    public final int getIndex()
    {
        assert false : "Must not be used";
        return 0;
    }

    /**
     * A session node is its own underlying object for the INode contract.
     */
    @Override
    public final SessionNode getUnderlyingObject()
    {
        return this;
    }

    /**
     * Finds the node that stands in for this one on screen by walking raw SessionNode parents,
     * skipped ones included, up to the first visible non-skipped node; the result is null if there
     * is none. Example: leaf X under collapsed P, itself under expanded R, gives P, because X is
     * hidden while P is visible.
     */
    private SessionNode getFirstVisibleParentOrSelf()
    {
        SessionNode result;
        if (isVisible() && !skip())
        {
            result = this;
        }
        else
        {
            for (result = getParent(SessionNode.class); result != null; result = result.getParent(SessionNode.class))
            {
                if (result.isVisible() && !result.skip())
                {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * The programming elements whose dependency iterators feed this node's edges.
     */
    abstract public Collection<ProgrammingElement> getProgrammingElements();

    @IntProperty
    public final int getNumberOfProgrammingElements()
    {
        return getProgrammingElements().size();
    }

    /**
     * True when either edge map is non-null and non-empty; maps are set to null once emptied, but
     * the isEmpty checks also cover an empty map.
     */
    public final boolean hasDependencies()
    {
        boolean result = false;
        if ((m_fromToIncomingDependencies != null && !m_fromToIncomingDependencies.isEmpty())
                || (m_toToOutgoingoDependencies != null && !m_toToOutgoingoDependencies.isEmpty()))
        {
            result = true;
        }
        return result;
    }

    /**
     * Read-only view backed by the map, so it shows later additions while the map is kept; an
     * empty set is returned while no map exists.
     */
    public final Collection<SessionDependency> getIncomingDependencies()
    {
        return m_fromToIncomingDependencies == null ? Collections.emptySet()
                : Collections.unmodifiableCollection(m_fromToIncomingDependencies.values());
    }

    public final Collection<SessionDependency> getOutgoingDependencies()
    {
        return m_toToOutgoingoDependencies == null ? Collections.emptySet()
                : Collections.unmodifiableCollection(m_toToOutgoingoDependencies.values());
    }

    @Override
    public final Collection<? extends IEdge> getIncomingEdges()
    {
        return getIncomingDependencies();
    }

    @Override
    public final Collection<? extends IEdge> getOutgoingEdges()
    {
        return getOutgoingDependencies();
    }

    /**
     * Concatenates the parser dependencies of all incoming edges in edge insertion order. The list
     * is new on each call, so changing it does not affect the edges.
     */
    @Override
    public final List<ParserDependency> getIncomingParserDependencies()
    {
        final List<ParserDependency> collector = new ArrayList<>();
        getIncomingDependencies().forEach(i -> {
            collector.addAll(i.getParserDependencies());
        });
        return collector;
    }

    @Override
    public final List<ParserDependency> getOutgoingParserDependencies()
    {
        final List<ParserDependency> collector = new ArrayList<>();
        getOutgoingDependencies().forEach(i -> {
            collector.addAll(i.getParserDependencies());
        });
        return collector;
    }

    /**
     * Records the incoming side of an edge created by the source node in addDependendencyTo, so
     * both maps hold the same SessionDependency object. An existing entry for the same source is
     * replaced.
     */
    private void addDependencyFrom(SessionDependency fromDependency)
    {
        assert fromDependency != null : "Parameter 'fromDependency' of method 'addDependencyFrom' must not be null";
        assert this != fromDependency.getFrom() : "No self reference expected";

        if (m_fromToIncomingDependencies == null)
        {
            m_fromToIncomingDependencies = new LinkedHashMap<>();
        }
        m_fromToIncomingDependencies.put(fromDependency.getFrom(), fromDependency);
    }

    /**
     * Counterpart of addDependencyFrom: records the outgoing side of an edge that the target
     * created in addDependendencyFrom.
     */
    private void addDependencyTo(SessionDependency toDependency)
    {
        assert toDependency != null : "Parameter 'toDependency' of method 'addDependencyTo' must not be null";
        assert this != toDependency.getTo() : "No self reference expected";

        if (m_toToOutgoingoDependencies == null)
        {
            m_toToOutgoingoDependencies = new LinkedHashMap<>();
        }
        m_toToOutgoingoDependencies.put(toDependency.getTo(), toDependency);
    }

    /**
     * Finds or creates the single edge from `from` to this node, registers a new one on both ends,
     * then adds the parser dependency to it. Repeated calls with the same source accumulate into
     * one edge, whose weight counts the distinct parser dependencies.
     */
    private void addDependendencyFrom(SessionNode from, ParserDependency dependency, String isViolation)
    {
        assert from != null : "Parameter 'to' of method 'addDependendencyFrom' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'addDependendencyFrom' must not be null";
        assert this != from : "No self references";

        if (m_fromToIncomingDependencies == null)
        {
            m_fromToIncomingDependencies = new LinkedHashMap<>();
        }

        SessionDependency aggregatingDependency = m_fromToIncomingDependencies.get(from);
        if (aggregatingDependency == null)
        {
            aggregatingDependency = new SessionDependency(from, this);
            m_fromToIncomingDependencies.put(from, aggregatingDependency);
            from.addDependencyTo(aggregatingDependency);
        }
        aggregatingDependency.addParserDependency(dependency, isViolation);
    }

    /**
     * Sums the weights of outgoing edges, that is the distinct parser dependencies per edge.
     * Example: edges of weight 3 and 2 give 5.
     */
    public final int getNumberOfOutgoingParserDependencies()
    {
        return m_toToOutgoingoDependencies == null ? 0 : m_toToOutgoingoDependencies.values().stream().mapToInt(t -> t.getWeight()).sum();
    }

    /**
     * Mirror of addDependendencyFrom for the outgoing direction; a new edge is also registered in
     * the target's incoming map.
     */
    private void addDependendencyTo(SessionNode to, ParserDependency dependency, String isViolation)
    {
        assert to != null : "Parameter 'to' of method 'addDependendencyTo' must not be null";
        assert dependency != null : "Parameter 'dependency' of method 'addDependendencyTo' must not be null";
        assert this != to : "No self references";

        if (m_toToOutgoingoDependencies == null)
        {
            m_toToOutgoingoDependencies = new LinkedHashMap<>();
        }

        SessionDependency aggregatingDependency = m_toToOutgoingoDependencies.get(to);
        if (aggregatingDependency == null)
        {
            aggregatingDependency = new SessionDependency(this, to);
            m_toToOutgoingoDependencies.put(to, aggregatingDependency);
            to.addDependencyFrom(aggregatingDependency);
        }
        aggregatingDependency.addParserDependency(dependency, isViolation);
    }

    /**
     * Detaches one edge from the incoming map and drops the map once it is empty, so the null
     * checks elsewhere stay correct.
     */
    private void removeDependencyFrom(SessionDependency fromDependency)
    {
        assert fromDependency != null : "Parameter 'fromDependency' of method 'addDependencyFrom' must not be null";
        assert m_fromToIncomingDependencies != null : "'m_fromToIncomingDependencies' of method 'removeDependencyFrom' must not be null";

        final SessionDependency previous = m_fromToIncomingDependencies.remove(fromDependency.getFrom());
        assert previous != null : "'previous' of method 'removeDependencyFrom' must not be null";

        if (m_fromToIncomingDependencies.isEmpty())
        {
            m_fromToIncomingDependencies = null;
        }
    }

    /**
     * Detaches one edge from the outgoing map and drops the map once it is empty.
     */
    private void removeDependencyTo(SessionDependency toDependency)
    {
        assert toDependency != null : "Parameter 'toDependency' of method 'addDependencyTo' must not be null";
        assert m_toToOutgoingoDependencies != null : "'m_toToOutgoingoDependencies' of method 'removeDependencyTo' must not be null";

        final SessionDependency previous = m_toToOutgoingoDependencies.remove(toDependency.getTo());
        assert previous != null : "'previous' of method 'removeDependencyTo' must not be null";

        if (m_toToOutgoingoDependencies.isEmpty())
        {
            m_toToOutgoingoDependencies = null;
        }
    }

    /**
     * For each edge, removes it from the peer's opposite map, invalidates it through removed()
     * (its weight becomes -1), and optionally records the peer. Only the peers' maps change during
     * the loops, and self edges are excluded by assertions, so iterating this node's own maps is
     * not disturbed.
     */
    private void removeAggregatedDependencies(Set<SessionNode> endpointPointCollector)
    {
        if (m_fromToIncomingDependencies != null)
        {
            for (var nextIn : m_fromToIncomingDependencies.values())
            {
                var nextFrom = nextIn.getFrom();
                nextFrom.removeDependencyTo(nextIn);
                nextIn.removed();

                if (endpointPointCollector != null)
                {
                    endpointPointCollector.add(nextFrom);
                }
            }
            m_fromToIncomingDependencies.clear();
            m_fromToIncomingDependencies = null;
        }

        if (m_toToOutgoingoDependencies != null)
        {
            for (var nextOut : m_toToOutgoingoDependencies.values())
            {
                var nextTo = nextOut.getTo();
                nextTo.removeDependencyFrom(nextOut);
                nextOut.removed();

                if (endpointPointCollector != null)
                {
                    endpointPointCollector.add(nextTo);
                }
            }
            m_toToOutgoingoDependencies.clear();
            m_toToOutgoingoDependencies = null;
        }
    }

    /**
     * Drops all of this node's edges on both ends without collecting the peer nodes.
     */
    public void removeAggregatedDependencies()
    {
        removeAggregatedDependencies(null);
    }

    /**
     * Builds only outgoing edges, and does nothing for a deleted node. Each accepted dependency
     * target is mapped to its leaf node and lifted to the first visible ancestor. A dependency
     * that lands on this node itself, for example a target inside its own collapsed subtree, is
     * internal and gets no edge.
     */
    public final void createOutgoingAggregatedDependencies(ISessionRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createAggregatedDependencies' must not be null";

        if (!isDeleted())
        {
            for (ProgrammingElement nextProgrammingElement : getProgrammingElements())
            {
                var depIter = nextProgrammingElement.getDependencyIterator();
                while (depIter.hasNext())
                {
                    var nextParserDependency = depIter.next();
                    if (representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency))
                    {
                        var nextToMapped = representation.getLeafNode(nextParserDependency.getTo());
                        if (nextToMapped != null)
                        {
                            var nextToParent = nextToMapped.getFirstVisibleParentOrSelf();
                            assert nextToParent != null : "'nextToParent' of method 'createAggregatedDependencies' must not be null";

                            if (this != nextToParent)
                            {
                                addDependendencyTo(nextToParent, nextParserDependency, representation.isArchitectureViolation(nextParserDependency));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds both directions from the same dependency iterator. The incoming filter is tried
     * first, and the source end is mapped and lifted to a visible node. Otherwise the outgoing
     * filter is tried with the target end, so each parser dependency produces at most one edge
     * here.
     */
    private void createAggregatedDependencies(ISessionRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'createAggregatedDependencies' must not be null";
        assert !isDeleted() : "Is deleted: " + getElementInfo();

        for (ProgrammingElement nextProgrammingElement : getProgrammingElements())
        {
            var depIter = nextProgrammingElement.getDependencyIterator();
            while (depIter.hasNext())
            {
                var nextParserDependency = depIter.next();
                if (representation.includeIncomingParserDependency(nextProgrammingElement, nextParserDependency))
                {
                    var nextFromMapped = representation.getLeafNode(nextParserDependency.getFrom());
                    if (nextFromMapped != null)
                    {
                        var nextFromParent = nextFromMapped.getFirstVisibleParentOrSelf();
                        assert nextFromParent != null : "'nextFromParent' of method 'createAggregatedDependencies' must not be null";

                        if (this != nextFromParent)
                        {
                            addDependendencyFrom(nextFromParent, nextParserDependency, representation.isArchitectureViolation(nextParserDependency));
                        }
                    }
                }
                else
                {
                    if (representation.includeOutgoingParserDependency(nextProgrammingElement, nextParserDependency))
                    {
                        var nextToMapped = representation.getLeafNode(nextParserDependency.getTo());
                        if (nextToMapped != null)
                        {
                            var nextToParent = nextToMapped.getFirstVisibleParentOrSelf();
                            assert nextToParent != null : "'nextToParent' of method 'createAggregatedDependencies' must not be null";

                            if (this != nextToParent)
                            {
                                addDependendencyTo(nextToParent, nextParserDependency, representation.isArchitectureViolation(nextParserDependency));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Recomputes violation counts of the existing outgoing edges without rebuilding them. Incoming
     * edges appear in their sources' outgoing maps, so a complete refresh needs this call on every
     * node.
     */
    public void updateOutgoingAggregatedDependencies(ISessionRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'updateOutgoingAggregatedDependencies' must not be null";

        if (m_toToOutgoingoDependencies != null)
        {
            m_toToOutgoingoDependencies.values().forEach(d -> d.update(representation));
        }
    }

    /**
     * Returns the parent under which this node is shown. HIERARCHICAL gives the direct SessionNode
     * parent. MIXED climbs past skipped ancestors. FLAT climbs past recursive ancestors for a
     * recursive node, and past skipped ones otherwise. Example: in FLAT mode, recursive C under
     * recursive B under non-recursive A yields A.
     */
    public final SessionNode getNodeParent()
    {
        final var presentationMode = getPresentationMode();

        var currentParent = getParent(SessionNode.class);
        if (currentParent == null)
        {
            assert !skip() : "skipped node has no direct parent in '" + presentationMode + "' mode: " + getElementInfo();
            return null;
        }

        switch(presentationMode)
        {
            case HIERARCHICAL:
                //never skip elements if present
                break;
            case FLAT:
                assert currentParent != null
                        : "'currentParent' of method 'getParent' must not be null in '" + presentationMode + "' mode for: " + getElementInfo();

                if (isRecursive())
                {
                    while (currentParent != null && currentParent.isRecursive())
                    {
                        currentParent = currentParent.getParent(SessionNode.class);
                    }
                }
                else
                {
                    if (currentParent.skip())
                    {
                        do
                        {
                            currentParent = currentParent.getParent(SessionNode.class);
                        }
                        while (currentParent != null && currentParent.skip());
                    }
                }
                break;
            case MIXED:
                assert currentParent != null
                        : "'currentParent' of method 'getParent' must not be null in '" + presentationMode + "' mode for: " + getElementInfo();

                if (currentParent.skip())
                {
                    do
                    {
                        currentParent = currentParent.getParent(SessionNode.class);
                    }
                    while (currentParent != null && currentParent.skip());
                }
                break;
            default:
                assert false : "Unhandled presentation mode: " + presentationMode;
        }
        assert currentParent != null : "Parent not found in '" + presentationMode + "' mode for: " + getElementInfo();
        return currentParent;
    }

    /**
     * Descends only through recursive children, ignoring non-recursive ones. Skipped recursive
     * nodes are transparent, and non-skipped ones are collected; unless firstNonSkippedOnly is
     * set, the search continues below them as well.
     */
    private void collectNonSkippedRecursiveChildren(List<SessionNode> children, List<SessionNode> collector, boolean firstNonSkippedOnly)
    {
        assert children != null : "Parameter 'children' of method 'collectNonSkippedRecursiveChildren' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collectNonSkippedRecursiveChildren' must not be null";

        for (SessionNode nextChild : children)
        {
            if (nextChild.isRecursive())
            {
                if (nextChild.skip())
                {
                    collectNonSkippedRecursiveChildren(nextChild.getChildren(SessionNode.class), collector, firstNonSkippedOnly);
                }
                else
                {
                    collector.add(nextChild);
                    if (!firstNonSkippedOnly)
                    {
                        //also collect the recursive children below a non-skipped child
                        collectNonSkippedRecursiveChildren(nextChild.getChildren(SessionNode.class), collector, firstNonSkippedOnly);
                    }
                }
            }
        }
    }

    /**
     * HIERARCHICAL returns the direct children, without deleted ones unless `all` is set. FLAT
     * adds non-skipped recursive descendants at any depth, except that a non-skipped recursive
     * node omits its recursive children, which then appear with the nearest ancestor, matching
     * getNodeParent. MIXED stops at the first non-skipped recursive level below a skipped child.
     */
    public final List<SessionNode> getNodeChildren(boolean all)
    {
        final var presentationMode = getPresentationMode();
        final List<SessionNode> children = all ? getChildren(SessionNode.class)
                : getChildren(SessionNode.class).stream().filter(c -> !c.isDeleted()).collect(Collectors.toList());

        if (presentationMode != PresentationMode.HIERARCHICAL && !children.isEmpty())
        {
            assert presentationMode.equals(PresentationMode.MIXED) || presentationMode.equals(PresentationMode.FLAT)
                    : "Unexpected presentation mode: " + presentationMode;

            final boolean firstNonSkippedOnly = presentationMode.equals(PresentationMode.MIXED);
            // A non-skipped recursive node in FLAT mode does not list recursive children, because
            // getNodeParent places them under a non-recursive ancestor instead.
            final boolean skipRecursiveChildren = presentationMode.equals(PresentationMode.FLAT) && isRecursive() && !skip();

            final List<SessionNode> collector = new ArrayList<>();
            for (SessionNode nextChild : children)
            {
                if (skipRecursiveChildren && nextChild.isRecursive())
                {
                    //if the current node is recursive, not skipped and in flat mode, we skip any recursive children
                    continue;
                }

                if (!nextChild.skip())
                {
                    collector.add(nextChild);
                    if (firstNonSkippedOnly)
                    {
                        //Only in mixed mode do we want to skip the recursive children of non-skipped.
                        continue;
                    }
                }
                // In FLAT mode this is reached for skipped and non-skipped children alike; in
                // MIXED mode only for skipped ones, because of the continue above.
                if (nextChild.isRecursive())
                {
                    //collect the non-skipped recursive children below this child
                    collectNonSkippedRecursiveChildren(nextChild.getChildren(SessionNode.class), collector, firstNonSkippedOnly);
                }
            }
            for (var nextChild : collector)
            {
                assert !nextChild.skip() : "Parent '" + getElementInfo() + "' returned a skipped child: " + nextChild.getElementInfo();
            }
            return collector;
        }

        for (var nextChild : children)
        {
            assert !nextChild.skip() : "Parent '" + getElementInfo() + "' returned a skipped child: " + nextChild.getElementInfo();
        }
        return children;
    }

    /**
     * Decides in expand whether plain auto-expansion applies and whether a single child may be
     * auto-expanded.
     */
    protected abstract boolean mightHaveNonAggregatedDependencies();

    /**
     * Requires a collapsed, expandable node. Returns the chain of auto-expanded single children
     * followed by the sorted visible children of the last expanded node.
     */
    public final List<SessionNode> expand(ISessionRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'expand' must not be null";
        assert isExpandable() : "Not expandable: " + this;
        assert !isExpanded() : "Already expanded: " + this;

        if (mightHaveNonAggregatedDependencies())
        {
            assert false : "Not yet finished";

            //Expand node by node
            final Set<SessionNode> endpoints = new HashSet<>();
            removeAggregatedDependencies(endpoints);

            setExpanded(true);
            final List<SessionNode> children = getNodeChildren(false);
            for (SessionNode nextChild : children)
            {
                assert !nextChild.isExpanded() : "Already expanded: " + nextChild;
                nextChild.createAggregatedDependencies(representation);
            }
            endpoints.forEach(c -> c.createAggregatedDependencies(representation));
            representation.nodeExpanded(this);
            return children;
        }

        // This node's edges are replaced by those of its children, so they are removed on both
        // ends first.
        removeAggregatedDependencies(null);

        var currentParent = this;
        final List<SessionNode> allChildren = new ArrayList<>();
        List<SessionNode> currentChildren = null;

        //Auto-expand as long as there is a single expandable child
        boolean autoExpand;
        // Example: expanding A whose only child B is expandable with children C and D expands A
        // and B, stops at B because it has two children, and returns [B, C, D].
        do
        {
            autoExpand = false;
            currentParent.setExpanded(true);
            currentChildren = currentParent.getNodeChildren(false);
            if (currentChildren.size() == 1)
            {
                var onlyChild = currentChildren.get(0);
                if (onlyChild.isExpandable() && !onlyChild.mightHaveNonAggregatedDependencies())
                {
                    autoExpand = true;
                    currentParent = onlyChild;
                    allChildren.add(onlyChild);
                }
            }
        }
        while (autoExpand);

        // Only the final level gets edges; each child may add incoming and outgoing edges, and the
        // peer nodes' maps are updated at the same time.
        for (var nextChild : currentChildren)
        {
            assert !nextChild.isExpanded() : "Already expanded: " + nextChild;
            nextChild.createAggregatedDependencies(representation);
        }
        representation.nodeExpanded(currentParent);

        allChildren.addAll(currentParent.getVisibleSessionNodeChildren());
        return allChildren;
    }

    /**
     * Counts each visible child as one and adds its own visible descendants when it is expanded.
     * Example: two children, the first expanded with three children, gives 2 + 3 = 5.
     */
    private int getNumberOfVisibleChildren(PresentationMode presentationMode, SessionNode element, int number)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'getNumberOfVisibleChildren' must not be null";
        assert element != null : "Parameter 'element' of method 'getNumberOfVisibleChildren' must not be null";

        if (element.isExpanded())
        {
            int result = number;
            for (var nextChild : element.getVisibleSessionNodeChildren())
            {
                result++;
                result = getNumberOfVisibleChildren(presentationMode, nextChild, result);
            }
            return result;
        }
        return number;
    }

    public final int getNumberOfVisibleChildrenRecursively()
    {
        return getNumberOfVisibleChildren(getPresentationMode(), this, 0);
    }

    /**
     * For every listed child, drops its edges, clears its selection (counted in info when given)
     * and collapses expanded children recursively. info also accumulates the sizes of every child
     * list visited, which is the number of rows that disappear.
     */
    private void collapse(List<SessionNode> children, PresentationMode presentationMode, CollapseInfo info)
    {
        assert children != null : "Parameter 'children' of method 'collapse' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'collapse' must not be null";

        if (info != null)
        {
            info.incNumberOfVisibleChildren(children.size());
        }
        for (var nextChild : children)
        {
            nextChild.removeAggregatedDependencies(null);
            if (nextChild.isSelected())
            {
                if (info != null)
                {
                    info.incNumberOfSelectedChildren();
                }
                nextChild.setSelected(false);
            }
            if (nextChild.isExpanded())
            {
                collapse(nextChild.getNodeChildren(false), presentationMode, info);
                nextChild.setExpanded(false);
            }
        }
    }

    /**
     * Collapses without a view: the edges of the hidden nodes are removed, but this node builds no
     * new edges and no callback runs.
     */
    public final void collapse()
    {
        assert isExpanded() : "Not expanded: " + this;

        collapse(getNodeChildren(false), getPresentationMode(), null);
        setExpanded(false);
    }

    /**
     * Collapses, rebuilds this node's edges and notifies the view. Returns how many rows were
     * hidden.
     */
    public final int collapse(ISessionRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'collapse' must not be null";
        assert isExpanded() : "Not expanded: " + this;

        final CollapseInfo info = new CollapseInfo();
        collapse(getNodeChildren(false), getPresentationMode(), info);
        setExpanded(false);
        // A selection anywhere below moves up to this node so it is not lost when the children
        // disappear.
        setSelected(isSelected() || info.getNumberOfSelectedChildren() > 0);

        // The children's edges are gone, so this node now represents their dependencies.
        createAggregatedDependencies(representation);
        representation.nodeCollapsed(this);
        return info.getNumberOfVisibleChildren();
    }

    public interface IVisitor extends INamedElementVisitor
    {
        public void visitSessionNode(SessionNode node);
    }

    /**
     * Visitors implementing IVisitor get the node-specific callback; others fall back to the
     * inherited handling.
     */
    @Override
    public void accept(INamedElementVisitor visitor)
    {
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitSessionNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    /**
     * Edge that aggregates the distinct parser dependencies between two nodes and counts
     * violations per cause. As an inner class, each instance is bound to the SessionNode that
     * created it. An edge stays valid until removed() drops its dependency set.
     */
    public final class SessionDependency extends Element implements IEdge, IParserDependenciesProvidingEdge
    {
        private final SessionNode m_from;
        private final SessionNode m_to;

        /**
         * Insertion-ordered set, so one parser dependency is counted once; it is set to null by
         * removed(), which marks the edge invalid.
         */
        private Set<ParserDependency> m_aggregatedFrom;
        /**
         * Violation cause text mapped to the number of aggregated dependencies with that cause. It
         * stays null while there is none.
         */
        private Map<String, Integer> m_violationCauseToNumber;

        /**
         * Edge selection state, kept apart from the nodes' SELECTED flags.
         */
        private boolean m_isSelected;

        SessionDependency(SessionNode from, SessionNode to)
        {
            super();

            m_aggregatedFrom = new LinkedHashSet<>();

            assert from != null : "Parameter 'from' of method 'SessionDependency' must not be null";
            assert to != null : "Parameter 'to' of method 'SessionDependency' must not be null";
            assert from != to : "No self reference";

            m_from = from;
            m_to = to;
        }

        @Override
        public SessionNode getFrom()
        {
            return m_from;
        }

        @Override
        public SessionNode getTo()
        {
            return m_to;
        }

        @Override
        public String getShortName()
        {
            return m_from.getShortName() + " -> " + m_to.getShortName();
        }

        /**
         * Edges reuse the properties manager of their source node.
         */
        @Override
        public IPropertiesManager getPropertiesManager()
        {
            return m_from.getPropertiesManager();
        }

        @Override
        public boolean isValid()
        {
            boolean result = false;
            if (m_aggregatedFrom != null)
            {
                result = true;
            }
            return result;
        }

        public boolean isSelected()
        {
            return m_isSelected;
        }

        public void setSelected(boolean selected)
        {
            m_isSelected = selected;
        }

        /**
         * Number of distinct parser dependencies, or -1 once the edge has been removed.
         */
        @Override
        public int getWeight()
        {
            return isValid() ? m_aggregatedFrom.size() : -1;
        }

        @IntProperty
        public int getNumberOfParserDependencies()
        {
            return getWeight();
        }

        /**
         * Sums the per-cause counts; each parser dependency is counted at most once, so the result
         * never exceeds the weight.
         */
        @IntProperty
        public int getNumberOfViolatingParserDependencies()
        {
            return m_violationCauseToNumber == null ? 0 : m_violationCauseToNumber.values().stream().mapToInt(Integer::intValue).sum();
        }

        /**
         * Example: causes X three times and Y once give "2 restriction(s) violated:" followed by
         * lines "(1) X [3]" and "(2) Y [1]". Entry order follows the HashMap and is not stable.
         * The result is null when there is no violation.
         */
        @Property
        public String getViolationInfo()
        {
            String result = null;
            if (m_violationCauseToNumber != null)
            {
                final var size = m_violationCauseToNumber.size();
                assert size > 0 : "No violation causes";
                final StringBuilder builder = new StringBuilder();
                builder.append(size).append(" restriction(s) violated:");
                int i = 0;
                for (var nextEntry : m_violationCauseToNumber.entrySet())
                {
                    i++;
                    builder.append("\n").append("(").append(i).append(") ").append(nextEntry.getKey()).append(" [").append(nextEntry.getValue())
                            .append("]");
                }
                result = builder.toString();
            }
            return result;
        }

        /**
         * Example: weight 4 with 0 violating gives NonViolatingDependency, 4 gives
         * FullViolatingDependency, and 1 gives PartiallyViolatingDependency.
         */
        @Override
        public String getImageResourceName()
        {
            if (isValid())
            {
                final int number = getNumberOfViolatingParserDependencies();
                if (number == 0)
                {
                    return "NonViolatingDependency";
                }
                return number == m_aggregatedFrom.size() ? "FullViolatingDependency" : "PartiallyViolatingDependency";
            }
            return "InvalidDependency";
        }

        /**
         * Increments the count for one cause; the map starts small because an edge usually has
         * only a few causes.
         */
        private void addViolationCauseInfo(String cause)
        {
            assert cause != null && cause.length() > 0 : "Parameter 'cause' of method 'addViolationCauseInfo' must not be empty";

            if (m_violationCauseToNumber == null)
            {
                m_violationCauseToNumber = new HashMap<>(5, 0.8f);
            }

            final Integer number = m_violationCauseToNumber.get(cause);
            m_violationCauseToNumber.put(cause, (number == null) ? 1 : number + 1);
        }

        /**
         * Discards the old counts and asks the view again for every aggregated dependency, so
         * counts match the current rules.
         */
        void update(ISessionRepresentation representation)
        {
            assert representation != null : "Parameter 'representation' of method 'update' must not be null";

            m_violationCauseToNumber = null;
            for (var next : m_aggregatedFrom)
            {
                var isViolation = representation.isArchitectureViolation(next);
                if (isViolation != null)
                {
                    addViolationCauseInfo(isViolation);
                }
            }
        }

        /**
         * A duplicate dependency is ignored, and its violation is counted only on first insertion,
         * so counts stay in line with the weight.
         */
        void addParserDependency(ParserDependency dependency, String isViolation)
        {
            assert isValid() : "Not valid: " + this;
            assert dependency != null : "Parameter 'addParserDependency' of method 'add' must not be null";

            final boolean added = m_aggregatedFrom.add(dependency);
            if (added)
            {
                if (isViolation != null)
                {
                    addViolationCauseInfo(isViolation);
                }
            }
        }

        /**
         * Called by removeAggregatedDependencies after the edge has been detached from its peer
         * node.
         */
        void removed()
        {
            assert isValid() : "Not valid: " + this;

            m_aggregatedFrom.clear();
            m_aggregatedFrom = null;
        }

        /**
         * Returns a copy in insertion order, or an empty list once the edge is invalid.
         */
        @Override
        public List<ParserDependency> getParserDependencies()
        {
            return isValid() ? new ArrayList<>(m_aggregatedFrom) : Collections.emptyList();
        }

        @Override
        public String toString()
        {
            return m_from.getPresentationName(false) + " -> " + m_to.getPresentationName(false);
        }
    }
}
