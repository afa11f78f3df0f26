/*
 * Gives each node of an exploration view a relative index that sets its position among its
 * siblings, based on the representation's sort mode: alphabetical, lines of code or source element
 * count. Children are copied into a list, sorted and numbered from 0; the elements' own child
 * collections are never reordered here. For the count modes, sortLeafNodes first runs
 * ParentCollector to record every non-suppressed node in pre-order, with a Counter for each node
 * that has no count of its own. It then walks that record in reverse, so a child's total is
 * complete before its parent sums and sorts it. Alphabetical mode uses SortAlphaVisitor, which
 * needs no totals.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactPropertiesNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewSortMode;
import com.landavex.sonargraph.core.model.explorationview.IProvidesCount;
import com.landavex.sonargraph.core.model.explorationview.IProvidesLinesOfCode;
import com.landavex.sonargraph.core.model.explorationview.IProvidesSourceElementCount;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementNode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ArchitecturalViewNodeSorter
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ArchitecturalViewNodeSorter.class);

    /**
     * Every count mode also falls back to this ordering. An external node always follows a
     * non-external one, whatever its name. When only the first node is an ArtifactPropertiesNode
     * the result is -1. Nodes of the same kind fall back to String.compareTo on their presentation
     * names, which is case-sensitive, so 'Zeta' sorts before 'alpha'. The result is 0 only when
     * externality, artifact kind and name all match.
     */
    static int compareAlpha(ArchitecturalViewNode n1, ArchitecturalViewNode n2)
    {
        assert n1 != null : "Parameter 'n1' of method 'compareAlpha' must not be null";
        assert n2 != null : "Parameter 'n2' of method 'compareAlpha' must not be null";

        /*
         * The following sort order is applied:
         * 1. Non-external before external
         * 2. Artifacts before non-artifacts
         * 3. Alphabetically by presentation name
         */

        final boolean n1IsExternal = n1.isExternal();
        final boolean n2IsExternal = n2.isExternal();
        if (n1IsExternal == n2IsExternal)
        {
            final boolean n1IsArtifact = n1 instanceof ArtifactPropertiesNode;
            final boolean n2IsArtifact = n2 instanceof ArtifactPropertiesNode;
            if (n1IsArtifact == n2IsArtifact)
            {
                return n1.getPresentationName(true).compareTo(n2.getPresentationName(true));
            }
            return n1IsArtifact ? -1 : 1;
        }
        return (n1IsExternal) ? 1 : -1;
    }

    /**
     * p1 and p2 may be nodes or Counters that carry a node's summed count. The node used for
     * externality, kind and name always comes from getArchitecturalViewNode().
     */
    private static int compareSec(IProvidesSourceElementCount p1, IProvidesSourceElementCount p2)
    {
        assert p1 != null : "Parameter 'p1' of method 'compareAlpha' must not be null";
        assert p2 != null : "Parameter 'p2' of method 'compareAlpha' must not be null";

        /*
         * The following sort order is applied:
         * 1. Non-external before external
         * 2. Artifacts before non-artifacts
         * 3. Descending order by SEC
         * 4. Alphabetically by presentation name
         */

        final boolean p1External = p1.getArchitecturalViewNode().isExternal();
        final boolean p2External = p2.getArchitecturalViewNode().isExternal();

        if (p1External == p2External)
        {
            final boolean p1IsArtifact = p1.getArchitecturalViewNode() instanceof ArtifactPropertiesNode;
            final boolean p2IsArtifact = p2.getArchitecturalViewNode() instanceof ArtifactPropertiesNode;

            int compare = 0;
            if (p1IsArtifact == p2IsArtifact)
            {
                // Subtracting p1 from p2 gives descending order. Counts 5 for p1 and 12 for p2
                // give 12 - 5 = 7, so p1 goes after p2. A Counter that never got a value reports
                // -1, so it sorts after a node whose count is 0.
                compare = p2.getSourceElementCount() - p1.getSourceElementCount();
                if (compare == 0)
                {
                    compare = compareAlpha(p1.getArchitecturalViewNode(), p2.getArchitecturalViewNode());
                }
            }
            else
            {
                compare = p1IsArtifact ? -1 : 1;
            }
            return compare;
        }
        return p1External ? 1 : -1;
    }

    /**
     * Same structure as compareSec, but ranks by getLinesOfCode().
     */
    private static int compareLoc(IProvidesLinesOfCode p1, IProvidesLinesOfCode p2)
    {
        assert p1 != null : "Parameter 'p1' of method 'compareLoc' must not be null";
        assert p2 != null : "Parameter 'p2' of method 'compareLoc' must not be null";

        /*
         * The following sort order is applied:
         * 1. Non-external before external
         * 2. Artifacts before non-artifacts
         * 3. Descending order by LOC
         * 4. Alphabetically by presentation name
         */

        final boolean p1External = p1.getArchitecturalViewNode().isExternal();
        final boolean p2External = p2.getArchitecturalViewNode().isExternal();

        if (p1External == p2External)
        {
            final boolean p1IsArtifact = p1.getArchitecturalViewNode() instanceof ArtifactPropertiesNode;
            final boolean p2IsArtifact = p2.getArchitecturalViewNode() instanceof ArtifactPropertiesNode;

            int compare = 0;
            if (p1IsArtifact == p2IsArtifact)
            {
                // Example: p1 with 300 lines and p2 with 40 give 40 - 300 = -260, so p1 comes
                // first.
                compare = p2.getLinesOfCode() - p1.getLinesOfCode();
                if (compare == 0)
                {
                    compare = compareAlpha(p1.getArchitecturalViewNode(), p2.getArchitecturalViewNode());
                }
            }
            else
            {
                compare = p1IsArtifact ? -1 : 1;
            }
            return compare;
        }
        return p1External ? 1 : -1;
    }

    /**
     * Returns a new ArrayList of the element's direct node children, so callers can sort it
     * without touching the element's own collection. A representation is asked through
     * getAllNodeChildren. Any other element must be an ArchitecturalViewNode. Both calls pass a
     * filter that accepts every child.
     */
    private static List<ArchitecturalViewNode> getNodeChildren(ArchitecturalViewElement element)
    {
        assert element != null : "Parameter 'element' of method 'getNodeChildren' must not be null";

        if (element instanceof ExplorationViewRepresentation)
        {
            return new ArrayList<>(((ExplorationViewRepresentation) element).getAllNodeChildren(n -> true, false));
        }

        assert (element != null && element instanceof ArchitecturalViewNode) : "Unexpected class in method 'sortByLoc': " + element;
        return new ArrayList<>(((ArchitecturalViewNode) element).getNodeChildren(n -> true, false));

    }

    private ArchitecturalViewNodeSorter()
    {
    }

    /**
     * Orders only the newly created nodes and numbers them 0 to n-1 across the whole list. In SEC
     * mode each ProgrammingElementNode supplies its own count to compareSec. An unexpected mode
     * trips the assertion; with assertions off, the copy stays unsorted and the nodes are numbered
     * in their given order.
     */
    static void sortCreatedProgrammingElementNodes(IWorkerContext workerContext, List<ProgrammingElementNode> created,
            ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'sortCreatedProgrammingElementNodes' must not be null";
        assert created != null && !created.isEmpty() : "Parameter 'created' of method 'sortCreatedProgrammingElementNodes' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'sortCreatedProgrammingElementNodes' must not be null";

        // Sorting a copy leaves the caller's list in its original order.
        final List<ProgrammingElementNode> sorted = new ArrayList<>(created);
        ExplorationViewSortMode sortMode = representation.getSortMode();
        /*
         * The sort mode LOC is handled alphabetically, like ALPHA.
         */
        switch (sortMode)
        {
            case ALPHA:
            case LOC:
                Collections.sort(sorted, new Comparator<ProgrammingElementNode>()
                {
                    @Override
                    public int compare(ProgrammingElementNode p1, ProgrammingElementNode p2)
                    {
                        return compareAlpha(p1, p2);
                    }
                });
                break;
            case SEC:
                Collections.sort(sorted, new Comparator<ProgrammingElementNode>()
                {
                    @Override
                    public int compare(ProgrammingElementNode p1, ProgrammingElementNode p2)
                    {
                        return compareSec(p1, p2);
                    }
                });
                break;
            default:
                assert false : "Unexpected sort mode: " + sortMode;
                break;
        }
        int index = 0;

        for (ProgrammingElementNode next : sorted)
        {
            next.setRelativeIndex(index);
            index++;
        }
    }

    /**
     * Sorts one element's children by lines of code. When a Counter is passed, it also adds the
     * children's counts into it, so the element can later be ranked by that sum. Every child
     * without a count of its own must already hold a finished Counter in nodeToCounter;
     * sortLeafNodes ensures this by handling nodes bottom-up.
     */
    private static void sortByLoc(ArchitecturalViewElement element, Counter counter, final Map<ArchitecturalViewNode, Counter> nodeToCounter)
    {
        assert element != null : "Parameter 'element' of method 'sortByLoc' must not be null";
        assert nodeToCounter != null : "Parameter 'nodeToCounter' of method 'sortByLoc' must not be null";

        final List<ArchitecturalViewNode> nodeChildren = getNodeChildren(element);
        if (!nodeChildren.isEmpty())
        {
            // No summing happens when there is no Counter (the element reports its own count, or
            // the caller is sorting the representation). Example: children with 120, -1 and 30
            // lines leave the Counter at 150, because Counter.inc ignores -1.
            if (counter != null && !(element instanceof IProvidesLinesOfCode))
            {
                for (ArchitecturalViewNode nextNode : nodeChildren)
                {
                    IProvidesLinesOfCode nextProvidesLinesOfCode;
                    if (nextNode instanceof IProvidesLinesOfCode)
                    {
                        nextProvidesLinesOfCode = (IProvidesLinesOfCode) nextNode;
                    }
                    else
                    {
                        // A child without its own count is ranked through the Counter that
                        // ParentCollector created for it.
                        nextProvidesLinesOfCode = nodeToCounter.get(nextNode);

                    }
                    assert nextProvidesLinesOfCode != null : "'nextProvidesLinesOfCode' of method 'sortByLoc' must not be null";
                    counter.inc(nextProvidesLinesOfCode.getLinesOfCode());
                }
            }

            // Each child is resolved the same way as in the summing loop and then ranked by
            // compareLoc. A Counter compares by the total of its node's children.
            Collections.sort(nodeChildren, new Comparator<ArchitecturalViewNode>()
            {
                @Override
                public int compare(ArchitecturalViewNode n1, ArchitecturalViewNode n2)
                {
                    IProvidesLinesOfCode p1;
                    if (n1 instanceof IProvidesLinesOfCode)
                    {
                        p1 = (IProvidesLinesOfCode) n1;
                    }
                    else
                    {
                        p1 = nodeToCounter.get(n1);
                    }
                    assert p1 != null : "'p1' of method 'compare' must not be null";

                    IProvidesLinesOfCode p2;
                    if (n2 instanceof IProvidesLinesOfCode)
                    {
                        p2 = (IProvidesLinesOfCode) n2;
                    }
                    else
                    {
                        p2 = nodeToCounter.get(n2);
                    }
                    assert p2 != null : "'p2' of method 'compare' must not be null";

                    return compareLoc(p1, p2);
                }
            });
            // Numbering restarts at 0 for every parent, so an index is relative to one parent's
            // children.
            int index = 0;

            for (ArchitecturalViewNode next : nodeChildren)
            {
                next.setRelativeIndex(index);
                index++;
            }
        }
    }

    /**
     * Works like sortByLoc but with source element counts, and has the same bottom-up precondition
     * on nodeToCounter.
     */
    private static void sortBySec(ArchitecturalViewElement element, Counter counter, final Map<ArchitecturalViewNode, Counter> nodeToCounter)
    {
        assert element != null : "Parameter 'element' of method 'sortBySec' must not be null";
        assert nodeToCounter != null : "Parameter 'nodeToCounter' of method 'sortBySec' must not be null";

        final List<ArchitecturalViewNode> nodeChildren = getNodeChildren(element);
        if (!nodeChildren.isEmpty())
        {
            // Example: children with 4 and 9 source elements give the parent's Counter 13, which
            // then ranks the parent among its own siblings.
            if (counter != null && !(element instanceof IProvidesSourceElementCount))
            {
                for (ArchitecturalViewNode nextNode : nodeChildren)
                {
                    IProvidesSourceElementCount nextProvidesSourceElementCount;
                    if (nextNode instanceof IProvidesSourceElementCount)
                    {
                        nextProvidesSourceElementCount = (IProvidesSourceElementCount) nextNode;
                    }
                    else
                    {
                        nextProvidesSourceElementCount = nodeToCounter.get(nextNode);
                    }
                    assert nextProvidesSourceElementCount != null : "'nextProvidesSourceElementCount' of method 'sortBySec' must not be null";
                    counter.inc(nextProvidesSourceElementCount.getSourceElementCount());
                }
            }

            Collections.sort(nodeChildren, new Comparator<ArchitecturalViewNode>()
            {
                @Override
                public int compare(ArchitecturalViewNode n1, ArchitecturalViewNode n2)
                {
                    IProvidesSourceElementCount p1;
                    if (n1 instanceof IProvidesSourceElementCount)
                    {
                        p1 = (IProvidesSourceElementCount) n1;
                    }
                    else
                    {
                        p1 = nodeToCounter.get(n1);
                    }
                    assert p1 != null : "'p1' of method 'compare' must not be null";

                    IProvidesSourceElementCount p2;
                    if (n2 instanceof IProvidesSourceElementCount)
                    {
                        p2 = (IProvidesSourceElementCount) n2;
                    }
                    else
                    {
                        p2 = nodeToCounter.get(n2);
                    }
                    assert p2 != null : "'p2' of method 'compare' must not be null";

                    return compareSec(p1, p2);
                }
            });
            int index = 0;

            for (ArchitecturalViewNode next : nodeChildren)
            {
                next.setRelativeIndex(index);
                index++;
            }
        }
    }

    /**
     * The entries are copied into a list before reversing, so the map keeps its insertion order.
     */
    private static <K, V> Iterator<Entry<K, V>> getReversedEntrySetIterator(LinkedHashMap<K, V> map)
    {
        final List<Entry<K, V>> entries = new ArrayList<>(map.entrySet());
        Collections.reverse(entries);
        return entries.iterator();
    }

    /**
     * Assigns relative indices throughout the representation for its current sort mode.
     */
    static void sortLeafNodes(IWorkerContext workerContext, List<ArchitecturalViewNode> leafNodes, ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'sortLeafNodes' must not be null";
        assert leafNodes != null && !leafNodes.isEmpty() : "Parameter 'leafNodes' of method 'sortLeafNodes' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'sortLeafNodes' must not be null";

        final ExplorationViewSortMode sortMode = representation.getSortMode();

        LOGGER.debug("Sort leaf nodes [" + sortMode + "]");

        switch (sortMode)
        {
            case ALPHA:
                // Alphabetical order needs no totals, so one visitor pass sorts each element's
                // children directly.
                representation.accept(new SortAlphaVisitor());
                break;
            case LOC:
            {
                // Keys are non-suppressed nodes in pre-order. A value is a Counter for a node
                // without lines of code of its own, and null for a node that provides them.
                final LinkedHashMap<ArchitecturalViewNode, Counter> parentToCounter = new LinkedHashMap<>(500);
                representation.accept(new ParentCollector(parentToCounter, IProvidesLinesOfCode.class));
                // In reverse pre-order every node comes after all of its descendants, so a parent
                // is summed only once every child Counter is final. Example: for P with child C
                // and grandchild G, the map holds P, C, G, and the loop handles G, then C (filling
                // C's Counter), then P.
                final Iterator<Entry<ArchitecturalViewNode, Counter>> iter = getReversedEntrySetIterator(parentToCounter);

                while (iter.hasNext())
                {
                    final Entry<ArchitecturalViewNode, Counter> nextEntry = iter.next();
                    sortByLoc(nextEntry.getKey(), nextEntry.getValue(), parentToCounter);
                }
                // The representation's top-level children are sorted last. No Counter is passed,
                // because nothing ranks the representation itself.
                sortByLoc(representation, null, parentToCounter);
            }
                break;
            case SEC:
            {
                final LinkedHashMap<ArchitecturalViewNode, Counter> elementToCounter = new LinkedHashMap<>(500);
                // Same bottom-up scheme as the LOC case, using source element counts.
                representation.accept(new ParentCollector(elementToCounter, IProvidesSourceElementCount.class));
                final Iterator<Entry<ArchitecturalViewNode, Counter>> iter = getReversedEntrySetIterator(elementToCounter);
                while (iter.hasNext())
                {
                    final Entry<ArchitecturalViewNode, Counter> nextEntry = iter.next();
                    sortBySec(nextEntry.getKey(), nextEntry.getValue(), elementToCounter);
                }
                sortBySec(representation, null, elementToCounter);
            }
                break;
            default:
                assert false : "Unexpected sort mode: " + sortMode;
                break;
        }
        LOGGER.debug("Sort leaf nodes [" + sortMode + "] - done");
    }

    /**
     * Sorts the children of every non-suppressed element alphabetically. This order needs no
     * totals, so visiting top-down is enough.
     */
    static final class SortAlphaVisitor extends ArchitecturalViewVisitor
    {
        private void sort(ArchitecturalViewElement element)
        {
            assert element != null : "Parameter 'element' of method 'sort' must not be null";

            final List<ArchitecturalViewNode> children = getNodeChildren(element);

            if (!children.isEmpty())
            {
                final List<ArchitecturalViewNode> sorted = new ArrayList<>(children);
                Collections.sort(sorted, new Comparator<ArchitecturalViewNode>()
                {
                    @Override
                    public int compare(ArchitecturalViewNode n1, ArchitecturalViewNode n2)
                    {
                        return compareAlpha(n1, n2);
                    }
                });

                int index = 0;
                for (ArchitecturalViewNode next : sorted)
                {
                    next.setRelativeIndex(index);
                    index++;
                }
            }
        }

        @Override
        public void visitArchitecturalViewElement(ArchitecturalViewElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewElement' must not be null";

            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";

            // A suppressed element's children keep their indices, but its descendants are still
            // visited and sorted below.
            if (!element.isSuppressed())
            {
                sort(element);
            }
            visitChildrenOf(element);
        }
    }

    /**
     * Records the nodes that sortLeafNodes later sorts bottom-up. The map's iteration order drives
     * the reverse pass, so it must keep insertion order, as the LinkedHashMap built in
     * sortLeafNodes does.
     */
    static final class ParentCollector extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor
    {
        /**
         * Shared with sortLeafNodes, which reads the collected entries after the visit.
         */
        private final Map<ArchitecturalViewNode, Counter> m_parentToCounter;

        /**
         * Interface that marks a node as supplying its own count. Nodes that implement it get a
         * null Counter.
         */
        private final Class<? extends IProvidesCount> m_providerClass;

        ParentCollector(Map<ArchitecturalViewNode, Counter> parentToCounter, Class<? extends IProvidesCount> providerClass)
        {
            assert parentToCounter != null : "Parameter 'parentToCounter' of method 'SourceElementCountParentCollector' must not be null";
            assert providerClass != null : "Parameter 'providerClass' of method 'ParentCollector' must not be null";

            m_parentToCounter = parentToCounter;
            m_providerClass = providerClass;
        }

        @Override
        public void visitArchitecturalViewNode(ArchitecturalViewNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";

            if (!element.isSuppressed())
            {
                Counter counter;
                // isAssignableFrom on the runtime class acts as an instanceof test for the chosen
                // interface. A node that does not provide the count needs a Counter to hold its
                // children's total.
                if (!m_providerClass.isAssignableFrom(element.getClass()))
                {
                    counter = new Counter(element);
                }
                else
                {
                    counter = null;
                }
                // The node is recorded before its children are visited, which gives the pre-order
                // that the reverse pass depends on. The assertion catches a node being visited
                // twice.
                final Counter previous = m_parentToCounter.put(element, counter);
                assert previous == null : "'previous' of method 'visitArchitecturalViewNode' must be null";
            }

            visitChildrenOf(element);
        }
    }

    /**
     * Holds the summed count of a node that has none of its own. One field serves both interfaces
     * because a sort run uses a single mode, so the same value is read either as lines of code or
     * as source element count.
     */
    static final class Counter implements IProvidesSourceElementCount, IProvidesLinesOfCode
    {
        private final ArchitecturalViewNode m_node;
        /**
         * -1 means no value yet. It stays -1 until inc receives something other than -1.
         */
        private int m_counter = -1;

        Counter(ArchitecturalViewNode node)
        {
            assert node != null : "Parameter 'node' of method 'Counter' must not be null";
            m_node = node;
        }

        /**
         * Adds a child's count and ignores -1. The first real value turns -1 into 0 before adding,
         * so inc(7) on a new Counter gives 7, not 6. A parent whose children all report -1 keeps
         * -1.
         */
        void inc(int inc)
        {
            if (inc != -1)
            {
                if (m_counter == -1)
                {
                    m_counter = 0;
                }
                m_counter += inc;
            }
        }

        int getCounter()
        {
            return m_counter;
        }

        @Override
        public ArchitecturalViewNode getArchitecturalViewNode()
        {
            return m_node;
        }

        @Override
        public int getLinesOfCode()
        {
            return m_counter;
        }

        @Override
        public int getSourceElementCount()
        {
            return m_counter;
        }
    }
}
