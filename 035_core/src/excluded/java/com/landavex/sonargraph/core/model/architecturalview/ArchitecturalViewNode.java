/*
 * Models a node of an architectural view tree together with the weighted edges between nodes,
 * where each edge gathers the ParserDependency objects that connect its two ends. A node keeps its
 * state in a packed short of flags, a depth taken from its nearest non-suppressed node ancestor,
 * and two lazily created maps. These maps index the same ArchitecturalViewDependency objects by
 * source node and by target node, so both ends share one edge object. Edges are built through
 * addDependendencyTo or addDependendencyFrom, each of which asks an IDependencyInfoProvider for
 * violation info per dependency; callers then run finishExpandCollapseModification or
 * finishModification on the edges and finishDependenciesModification on the nodes. How children
 * are listed depends on the presentation mode: hierarchical mode lists direct non-suppressed
 * children, while mixed and flat modes look through suppressed recursive children to the
 * non-suppressed nodes beneath them.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.foundation.propertyreader.IntProperty;
import com.landavex.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.foundation.common.graph.INode;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.programming.IParserDependenciesProvidingEdge;
import com.landavex.sonargraph.core.model.programming.ParserDependency;

import gnu.trove.map.hash.THashMap;
import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public abstract class ArchitecturalViewNode extends ArchitecturalViewElement implements
        INode<ArchitecturalViewNode>, Comparable<ArchitecturalViewNode>
{
    /**
     * Edge from one node to another whose weight is the number of ParserDependency objects it
     * holds. It stays valid until removed() drops that collection; after that the weight reads -1
     * and the image is InvalidDependency.
     */
    public static final class ArchitecturalViewDependency extends Element implements INode.IEdge,
            IArchitecturalViewElement, IParserDependenciesProvidingEdge
    {
        /**
         * Both ends are fixed at construction. The node maps key this edge by m_from (incoming
         * map) and by m_to (outgoing map), so the ends must not change while the edge is
         * registered.
         */
        private final ArchitecturalViewNode m_from;
        private final ArchitecturalViewNode m_to;

        /**
         * Starts as an ArrayList and is swapped for a THashSet while expand/collapse additions
         * run, so duplicates are dropped. removed() sets it to null, and that null is what isValid
         * tests.
         */
        private Collection<ParserDependency> m_parserDependencies = new ArrayList<>();
        /**
         * Created by the first non-null ArchitectureViolationInfo, so it stays null for an edge
         * with no violating dependency; the violation getters then report 0 or null.
         */
        private ViolationInfo m_violationInfo;

        /**
         * Edge-level flags: mask 1 holds the selection state and mask 2 the partial-by-focus
         * state, both read and written through DependencyFlags.
         */
        private byte m_flags;

        ArchitecturalViewDependency(ArchitecturalViewNode from, ArchitecturalViewNode to)
        {
            assert from != null : "Parameter 'from' of method 'ArchitecturalViewDependency' must not be null";
            assert to != null : "Parameter 'to' of method 'ArchitecturalViewDependency' must not be null";

            m_from = from;
            m_to = to;
        }

        @Override
        public ArchitecturalViewNode getFrom()
        {
            return m_from;
        }

        @Override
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

        /**
         * An edge counts as external exactly when its source node does; the target node is not
         * consulted.
         */
        @Override
        public boolean isExternal()
        {
            return m_from.isExternal();
        }

        @Override
        public String getShortName()
        {
            return m_from.getShortName() + " -> " + m_to.getShortName();
        }

        /**
         * Properties are resolved through the source node's manager, not through one owned by the
         * edge.
         */
        @Override
        public Element.IPropertiesManager getPropertiesManager()
        {
            return m_from.getPropertiesManager();
        }

        @Override
        public boolean isValid()
        {
            if (m_parserDependencies != null)
            {
                return true;
            }
            return false;
        }

        /**
         * Edge selection lives in the edge's own flags and is independent of the selection bits of
         * the end nodes.
         */
        public boolean isSelected()
        {
            return DependencyFlags.isEnabled(m_flags, (byte) 1);
        }

        public void setSelected(boolean selected)
        {
            m_flags = DependencyFlags.setEnabled(selected, m_flags, (byte) 1);
        }

        @Property
        public boolean isPartialByFocus()
        {
            return DependencyFlags.isEnabled(m_flags, (byte) 2);
        }

        public void setPartialByFocus(boolean partialByFocus)
        {
            m_flags = DependencyFlags.setEnabled(partialByFocus, m_flags, (byte) 2);
        }

        /**
         * The weight equals the number of parser dependencies held, e.g. 4 for an edge built from
         * four distinct additions. It is -1 once removed() has run.
         */
        @Override
        public int getWeight()
        {
            return isValid() ? m_parserDependencies.size() : -1;
        }

        @IntProperty
        public int getNumberOfParserDependencies()
        {
            return getWeight();
        }

        @IntProperty
        public int getNumberOfParserDependenciesViolating()
        {
            return m_violationInfo == null ? 0 : m_violationInfo.getNumberOfParserDependenciesViolating();
        }

        @IntProperty
        public int getNumberOfParserDependenciesViolatingIgnored()
        {
            return m_violationInfo == null ? 0 : m_violationInfo.getNumberOfParserDependenciesViolatingIgnored();
        }

        @Property
        public String getViolationInfo()
        {
            return m_violationInfo == null ? null : m_violationInfo.getInfo();
        }

        /**
         * Picks the icon by comparing the violating count with the total. For 3 parser
         * dependencies, 0 violating gives NonViolatingDependency, 3 gives FullViolatingDependency,
         * and 1 or 2 give PartiallyViolatingDependency.
         */
        @Override
        public String getImageResourceName()
        {
            if (isValid())
            {
                final int number = getNumberOfParserDependenciesViolating();
                return number == 0 ? "NonViolatingDependency"
                        : number == m_parserDependencies.size() ? "FullViolatingDependency"
                                : "PartiallyViolatingDependency";
            }
            return "InvalidDependency";
        }

        /**
         * A null info means the dependency does not violate, so nothing is allocated. Otherwise
         * the info is folded into the ViolationInfo, which adds up over all calls since the last
         * reset.
         */
        private void processArchitectureViolationInfo(ArchitectureViolationInfo info)
        {
            if (info != null)
            {
                if (m_violationInfo == null)
                {
                    m_violationInfo = new ViolationInfo();
                }
                m_violationInfo.processArchitectureViolationInfo(info);
            }
        }

        /**
         * Recomputes violation data from scratch. The old ViolationInfo is discarded first,
         * otherwise each call would count the same dependencies again; the provider is then asked
         * about each held dependency in turn.
         */
        public void update(IDependencyInfoProvider provider)
        {
            assert provider != null : "Parameter 'provider' of method 'update' must not be null";

            assert isValid() : "Not valid: " + this;
            m_violationInfo = null;
            m_parserDependencies.forEach(d -> processArchitectureViolationInfo(provider.isArchitectureViolation(d)));
        }

        /**
         * In expand/collapse mode the collection is converted once to a THashSet, so adding a
         * dependency that is already present returns false and its violation info is not counted
         * twice. Outside that mode the collection must still be the ArrayList, where add always
         * succeeds and duplicates are kept.
         */
        void addParserDependency(ParserDependency dependency, ArchitectureViolationInfo info, boolean inExpandOrCollapse)
        {
            assert dependency != null : "Parameter 'addParserDependency' of method 'add' must not be null";
            assert isValid() : "Not valid";

            if (inExpandOrCollapse)
            {
                if (!(m_parserDependencies instanceof THashSet))
                {
                    // Building the set from the current collection keeps every dependency added
                    // before the switch.
                    m_parserDependencies = new THashSet<>(m_parserDependencies);
                }
            }
            else
            {
                assert m_parserDependencies instanceof ArrayList<?> : "Unexpected class in method 'addParserDependency': "
                        + m_parserDependencies;
            }

            // Violation info is folded in only for a dependency that was actually added, which
            // keeps the violating counts in step with the weight.
            if (m_parserDependencies.add(dependency))
            {
                processArchitectureViolationInfo(info);
            }
        }

        /**
         * Ends a normal build phase by trimming the list's spare capacity. It asserts the
         * ArrayList form, so after any expand/collapse additions, finishExpandCollapseModification
         * must run first.
         */
        public void finishModification()
        {
            assert isValid() : "Not valid: " + this;
            assert m_parserDependencies instanceof ArrayList<?> : "Unexpected class in method 'finishExpandCollapseModification': "
                    + m_parserDependencies;

            ((ArrayList<?>) m_parserDependencies).trimToSize();
        }

        /**
         * Turns the deduplicating THashSet back into an ArrayList and trims it. This restores the
         * form that finishModification and non-expand/collapse calls to addParserDependency
         * expect.
         */
        public void finishExpandCollapseModification()
        {
            assert isValid() : "Not valid: " + this;

            if (m_parserDependencies instanceof THashSet)
            {
                m_parserDependencies = new ArrayList<>(m_parserDependencies);
            }

            ((ArrayList<?>) m_parserDependencies).trimToSize();
        }

        /**
         * Empties and drops the collection, which makes the edge invalid. After this, isValid
         * returns false, getWeight returns -1 and getParserDependencies returns an empty list;
         * update, addParserDependency and both finish methods assert against further use.
         */
        public void removed()
        {
            assert isValid() : "Not valid: " + this;

            m_parserDependencies.clear();
            m_parserDependencies = null;
        }

        public boolean hasViolation()
        {
            return m_violationInfo == null ? false : m_violationInfo.hasViolation();
        }

        /**
         * Iterates the live collection rather than a view, and must not be called after removed().
         */
        public Iterator<ParserDependency> getParserDependenciesIterator()
        {
            assert m_parserDependencies != null : "'m_parserDependencies' of method 'getParserDependenciesIterator' must not be null";
            return m_parserDependencies.iterator();
        }

        /**
         * Returns a read-only view over the live collection, or an empty list for a removed edge.
         */
        @Override
        public Collection<ParserDependency> getParserDependencies()
        {
            return m_parserDependencies != null ? Collections.unmodifiableCollection(m_parserDependencies) : Collections.emptyList();
        }

        /**
         * A presentation name is given only when the edge holds exactly one parser dependency; for
         * zero, several, or a removed edge the result is null.
         */
        @Property
        public String getParserDependency()
        {
            if (m_parserDependencies != null && m_parserDependencies.size() == 1)
            {
                final ParserDependency parserDependency = m_parserDependencies.iterator().next();
                return parserDependency.getPresentationName(false);
            }
            return null;
        }

    }

    /**
     * Supplies violation data per dependency; edges treat a null result as no violation.
     */
    public interface IDependencyInfoProvider
    {
        public ArchitectureViolationInfo isArchitectureViolation(ParserDependency parserDependency);
    }

    /**
     * Incoming edges are keyed by their source node and outgoing edges by their target node, so a
     * node has at most one edge per neighbour and direction. Both maps are created on first use
     * and set back to null when they become empty, so null and empty both mean no edges.
     */
    private Map<ArchitecturalViewNode, ArchitecturalViewDependency> m_fromToIncomingDependencies;
    private Map<ArchitecturalViewNode, ArchitecturalViewDependency> m_toToOutgoingDependencies;

    /**
     * Level and cycle index are only stored here and are set by callers; the cycle index reads -1
     * until setCycleIndex is called.
     */
    private int m_level = 0;
    private int m_cycleIndex = -1;
    /**
     * Depth counts the node ancestors returned step by step by getNodeParent. It is recomputed on
     * construction, in addedAsChildTo and in updateDepth, and changeParentAndOrPos rewrites it for
     * descendants.
     */
    private short m_depth = 0;
    /**
     * Packed node state: the presentation mode plus boolean masks for expandable (4), expanded
     * (8), selected (16), has-violation (32), hidden (64), refactored (128), deleted (256),
     * deleted-flat (512), removed-by-focus (1024), partial-by-focus (2048), suppressed (4096),
     * part (8192) and deleted-recycled (16384).
     */
    private short m_flags = 0;

    /**
     * The presentation mode must be written into m_flags before setDepth runs, because setDepth
     * reads the suppressed and deleted bits and getNodeParent branches on the presentation mode.
     */
    protected ArchitecturalViewNode(ArchitecturalViewElement parent, PresentationMode presentationMode)
    {
        super(parent);

        assert parent != null : "Parameter 'parent' of method 'ArchitecturalViewNode' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'ArchitecturalViewNode' must not be null";

        m_flags = NodeFlags.setPresentationMode(presentationMode, m_flags);
        setDepth(parent);
    }

    /**
     * Copies every flag of copyOf, including suppressed, deleted and the presentation mode, but no
     * dependencies, level or cycle index. Depth is recomputed for the new parent rather than
     * copied.
     */
    protected ArchitecturalViewNode(ArchitecturalViewElement parent, ArchitecturalViewNode copyOf)
    {
        super(parent);

        assert parent != null : "Parameter 'parent' of method 'ArchitecturalViewNode' must not be null";
        assert copyOf != null : "Parameter 'copyOf' of method 'ArchitecturalViewNode' must not be null";

        m_flags = copyOf.m_flags;
        setDepth(parent);
    }

    public EmptyNodeProgrammingElement getEmptyNodeProgrammingElement()
    {
        return null; //May be overridden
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

    public final void setLevel(int level)
    {
        m_level = level;
    }

    @Override
    public final int getLevel()
    {
        return m_level;
    }

    public final void setCycleIndex(int index)
    {
        m_cycleIndex = index;
    }

    @Override
    public final int getCycleIndex()
    {
        return m_cycleIndex;
    }

    /**
     * Reparenting through the inherited APIs is blocked: the assertion fails when assertions are
     * enabled, otherwise the call does nothing and returns false. This leaves changeParentAndOrPos
     * as the route that keeps position and depth consistent.
     */
    @Override
    public final boolean changeParent(NamedElement parent, boolean updateChildRelationship)
    {
        assert false : "Not supported: changeParent("
                + "final NamedElement parent, final boolean updateChildRelationship) - use: changeParentAndOrPos";
        return false;
    }

    @Override
    public final void setParent(NamedElement parent)
    {
        assert false : "Not supported: setParent(NamedElement parent) - use: changeParentAndOrPos";
    }

    /**
     * Orders nodes by ascending relative index; getNodeChildren and getAllNodeChildren use this
     * order when asked to sort.
     */
    @Override
    public final int compareTo(ArchitecturalViewNode other)
    {
        assert other != null : "Parameter 'other' of method 'compareTo' must not be null";
        return getRelativeIndex() - other.getRelativeIndex();
    }

    /**
     * A node gets depth 0 when it is suppressed or deleted, or when its parent is not a node.
     * Otherwise it sits one below its getNodeParent result. E.g. with node A at depth 0, then a
     * suppressed B, then this node, getNodeParent skips B and this node gets depth 1.
     */
    private void setDepth(ArchitecturalViewElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'setDepth' must not be null";

        if (isSuppressed() || isDeleted() || !(parent instanceof ArchitecturalViewNode))
        {
            m_depth = 0;
        }
        else
        {
            // getNodeParent skips suppressed ancestors, and in flat mode also skips recursive ones
            // when this node is recursive, so depth counts only the ancestors it returns.
            final ArchitecturalViewNode nonSuppressedParent = getNodeParent();
            assert nonSuppressedParent != null : "Parameter 'nonSuppressedParent' of method 'setDepth' must not be null";
            m_depth = (short) (nonSuppressedParent.getDepth() + 1);
        }
    }

    @Override
    public final void updateDepth()
    {
        setDepth((ArchitecturalViewElement) getParent());
    }

    /**
     * Assigns the given depth to each listed node and depth + 1 to the children getNodeChildren
     * returns for it, recursing down the tree. Nodes that getNodeChildren leaves out keep the
     * depth they had.
     */
    private void setDepth(List<ArchitecturalViewNode> children, PresentationMode presentationMode, short depth)
    {
        assert children != null : "Parameter 'children' of method 'setDepth' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'setDepth' must not be null";

        for (ArchitecturalViewNode nextChild : children)
        {
            nextChild.m_depth = depth;
            setDepth(nextChild.getNodeChildren(n -> true, false), presentationMode, (short) (depth + 1));
        }
    }

    @Override
    public final int getDepth()
    {
        return m_depth;
    }

    @Override
    public final boolean isDeleted()
    {
        return NodeFlags.isEnabled(m_flags, (short) 256);
    }

    /**
     * Each flag setter rewrites only its own bit in m_flags through NodeFlags. Changing the
     * suppressed or deleted bits does not recompute depth; that happens only in updateDepth,
     * addedAsChildTo or a reparent.
     */
    public final void setRefactored(boolean refactored)
    {
        m_flags = NodeFlags.setEnabled(refactored, m_flags, (short) 128);
    }

    public final void setDeleted(boolean deleted)
    {
        m_flags = NodeFlags.setEnabled(deleted, m_flags, (short) 256);
    }

    public final void setPart(boolean part)
    {
        m_flags = NodeFlags.setEnabled(part, m_flags, (short) 8192);
    }

    public final void setSuppressed(boolean suppressed)
    {
        m_flags = NodeFlags.setEnabled(suppressed, m_flags, (short) 4096);
    }

    public final void setDeletedRecycled(boolean deletedRecycled)
    {
        m_flags = NodeFlags.setEnabled(deletedRecycled, m_flags, (short) 16384);
    }

    public final void setDeletedFlat(boolean deletedFlat)
    {
        m_flags = NodeFlags.setEnabled(deletedFlat, m_flags, (short) 512);
    }

    @Override
    public boolean isDeletedFlat()
    {
        return NodeFlags.isEnabled(m_flags, (short) 512);
    }

    @Override
    public final boolean isHidden()
    {
        return NodeFlags.isEnabled(m_flags, (short) 64);
    }

    public final void setHidden(boolean hidden)
    {
        m_flags = NodeFlags.setEnabled(hidden, m_flags, (short) 64);
    }

    @Override
    public final boolean isSuppressed()
    {
        return NodeFlags.isEnabled(m_flags, (short) 4096);
    }

    @Override
    public final boolean isDeletedRecycled()
    {
        return NodeFlags.isEnabled(m_flags, (short) 16384);
    }

    @Override
    public final boolean isPart()
    {
        return NodeFlags.isEnabled(m_flags, (short) 8192);
    }

    @Override
    public final boolean isRefactored()
    {
        return NodeFlags.isEnabled(m_flags, (short) 128);
    }

    @Override
    public final boolean isRemovedByFocus()
    {
        return NodeFlags.isEnabled(m_flags, (short) 1024);
    }

    public final void setRemovedByFocus(boolean removed)
    {
        m_flags = NodeFlags.setEnabled(removed, m_flags, (short) 1024);
    }

    @Override
    public final boolean isPartialByFocus()
    {
        return NodeFlags.isEnabled(m_flags, (short) 2048);
    }

    public final void setPartialByFocus(boolean partialByFocus)
    {
        m_flags = NodeFlags.setEnabled(partialByFocus, m_flags, (short) 2048);
    }

    /**
     * Refreshes depth from the new parent whenever this hook runs.
     */
    @Override
    protected final void addedAsChildTo(ArchitecturalViewElement parent)
    {
        assert parent != null : "Parameter 'parent' of method 'addedAsChildTo' must not be null";
        setDepth(parent);
    }

    /**
     * Moves the node to another parent or to another position under the same parent. It removes
     * the node from the current parent, reparents it through the inherited setParent, inserts it
     * at atPos, and then rewrites the depth of its descendants.
     */
    public final void changeParentAndOrPos(ArchitecturalViewElement parent, int atPos)
    {
        assert parent != null : "Parameter 'parent' of method 'changeParentAndOrPos' must not be null";

        final ArchitecturalViewElement currentParent = getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);
        assert currentParent != null : "'previousParent' of method 'changeParentAndOrPos' must not be null";

        final boolean parentChanges = parent != currentParent;
        final int currentPos = currentParent.getChildrenList().indexOf(this);
        assert currentPos != -1 : "Not a child of parent: " + getElementInfo() + "/" + currentParent + getElementInfo();
        assert parentChanges || currentPos != atPos : "Same parent/pos for: " + this;

        // Moving forward within the same parent shifts later siblings down by one once the node is
        // removed, so the target index is decremented. In [A, B, C, D], moving A from 0 to 2
        // inserts at 1 after removal, giving [B, A, C, D] with A before C. An atPos of -1, a
        // backward move, or a new parent needs no adjustment.
        final int delta = (!parentChanges && atPos != -1) ? (currentPos <= atPos ? -1 : 0) : 0;

        currentParent.removeChild(this);
        super.setParent(parent);
        parent.appendOrInsertChild(this, atPos + delta);

        // A suppressed node has depth 0 and is skipped by getNodeParent, so its children's depth
        // is based on its nearest non-suppressed node ancestor instead.
        final ArchitecturalViewElement relevantParentForDepthPropagation = isSuppressed() ? getNodeParent() : this;
        assert relevantParentForDepthPropagation != null : "'relevantParentForDepthPropagation' of method 'changeParent' must not be null";

        setDepth(getNodeChildren(n -> true, false), getPresentationMode(), (short) (relevantParentForDepthPropagation.getDepth() + 1));
    }

    @Override
    public final void setPresentationMode(PresentationMode presentationMode)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'setPresentationMode' must not be null";
        m_flags = NodeFlags.setPresentationMode(presentationMode, m_flags);
    }

    @Override
    public final PresentationMode getPresentationMode()
    {
        return NodeFlags.getPresentationMode(m_flags);
    }

    /**
     * A node is visible when it is not suppressed, passes the inherited VISIBLE predicate, and
     * either has no node parent or has an expanded getNodeParent result. Only that one ancestor's
     * expansion is checked, not the whole chain.
     */
    @Override
    public final boolean isVisible()
    {
        if (isSuppressed() || !VISIBLE.test(this))
        {
            return false;
        }

        final ArchitecturalViewNode parent = getNodeParent();
        return parent == null ? true : parent.isExpanded();
    }

    public final void setIsExpandable(boolean isExpandable)
    {
        m_flags = NodeFlags.setEnabled(isExpandable, m_flags, (short) 4);
    }

    @Override
    public final boolean isExpandable()
    {
        return NodeFlags.isEnabled(m_flags, (short) 4);
    }

    /**
     * Same test as isVisible without the parent-expansion check, so a node under a collapsed
     * parent can still be selectable.
     */
    @Override
    public final boolean isSelectable()
    {
        if (isSuppressed() || !VISIBLE.test(this))
        {
            return false;
        }
        return true;
    }

    public final void setExpanded(boolean expanded)
    {
        m_flags = NodeFlags.setEnabled(expanded, m_flags, (short) 8);
    }

    @Override
    public final boolean isExpanded()
    {
        return NodeFlags.isEnabled(m_flags, (short) 8);
    }

    @Override
    public final void setSelected(boolean selected)
    {
        m_flags = NodeFlags.setEnabled(selected, m_flags, (short) 16);
    }

    @Override
    public final boolean isSelected()
    {
        return NodeFlags.isEnabled(m_flags, (short) 16);
    }

    /**
     * Walks up through getNodeParent, so suppressed ancestors are skipped and their selection
     * state is never consulted.
     */
    @Override
    public final boolean isParentSelected()
    {
        ArchitecturalViewNode currentParent = getNodeParent();
        while (currentParent != null)
        {
            if (currentParent.isSelected())
            {
                return true;
            }
            currentParent = currentParent.getNodeParent();
        }
        return false;
    }

    public final void setHasViolation(boolean has)
    {
        m_flags = NodeFlags.setEnabled(has, m_flags, (short) 32);
    }

    @Property
    public final boolean hasViolation()
    {
        return NodeFlags.isEnabled(m_flags, (short) 32);
    }

    @Override
    public final ArchitecturalViewNode getUnderlyingObject()
    {
        return this;
    }

    /**
     * Checks both directions; a map that is null or empty means no edges in that direction.
     */
    public final boolean hasDependencies()
    {
        if ((m_fromToIncomingDependencies != null && !m_fromToIncomingDependencies.isEmpty())
                || (m_toToOutgoingDependencies != null && !m_toToOutgoingDependencies.isEmpty()))
        {
            return true;
        }
        return false;
    }

    /**
     * Read-only views over the live map values; the iterator variants return the map's own
     * iterator without the unmodifiable wrapper.
     */
    public final Collection<ArchitecturalViewDependency> getIncomingDependencies()
    {
        return m_fromToIncomingDependencies == null ? Collections.emptySet()
                : Collections.unmodifiableCollection(m_fromToIncomingDependencies.values());
    }

    public final Iterator<ArchitecturalViewDependency> getIncomingDependenciesIterator()
    {
        return m_fromToIncomingDependencies == null ? Collections.emptyIterator() : m_fromToIncomingDependencies.values().iterator();
    }

    public final Collection<ArchitecturalViewDependency> getOutgoingDependencies()
    {
        return m_toToOutgoingDependencies == null ? Collections.emptySet() : Collections.unmodifiableCollection(m_toToOutgoingDependencies
                .values());
    }

    public final Iterator<ArchitecturalViewDependency> getOutgoingDependenciesIterator()
    {
        return m_toToOutgoingDependencies == null ? Collections.emptyIterator() : m_toToOutgoingDependencies.values().iterator();
    }

    /**
     * Returns null when there is no edge to that node, including when no outgoing map exists yet.
     */
    public final ArchitecturalViewDependency getOutgoingDependency(ArchitecturalViewNode to)
    {
        assert to != null : "Parameter 'to' of method 'getOutgoingDependency' must not be null";
        return m_toToOutgoingDependencies == null ? null : m_toToOutgoingDependencies.get(to);
    }

    @Override
    public final Collection<? extends INode.IEdge> getIncomingEdges()
    {
        return getIncomingDependencies();
    }

    @Override
    public final Collection<? extends INode.IEdge> getOutgoingEdges()
    {
        return getOutgoingDependencies();
    }

    /**
     * First releases maps left empty, then refreshes the violation data of every edge touching
     * this node from the provider. An edge sits in the maps of both its end nodes, so calling this
     * on both ends updates it once per end.
     */
    public final void finishDependenciesModification(IDependencyInfoProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'finishDependenciesModification' must not be null";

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
            m_fromToIncomingDependencies.values().forEach(d -> d.update(provider));
        }

        if (m_toToOutgoingDependencies != null)
        {
            m_toToOutgoingDependencies.values().forEach(d -> d.update(provider));
        }
    }

    /**
     * Registers an edge created by the source node, keyed by that source. It only adds to the map
     * and never creates an edge, so both ends share one object.
     */
    private void addDependencyFrom(ArchitecturalViewDependency fromDependency)
    {
        assert fromDependency != null : "Parameter 'fromDependency' of method 'addDependencyFrom' must not be null";

        if (m_fromToIncomingDependencies == null)
        {
            m_fromToIncomingDependencies = Collections.synchronizedMap(new THashMap<>());
        }
        m_fromToIncomingDependencies.put(fromDependency.getFrom(), fromDependency);
    }

    /**
     * Counterpart of addDependencyFrom for the outgoing map, keyed by the edge's target.
     */
    private void addDependencyTo(ArchitecturalViewDependency toDependency)
    {
        assert toDependency != null : "Parameter 'toDependency' of method 'addDependencyTo' must not be null";

        if (m_toToOutgoingDependencies == null)
        {
            m_toToOutgoingDependencies = Collections.synchronizedMap(new THashMap<>());
        }
        m_toToOutgoingDependencies.put(toDependency.getTo(), toDependency);

    }

    /**
     * Finds or creates the edge from 'from' to this node; a new edge is registered in both this
     * node's incoming map and the source's outgoing map. The parser dependency is then added with
     * the provider's violation info, always in expand/collapse mode, so
     * finishExpandCollapseModification must run before finishModification.
     */
    public void addDependendencyFrom(ArchitecturalViewNode from, ParserDependency parserDependency, IDependencyInfoProvider provider)
    {
        assert from != null : "Parameter 'to' of method 'addDependendencyFrom' must not be null";
        assert parserDependency != null : "Parameter 'parserDependency' of method 'addDependendencyFrom' must not be null";
        assert provider != null : "Parameter 'provider' of method 'addDependendencyFrom' must not be null";

        if (m_fromToIncomingDependencies == null)
        {
            m_fromToIncomingDependencies = Collections.synchronizedMap(new THashMap<>());
        }
        ArchitecturalViewDependency dependency = m_fromToIncomingDependencies.get(from);

        if (dependency == null)
        {
            dependency = new ArchitecturalViewDependency(from, this);

            m_fromToIncomingDependencies.put(from, dependency);
            from.addDependencyTo(dependency);
        }
        dependency.addParserDependency(parserDependency, provider.isArchitectureViolation(parserDependency), true);
    }

    /**
     * Mirror of addDependendencyFrom for outgoing edges, except the caller chooses
     * inExpandOrCollapse. Passing false is allowed only while the edge's collection is still an
     * ArrayList.
     */
    public void addDependendencyTo(ArchitecturalViewNode to, ParserDependency parserDependency, IDependencyInfoProvider provider,
            boolean inExpandOrCollapse)
    {
        assert to != null : "Parameter 'to' of method 'addDependendencyTo' must not be null";
        assert parserDependency != null : "Parameter 'parserDependency' of method 'addDependendencyTo' must not be null";
        assert provider != null : "Parameter 'provider' of method 'addDependendencyTo' must not be null";

        if (m_toToOutgoingDependencies == null)
        {
            m_toToOutgoingDependencies = Collections.synchronizedMap(new THashMap<>());
        }
        ArchitecturalViewDependency dependency = m_toToOutgoingDependencies.get(to);

        if (dependency == null)
        {
            dependency = new ArchitecturalViewDependency(this, to);

            m_toToOutgoingDependencies.put(to, dependency);
            to.addDependencyFrom(dependency);
        }
        dependency.addParserDependency(parserDependency, provider.isArchitectureViolation(parserDependency), inExpandOrCollapse);
    }

    /**
     * Removes the edge, keyed by its source, from this node only. Neither the source's outgoing
     * map nor the edge's own collection is touched, so removeDependencyTo on the source and
     * removed() on the edge must be called separately. An emptied map is set to null at once.
     */
    public void removeDependencyFrom(ArchitecturalViewDependency fromDependency)
    {
        assert fromDependency != null : "Parameter 'fromDependency' of method 'addDependencyFrom' must not be null";
        assert m_fromToIncomingDependencies != null : "'m_fromToIncomingDependencies' of method 'removeDependencyFrom' must not be null";

        final ArchitecturalViewDependency previous = m_fromToIncomingDependencies.remove(fromDependency.getFrom());
        assert previous != null : "'previous' of method 'removeDependencyFrom' must not be null";

        if (m_fromToIncomingDependencies.isEmpty())
        {
            m_fromToIncomingDependencies = null;
        }
    }

    /**
     * Counterpart of removeDependencyFrom for the outgoing map, keyed by the edge's target; the
     * target node's incoming map is left as it is.
     */
    public void removeDependencyTo(ArchitecturalViewDependency toDependency)
    {
        assert toDependency != null : "Parameter 'toDependency' of method 'addDependencyTo' must not be null";
        assert m_toToOutgoingDependencies != null : "'m_toToOutgoingoDependencies' of method 'removeDependencyTo' must not be null";

        final ArchitecturalViewDependency previous = m_toToOutgoingDependencies.remove(toDependency.getTo());
        assert previous != null : "'previous' of method 'removeDependencyTo' must not be null";

        if (m_toToOutgoingDependencies.isEmpty())
        {
            m_toToOutgoingDependencies = null;
        }
    }

    /**
     * Finds the nearest node ancestor under the presentation mode. Hierarchical and mixed modes
     * skip suppressed ancestors; in flat mode a recursive node skips recursive ancestors and a
     * non-recursive node skips suppressed ones. Null is returned only when the node has no node
     * ancestor.
     */
    public final ArchitecturalViewNode getNodeParent()
    {
        ArchitecturalViewNode currentParent = getParent(ArchitecturalViewNode.class);
        if (currentParent == null)
        {
            assert !isSuppressed() : "suppressed node has no direct parent in '" + getPresentationMode() + "' mode: " + getElementInfo();
            return null;
        }

        switch (getPresentationMode())
        {
        case HIERARCHICAL:
        case MIXED:
            if (currentParent.isSuppressed())
            {
                do
                {
                    currentParent = currentParent.getParent(ArchitecturalViewNode.class);
                }
                while (currentParent != null && currentParent.isSuppressed());
            }
            break;
        case FLAT:
            assert currentParent != null : "'currentParent' of method 'getParent' must not be null in '" + getPresentationMode()
                    + "' mode for: " + getElementInfo();

            // For a recursive node, every recursive ancestor is skipped whether suppressed or not.
            // E.g. with direct parent R2 and grandparent R1, both recursive, above a non-recursive
            // N, the result is N.
            if (isRecursive())
            {
                while (currentParent != null && currentParent.isRecursive())
                {
                    currentParent = currentParent.getParent(ArchitecturalViewNode.class);
                }
            }
            else
            {
                if (currentParent.isSuppressed())
                {
                    do
                    {
                        currentParent = currentParent.getParent(ArchitecturalViewNode.class);
                    }
                    while (currentParent != null && currentParent.isSuppressed());
                }
            }
            break;
        default:
            assert false : "Unhandled presentation mode: " + getPresentationMode();
        }
        assert currentParent != null : "Parent not found in '" + getPresentationMode() + "' mode for: " + getElementInfo();

        return currentParent;
    }

    /**
     * Depth-first collection below a recursive node. Non-recursive children are skipped along with
     * their subtrees, non-suppressed recursive children are added when include accepts them, and
     * suppressed recursive children are looked through. With firstNonSuppressedOnly the search
     * stops below each non-suppressed child; otherwise it goes on beneath it as well.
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

        for (NamedElement nextChild : childrenList)
        {
            if (nextChild instanceof ArchitecturalViewNode)
            {
                final ArchitecturalViewNode nextChildNode = (ArchitecturalViewNode) nextChild;
                if (!nextChildNode.isRecursive())
                {
                    continue;
                }

                if (!nextChildNode.isSuppressed())
                {
                    if (include.test(nextChildNode))
                    {
                        collector.add(nextChildNode);
                    }
                    if (firstNonSuppressedOnly)
                    {
                        continue;
                    }
                }
                /*
                 * check whether there are non-suppressed children
                 */
                collectNonSuppressedRecursiveChildren(nextChildNode.getModifiableChildrenList(), include, collector, firstNonSuppressedOnly);
            }
        }
    }

    /**
     * Boolean twin of collectNonSuppressedRecursiveChildren with the same skipping rules; it
     * returns as soon as one accepted node is found.
     */
    private boolean hasNonSuppressedRecursiveChild(ArrayList<NamedElement> childrenList, Predicate<ArchitecturalViewElement> include,
            boolean firstNonSuppressedOnly)
    {
        if (childrenList == null || childrenList.isEmpty())
        {
            return false;
        }

        for (NamedElement nextChild : childrenList)
        {
            if (nextChild instanceof ArchitecturalViewNode)
            {
                final ArchitecturalViewNode nextChildNode = (ArchitecturalViewNode) nextChild;
                if (!nextChildNode.isRecursive())
                {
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
                /*
                 * check whether there are non-suppressed children
                 */
                if (hasNonSuppressedRecursiveChild(nextChildNode.getModifiableChildrenList(), include, firstNonSuppressedOnly))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Tells whether getNodeChildren with the same predicate would return anything. It applies the
     * same mode rules but stops at the first match instead of building the list.
     */
    public final boolean hasNodeChildren(Predicate<ArchitecturalViewElement> include)
    {
        assert include != null : "Parameter 'include' of method 'hasNodeChildren' must not be null";

        final ArrayList<NamedElement> childrenList = getModifiableChildrenList();

        if (childrenList == null || childrenList.isEmpty())
        {
            return false;
        }

        final PresentationMode presentationMode = getPresentationMode();

        if (presentationMode == PresentationMode.HIERARCHICAL)
        {
            for (NamedElement nextChild : childrenList)
            {
                if (nextChild instanceof ArchitecturalViewNode && !((ArchitecturalViewNode) nextChild).isSuppressed()
                        && include.test((ArchitecturalViewNode) nextChild))
                {
                    return true;
                }
            }
        }
        else
        {
            assert presentationMode.equals(PresentationMode.MIXED) || presentationMode.equals(PresentationMode.FLAT) : "Unexpected presentation mode: "
                    + presentationMode;

            // Mixed mode surfaces only the topmost non-suppressed recursive node on each path;
            // flat mode also surfaces every non-suppressed recursive node beneath it.
            final boolean firstNonSuppressedOnly = presentationMode.equals(PresentationMode.MIXED);
            // In flat mode, a recursive node that is not itself suppressed lists none of its
            // recursive children, leaving only its non-recursive ones.
            final boolean skipRecursiveChildren = presentationMode.equals(PresentationMode.FLAT) && isRecursive() && !this.isSuppressed();

            for (NamedElement nextChild : childrenList)
            {
                if (nextChild instanceof ArchitecturalViewNode)
                {
                    final ArchitecturalViewNode nextChildNode = (ArchitecturalViewNode) nextChild;
                    if (skipRecursiveChildren && nextChildNode.isRecursive())
                    {
                        continue;
                    }

                    // A suppressed child never counts itself. If it is recursive its subtree is
                    // searched; if it is non-recursive its whole subtree is hidden.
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
                    /*
                     * check whether there are non-suppressed children
                     */
                    if (nextChildNode.isRecursive() && hasNonSuppressedRecursiveChild(nextChildNode.getModifiableChildrenList(), include,
                            firstNonSuppressedOnly))
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Lists child nodes according to the presentation mode. In flat mode, for a non-recursive node
     * with a recursive child R whose recursive child G is non-suppressed, both R and G are
     * returned; in mixed mode only R is. The result is read-only and, when sorted is true, in
     * ascending relative-index order.
     */
    public final List<ArchitecturalViewNode> getNodeChildren(Predicate<ArchitecturalViewElement> include, boolean sorted)
    {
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
            for (NamedElement nextChild : childrenList)
            {
                if (nextChild instanceof ArchitecturalViewNode && !((ArchitecturalViewNode) nextChild).isSuppressed()
                        && include.test((ArchitecturalViewNode) nextChild))
                {
                    childNodes.add((ArchitecturalViewNode) nextChild);
                }
            }
        }
        else
        {
            assert presentationMode.equals(PresentationMode.MIXED) || presentationMode.equals(PresentationMode.FLAT) : "Unexpected presentation mode: "
                    + presentationMode;

            final boolean firstNonSuppressedOnly = presentationMode.equals(PresentationMode.MIXED);
            final boolean skipRecursiveChildren = presentationMode.equals(PresentationMode.FLAT) && isRecursive() && !this.isSuppressed();

            for (NamedElement nextChild : childrenList)
            {
                if (nextChild instanceof ArchitecturalViewNode)
                {
                    final ArchitecturalViewNode nextChildNode = (ArchitecturalViewNode) nextChild;

                    if (skipRecursiveChildren && nextChildNode.isRecursive())
                    {
                        continue;
                    }

                    // A suppressed child is never added itself, but when it is recursive its
                    // subtree is collected; a suppressed non-recursive child hides its whole
                    // subtree.
                    if (!nextChildNode.isSuppressed())
                    {
                        if (include.test(nextChildNode))
                        {
                            childNodes.add(nextChildNode);
                        }
                        if (firstNonSuppressedOnly)
                        {
                            continue;
                        }
                    }
                    /*
                     * collect non-suppressed children
                     */
                    if (nextChildNode.isRecursive())
                    {
                        collectNonSuppressedRecursiveChildren(nextChildNode.getModifiableChildrenList(), include, childNodes,
                                firstNonSuppressedOnly);
                    }
                }
            }
        }

        childNodes.trimToSize();
        // Sorting uses compareTo; because the stream is ordered, nodes with equal relative index
        // keep their list order.
        return Collections.unmodifiableList(sorted ? childNodes.parallelStream().sorted().collect(Collectors.toList()) : childNodes);
    }

    /**
     * Returns every direct child node that include accepts, ignoring suppression and presentation
     * mode, and never descends.
     */
    public final List<ArchitecturalViewNode> getAllNodeChildren(Predicate<ArchitecturalViewElement> include, boolean sorted)
    {
        assert include != null : "Parameter 'include' of method 'getAllNodeChildren' must not be null";

        final ArrayList<NamedElement> childrenList = getModifiableChildrenList();
        if (childrenList == null || childrenList.isEmpty())
        {
            return Collections.emptyList(); //shortcut
        }

        final ArrayList<ArchitecturalViewNode> childNodes = new ArrayList<>();

        for (NamedElement nextChild : childrenList)
        {
            if (nextChild instanceof ArchitecturalViewNode && include.test((ArchitecturalViewNode) nextChild))
            {
                childNodes.add((ArchitecturalViewNode) nextChild);
            }
        }
        childNodes.trimToSize();
        return Collections.unmodifiableList(sorted ? childNodes.parallelStream().sorted().collect(Collectors.toList()) : childNodes);
    }

    /**
     * A collapsed node reports no visible children, even if some of them pass VISIBLE.
     */
    public final List<ArchitecturalViewNode> getVisibleNodeChildren()
    {
        return isExpanded() ? getNodeChildren(VISIBLE, false) : Collections.emptyList();
    }

    public final List<ArchitecturalViewNode> getSortedVisibleNodeChildren()
    {
        return isExpanded() ? getNodeChildren(VISIBLE, true) : Collections.emptyList();
    }

    /**
     * Counts each visible child of an expanded node plus the visible nodes beneath it. An expanded
     * node with 2 visible children, one of them expanded with 3 visible children of its own,
     * yields 2 + 3 = 5.
     */
    private int getNumberOfVisibleChildren(PresentationMode presentationMode, ArchitecturalViewNode node, int number)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'getNumberOfVisibleChildren' must not be null";
        assert node != null : "Parameter 'element' of method 'getNumberOfVisibleChildren' must not be null";

        if (node.isExpanded())
        {
            for (ArchitecturalViewNode nextChild : node.getVisibleNodeChildren())
            {
                ++number;
                number = getNumberOfVisibleChildren(presentationMode, nextChild, number);
            }
        }
        return number;
    }

    public final int getNumberOfVisibleChildrenRecursively()
    {
        return getNumberOfVisibleChildren(getPresentationMode(), this, 0);
    }

    /**
     * Visitors implementing IVisitor get the node-specific callback; any other visitor falls back
     * to the inherited handling.
     */
    @Override
    public void accept(INamedElementVisitor visitor)
    {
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
        void visitArchitecturalViewNode(ArchitecturalViewNode visitable);
    }
}
