/*
 * Models one node of an architectural or exploration view tree, together with the directed
 * dependency edges between such nodes. Each node packs its boolean states and its presentation
 * mode into one int flag word. It stores layout numbers that callers set, and works out which
 * descendants to show from the presentation mode, skipping suppressed or recursive nodes. An edge
 * is an ArchitecturalViewDependency held in two maps: the source's outgoing map, keyed by target,
 * and the target's incoming map, keyed by source. Parser dependencies are added while both nodes'
 * locks are held, taken in a fixed order. After edits, finishDependenciesModification compacts the
 * maps and lets every edge rebuild its violation, deprecation and issue summary from a provider.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.dependenciesview.DependenciesViewDependencyAdapter;
import com.landavex.sonargraph.core.model.dependenciesview.DependenciesViewDependencyInfo;
import com.landavex.sonargraph.core.model.dependenciesview.DeprecationInfo;
import com.landavex.sonargraph.core.model.dependenciesview.ViolationInfo;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IDependency;
import com.landavex.sonargraph.core.model.element.IDependencyAdapter;
import com.landavex.sonargraph.core.model.element.IDependencyWithIssues;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.programming.IParserDependenciesProvidingEdge;
import com.landavex.sonargraph.core.model.programming.IParserDependenciesProvidingNode;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.foundation.collections.HashBag;
import com.landavex.sonargraph.foundation.propertyreader.IntProperty;
import com.landavex.sonargraph.foundation.propertyreader.Property;

import gnu.trove.map.hash.THashMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Nodes compare by relative index, which getNodeChildren and getAllNodeChildren use when asked for
 * sorted results. Moving a node must go through changeParentAndOrPos, because the inherited
 * setParent and changeParent are blocked here.
 */
public abstract class ArchitecturalViewNode extends ArchitecturalViewElement
        implements Comparable<ArchitecturalViewNode>, IParserDependenciesProvidingNode
{
    private int m_level = 0;
    /**
     * Cycle index, level in cycle and relative index start at -1 and keep that value until their
     * setters are called; level and depth start at 0.
     */
    private int m_cycleIndex = -1;
    private int m_cycleLevel = -1;
    /**
     * Derived rather than set from outside. It is 0 for a suppressed or deleted node, or for one
     * whose parent is not a node; otherwise it is the depth of getNodeParent() plus one. It is
     * recomputed on construction, in addedAsChildTo and updateDepth, and for moved subtrees in
     * changeParentAndOrPos.
     */
    private int m_depth = 0;
    /**
     * Only stored here; compareTo orders siblings by it.
     */
    private int m_relativeIndex = -1;
    /**
     * Keyed by the source node of each incoming edge, so there is at most one edge per source. The
     * field is null rather than empty when there are no edges, and every reader checks for null.
     */
    private Map<ArchitecturalViewNode, ArchitecturalViewDependency> m_fromToIncomingDependencies; //Incoming Dependencies
    /**
     * Keyed by the target node. It holds the same edge objects that the targets keep in their
     * incoming maps.
     */
    private Map<ArchitecturalViewNode, ArchitecturalViewDependency> m_toToOutgoingDependencies;
    /**
     * Read and written only through ExplorationViewNodeFlags. Each boolean state has its own mask
     * and the presentation mode lives here too, so copying this one int copies every state.
     */
    private int m_flags = 0;

    protected ArchitecturalViewNode(ArchitecturalViewElement parent, PresentationMode presentationMode, boolean isReadOnly)
    {
        super(parent);
        assert parent != null : "Parameter 'parent' of method 'ArchitecturalViewNode' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'ArchitecturalViewNode' must not be null";

        // Flags are filled before setDepth runs, because setDepth reads the suppressed and deleted
        // bits. A new node has neither bit set, so its depth follows from its node parent.
        m_flags = ExplorationViewNodeFlags.setPresentationMode(presentationMode, m_flags);
        // The read-only state goes into the 262144 bit, the same mask isReadOnly reads back.
        m_flags = ExplorationViewNodeFlags.setEnabled(isReadOnly, m_flags, 262144);
        setDepth(parent);
    }

    /**
     * Copies the whole flag word, so presentation mode, read-only, expansion, selection,
     * suppression and deletion carry over. Level, cycle values, relative index and both dependency
     * maps start at their defaults.
     */
    protected ArchitecturalViewNode(ArchitecturalViewElement parent, ArchitecturalViewNode copyOf)
    {
        super(parent);
        assert parent != null : "Parameter 'parent' of method 'ArchitecturalViewNode' must not be null";
        assert copyOf != null : "Parameter 'copyOf' of method 'ArchitecturalViewNode' must not be null";

        m_flags = copyOf.m_flags;
        // Depth is recomputed for the new parent rather than copied; a copy of a suppressed or
        // deleted node gets depth 0.
        setDepth(parent);
    }

    public EmptyNodeProgrammingElement getEmptyNodeProgrammingElement()
    {
        return null;
    }

    public boolean supportsAutoExpand()
    {
        return true;
    }

    public boolean supportsCopy()
    {
        return false;
    }

    public abstract ArchitecturalViewNode copy(ArchitecturalViewElement parent);

    /**
     * Only stored; compareTo orders siblings by this value.
     */
    public final void setRelativeIndex(int index)
    {
        m_relativeIndex = index;
    }

    @Override
    public int getRelativeIndex()
    {
        return m_relativeIndex;
    }

    public final void setLevel(int level)
    {
        m_level = level;
    }

    @Override
    final public int getLevel()
    {
        return m_level;
    }

    public final void setCycleIndex(int index)
    {
        m_cycleIndex = index;
    }

    @Override
    final public int getCycleIndex()
    {
        return m_cycleIndex;
    }

    @Override
    final public int getLevelInCycle()
    {
        return m_cycleLevel;
    }

    public final void setLevelInCycle(int level)
    {
        m_cycleLevel = level;
    }

    /**
     * Blocked. With assertions enabled any call fails; otherwise it does nothing and returns
     * false, leaving the parent unchanged. changeParentAndOrPos is the only way this class moves a
     * node.
     */
    @Override
    final public boolean changeParent(NamedElement parent, boolean updateChildRelationship)
    {
        assert false : "Not supported: changeParent(final NamedElement parent, final boolean updateChildRelationship) - use: changeParentAndOrPos";
        return false;
    }

    @Override
    final public void setParent(NamedElement parent)
    {
        // Same block as changeParent; changeParentAndOrPos reaches the superclass setParent
        // directly instead.
        assert false : "Not supported: setParent(NamedElement parent) - use: changeParentAndOrPos";
    }

    @Override
    final public int compareTo(ArchitecturalViewNode other)
    {
        assert other != null : "Parameter 'other' of method 'compareTo' must not be null";
        // Orders by ascending relative index using subtraction. Indices 2 and 5 give -3, so the
        // node with 2 comes first, and nodes still at the default -1 sort before any placed node.
        return getRelativeIndex() - other.getRelativeIndex();
    }

    private void setDepth(ArchitecturalViewElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'setDepth' must not be null";

        // A suppressed node is never shown (see canBeShown), so it gets depth 0. Its children then
        // measure their depth from the nearest node parent instead.
        if (isSuppressed() || isDeleted() || !(parent instanceof ArchitecturalViewNode))
        {
            m_depth = 0;
        }
        else
        {
            // The depth comes from getNodeParent, not from the parent argument, so ancestors
            // skipped in the current presentation mode add no level. In hierarchical mode, a node
            // whose direct parent is suppressed and whose grandparent has depth 1 gets depth 2.
            final ArchitecturalViewNode nonSuppressedParent = getNodeParent();
            assert nonSuppressedParent != null : "Parameter 'nonSuppressedParent' of method 'setDepth' must not be null";

            m_depth = (nonSuppressedParent.getDepth() + 1);
        }
    }

    @Override
    final public void updateDepth()
    {
        // Recomputes only this node's own depth from its current parent; its children keep the
        // depths they have.
        setDepth((ArchitecturalViewElement) getParent());
    }

    /**
     * Writes the given depth to each child, then recurses into that child's getNodeChildren list
     * with one more. Called with depth 3, the children get 3 and the grandchildren 4. The children
     * come from the mode-aware getNodeChildren with an accept-all filter, so nodes hidden by the
     * current mode are not renumbered.
     */
    private void setDepth(List<ArchitecturalViewNode> children, PresentationMode presentationMode, short depth)
    {
        assert children != null : "Parameter 'children' of method 'setDepth' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'setDepth' must not be null";

        for (final ArchitecturalViewNode nextChild : children)
        {
            nextChild.m_depth = depth;

            // The short depth is increased in an int copy and cast back to short for the recursive
            // call.
            int nextDepth = depth;
            final List<ArchitecturalViewNode> sublist = nextChild.getNodeChildren(n -> true, false);
            setDepth(sublist, presentationMode, (short) ++nextDepth);
        }
    }

    @Override
    final public int getDepth()
    {
        return m_depth;
    }

    @Override
    public final boolean isReadOnly()
    {
        return ExplorationViewNodeFlags.isEnabled(m_flags, 262144);
    }

    @Override
    final public boolean isDeleted()
    {
        return ExplorationViewNodeFlags.isEnabled(m_flags, 1024);
    }

    /**
     * Each setter flips a single bit of m_flags and leaves the others alone; the matching getter
     * reads the same mask.
     */
    public final void setRefactored(boolean refactored)
    {
        m_flags = ExplorationViewNodeFlags.setEnabled(refactored, m_flags, 512);
    }

    public final void setDeleted(boolean deleted)
    {
        m_flags = ExplorationViewNodeFlags.setEnabled(deleted, m_flags, 1024);
    }

    public final void setPart(boolean part)
    {
        m_flags = ExplorationViewNodeFlags.setEnabled(part, m_flags, 65536);
    }

    public final void setSuppressed(boolean suppressed)
    {
        m_flags = ExplorationViewNodeFlags.setEnabled(suppressed, m_flags, 32768);
    }

    public final void setDeletedRecycled(boolean deletedRecycled)
    {
        m_flags = ExplorationViewNodeFlags.setEnabled(deletedRecycled, m_flags, 131072);
    }

    public final void setDeletedFlat(boolean deletedFlat)
    {
        m_flags = ExplorationViewNodeFlags.setEnabled(deletedFlat, m_flags, 2048);
    }

    @Override
    @Property
    public boolean isDeletedFlat()
    {
        return ExplorationViewNodeFlags.isEnabled(m_flags, 2048);
    }

    @Override
    final public boolean isHidden()
    {
        return ExplorationViewNodeFlags.isEnabled(m_flags, 256);
    }

    public final void setHidden(boolean hidden)
    {
        m_flags = ExplorationViewNodeFlags.setEnabled(hidden, m_flags, 256);
    }

    @Override
    final public boolean isSuppressed()
    {
        return ExplorationViewNodeFlags.isEnabled(m_flags, 32768);
    }

    @Override
    final public boolean isDeletedRecycled()
    {
        return ExplorationViewNodeFlags.isEnabled(m_flags, 131072);
    }

    @Override
    final public boolean isPart()
    {
        return ExplorationViewNodeFlags.isEnabled(m_flags, 65536);
    }

    @Override
    final public boolean isRefactored()
    {
        return ExplorationViewNodeFlags.isEnabled(m_flags, 512);
    }

    @Override
    final public boolean isRemovedByFocus()
    {
        return ExplorationViewNodeFlags.isEnabled(m_flags, 4096);
    }

    public final void setRemovedByFocus(boolean removed)
    {
        m_flags = ExplorationViewNodeFlags.setEnabled(removed, m_flags, 4096);
    }

    @Override
    public final boolean hasPartialElements()
    {
        return ExplorationViewNodeFlags.isEnabled(m_flags, 8192);
    }

    public final void setHasPartialElements(boolean partial)
    {
        m_flags = ExplorationViewNodeFlags.setEnabled(partial, m_flags, 8192);
    }

    @Override
    public final boolean hasPartialDependencies()
    {
        return ExplorationViewNodeFlags.isEnabled(m_flags, 16384);
    }

    public final void setHasPartialDependencies(boolean partial)
    {
        m_flags = ExplorationViewNodeFlags.setEnabled(partial, m_flags, 16384);
    }

    @Override
    final protected void addedAsChildTo(ArchitecturalViewElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'addedAsChildTo' must not be null";
        // Recomputes the depth for the new parent first, then runs the superclass handling. The
        // method is final, so subclasses cannot skip the depth update.
        setDepth(parent);
        super.addedAsChildTo(parent);
    }

    /**
     * Moves this node to another parent, another index, or both, and returns false without
     * changing anything when both stay the same. It removes the node from its current direct
     * parent and reparents it through the superclass setParent. It then inserts the node at the
     * adjusted position and rewrites the depths of its node children's subtree.
     */
    final public boolean changeParentAndOrPos(ArchitecturalViewElement parent, int atPos)
    {
        assert parent != null : "Parameter 'parent' of method 'changeParentAndOrPos' must not be null";

        // Uses the direct parent, not getNodeParent, because that is the children list the node
        // actually sits in.
        final ArchitecturalViewElement currentParent = getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);
        assert currentParent != null : "'previousParent' of method 'changeParentAndOrPos' must not be null";

        boolean parentChange = (parent != currentParent);

        int currentPos = currentParent.getChildrenList().indexOf(this);
        assert currentPos != -1 : "Not a child of parent: " + this.getElementInfo() + "/" + currentParent + this.getElementInfo();

        if (!parentChange && currentPos == atPos)
        {
            /* parent and position not changed */
            return false;
        }

        // Within the same parent, removing the node first shifts every later sibling left by one,
        // so a later target drops by one: moving from index 2 to index 5 inserts at 4. A move to
        // an earlier index (5 to 2), a move to another parent, or atPos -1 keeps the position as
        // given.
        int delta = (!parentChange && atPos != -1 && currentPos <= atPos) ? -1 : 0;

        currentParent.removeChild(this);
        super.setParent(parent);
        parent.appendOrInsertChild(this, atPos + delta);

        // Children of a suppressed node count their depth from the nearest node parent, which
        // matches setDepth giving a suppressed node itself depth 0.
        final ArchitecturalViewElement relevantParentForDepthPropagation = (isSuppressed()) ? getNodeParent() : this;
        assert relevantParentForDepthPropagation != null : "'relevantParentForDepthPropagation' of method 'changeParent' must not be null";

        // Only the children's subtree is renumbered here; this method does not recompute the
        // node's own depth.
        setDepth(getNodeChildren(n -> true, false), getPresentationMode(), (short) (relevantParentForDepthPropagation.getDepth() + 1));
        return true;
    }

    @Override
    public final void setPresentationMode(PresentationMode presentationMode)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'setPresentationMode' must not be null";
        // Changes only the stored mode. Depths are not recomputed here, but getNodeChildren and
        // getNodeParent follow the new mode from their next call on.
        m_flags = ExplorationViewNodeFlags.setPresentationMode(presentationMode, m_flags);
    }

    @Override
    public final PresentationMode getPresentationMode()
    {
        return ExplorationViewNodeFlags.getPresentationMode(m_flags);
    }

    final public boolean canBeShown()
    {
        // True only for a node that is not suppressed and passes the inherited NOT_REMOVED
        // predicate.
        if (!isSuppressed() && NOT_REMOVED.test(this))
        {
            return true;
        }
        return false;
    }

    @Override
    final public boolean isVisible()
    {
        if (canBeShown())
        {
            // Checks only the nearest node parent's expansion, not every ancestor. A node under an
            // expanded parent counts as visible even if a grandparent is collapsed. A node with no
            // node parent is visible whenever it can be shown.
            ArchitecturalViewNode parent = getNodeParent();

            if (parent == null)
            {
                return true;
            }
            return parent.isExpanded();
        }
        return false;
    }

    public final void setIsExpandable(boolean isExpandable)
    {
        // Expandable, lazy-expandable and expanded are independent bits; setting expanded does not
        // check either expandable flag.
        m_flags = ExplorationViewNodeFlags.setEnabled(isExpandable, m_flags, 8);
    }

    @Override
    public final boolean isExpandable()
    {
        return ExplorationViewNodeFlags.isEnabled(m_flags, 8);
    }

    @Override
    public final boolean isLazyExpandable()
    {
        return ExplorationViewNodeFlags.isEnabled(m_flags, 524288);
    }

    public final void setIsLazyExpandable(boolean isExpandable)
    {
        m_flags = ExplorationViewNodeFlags.setEnabled(isExpandable, m_flags, 524288);
    }

    public final void setExpanded(boolean expanded)
    {
        m_flags = ExplorationViewNodeFlags.setEnabled(expanded, m_flags, 16);
    }

    @Override
    public final boolean isExpanded()
    {
        return ExplorationViewNodeFlags.isEnabled(m_flags, 16);
    }

    @Override
    public final void setSelected(boolean selected)
    {
        m_flags = ExplorationViewNodeFlags.setEnabled(selected, m_flags, 32);
    }

    @Override
    public final boolean isSelected()
    {
        return ExplorationViewNodeFlags.isEnabled(m_flags, 32);
    }

    @Override
    public final boolean isParentSelected()
    {
        // Walks the getNodeParent chain, so ancestors that getNodeParent skips in the current mode
        // are never checked. The walk stops at the first selected ancestor.
        for (ArchitecturalViewNode currentParent = getNodeParent(); currentParent != null; currentParent = currentParent.getNodeParent())
        {
            if (currentParent.isSelected())
            {
                return true;
            }
        }
        return false;
    }

    public final void setHasViolation(boolean has)
    {
        // The violation, incoming-violation and deprecation flags are only stored here; nothing in
        // this class derives them from the dependency edges.
        m_flags = ExplorationViewNodeFlags.setEnabled(has, m_flags, 64);
    }

    @Override
    @Property
    final public boolean hasViolation()
    {
        return ExplorationViewNodeFlags.isEnabled(m_flags, 64);
    }

    public final void setHasIncomingViolation(boolean has)
    {
        m_flags = ExplorationViewNodeFlags.setEnabled(has, m_flags, 1048576);
    }

    @Override
    @Property
    final public boolean hasIncomingViolation()
    {
        return ExplorationViewNodeFlags.isEnabled(m_flags, 1048576);
    }

    public final void setHasDeprecation(boolean has)
    {
        m_flags = ExplorationViewNodeFlags.setEnabled(has, m_flags, 128);
    }

    @Override
    @Property
    final public boolean hasDeprecation()
    {
        return ExplorationViewNodeFlags.isEnabled(m_flags, 128);
    }

    @Override
    final public ArchitecturalViewNode getNamedElement()
    {
        return this;
    }

    /**
     * An "incoming" dependency is a dependency between this element and some other element. Counterpart:
     * outgoing dependency
     */
    final public synchronized boolean hasDependencies()
    {
        // An existing but empty map counts as no dependencies, so the answer is right even before
        // finishDependenciesModification has set emptied maps back to null.
        if ((m_fromToIncomingDependencies != null && !m_fromToIncomingDependencies.isEmpty())
                || (m_toToOutgoingDependencies != null && !m_toToOutgoingDependencies.isEmpty()))
        {
            return true;
        }
        return false;
    }

    /**
     * An "incoming" dependency is a dependency between this element and some other element. Counterpart:
     * outgoing dependency
     */
    final public Iterator<ArchitecturalViewDependency> getIncomingDependenciesIterator()
    {
        // Unlike getIncomingDependencies, this returns an iterator over the live map values rather
        // than a copy, and it does not take this node's lock.
        return (m_fromToIncomingDependencies == null) ? Collections.emptyIterator() : m_fromToIncomingDependencies.values().iterator();
    }

    /**
     * An "incoming" dependency is a dependency between this element and some other element. Counterpart:
     * outgoing dependency
     */
    final public synchronized Collection<ArchitecturalViewDependency> getIncomingDependencies()
    {
        // Returns a snapshot copy taken under this node's lock, so later changes to the map do not
        // show in it.
        return (m_fromToIncomingDependencies == null) ? Collections.emptyList() : new ArrayList<>(m_fromToIncomingDependencies.values());
    }

    /**
     * An "outgoing" dependency is a dependency between this element and some other element. Counterpart:
     * incoming dependency
     */
    final public Iterator<ArchitecturalViewDependency> getOutgoingDependenciesIterator()
    {
        // Same live-view-versus-copy difference as in the incoming pair.
        return (m_toToOutgoingDependencies == null) ? Collections.emptyIterator() : m_toToOutgoingDependencies.values().iterator();
    }

    /**
     * An "outgoing" dependency is a dependency between this element and some other element. Counterpart:
     * incoming dependency
     */
    final public synchronized Collection<ArchitecturalViewDependency> getOutgoingDependencies()
    {
        return (m_toToOutgoingDependencies == null) ? Collections.emptyList() : new ArrayList<>(m_toToOutgoingDependencies.values());
    }

    /**
     * An "outgoing" dependency is a dependency between this element and some other element. Counterpart:
     * incoming dependency
     */
    final public synchronized ArchitecturalViewDependency getOutgoingDependency(ArchitecturalViewNode to)
    {
        assert to != null : "Parameter 'to' of method 'getOutgoingDependency' must not be null";
        // Returns null both when no outgoing map exists and when there is no edge to the given
        // target.
        return (m_toToOutgoingDependencies == null) ? null : m_toToOutgoingDependencies.get(to);
    }

    @Override
    final public synchronized List<ParserDependency> getIncomingParserDependencies()
    {
        if (m_fromToIncomingDependencies == null)
        {
            return Collections.emptyList();
        }

        final List<ParserDependency> parserDependencies = new ArrayList<>();
        // Concatenates, in map iteration order, the copies that each incoming edge's
        // getParserDependencies returns.
        m_fromToIncomingDependencies.values().forEach(d -> parserDependencies.addAll(d.getParserDependencies()));
        return parserDependencies;
    }

    @Override
    final public synchronized List<ParserDependency> getOutgoingParserDependencies()
    {
        if (m_toToOutgoingDependencies == null)
        {
            return Collections.emptyList();
        }

        final List<ParserDependency> parserDependencies = new ArrayList<>();
        // Outgoing counterpart of the incoming concatenation above.
        m_toToOutgoingDependencies.values().forEach(d -> parserDependencies.addAll(d.getParserDependencies()));
        return parserDependencies;
    }

    final public void finishDependenciesModification(IExplorationViewDependencyInfoProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'finishDependenciesModification' must not be null";

        // Empty maps are first turned into null, so the state matches what removeDependencyFrom
        // and removeDependencyTo leave behind. Every remaining edge then rebuilds its summary from
        // the provider. An edge sits in both endpoints' maps, so calling this on both ends updates
        // it twice; each update starts again from scratch.
        if (m_fromToIncomingDependencies != null && m_fromToIncomingDependencies.isEmpty())
        {
            m_fromToIncomingDependencies = null;
        }

        if (m_toToOutgoingDependencies != null && m_toToOutgoingDependencies.isEmpty())
        {
            m_toToOutgoingDependencies = null;
        }

        if (m_fromToIncomingDependencies != null)
        {
            m_fromToIncomingDependencies.values().forEach(i -> {
                i.update(provider);
            });
        }

        if (m_toToOutgoingDependencies != null)
        {
            m_toToOutgoingDependencies.values().forEach(o -> {
                o.update(provider);
            });
        }
    }

    /**
     * Registers an edge that the source node has just created. It is called only when the source
     * had no edge to this node yet, and the caller already holds both node locks.
     */
    private void addDependencyFrom(ArchitecturalViewDependency fromDependency)
    {
        assert fromDependency != null : "Parameter 'fromDependency' of method 'addDependencyFrom' must not be null";

        if (m_fromToIncomingDependencies == null)
        {
            // Created lazily as a synchronized map, so nodes without edges carry no map at all.
            m_fromToIncomingDependencies = Collections.synchronizedMap(new THashMap<ArchitecturalViewNode, ArchitecturalViewDependency>());
        }
        m_fromToIncomingDependencies.put(fromDependency.getFrom(), fromDependency);
    }

    /**
     * Counterpart of addDependencyFrom, called on the source when the target creates the edge.
     */
    private void addDependencyTo(ArchitecturalViewDependency toDependency)
    {
        assert toDependency != null : "Parameter 'toDependency' of method 'addDependencyTo' must not be null";

        if (m_toToOutgoingDependencies == null)
        {
            m_toToOutgoingDependencies = Collections.synchronizedMap(new THashMap<ArchitecturalViewNode, ArchitecturalViewDependency>());
        }
        m_toToOutgoingDependencies.put(toDependency.getTo(), toDependency);
    }

    /**
     * Gives two distinct nodes a fixed lock order: the one with the smaller hashCode is locked
     * first, and equal hash codes fall back to comparing fully qualified names. Both add methods
     * use it, so two threads adding edges between the same pair in opposite directions request the
     * locks in the same sequence.
     */
    private boolean sort(ArchitecturalViewNode node1, ArchitecturalViewNode node2)
    {
        assert node1 != null : "Parameter 'node1' of method 'sort' must not be null";
        assert node2 != null : "Parameter 'node2' of method 'sort' must not be null";
        assert node1 != node2 : "Same instances";

        // With hash codes 10 and 20 the result is true, so node1 is locked first.
        if (node1.hashCode() < node2.hashCode())
        {
            return true;
        }
        else if (node1.hashCode() > node2.hashCode())
        {
            return false;
        }
        else
        {
            if (node1.getFullyQualifiedName().compareTo(node2.getFullyQualifiedName()) < 0)
            {
                return true;
            }
            return false;
        }
    }

    /**
     * Runs with both node locks held. It reuses the existing edge from the source, or creates one
     * and registers it in both maps. It then adds the parser dependency only if the edge does not
     * contain it yet, so repeating the same expand or collapse step does not count it twice.
     */
    private void performAddDependencyFromInExpandOrCollapse(ArchitecturalViewNode from, ParserDependency parserDependency)
    {
        assert from != null : "Parameter 'from' of method 'performAddDependencyFromInExpandOrCollapse' must not be null";
        assert parserDependency != null : "Parameter 'parserDependency' of method 'performAddDependencyFromInExpandOrCollapse' must not be null";

        if (m_fromToIncomingDependencies == null)
        {
            m_fromToIncomingDependencies = Collections.synchronizedMap(new THashMap<ArchitecturalViewNode, ArchitecturalViewDependency>());
        }

        ArchitecturalViewDependency dependency = m_fromToIncomingDependencies.get(from);
        if (dependency == null)
        {
            dependency = new ArchitecturalViewDependency(from, this);
            m_fromToIncomingDependencies.put(from, dependency);
            from.addDependencyTo(dependency);
        }
        dependency.addParserDependencyInExpandOrCollapse(parserDependency);
    }

    public void addDependendencyFromInExpandOrCollapse(ArchitecturalViewNode from, ParserDependency parserDependency)
    {
        assert from != null : "Parameter 'to' of method 'addDependendencyFromInExpandOrCollapse' must not be null";
        assert parserDependency != null : "Parameter 'parserDependency' of method 'addDependendencyFromInExpandOrCollapse' must not be null";

        // A self edge needs only one lock, and sort asserts that its two arguments differ.
        if (from != this)
        {
            // Locks the source and this node in the order sort gives before touching either node's
            // maps.
            if (sort(from, this))
            {
                synchronized (from)
                {
                    synchronized (this)
                    {
                        performAddDependencyFromInExpandOrCollapse(from, parserDependency);
                    }
                }
            }
            else
            {
                synchronized (this)
                {
                    synchronized (from)
                    {
                        performAddDependencyFromInExpandOrCollapse(from, parserDependency);
                    }
                }
            }
        }
        else
        {
            synchronized (from)
            {
                performAddDependencyFromInExpandOrCollapse(from, parserDependency);
            }
        }
    }

    private void performAddDependendencyTo(ArchitecturalViewNode to, ParserDependency parserDependency, boolean inExpandCollapse)
    {
        assert to != null : "Parameter 'to' of method 'performAddDependendencyTo' must not be null";
        assert parserDependency != null : "Parameter 'parserDependency' of method 'performAddDependendencyTo' must not be null";

        // Lazily creates the outgoing map, as addDependencyTo does.
        if (m_toToOutgoingDependencies == null)
        {
            m_toToOutgoingDependencies = Collections.synchronizedMap(new THashMap<ArchitecturalViewNode, ArchitecturalViewDependency>());
        }

        ArchitecturalViewDependency dependency = m_toToOutgoingDependencies.get(to);
        if (dependency == null)
        {
            dependency = new ArchitecturalViewDependency(this, to);
            m_toToOutgoingDependencies.put(to, dependency);
            to.addDependencyFrom(dependency);
        }
        // inExpandCollapse picks the duplicate-checking add; otherwise the plain add runs without
        // looking for an equal entry.
        if (inExpandCollapse)
        {
            dependency.addParserDependencyInExpandOrCollapse(parserDependency);
        }
        else
        {
            dependency.addParserDependency(parserDependency);
        }
    }

    public void addDependendencyTo(ArchitecturalViewNode to, ParserDependency parserDependency, boolean inExpandCollapse)
    {
        assert to != null : "Parameter 'to' of method 'addDependendencyTo' must not be null";
        assert parserDependency != null : "Parameter 'parserDependency' of method 'addDependendencyTo' must not be null";

        // Uses the same locking scheme as addDependendencyFromInExpandOrCollapse, with this node
        // as the source. A self dependency creates one edge that sits in both maps of this same
        // node.
        if (to != this)
        {
            if (sort(to, this))
            {
                synchronized (to)
                {
                    synchronized (this)
                    {
                        performAddDependendencyTo(to, parserDependency, inExpandCollapse);
                    }
                }
            }
            else
            {
                synchronized (this)
                {
                    synchronized (to)
                    {
                        performAddDependendencyTo(to, parserDependency, inExpandCollapse);
                    }
                }
            }
        }
        else
        {
            synchronized (to)
            {
                performAddDependendencyTo(to, parserDependency, inExpandCollapse);
            }
        }
    }

    public void removeDependencyFrom(ArchitecturalViewDependency fromDependency)
    {
        // Drops only this node's incoming entry for the edge's source. The source's outgoing entry
        // and the edge's contents stay as they are; the other end is cleared through
        // removeDependencyTo on the source. The map must exist and hold the edge, and it goes back
        // to null once empty.
        assert fromDependency != null : "Parameter 'fromDependency' of method 'addDependencyFrom' must not be null";
        assert m_fromToIncomingDependencies != null : "'m_fromToIncomingDependencies' of method 'removeDependencyFrom' must not be null";

        final ArchitecturalViewDependency previous = m_fromToIncomingDependencies.remove(fromDependency.getFrom());
        assert previous != null : "'previous' of method 'removeDependencyFrom' must not be null";

        if (m_fromToIncomingDependencies.isEmpty())
        {
            m_fromToIncomingDependencies = null;
        }
    }

    public void removeDependencyTo(ArchitecturalViewDependency toDependency)
    {
        // Mirror of removeDependencyFrom for the outgoing map, keyed by the edge's target.
        assert toDependency != null : "Parameter 'toDependency' of method 'addDependencyTo' must not be null";
        assert m_toToOutgoingDependencies != null : "'m_toToOutgoingoDependencies' of method 'removeDependencyTo' must not be null";

        final ArchitecturalViewDependency previous = m_toToOutgoingDependencies.remove(toDependency.getTo());
        assert previous != null : "'previous' of method 'removeDependencyTo' must not be null";

        if (m_toToOutgoingDependencies.isEmpty())
        {
            m_toToOutgoingDependencies = null;
        }
    }

    final public ArchitecturalViewNode getNodeParent()
    {
        // Finds the node that acts as parent in the current presentation mode. It starts from
        // getParent(ArchitecturalViewNode.class) and climbs while the candidate must be skipped.
        // It returns null when there is no node ancestor, which is asserted never to happen for a
        // suppressed node.
        ArchitecturalViewNode currentParent = getParent(ArchitecturalViewNode.class);

        if (currentParent == null)
        {
            assert !isSuppressed() : "suppressed node has no direct parent in '" + getPresentationMode() + "' mode: " + getElementInfo();
            return null;
        }

        switch (getPresentationMode())
        {
        // Hierarchical and mixed modes skip suppressed ancestors: if parent P is suppressed and
        // grandparent G is not, the result is G.
        case HIERARCHICAL:
        case MIXED:
            if (currentParent.isSuppressed())
            {
                do
                {
                    currentParent = currentParent.<ArchitecturalViewNode> getParent(ArchitecturalViewNode.class);
                }
                while (currentParent != null && currentParent.isSuppressed());
            }
            break;
        case FLAT:
            /*
             * A recursive node takes its first non-recursive ancestor as parent; a non-recursive node skips suppressed
             * ancestors.
             */
            assert currentParent != null : "'currentParent' of method 'getParent' must not be null in '" + getPresentationMode()
                    + "' mode for: " + getElementInfo();
            if (isRecursive())
            {
                while (currentParent != null && currentParent.isRecursive())
                {
                    currentParent = currentParent.<ArchitecturalViewNode> getParent(ArchitecturalViewNode.class);
                }
            }
            else
            {
                if (currentParent.isSuppressed())
                {
                    do
                    {
                        currentParent = currentParent.<ArchitecturalViewNode> getParent(ArchitecturalViewNode.class);
                    }
                    while (currentParent != null && currentParent.isSuppressed());
                }
            }
            break;
        // Mode NONE ignores suppression and skips only recursive ancestors.
        case NONE:
            if (currentParent.isRecursive())
            {
                do
                {
                    currentParent = currentParent.<ArchitecturalViewNode> getParent(ArchitecturalViewNode.class);
                }
                while (currentParent != null && currentParent.isRecursive());
            }
            break;
        default:
            assert false : "Unhandled presentation mode: " + getPresentationMode();
            break;
        }
        assert currentParent != null : "Parent not found in '" + getPresentationMode() + "' mode for: " + getElementInfo();
        return currentParent;
    }

    /**
     * Used for mode NONE. It descends through recursive nodes without collecting them, and adds
     * each non-recursive node it reaches that passes include, without looking at suppression; it
     * never goes below a non-recursive node. For a list holding non-recursive A and recursive R2,
     * where R2 holds non-recursive B, it yields A, then B.
     */
    private void collectNonRecursiveChildren(ArrayList<NamedElement> childrenList, Predicate<ArchitecturalViewElement> include,
            List<ArchitecturalViewNode> collector)
    {
        assert include != null : "Parameter 'include' of method 'collectNonSuppressedRecursiveChildren' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collectNonSuppressedRecursiveChildren' must not be null";

        if (childrenList == null || childrenList.isEmpty())
        {
            return;
        }

        for (final NamedElement nextChild : childrenList)
        {
            if (nextChild instanceof ArchitecturalViewNode)
            {
                final ArchitecturalViewNode nextChildNode = (ArchitecturalViewNode) nextChild;
                if (nextChildNode.isRecursive())
                {
                    collectNonRecursiveChildren(nextChildNode.getModifiableChildrenList(), include, collector);
                }
                else
                {
                    if (include.test(nextChildNode))
                    {
                        collector.add(nextChildNode);
                    }
                }
            }
        }
    }

    /**
     * Same walk as collectNonRecursiveChildren but stops at the first match. This keeps
     * hasNodeChildren in mode NONE in line with getNodeChildren being non-empty.
     */
    private boolean hasNonRecursiveChild(ArrayList<NamedElement> childrenList, Predicate<ArchitecturalViewElement> include)
    {
        if (childrenList == null || childrenList.isEmpty())
        {
            return false;
        }

        for (final NamedElement nextChild : childrenList)
        {
            if (nextChild instanceof ArchitecturalViewNode)
            {
                final ArchitecturalViewNode nextChildNode = (ArchitecturalViewNode) nextChild;
                if (nextChildNode.isRecursive())
                {
                    if (hasNonRecursiveChild(nextChildNode.getModifiableChildrenList(), include))
                    {
                        return true;
                    }
                }
                else
                {
                    if (include.test(nextChildNode))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Used in mixed and flat modes below a recursive child; it looks only at recursive descendants
     * and ignores non-recursive ones. A non-suppressed recursive node is added if it passes
     * include, and its subtree is searched too unless firstNonSuppressedOnly. A suppressed one is
     * never added but always searched through. For suppressed S holding R1 holding R2, all
     * recursive, it yields [R1] or [R1, R2].
     */
    private void collectNonSuppressedRecursiveChildren(ArrayList<NamedElement> childrenList, Predicate<ArchitecturalViewElement> include,
            List<ArchitecturalViewNode> collector, boolean firstNonSuppressedOnly)
    {
        assert include != null : "Parameter 'include' of method 'collectNonSuppressedRecursiveChildren' must not be null";
        assert collector != null : "Parameter 'collector' of method 'collectNonSuppressedRecursiveChildren' must not be null";

        if (childrenList == null || childrenList.isEmpty())
        {
            return;
        }

        for (final NamedElement nextChild : childrenList)
        {
            if (nextChild instanceof ArchitecturalViewNode)
            {
                final ArchitecturalViewNode nextChildNode = (ArchitecturalViewNode) nextChild;
                if (nextChildNode.isRecursive())
                {
                    if (!nextChildNode.isSuppressed())
                    {
                        if (include.test(nextChildNode))
                        {
                            collector.add(nextChildNode);
                        }

                        if (!firstNonSuppressedOnly)
                        {
                            collectNonSuppressedRecursiveChildren(nextChildNode.getModifiableChildrenList(), include, collector,
                                    firstNonSuppressedOnly);
                        }
                    }
                    else
                    {
                        collectNonSuppressedRecursiveChildren(nextChildNode.getModifiableChildrenList(), include, collector,
                                firstNonSuppressedOnly);
                    }
                }
            }
        }
    }

    /**
     * Short-circuit twin of collectNonSuppressedRecursiveChildren. It keeps hasNodeChildren in
     * mixed and flat modes in line with getNodeChildren.
     */
    private boolean hasNonSuppressedRecursiveChild(ArrayList<NamedElement> childrenList, Predicate<ArchitecturalViewElement> include,
            boolean firstNonSuppressedOnly)
    {
        if (childrenList == null || childrenList.isEmpty())
        {
            return false;
        }

        for (final NamedElement nextChild : childrenList)
        {
            if (nextChild instanceof ArchitecturalViewNode)
            {
                final ArchitecturalViewNode nextChildNode = (ArchitecturalViewNode) nextChild;
                if (nextChildNode.isRecursive())
                {
                    if (!nextChildNode.isSuppressed())
                    {
                        if (include.test(nextChildNode))
                        {
                            return true;
                        }

                        if (!firstNonSuppressedOnly && hasNonSuppressedRecursiveChild(nextChildNode.getModifiableChildrenList(), include,
                                firstNonSuppressedOnly))
                        {
                            return true;
                        }
                    }
                    else
                    {
                        if (hasNonSuppressedRecursiveChild(nextChildNode.getModifiableChildrenList(), include, firstNonSuppressedOnly))
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    final public boolean hasNodeChildren(Predicate<ArchitecturalViewElement> include)
    {
        // Tells whether getNodeChildren with the same filter would return a non-empty list. It
        // applies the same per-mode rules but returns at the first match instead of building the
        // list.
        assert include != null : "Parameter 'include' of method 'hasNodeChildren' must not be null";

        final ArrayList<NamedElement> childrenList = getModifiableChildrenList();
        if (childrenList == null || childrenList.isEmpty())
        {
            return false;
        }

        final PresentationMode presentationMode = getPresentationMode();

        if (presentationMode == PresentationMode.HIERARCHICAL)
        {
            for (final NamedElement nextChild : childrenList)
            {
                if (nextChild instanceof ArchitecturalViewNode && !((ArchitecturalViewNode) nextChild).isSuppressed()
                        && include.test((ArchitecturalViewNode) nextChild))
                {
                    return true;
                }
            }
            return false;
        }

        if (presentationMode == PresentationMode.NONE)
        {
            for (final NamedElement nextChild : childrenList)
            {
                if (nextChild instanceof ArchitecturalViewNode)
                {
                    final ArchitecturalViewNode nextChildNode = (ArchitecturalViewNode) nextChild;
                    if (nextChildNode.isRecursive())
                    {
                        if (hasNonRecursiveChild(nextChildNode.getModifiableChildrenList(), include))
                        {
                            return true;
                        }
                    }
                    else
                    {
                        if (include.test(nextChildNode))
                        {
                            return true;
                        }
                    }
                }
            }
        }
        else
        {
            // Mixed and flat share one loop; the two flags below are the only differences between
            // them.
            assert presentationMode.equals(PresentationMode.MIXED) || presentationMode.equals(PresentationMode.FLAT) : "Unexpected presentation mode: "
                    + presentationMode;

            final boolean firstNonSuppressedOnly = presentationMode.equals(PresentationMode.MIXED);
            final boolean skipRecursiveChildren = presentationMode.equals(PresentationMode.FLAT) && isRecursive() && !isSuppressed();

            for (final NamedElement nextChild : childrenList)
            {
                if (nextChild instanceof ArchitecturalViewNode)
                {
                    final ArchitecturalViewNode nextChildNode = (ArchitecturalViewNode) nextChild;

                    if (skipRecursiveChildren && nextChildNode.isRecursive())
                    {
                        //In flat mode a non-suppressed recursive node skips its recursive children
                        continue;
                    }

                    if (!nextChildNode.isSuppressed())
                    {
                        if (include.test(nextChildNode))
                        {
                            return true;
                        }

                        if (firstNonSuppressedOnly)
                        {
                            continue;
                        }
                    }

                    if (nextChildNode.isRecursive())
                    {
                        if (hasNonSuppressedRecursiveChild(nextChildNode.getModifiableChildrenList(), include, firstNonSuppressedOnly))
                        {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    final public List<ArchitecturalViewNode> getNodeChildren(Predicate<ArchitecturalViewElement> include, boolean sorted)
    {
        // Returns the children to show under this node in its presentation mode, with include
        // applied to each candidate. Hierarchical mode takes direct non-suppressed node children.
        // Mode NONE replaces each recursive child with its non-recursive descendants. Mixed and
        // flat take non-suppressed children, plus recursive descendants found below recursive
        // children; mixed mode stops at the first non-suppressed level.
        assert include != null : "Parameter 'include' of method 'getNodeChildren' must not be null";

        final ArrayList<NamedElement> childrenList = getModifiableChildrenList();
        if (childrenList == null || childrenList.isEmpty())
        {
            return Collections.emptyList();
        }

        final ArrayList<ArchitecturalViewNode> childNodes = new ArrayList<>();

        final PresentationMode presentationMode = getPresentationMode();

        if (presentationMode == PresentationMode.HIERARCHICAL)
        {
            // In hierarchical mode a suppressed child is dropped together with its whole subtree.
            for (final NamedElement nextChild : childrenList)
            {
                if (nextChild instanceof ArchitecturalViewNode && !((ArchitecturalViewNode) nextChild).isSuppressed()
                        && include.test((ArchitecturalViewNode) nextChild))
                {
                    childNodes.add((ArchitecturalViewNode) nextChild);
                }
            }
        }
        else if (presentationMode == PresentationMode.NONE)
        {
            for (final NamedElement nextChild : childrenList)
            {
                if (nextChild instanceof ArchitecturalViewNode)
                {
                    final ArchitecturalViewNode nextChildNode = (ArchitecturalViewNode) nextChild;
                    if (nextChildNode.isRecursive())
                    {
                        collectNonRecursiveChildren(nextChildNode.getModifiableChildrenList(), include, childNodes);
                    }
                    else
                    {
                        if (include.test(nextChildNode))
                        {
                            childNodes.add(nextChildNode);
                        }
                    }
                }
            }
        }
        else
        {
            assert presentationMode.equals(PresentationMode.MIXED) || presentationMode.equals(PresentationMode.FLAT) : "Unexpected presentation mode: "
                    + presentationMode;

            // For a non-recursive node in flat mode, whose child R is recursive, not suppressed,
            // and holds recursive R2, the result is R then R2. In mixed mode it is R only.
            final boolean firstNonSuppressedOnly = presentationMode.equals(PresentationMode.MIXED);
            final boolean skipRecursiveChildren = presentationMode.equals(PresentationMode.FLAT) && isRecursive() && !isSuppressed();

            for (final NamedElement nextChild : childrenList)
            {
                if (nextChild instanceof ArchitecturalViewNode)
                {
                    final ArchitecturalViewNode nextChildNode = (ArchitecturalViewNode) nextChild;

                    if (skipRecursiveChildren && nextChildNode.isRecursive())
                    {
                        //In flat mode a non-suppressed recursive node skips its recursive children
                        continue;
                    }

                    if (!nextChildNode.isSuppressed())
                    {
                        if (include.test(nextChildNode))
                        {
                            childNodes.add(nextChildNode);
                        }

                        // In mixed mode a listed child ends the search down its branch; its own
                        // descendants are not added to this list.
                        if (firstNonSuppressedOnly)
                        {
                            continue;
                        }
                    }

                    if (nextChildNode.isRecursive())
                    {
                        collectNonSuppressedRecursiveChildren(nextChildNode.getModifiableChildrenList(), include, childNodes,
                                firstNonSuppressedOnly);
                    }
                }
            }
        }
        // trimToSize affects only the unsorted result; the sorted branch builds a new list from
        // the stream. Sorting uses compareTo, so by relative index, and the ordered parallel
        // stream still collects in sorted order.
        childNodes.trimToSize();
        return Collections.unmodifiableList(sorted ? childNodes.parallelStream().sorted().collect(Collectors.toList()) : childNodes);
    }

    final public boolean hasAllNodeChildren(Predicate<ArchitecturalViewElement> include)
    {
        // Ignores presentation mode, suppression and recursion: true as soon as any direct node
        // child passes include.
        assert include != null : "Parameter 'include' of method 'getAllNodeChildren' must not be null";

        final ArrayList<NamedElement> childrenList = getModifiableChildrenList();
        if (childrenList == null || childrenList.isEmpty())
        {
            return false;
        }

        for (final NamedElement nextChild : childrenList)
        {
            if (nextChild instanceof ArchitecturalViewNode && include.test((ArchitecturalViewNode) nextChild))
            {
                return true;
            }
        }
        return false;
    }

    final public List<ArchitecturalViewNode> getAllNodeChildren(Predicate<ArchitecturalViewElement> include, boolean sorted)
    {
        // Direct node children passing include, whatever the mode or suppression. Unlike
        // getNodeChildren, it never reaches grandchildren.
        assert include != null : "Parameter 'include' of method 'getAllNodeChildren' must not be null";

        final ArrayList<NamedElement> childrenList = getModifiableChildrenList();
        if (childrenList == null || childrenList.isEmpty())
        {
            return Collections.emptyList();
        }

        final ArrayList<ArchitecturalViewNode> childNodes = new ArrayList<>();
        for (final NamedElement nextChild : childrenList)
        {
            if (nextChild instanceof ArchitecturalViewNode && include.test((ArchitecturalViewNode) nextChild))
            {
                childNodes.add((ArchitecturalViewNode) nextChild);
            }
        }
        childNodes.trimToSize();
        return Collections.unmodifiableList(sorted ? childNodes.parallelStream().sorted().collect(Collectors.toList()) : childNodes);
    }

    final public List<ArchitecturalViewNode> getVisibleNodeChildren()
    {
        // Empty for a collapsed node; otherwise it returns the mode-aware children that pass
        // NOT_REMOVED, in stored order.
        return (isExpanded()) ? getNodeChildren(NOT_REMOVED, false) : Collections.emptyList();
    }

    final public List<ArchitecturalViewNode> getSortedVisibleNodeChildren()
    {
        // Same as getVisibleNodeChildren but ordered by relative index.
        return (isExpanded()) ? getNodeChildren(NOT_REMOVED, true) : Collections.emptyList();
    }

    private int getNumberOfVisibleChildren(PresentationMode presentationMode, ArchitecturalViewNode node, int number)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'getNumberOfVisibleChildren' must not be null";
        assert node != null : "Parameter 'element' of method 'getNumberOfVisibleChildren' must not be null";

        // Adds one for each visible child, recurses into it, and passes the running count through
        // the calls. With this node expanded, two visible children, the first expanded with three
        // visible children and the second collapsed, the count goes 1, then 4 after the first
        // subtree, then 5.
        if (node.isExpanded())
        {
            for (final ArchitecturalViewNode nextChild : node.getVisibleNodeChildren())
            {
                ++number;
                number = getNumberOfVisibleChildren(presentationMode, nextChild, number);
            }
            return number;
        }
        return number;
    }

    public final int getNumberOfVisibleChildrenRecursively()
    {
        // Counts every descendant reachable through expanded nodes, not this node itself; the
        // result is 0 when this node is collapsed.
        return getNumberOfVisibleChildren(getPresentationMode(), this, 0);
    }

    @Override
    public void accept(INamedElementVisitor visitor)
    {
        // Visitors that implement the nested IVisitor get the node-specific callback; any other
        // visitor goes to the superclass handling.
        if (visitor instanceof IVisitor)
        {
            ((IVisitor) visitor).visitArchitecturalViewNode(this);
        }
        else
        {
            super.accept(visitor);
        }
    }

    public interface IVisitor extends INamedElementVisitor
    {
        void visitArchitecturalViewNode(ArchitecturalViewNode node);
    }

    /**
     * A directed edge between two nodes that collects the parser dependencies it stands for. After
     * removed() the collection is null. That makes isValid false and turns the counting and
     * copying getters into empty results, while the add methods and the iterator assert against
     * it.
     */
    public static final class ArchitecturalViewDependency extends Element
            implements IParserDependenciesProvidingEdge, IArchitecturalViewElement, IDependencyAdapter, IDependencyWithIssues
    {
        private final ArchitecturalViewNode m_from;
        private final ArchitecturalViewNode m_to;
        /**
         * Parser dependencies behind this edge. The plain add path adds without checking contains;
         * the expand and collapse path checks first.
         */
        private Collection<ParserDependency> m_dependencies = new HashBag<>(250);
        /**
         * Summary of violations, deprecations and issues. It stays null until update finds a
         * parser dependency with at least one of them, and while it is null every getter below
         * reports 0 or null.
         */
        private DependenciesViewDependencyInfo m_info;
        /**
         * Only bit 1 is used here, for selection.
         */
        private byte m_flags;

        /**
         * Package-private. The node add methods create edges with it and register each one in both
         * endpoints' maps.
         */
        ArchitecturalViewDependency(ArchitecturalViewNode from, ArchitecturalViewNode to)
        {
            assert from != null : "Parameter 'from' of method 'ArchitecturalViewDependency' must not be null";
            assert to != null : "Parameter 'to' of method 'ArchitecturalViewDependency' must not be null";

            m_from = from;
            m_to = to;
        }

        @Override
        public String getName()
        {
            // Built from the two endpoint names, for example "A -> B".
            return getFrom().getName() + " -> " + getTo().getName();
        }

        @Override
        public String getPresentationKind()
        {
            // Follows the source node's read-only flag: a read-only source gives the exploration
            // kind.
            return (m_from.isReadOnly()) ? "Exploration View Dependency" : "Architectural View Dependency";
        }

        public ArchitecturalViewNode getFrom()
        {
            return m_from;
        }

        public ArchitecturalViewNode getTo()
        {
            return m_to;
        }

        @Override
        public ArchitecturalViewNode getFromEndPoint()
        {
            return m_from;
        }

        @Override
        public ArchitecturalViewNode getToEndPoint()
        {
            return m_to;
        }

        @Override
        public boolean isExternal()
        {
            // External status, the properties manager and the presentation kind all come from the
            // source node only.
            return m_from.isExternal();
        }

        @Override
        public String getShortName()
        {
            return m_from.getShortName() + " -> " + m_to.getShortName();
        }

        @Override
        public IPropertiesManager getPropertiesManager()
        {
            return m_from.getPropertiesManager();
        }

        @Override
        public synchronized boolean isValid()
        {
            // False once removed() has run, or when either endpoint reports itself invalid.
            if (m_dependencies == null || !m_from.isValid() || !m_to.isValid())
            {
                return false;
            }
            return true;
        }

        public boolean isSelected()
        {
            return ExplorationViewDependencyFlags.isEnabled(m_flags, (byte) 1);
        }

        public void setSelected(boolean selected)
        {
            m_flags = ExplorationViewDependencyFlags.setEnabled(selected, m_flags, (byte) 1);
        }

        @Override
        @IntProperty
        public synchronized int getNumberOfParserDependencies()
        {
            // Returns 0 after removed() instead of failing.
            return (m_dependencies != null) ? m_dependencies.size() : 0;
        }

        @IntProperty(undefinedValue = 0)
        public synchronized int getNumberOfParserDependenciesViolating()
        {
            // The violation and deprecation getters all delegate to m_info. With no info they
            // report 0 or null, which matches the undefinedValue of 0 on the int properties.
            return (m_info == null) ? 0 : m_info.getNumberOfParserDependenciesViolating();
        }

        @IntProperty(undefinedValue = 0)
        public synchronized int getNumberOfParserDependenciesViolatingToBeFixed()
        {
            return (m_info == null) ? 0 : m_info.getNumberOfParserDependenciesViolatingToBeFixed();
        }

        @IntProperty(undefinedValue = 0)
        public synchronized int getNumberOfParserDependenciesViolatingIgnored()
        {
            return (m_info == null) ? 0 : m_info.getNumberOfParserDependenciesViolatingIgnored();
        }

        @Property
        public synchronized String getViolationInfo()
        {
            return (m_info == null) ? null : m_info.getViolationInfo();
        }

        @Property
        public synchronized String getViolationInfoToBeFixed()
        {
            return (m_info == null) ? null : m_info.getViolationInfoToBeFixed();
        }

        @Property
        public synchronized String getViolationInfoIgnored()
        {
            return (m_info == null) ? null : m_info.getViolationInfoIgnored();
        }

        @IntProperty(undefinedValue = 0)
        public synchronized int getNumberOfParserDependenciesDeprecated()
        {
            return (m_info == null) ? 0 : m_info.getNumberOfParserDependenciesDeprecated();
        }

        @IntProperty(undefinedValue = 0)
        public synchronized int getNumberOfParserDependenciesDeprecatedIgnored()
        {
            return (m_info == null) ? 0 : m_info.getNumberOfParserDependenciesDeprecatedIgnored();
        }

        @IntProperty(undefinedValue = 0)
        public synchronized int getNumberOfParserDependenciesDeprecatedToBeFixed()
        {
            return (m_info == null) ? 0 : m_info.getNumberOfParserDependenciesDeprecatedToBeFixed();
        }

        @Property
        public synchronized String getDeprecationInfo()
        {
            return (m_info == null) ? null : m_info.getDeprecationInfo();
        }

        @Property
        public synchronized String getDeprecationInfoIgnored()
        {
            return (m_info == null) ? null : m_info.getDeprecationInfoIgnored();
        }

        @Property
        public synchronized String getDeprecationInfoToBeFixed()
        {
            return (m_info == null) ? null : m_info.getDeprecationInfoToBeFixed();
        }

        @Override
        public Collection<Issue> getRelevantIssues()
        {
            return (m_info == null) ? Collections.emptyList() : m_info.getIssues();
        }

        @Override
        public synchronized String getImageResourceName()
        {
            // Sorts the edge by how many of its parser dependencies violate. With 4 parser
            // dependencies, 0 violating gives NonViolatingDependency, 4 gives
            // FullViolatingDependency and 2 gives PartiallyViolatingDependency. Invalid edges get
            // InvalidDependency.
            if (isValid())
            {
                int number = getNumberOfParserDependenciesViolating();
                return (number == 0) ? "NonViolatingDependency"
                        : (number == m_dependencies.size()) ? "FullViolatingDependency" : "PartiallyViolatingDependency";
            }
            return "InvalidDependency";
        }

        public synchronized void update(IExplorationViewDependencyInfoProvider provider)
        {
            assert provider != null : "Parameter 'provider' of method 'update' must not be null";
            // An invalid edge keeps its current info untouched.
            if (!isValid())
            {
                return;
            }

            // Starts from scratch so that counts from an earlier update do not carry over. Each
            // parser dependency is asked for its violation, deprecation and issues, and an info
            // object is created at the first one that has any of them.
            m_info = null;
            for (final ParserDependency nextDependency : m_dependencies)
            {
                ViolationInfo nextViolationInfo = provider.isViolation(nextDependency);
                DeprecationInfo nextDeprecationInfo = provider.isDeprecation(nextDependency);
                Collection<Issue> nextIssues = provider.getIssues(nextDependency);
                // A parser dependency with nothing to report neither creates nor changes the info.
                if (nextViolationInfo != null || nextDeprecationInfo != null || nextIssues != null)
                {
                    if (m_info == null)
                    {
                        m_info = new DependenciesViewDependencyInfo();
                    }
                    m_info.processInfo(nextViolationInfo, nextDeprecationInfo, nextIssues);
                }
            }
        }

        public synchronized void removed()
        {
            // Empties and discards the collection and the info. Afterwards isValid is false and
            // update returns early, and the add methods assert that this has not happened.
            assert m_dependencies != null : "'m_dependencies' of method 'removed' must not be null" + this;
            m_dependencies.clear();
            m_dependencies = null;
            m_info = null;
        }

        public Iterator<ParserDependency> getParserDependenciesIterator()
        {
            // Iterates the live collection rather than a copy, and does not take the edge's lock.
            assert m_dependencies != null : "'m_dependencies' of method 'removed' must not be null" + this;
            return m_dependencies.iterator();
        }

        private synchronized void addParserDependency(ParserDependency dependency)
        {
            // Plain add without a contains check; addDependendencyTo uses it when inExpandCollapse
            // is false.
            assert dependency != null : "Parameter 'addParserDependency' of method 'add' must not be null";
            assert m_dependencies != null : "'m_dependencies' of method 'removed' must not be null" + this;

            m_dependencies.add(dependency);
        }

        private synchronized void addParserDependencyInExpandOrCollapse(ParserDependency dependency)
        {
            assert dependency != null : "Parameter 'addParserDependency' of method 'add' must not be null";
            // The contains check and the add run under this edge's lock, so two concurrent adds of
            // the same dependency cannot both pass the check.
            assert m_dependencies != null : "'m_dependencies' of method 'removed' must not be null" + this;

            /* the same parser dependency is added only once */
            if (!m_dependencies.contains(dependency))
            {
                m_dependencies.add(dependency);
            }
        }

        @Override
        public synchronized Collection<ParserDependency> getParserDependencies()
        {
            // A copy, so callers can iterate it while the edge changes; it is an empty list after
            // removed().
            return (m_dependencies != null) ? new ArrayList<>(m_dependencies) : Collections.emptyList();
        }

        @Override
        public ParserDependency getFirstParserDependency()
        {
            // Whichever element the collection's iterator returns first; null when the collection
            // is empty or removed.
            return (m_dependencies == null || m_dependencies.isEmpty()) ? null : m_dependencies.iterator().next();
        }

        @Property
        public synchronized String getParserDependency()
        {
            // The presentation name of the single parser dependency, or null when there are none
            // or more than one.
            return (m_dependencies != null && m_dependencies.size() == 1) ? m_dependencies.iterator().next().getPresentationName(false)
                    : null;
        }

        @Override
        public synchronized List<IDependency> getAdaptedTo()
        {
            // Only a valid edge with a read-only source adapts to a dependency. It yields one
            // adapter between the first underlying elements of both endpoints, holding a copy of
            // the parser dependencies; otherwise the list is empty.
            if (isValid() && m_from.isReadOnly())
            {
                return Collections.singletonList(new DependenciesViewDependencyAdapter(m_from.getFirstUnderlyingElement(),
                        m_to.getFirstUnderlyingElement(), new ArrayList<>(m_dependencies)));
            }
            return Collections.emptyList();
        }
    }

}
