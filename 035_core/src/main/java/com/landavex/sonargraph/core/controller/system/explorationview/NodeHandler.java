/*
 * Static helpers that keep an exploration view's node tree consistent: resetting node flags,
 * deciding whether a node can be expanded, lazily creating programming element child nodes, and
 * walking parent chains to expand, select or locate nodes. Expandability and child creation share
 * the same input. That input is the node's own programming elements, called "available", which
 * bound what counts under its underlying elements, filtered by the representation's focus in
 * includeInIsExpandableCheck. Physical structure mode walks programming element trees with two
 * nested visitors that share one descent rule. Logical mode reads the single underlying logical
 * element's children instead. Selection and expansion changes are skipped while the representation
 * reports inModification, unless forced.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementUtility;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableNode;
import com.landavex.sonargraph.core.model.explorationview.EmptyNodeProgrammingElement;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocus;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ILogicalLazyExpandableNode;
import com.landavex.sonargraph.core.model.explorationview.IPhysicalLazyExpandableNode;
import com.landavex.sonargraph.core.model.explorationview.LogicalProgrammingElementNode;
import com.landavex.sonargraph.core.model.explorationview.NodeLocation;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveNonRootNode;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveRootNode;
import com.landavex.sonargraph.core.model.explorationview.ParserDependencyEndPoints;
import com.landavex.sonargraph.core.model.explorationview.PhysicalProgrammingElementNode;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementAggregatingNode;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementNode;
import com.landavex.sonargraph.core.model.explorationview.RecursiveNode;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Final class with a private constructor: every operation is static and keeps no state between
 * calls.
 */
public final class NodeHandler implements IExplorationViewRepresentationHandler
{
    /**
     * Used only for debug messages around reset and state-restoring operations.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(NodeHandler.class);

    /**
     * Visitor that searches below a start element for an available, non-ghost programming element
     * that passes the focus check. The start element and ghosts are passed through. Non-ghost
     * elements outside m_available end the descent on their branch. done() mirrors the found flag.
     */
    static final class PhysicalElementExpandableChecker extends NamedElementVisitor implements ProgrammingElement.IVisitor
    {
        /**
         * Programming elements of the node being checked; only these can make it expandable, and
         * the constructor asserts the collection is non-empty.
         */
        private final Collection<ProgrammingElement> m_available;
        /**
         * Compared by identity; the start element is never itself a candidate, only its children
         * are.
         */
        private final NamedElement m_startElement;
        /**
         * Taken once from the representation at construction and used for every
         * includeInIsExpandableCheck call.
         */
        private final ExplorationViewFocus m_focus;
        /**
         * Starts false and is only ever set to true; a checker instance is meant for a single
         * search.
         */
        private boolean m_isExpandable;
        private final ExplorationViewRepresentation m_representation;

        PhysicalElementExpandableChecker(NamedElement startElement, Collection<ProgrammingElement> available, ExplorationViewRepresentation representation)
        {
            assert startElement != null : "Parameter 'startElement' of method 'PhysicalElementExpandableChecker' must not be null";
            assert available != null && !available.isEmpty() : "Parameter 'available' of method 'PhysicalElementExpandableChecker' must not be empty";
            assert representation != null : "Parameter 'representation' of method 'PhysicalElementExpandableChecker' must not be null";

            m_startElement = startElement;
            m_available = available;
            m_representation = representation;
            m_focus = m_representation.getFocus();
        }

        @Override
        public boolean done()
        {
            return m_isExpandable;
        }

        @Override
        public void visitProgrammingElement(ProgrammingElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";

            // Three cases descend further: the start element and ghosts. An element that is
            // neither of these nor available does nothing, so its children are never visited.
            if (m_startElement == element)
            {
                visitChildrenOf(element);
            }
            else if (element.isGhost())
            {
                // Not allowed to stop at ghosts, continue with children
                visitChildrenOf(element);
            }
            else if (m_available.contains(element))
            {
                if (element.isGhost())
                {
                    // Not allowed to stop at ghosts, continue with children
                    visitChildrenOf(element);
                }
                else
                {
                    // If the element itself passes the focus check the search ends here. With an
                    // empty focus this is the first available element found.
                    if (NodeHandler.includeInIsExpandableCheck(element, m_focus, m_representation))
                    {
                        m_isExpandable = true;
                        return;
                    }

                    // Descendants outside m_available are ignored. Example: available {A, B} with
                    // B nested in A. If A fails the focus check but B has a dependency included by
                    // the focus, the node is still expandable.
                    for (ProgrammingElement nextDescendent : element.getChildrenRecursively(ProgrammingElement.class))
                    {
                        if (m_available.contains(nextDescendent))
                        {
                            if (NodeHandler.includeInIsExpandableCheck(nextDescendent, m_focus, m_representation))
                            {
                                m_isExpandable = true;
                                return;
                            }
                        }
                    }
                }
            }
        }

        boolean isExpandable()
        {
            return m_isExpandable;
        }

        /**
         * Entry point used by NodeHandler.isExpandable. An empty available collection returns
         * false before the checker is built, which keeps the constructor's non-empty assertion
         * from firing.
         */
        static boolean isExpandable(NamedElement element, Collection<ProgrammingElement> available, ExplorationViewRepresentation representation)
        {
            assert element != null : "Parameter 'element' of method 'collect' must not be null";
            assert available != null : "Parameter 'available' of method 'collect' must not be null";
            assert representation != null : "Parameter 'representation' of method 'isExpandable' must not be null";

            if (available.isEmpty())
            {
                return false;
            }

            final PhysicalElementExpandableChecker checker = new PhysicalElementExpandableChecker(element, available, representation);
            element.accept(checker);

            return checker.isExpandable();
        }
    }

    /**
     * Visitor that collects the topmost available, non-ghost programming elements below a start
     * element, using the same descent rule as PhysicalElementExpandableChecker. Example: start ->
     * ghost G -> A (available) -> inner B (available) yields only A, because collection stops at
     * A.
     */
    static final class ToplevelProgrammingElementCollector extends NamedElementVisitor implements ProgrammingElement.IVisitor
    {
        /**
         * Receives collected elements in visit order; owned by the caller of collect.
         */
        private final Collection<ProgrammingElement> m_collector;
        private final Collection<ProgrammingElement> m_available;
        private final NamedElement m_startElement;

        ToplevelProgrammingElementCollector(NamedElement startElement, Collection<ProgrammingElement> available, Collection<ProgrammingElement> collector)
        {
            assert startElement != null : "Parameter 'startElement' of method 'ToplevelProgrammingElementCollector' must not be null";
            assert available != null && !available.isEmpty() : "Parameter 'available' of method 'ToplevelProgrammingElementCollector' must not be empty";
            assert collector != null : "Parameter 'collector' of method 'ToplevelProgrammingElementCollector' must not be null";

            m_startElement = startElement;
            m_available = available;
            m_collector = collector;
        }

        @Override
        public void visitProgrammingElement(ProgrammingElement element)
        {
            assert element != null : "Parameter 'element' of method 'visitProgrammingElement' must not be null";

            if (m_startElement == element)
            {
                visitChildrenOf(element);
            }
            else if (element.isGhost())
            {
                // Not allowed to stop at ghosts, continue with children
                visitChildrenOf(element);
            }
            else if (m_available.contains(element))
            {
                if (element.isGhost())
                {
                    // Not allowed to stop at ghosts, continue with children
                    visitChildrenOf(element);
                }
                else
                {
                    // Children of a collected element are not visited, so nested available
                    // elements are not added separately; collectAll gathers them later.
                    m_collector.add(element);
                }
            }
        }

        /**
         * An empty available collection returns the immutable Collections.emptyList() without
         * visiting. The caller only iterates it.
         */
        static List<ProgrammingElement> collect(NamedElement element, Collection<ProgrammingElement> available)
        {
            assert element != null : "Parameter 'element' of method 'collect' must not be null";
            assert available != null : "Parameter 'available' of method 'collect' must not be null";

            if (available.isEmpty())
            {
                return Collections.emptyList();
            }

            final List<ProgrammingElement> collector = new ArrayList<>();
            element.accept(new ToplevelProgrammingElementCollector(element, available, collector));

            return collector;
        }
    }

    /**
     * Resets every node that is not flagged as created and descends into its children. Created
     * nodes are only recorded, so neither they nor anything below them is reset or visited.
     * reset(ExplorationViewRepresentation) removes them after the traversal ends, so the tree
     * isn't changed while it is being walked.
     */
    static final class ResetVisitor extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor
    {
        private final List<ArchitecturalViewNode> m_createdNodes = new ArrayList<>();

        /**
         * Static so reset(AssignableNode) can reuse it for one node without a traversal. It clears
         * issues and every status flag, sets level to 0 and sets the cycle and relative indices to
         * -1.
         */
        static void resetArchitecturalViewNode(ArchitecturalViewNode element)
        {
            assert element != null : "Parameter 'element' of method 'resetArchitecturalViewNode' must not be null";

            element.removeIssues();
            element.setExpanded(false);
            element.setSelected(false);
            element.setHasViolation(false);
            element.setHasIncomingViolation(false);
            element.setHasDeprecation(false);
            element.setHidden(false);
            element.setRemovedByFocus(false);
            element.setHasPartialElements(false);
            element.setHasPartialDependencies(false);
            element.setRefactored(false);
            element.setDeleted(false);
            element.setDeletedFlat(false);
            element.setDeletedRecycled(false);
            element.setLevel(0);
            element.setCycleIndex(-1);
            element.setLevelInCycle(-1);
            element.setRelativeIndex(-1);
        }

        @Override
        public void visitArchitecturalViewNode(ArchitecturalViewNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";

            // A created node's subtree is skipped, since the whole node is removed afterwards
            // anyway.
            if (element.isCreated())
            {
                m_createdNodes.add(element);
            }
            else
            {
                resetArchitecturalViewNode(element);
                visitChildrenOf(element);
            }
        }

        List<ArchitecturalViewNode> getCreatedNodes()
        {
            return m_createdNodes;
        }
    }

    /**
     * Clears only the selection flag. Unlike ResetVisitor it also descends into created nodes and
     * leaves all other state untouched.
     */
    static final class ResetSelectionVisitor extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor
    {
        @Override
        public void visitArchitecturalViewNode(ArchitecturalViewNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";

            element.setSelected(false);
            visitChildrenOf(element);
        }
    }

    private NodeHandler()
    {
    }

    /**
     * Resets only the given node's own state; its children are not visited.
     */
    static void reset(AssignableNode node)
    {
        assert node != null : "Parameter 'node' of method 'reset' must not be null";
        LOGGER.debug("Reset node '" + node.getElementInfo() + "'");
        ResetVisitor.resetArchitecturalViewNode(node);
        LOGGER.debug("Reset node '" + node.getElementInfo() + "' - done");
    }

    /**
     * Full reset of the representation: all non-created nodes get default state, then every
     * created node found is detached with remove().
     */
    static void reset(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'reset' must not be null";
        LOGGER.debug("Reset nodes");

        assert representation != null : "Parameter 'representation' of method 'reset' must not be null";

        final ResetVisitor resetVisitor = new ResetVisitor();
        representation.accept(resetVisitor);
        // Removal happens here, after accept() has returned, rather than inside the visitor.
        for (ArchitecturalViewNode nextNode : resetVisitor.getCreatedNodes())
        {
            LOGGER.debug("Remove created element: " + nextNode.getElementInfo(true, false));
            nextNode.remove();
        }

        LOGGER.debug("Reset nodes - done");

    }

    static void resetSelection(ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'resetSelection' must not be null";

        LOGGER.debug("Reset nodes selection");
        representation.accept(new ResetSelectionVisitor());
        LOGGER.debug("Reset nodes selection - done");
    }

    /**
     * Returns the node cast to RecursiveNode only in FLAT presentation mode when the node reports
     * itself recursive. Any other mode, a null mode or a non-recursive node gives null.
     */
    static RecursiveNode recursively(ArchitecturalViewNode node, PresentationMode presentationMode)
    {
        assert node != null : "Parameter 'node' of method 'recursively' must not be null";

        if (presentationMode != null && presentationMode == PresentationMode.FLAT)
        {
            if (node.isRecursive())
            {
                assert node instanceof RecursiveNode : "Unexpected class in method 'recursively': " + node;
                return (RecursiveNode) node;
            }
        }
        return null;
    }

    /**
     * Decides whether an element counts under the current focus. An empty focus accepts
     * everything, and an element the focus includes directly is accepted. Otherwise the element is
     * accepted if any of its parser dependencies is included by the representation and then by the
     * focus.
     */
    private static boolean includeInIsExpandableCheck(ProgrammingElement element, ExplorationViewFocus focus, ExplorationViewRepresentation representation)
    {
        assert element != null : "Parameter 'element' of method 'includeInIsExpandableCheck' must not be null";
        assert focus != null : "Parameter 'focus' of method 'includeInIsExpandableCheck' must not be null";
        assert representation != null : "Parameter 'representation' of method 'includeInIsExpandableCheck' must not be null";

        if (focus.isEmpty())
        {
            return true;
        }

        if (focus.includesProgrammingElement(element))
        {
            return true;
        }

        // One end point holder is reused for all dependencies. includeParserDependency receives
        // it, and its from/to values are then handed to the focus.
        final ParserDependencyEndPoints endPoints = new ParserDependencyEndPoints();
        for (final Iterator<ParserDependency> iter = element.getDependencyIterator(); iter.hasNext();)
        {
            final ParserDependency next = iter.next();
            if (representation.includeParserDependency(next, endPoints))
            {
                if (focus.includesParserDependency(next, endPoints.getFrom(), endPoints.getTo()))
                {
                    return true;
                }
            }
            // Clearing after each pass keeps end points of a rejected dependency from leaking into
            // the check of the next one.
            endPoints.reset();
        }
        return false;
    }

    /**
     * Existing non-removed node children are enough. Without them, only lazy-expandable nodes can
     * be expandable, and that depends on their programming elements. Physical nodes search each
     * underlying element's subtree. Logical nodes look at the children of their single underlying
     * logical element. Any other node without children returns false.
     */
    private static boolean isExpandable(ArchitecturalViewNode node, ExplorationViewRepresentation representation)
    {
        assert representation != null : "Parameter 'representation' of method 'isExpandable' must not be null";

        if (node.hasNodeChildren(ArchitecturalViewElement.NOT_REMOVED))
        {
            return true;
        }

        if (node.isLazyExpandable())
        {
            // The node's programming elements bound every search below; elements outside this
            // collection never make the node expandable.
            final Collection<ProgrammingElement> available = node.getProgrammingElements();

            if (node instanceof IPhysicalLazyExpandableNode)
            {
                assert representation.getStructureMode().isPhysical() : "Unexpected structure mode: " + representation.getStructureMode();

                // Any one underlying element with a qualifying descendant is enough; the remaining
                // ones are not checked.
                for (NamedElement nextUnderlying : node.getUnderlyingElements())
                {
                    if (PhysicalElementExpandableChecker.isExpandable(nextUnderlying, available, representation))
                    {
                        return true;
                    }
                }
                // The physical path always ends here, so the logical code below only runs for
                // nodes that are not IPhysicalLazyExpandableNode.
                return false;
            }

            assert node instanceof ILogicalLazyExpandableNode : "Unexpected class in method 'isExpandable': " + node;
            assert representation.getStructureMode().isLogical() : "Unexpected structure mode: " + representation.getStructureMode();

            final List<NamedElement> underlyingElements = node.getUnderlyingElements();
            assert underlyingElements.size() == 1 : "Exactly 1 underlying element expected";

            assert underlyingElements.get(0) instanceof LogicalProgrammingElement : "Unexpected class in method 'isExpandable': " +
                    underlyingElements.get(0);

            final ExplorationViewFocus focus = representation.getFocus();

            final LogicalProgrammingElement underlyingLogicalProgrammingElement = (LogicalProgrammingElement) underlyingElements.get(0);

            // Each logical child contributes its programming elements plus their descendants,
            // narrowed to available by collectAll.
            for (NamedElement nextChild : underlyingLogicalProgrammingElement.getAllChildren())
            {
                assert nextChild instanceof LogicalProgrammingElement : "Unexpected class in method 'isExpandable': " + nextChild;

                for (ProgrammingElement nextProgrammingElement : collectAll(((LogicalProgrammingElement) nextChild).getProgrammingElements(), available))
                {
                    if (includeInIsExpandableCheck(nextProgrammingElement, focus, representation))
                    {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Suppressed nodes are never expandable. The && short-circuits, so the subtree search in
     * isExpandable is skipped for them.
     */
    static void updateExpandableState(ArchitecturalViewNode node, ExplorationViewRepresentation representation)
    {
        assert node != null : "Parameter 'node' of method 'updateExpandableState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'updateExpandableState' must not be null";

        node.setIsExpandable(!node.isSuppressed() && isExpandable(node, representation));
    }

    /**
     * Returns the top-level elements and all their recursive descendants that are in available, as
     * a set, so overlapping subtrees add nothing twice. Example: topLevel [A], A has children B
     * and C, available {A, C} gives {A, C}. If either input is empty, the immutable empty set
     * comes back.
     */
    private static Set<ProgrammingElement> collectAll(Collection<? extends ProgrammingElement> topLevel, Collection<ProgrammingElement> available)
    {
        assert topLevel != null : "Parameter 'elements' of method 'collectAll' must not be null";
        assert topLevel != null : "Parameter 'topLevel' of method 'collectAll' must not be null";

        if (topLevel.isEmpty() || available.isEmpty())
        {
            return Collections.emptySet();
        }

        final THashSet<ProgrammingElement> collector = new THashSet<>();
        for (ProgrammingElement nextTopLevel : topLevel)
        {
            if (available.contains(nextTopLevel))
            {
                collector.add(nextTopLevel);
            }
        }

        for (ProgrammingElement nextTopLevel : topLevel)
        {
            for (ProgrammingElement next : nextTopLevel.getChildrenRecursively(ProgrammingElement.class))
            {
                if (available.contains(next))
                {
                    collector.add(next);
                }
            }
        }
        // Shrinks the hash set's capacity to its size, since the result may be kept by a node.
        collector.trimToSize();
        return collector;
    }

    /**
     * Creates one PhysicalProgrammingElementNode for each topmost available programming element
     * under each underlying element. Each node carries its element's available subtree from
     * collectAll. Example: A (available) with inner B (available) gives one node for A holding {A,
     * B}.
     */
    private static List<ProgrammingElementNode> createPhysicalProgrammingElementNodeChildren(ArchitecturalViewElement element,
            ExplorationViewRepresentation representation)
    {
        assert element != null : "Parameter 'element' of method 'createPhysicalProgrammingElementNodeChildren' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createPhysicalProgrammingElementNodeChildren' must not be null";

        // If the element already has ProgrammingElementNode children, nothing is created. This
        // makes a repeated call a no-op that returns an empty list.
        if (element.hasChildren(false, ProgrammingElementNode.class))
        {
            return Collections.emptyList();
        }

        final Collection<ProgrammingElement> available = element.getProgrammingElements();
        final List<ProgrammingElementNode> created = new ArrayList<>();

        for (NamedElement nextUnderlying : element.getUnderlyingElements())
        {
            for (ProgrammingElement nextProgrammingElement : ToplevelProgrammingElementCollector.collect(nextUnderlying, available))
            {
                final ProgrammingElementNode nextCreated = new PhysicalProgrammingElementNode(element,
                        element.getPresentationMode(),
                        representation.isReadOnly(),
                        nextProgrammingElement,
                        collectAll(Collections.singletonList(nextProgrammingElement), available));
                // The new node is attached to the element and also returned, so the caller can
                // process exactly what this call added.
                element.addChild(nextCreated);
                created.add(nextCreated);
            }
        }
        return created;
    }

    /**
     * Creates one LogicalProgrammingElementNode per child of the element's single underlying
     * logical element. A child gets a node only if at least one of its programming elements, or
     * their descendants, is in the element's available set. Already existing
     * ProgrammingElementNode children make this a no-op.
     */
    private static List<ProgrammingElementNode> createLogicalProgrammingElementNodeChildren(ArchitecturalViewElement element,
            ExplorationViewRepresentation representation)
    {
        assert element != null : "Parameter 'element' of method 'createLogicalProgrammingElementNodeChildren' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createLogicalProgrammingElementNodeChildren' must not be null";

        if (element.hasChildren(false, ProgrammingElementNode.class))
        {
            return Collections.emptyList();
        }

        final List<ProgrammingElementNode> created = new ArrayList<>();

        final List<NamedElement> underlyingElements = element.getUnderlyingElements();
        assert underlyingElements.size() == 1 : "Exactly 1 underlying element expected";
        assert underlyingElements.get(0) instanceof LogicalProgrammingElement : "Unexpected class in method 'createLogicalProgrammingElementNodeChildren': " +
                underlyingElements.get(0);

        final LogicalProgrammingElement underlyingLogicalProgrammingElement = (LogicalProgrammingElement) underlyingElements.get(0);

        final Collection<ProgrammingElement> available = element.getProgrammingElements();

        for (NamedElement nextChild : underlyingLogicalProgrammingElement.getAllChildren())
        {
            assert nextChild instanceof LogicalProgrammingElement : "Unexpected class in method 'isExpandable': " + nextChild;
            final Set<ProgrammingElement> nextCollectAll = collectAll(((LogicalProgrammingElement) nextChild).getProgrammingElements(), available);

            // Children with nothing available are skipped, so no empty node is created; this
            // matches the logical branch of isExpandable.
            if (!nextCollectAll.isEmpty())
            {
                final ProgrammingElementNode nextCreated = new LogicalProgrammingElementNode(element,
                        element.getPresentationMode(),
                        representation.isReadOnly(),
                        (LogicalProgrammingElement) nextChild,
                        nextCollectAll);
                element.addChild(nextCreated);
                created.add(nextCreated);
            }
        }
        return created;
    }

    /**
     * Chooses physical or logical child creation from the representation's structure mode; any
     * mode that isn't physical is asserted to be logical.
     */
    static List<ProgrammingElementNode> createProgrammingElementNodes(ArchitecturalViewElement element, ExplorationViewRepresentation representation)
    {
        assert element != null : "Parameter 'element' of method 'createProgrammingElementNodes' must not be null";
        assert representation != null : "Parameter 'representation' of method 'createProgrammingElementNodes' must not be null";
        if (representation.getStructureMode().isPhysical())
        {
            return createPhysicalProgrammingElementNodeChildren(element, representation);
        }

        assert representation.getStructureMode().isLogical() : "Unexpected structure mode: " + representation.getStructureMode();
        return createLogicalProgrammingElementNodeChildren(element, representation);
    }

    /**
     * Walks up via getNodeParent from the node itself to the first node that is not suppressed and
     * passes NOT_REMOVED. Returns null if no such node exists up to the top of the chain.
     */
    static ArchitecturalViewNode getVisibleSelfOrParent(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'getVisibleSelfOrParent' must not be null";

        ArchitecturalViewNode current = node;
        while (current != null)
        {
            if (!current.isSuppressed() && ArchitecturalViewElement.NOT_REMOVED.test(current))
            {
                break;
            }
            current = current.getNodeParent();
        }

        return current;
    }

    /**
     * Same search but starting at the parent, so the node itself is never returned; a node without
     * a node parent gives null.
     */
    static ArchitecturalViewNode getVisibleParent(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'getVisibleSelfOrParent' must not be null";

        ArchitecturalViewNode current = node.getNodeParent();
        return current == null ? null : getVisibleSelfOrParent(current);
    }

    /**
     * True only if potentialNodeParent is a proper ancestor, compared with equals. The walk climbs
     * through ArchitecturalViewNode parents. It stops after checking the first ancestor that is
     * not a node, so an element above that can never match.
     */
    static boolean hasAsParent(ArchitecturalViewNode node, ArchitecturalViewElement potentialNodeParent)
    {
        assert node != null : "Parameter 'node' of method 'hasAsParent' must not be null";
        assert potentialNodeParent != null : "Parameter 'potentialNodeParent' of method 'hasAsParent' must not be null";

        // A node is not its own parent; callers rely on this when they check a list against
        // itself.
        if (node == potentialNodeParent)
        {
            return false;
        }

        NamedElement currentNodeParent = node.getParent();
        while (currentNodeParent != null)
        {
            if (currentNodeParent.equals(potentialNodeParent))
            {
                return true;
            }
            if (currentNodeParent instanceof ArchitecturalViewNode)
            {
                currentNodeParent = currentNodeParent.getParent();
            }
            else
            {
                currentNodeParent = null;
            }
        }

        return false;
    }

    /**
     * True if the node's class equals or extends any listed class; an empty list excludes nothing.
     */
    static boolean exclude(ArchitecturalViewNode node, List<Class<? extends ArchitecturalViewNode>> exclude)
    {
        assert node != null : "Parameter 'node' of method 'exclude' must not be null";
        assert exclude != null : "Parameter 'exclude' of method 'exclude' must not be null";

        if (!exclude.isEmpty())
        {
            for (Class<? extends ArchitecturalViewNode> nextClassToExclude : exclude)
            {
                if (nextClassToExclude.isAssignableFrom(node.getClass()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Keeps each node that has no ancestor in the same list, in input order, at the cost of n²
     * hasAsParent calls. Example: [module M, package P inside M, other O] gives [M, O]. Identity
     * skips the self-comparison, so one instance listed twice is kept twice.
     */
    public static List<ArchitecturalViewNode> getToplevelNodes(List<ArchitecturalViewNode> nodes)
    {
        assert nodes != null : "Parameter 'nodes' of method 'getToplevelNodes' must not be null";

        if (nodes.isEmpty())
        {
            return Collections.emptyList();
        }

        final List<ArchitecturalViewNode> toplevelNodes = new ArrayList<>(nodes.size());
        for (ArchitecturalViewNode nextNode : nodes)
        {
            boolean isChild = false;
            for (ArchitecturalViewNode nextNodeToCheck : nodes)
            {
                if (nextNode != nextNodeToCheck)
                {
                    if (NodeHandler.hasAsParent(nextNode, nextNodeToCheck))
                    {
                        isChild = true;
                        break;
                    }
                }
            }
            if (!isChild)
            {
                toplevelNodes.add(nextNode);
            }
        }

        return toplevelNodes;
    }

    /**
     * Builds the info only if every element belongs to the same valid representation, found from
     * the first element; any mismatch returns an empty info. Elements that are not nodes pass this
     * check but are not collected. Unless parent-child relations are allowed, one node with an
     * ancestor among the elements empties the whole result.
     */
    static ArchitecturalViewNodesInfo createArchitecturalViewNodesInfo(PresentationMode presentationMode,
            List<? extends ArchitecturalViewElement> elements, boolean allowParentChildRelations)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createArchitecturalViewNodesInfo' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'createArchitecturalViewNodesInfo' must not be empty";

        final ExplorationViewRepresentation representation = elements.get(0).getParent(ExplorationViewRepresentation.class, ParentMode.SELF_OR_FIRST_PARENT);
        if (representation == null || !representation.isValid())
        {
            return new ArchitecturalViewNodesInfo();
        }

        // Any mode other than FLAT counts as recursive here, including modes added later to
        // PresentationMode.
        final boolean recursive = presentationMode != PresentationMode.FLAT;
        // LinkedHashSet keeps first-seen order and drops repeated nodes.
        final Set<ArchitecturalViewNode> nodes = new LinkedHashSet<>();
        for (ArchitecturalViewElement nextElement : elements)
        {
            final ExplorationViewRepresentation nextRepresentation = nextElement.getParent(ExplorationViewRepresentation.class,
                    ParentMode.SELF_OR_FIRST_PARENT);

            if (nextRepresentation == null || !nextRepresentation.isValid() || nextRepresentation != representation)
            {
                return new ArchitecturalViewNodesInfo();
            }

            if (nextElement instanceof ArchitecturalViewNode)
            {
                final ArchitecturalViewNode nextNode = (ArchitecturalViewNode) nextElement;
                if (!allowParentChildRelations)
                {
                    // The inner loop also meets nextNode itself, which is harmless because
                    // hasAsParent returns false for the same instance.
                    for (ArchitecturalViewElement nextElementToCheckAgainst : elements)
                    {
                        // In FLAT mode two recursive elements are not tested against each other,
                        // so a recursive node and a recursive ancestor may be passed together.
                        if (!recursive && nextNode.isRecursive() && nextElementToCheckAgainst.isRecursive())
                        {
                            continue;
                        }

                        if (NodeHandler.hasAsParent(nextNode, nextElementToCheckAgainst))
                        {
                            return new ArchitecturalViewNodesInfo();
                        }
                    }
                }
                nodes.add(nextNode);
            }
        }

        return new ArchitecturalViewNodesInfo(representation, nodes);
    }

    /**
     * Convenience overload that disallows parent-child relations among the given elements.
     */
    static ArchitecturalViewNodesInfo createArchitecturalViewNodesInfo(PresentationMode presentationMode, List<? extends ArchitecturalViewElement> elements)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'createArchitecturalViewNodesInfo' must not be null";
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'createArchitecturalViewNodesInfo' must not be empty";

        return createArchitecturalViewNodesInfo(presentationMode, elements, false);
    }

    /**
     * Builds a NodeLocation from the direct parent's relative path, the node's short name and the
     * names of its enclosing non-recursive root, non-recursive non-root and recursive ancestors.
     * Each of these names stays an empty string when the ancestor is absent.
     */
    static NodeLocation createLocation(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'createLocation' must not be null";

        final ArchitecturalViewElement parent = node.getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);
        assert parent != null : "'parent' of method 'createLocation' must not be null";
        String parentPath = parent.getRelativePath();
        final ArtifactNode nextArtifactParent = node.getParent(ArtifactNode.class, ExplorationViewRepresentation.class);
        // Strips the artifact's own path and one separator from the front. Example: if the
        // artifact path has length 3 and the separator length 1, parentPath keeps everything from
        // index 4. This relies on parentPath starting with that prefix.
        if (nextArtifactParent != null)
        {
            parentPath = parentPath.substring(nextArtifactParent.getRelativePath().length()
                    + ArchitecturalViewElement.DESCRIPTOR_NAME_PARTS_SEPARATOR.length());
        }

        String moduleName = "";
        String rootDirectoryName = "";
        String directoryOrNamespaceName = "";

        final NonRecursiveRootNode nonRecursiveRootNode = node.getParent(NonRecursiveRootNode.class, ExplorationViewRepresentation.class);
        if (nonRecursiveRootNode != null)
        {
            moduleName = nonRecursiveRootNode.getPresentationName(true);
        }

        final NonRecursiveNonRootNode nonRecursiveNonRootNode = node.getParent(NonRecursiveNonRootNode.class, NonRecursiveRootNode.class);
        if (nonRecursiveNonRootNode != null)
        {
            rootDirectoryName = nonRecursiveNonRootNode.getPresentationName(true);
        }

        final RecursiveNode recursiveNode = node.getParent(RecursiveNode.class, ExplorationViewRepresentation.class);
        if (recursiveNode != null)
        {
            directoryOrNamespaceName = recursiveNode.getPresentationName(false);
        }

        final NodeLocation ret = new NodeLocation(parentPath, node.getShortName(), moduleName, rootDirectoryName, directoryOrNamespaceName);
        return ret;
    }

    /**
     * Unlike getVisibleSelfOrParent this uses isVisible and climbs only through direct
     * ArchitecturalViewNode parents. It returns null when neither the node nor any such parent is
     * visible.
     */
    static ArchitecturalViewNode getFirstVisibleParentOrSelf(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'getFirstVisibleParentOrSelf' must not be null";

        if (node.isVisible())
        {
            return node;
        }

        ArchitecturalViewNode current = node.getParent(ArchitecturalViewNode.class, ParentMode.ONLY_DIRECT_PARENT);
        while (current != null)
        {
            if (current.isVisible())
            {
                return current;
            }
            current = current.getParent(ArchitecturalViewNode.class, ParentMode.ONLY_DIRECT_PARENT);
        }
        return current;
    }

    /**
     * For each node, starts at its visible self or ancestor and expands collapsed visible
     * ancestors upward, stopping at the first one already expanded. Example: N inside collapsed P
     * inside collapsed M inside expanded R expands P and M, stops at R and returns true. Nothing
     * happens during modification unless force is set.
     */
    static boolean expandParentChainOf(Collection<? extends ArchitecturalViewNode> nodes, Boolean select, ExplorationViewRepresentation representation,
            boolean force)
    {
        assert nodes != null : "Parameter 'nodes' of method 'expandParentChainOf' must not be null";
        assert representation != null : "Parameter 'representation' of method 'expandParentChainOf' must not be null";

        boolean expanded = false;

        if (nodes.isEmpty() || representation.inModification() && !force)
        {
            return expanded;
        }

        for (ArchitecturalViewNode nextNode : nodes)
        {
            final ArchitecturalViewNode nextVisibleStartNode = getVisibleSelfOrParent(nextNode);
            if (nextVisibleStartNode != null)
            {
                ArchitecturalViewNode currentParent = getVisibleParent(nextVisibleStartNode);

                while (currentParent != null)
                {
                    // Every ancestor this loop expands must already be expandable;
                    // updateExpandableState has to have run for them.
                    if (!currentParent.isExpanded())
                    {
                        assert currentParent.isExpandable() : "Not expandable: " + currentParent;
                        currentParent.setExpanded(true);
                        expanded = true;
                        currentParent = getVisibleParent(currentParent);
                    }
                    else
                    {
                        // The climb stops at the first expanded ancestor; ancestors above it are
                        // not checked.
                        currentParent = null;
                    }
                }

                // Selection is applied only when the node is visible itself; a null select leaves
                // selection unchanged.
                if (select != null && nextNode == nextVisibleStartNode)
                {
                    nextNode.setSelected(select);
                }
            }
        }
        return expanded;
    }

    /**
     * Sets the same selection flag on every node. Unlike expandParentChainOf there is no force
     * option, so it does nothing while the representation is in modification.
     */
    static void select(Collection<? extends ArchitecturalViewNode> nodes, boolean select, ExplorationViewRepresentation representation)
    {
        assert nodes != null : "Parameter 'nodes' of method 'select' must not be null";
        assert representation != null : "Parameter 'representation' of method 'select' must not be null";

        if (nodes.isEmpty() || representation.inModification())
        {
            return;
        }

        for (ArchitecturalViewNode nextNode : nodes)
        {
            nextNode.setSelected(select);
        }
    }

    /**
     * If the node has an EmptyNodeProgrammingElement, adds it to startNode and then to each direct
     * parent while those parents are ProgrammingElementAggregatingNode. The aggregated sets along
     * the chain then contain it. A start node of another type gets nothing.
     */
    final static void addEmptyNodeProgrammingElement(ArchitecturalViewNode node, ArchitecturalViewElement startNode)
    {
        assert node != null : "Parameter 'node' of method 'addEmptyNodeProgrammingElement' must not be null";
        assert startNode != null : "Parameter 'startNode' of method 'addEmptyNodeProgrammingElement' must not be null";
        assert node != startNode : "Sama instances";
        final EmptyNodeProgrammingElement emptyNodeProgrammingElement = node.getEmptyNodeProgrammingElement();

        if (emptyNodeProgrammingElement == null)
        {
            return;
        }

        if (startNode instanceof ProgrammingElementAggregatingNode)
        {
            ProgrammingElementAggregatingNode currentParent = (ProgrammingElementAggregatingNode) startNode;
            while (currentParent != null)
            {
                currentParent.addProgrammingElement(emptyNodeProgrammingElement);
                currentParent = currentParent.getParent(ProgrammingElementAggregatingNode.class, ParentMode.ONLY_DIRECT_PARENT);
            }
        }

    }

    /**
     * Mirror of addEmptyNodeProgrammingElement: removes the node's EmptyNodeProgrammingElement
     * from the same chain of aggregating parents.
     */
    final static void removeEmptyNodeProgrammingElement(ArchitecturalViewNode node, ArchitecturalViewElement startNode)
    {
        assert node != null : "Parameter 'node' of method 'removeEmptyNodeProgrammingElement' must not be null";
        assert startNode != null : "Parameter 'startNode' of method 'removeEmptyNodeProgrammingElement' must not be null";
        assert node != startNode : "Sama instances";
        final EmptyNodeProgrammingElement emptyNodeProgrammingElement = node.getEmptyNodeProgrammingElement();

        if (emptyNodeProgrammingElement == null)
        {
            return;
        }

        if (startNode instanceof ProgrammingElementAggregatingNode)
        {
            ProgrammingElementAggregatingNode currentParent = (ProgrammingElementAggregatingNode) startNode;
            while (currentParent != null)
            {
                currentParent.removeProgrammingElement(emptyNodeProgrammingElement);
                currentParent = currentParent.getParent(ProgrammingElementAggregatingNode.class, ParentMode.ONLY_DIRECT_PARENT);
            }
        }
    }

    /**
     * Restores earlier selection and expansion onto the current tree. Each node is mapped to its
     * visible self or ancestor first. Selected ones get their ancestors expanded and are selected.
     * Expanded ones get their ancestors expanded and are expanded themselves if still expandable.
     * Both passes use force = false, so they do nothing while the representation is in
     * modification.
     */
    final static void applySelectionAndExpansionState(List<ArchitecturalViewNode> selectedNodes,
            List<ArchitecturalViewNode> expandedNodes,
            ExplorationViewRepresentation representation)
    {
        assert selectedNodes != null : "Parameter 'selectedNodes' of method 'applySelectionAndExpansionState' must not be null";
        assert expandedNodes != null : "Parameter 'expandedNodes' of method 'applySelectionAndExpansionState' must not be null";
        assert representation != null : "Parameter 'representation' of method 'applySelectionAndExpansionState' must not be null";

        if (!selectedNodes.isEmpty())
        {
            LOGGER.debug("Update selection state");
            for (ArchitecturalViewNode next : selectedNodes)
            {
                final ArchitecturalViewNode nextVisibleNode = NodeHandler.getVisibleSelfOrParent(next);
                if (nextVisibleNode != null)
                {
                    // The visible node is passed in, so the identity check inside
                    // expandParentChainOf succeeds and selection falls to the node or its nearest
                    // visible ancestor.
                    expandParentChainOf(Collections.singletonList(nextVisibleNode), Boolean.TRUE, representation, false);
                }
            }
            LOGGER.debug("Update selection state - done");
        }

        if (!expandedNodes.isEmpty())
        {
            LOGGER.debug("Update expansion state");

            for (ArchitecturalViewNode next : expandedNodes)
            {
                final ArchitecturalViewNode nextVisibleNode = NodeHandler.getVisibleSelfOrParent(next);
                if (nextVisibleNode != null)
                {
                    expandParentChainOf(Collections.singletonList(nextVisibleNode), null, representation, false);
                    // A node that has lost expandability since it was recorded stays collapsed
                    // instead of being forced open.
                    if (nextVisibleNode.isExpandable())
                    {
                        nextVisibleNode.setExpanded(true);
                    }
                }
            }
            LOGGER.debug("Update expansion state - done");
        }
    }

    /**
     * Outside FLAT mode, judged from the first node only, all nodes go through
     * NamedElementUtility.normalize. In FLAT mode recursive and non-recursive nodes are split.
     * Non-recursive ones are normalized and listed first. Then come the recursive nodes not placed
     * under any normalized non-recursive node.
     */
    public static List<ArchitecturalViewNode> getNormalizedNodes(List<ArchitecturalViewNode> nodes)
    {
        assert nodes != null : "Parameter 'nodes' of method 'getNormalizedNodes' must not be null";

        if (nodes.isEmpty())
        {
            return Collections.emptyList();
        }
        if (nodes.get(0).getPresentationMode() != PresentationMode.FLAT)
        {
            return new ArrayList<>(NamedElementUtility.normalize(nodes, true));
        }

        final List<ArchitecturalViewNode> recursiveNodes = new ArrayList<>();
        final List<ArchitecturalViewNode> nonRecursiveNodes = new ArrayList<>();
        for (ArchitecturalViewNode next : nodes)
        {
            if (next instanceof RecursiveNode)
            {
                recursiveNodes.add(next);
            }
            else
            {
                nonRecursiveNodes.add(next);
            }
        }

        // With only recursive nodes the list is returned as split, without normalization.
        if (nonRecursiveNodes.isEmpty())
        {
            return recursiveNodes;
        }

        final List<ArchitecturalViewNode> normalized = new ArrayList<>();

        Set<ArchitecturalViewNode> normalizedNonRecursiveNodes = NamedElementUtility.normalize(nonRecursiveNodes, true);
        normalized.addAll(normalizedNonRecursiveNodes);

        for (ArchitecturalViewNode nextRecursiveNode : recursiveNodes)
        {
            boolean isChild = false;
            for (ArchitecturalViewNode nextNormalizedNonRecursiveNode : normalizedNonRecursiveNodes)
            {
                // Only the normalized non-recursive nodes are candidate ancestors; recursive nodes
                // are not filtered against each other.
                if (nextRecursiveNode.hasAsParent(nextNormalizedNonRecursiveNode, false))
                {
                    isChild = true;
                    break;
                }
            }
            if (!isChild)
            {
                normalized.add(nextRecursiveNode);
            }
        }

        return normalized;
    }

    /**
     * Climbs from each recursive node through RecursiveNode parents to its first non-recursive
     * ancestor. It returns true when both ancestors have exactly one underlying element and those
     * elements are equal. Different node instances over the same element therefore count as the
     * same parent. Any ancestor with several underlying elements gives false.
     */
    public static boolean inSameNonRecursiveParent(RecursiveNode node1, RecursiveNode node2)
    {
        assert node1 != null : "Parameter 'node1' of method 'inSameNonRecursiveParent' must not be null";
        assert node2 != null : "Parameter 'node2' of method 'inSameNonRecursiveParent' must not be null";
        assert node1 != node2 : "Same instances";

        ArchitecturalViewNode nonRecParent1 = node1;
        while (nonRecParent1 instanceof RecursiveNode)
        {
            nonRecParent1 = nonRecParent1.getParent(ArchitecturalViewNode.class);
        }
        assert nonRecParent1 != null : "'nonRecParent1' of method 'inSameNonRecursiveParent' must not be null";
        assert !(nonRecParent1 instanceof RecursiveNode) : "Unexpected recursive node: " + nonRecParent1;

        ArchitecturalViewNode nonRecParent2 = node2;
        while (nonRecParent2 instanceof RecursiveNode)
        {
            nonRecParent2 = nonRecParent2.getParent(ArchitecturalViewNode.class);
        }
        assert nonRecParent2 != null : "'nonRecParent2' of method 'inSameNonRecursiveParent' must not be null";
        assert !(nonRecParent2 instanceof RecursiveNode) : "Unexpected recursive node: " + nonRecParent2;

        if (nonRecParent1.getUnderlyingElements().size() == 1 &&
                nonRecParent2.getUnderlyingElements().size() == 1 &&
                nonRecParent1.getFirstUnderlyingElement().equals(nonRecParent2.getFirstUnderlyingElement()))
        {
            return true;
        }

        return false;
    }

    /**
     * Tidies affected nodes after an assign, move or rename. Some recursive nodes are marked
     * deleted, nodes that can no longer expand are collapsed, and the refactored flag is set or
     * propagated. A parent reads its children's refactored flags as they are when the parent is
     * reached, so the order of affected matters.
     */
    public static void finishAssignMoveRename(Collection<? extends ArchitecturalViewNode> affected, ExplorationViewRepresentation representation)
    {
        assert affected != null : "Parameter 'affected' of method 'finishAssignMoveRename' must not be null";
        assert representation != null : "Parameter 'representation' of method 'finishAssignMoveRename' must not be null";

        for (ArchitecturalViewNode next : affected)
        {
            // Nodes already detached from the tree are skipped.
            if (next.getParent() == null)
            {
                continue;
            }
            // Computed before this node may be marked deleted; the list is reused for refactored
            // propagation below.
            final List<ArchitecturalViewNode> nextNonDeletedNodeChildren = next.getAllNodeChildren(n -> !n.isDeleted(), false);

            // A recursive node is deleted when it has no non-deleted node children, or when
            // hasAllNodeChildren(n -> true) is false.
            if (next instanceof RecursiveNode && (nextNonDeletedNodeChildren.isEmpty() || !next.hasAllNodeChildren(n -> true)))
            {
                // A recursive node without non-deleted children is removed
                next.setDeleted(true);
                // Not recycled, and cleared of expansion and selection so a deleted node keeps no
                // view state.
                next.setDeletedRecycled(false);
                next.setExpanded(false);
                next.setSelected(false);
            }
            else if (next.isExpanded() && !next.isExpandable())
            {
                next.setExpanded(false);
            }

            // A non-recursive root or non-root node with any deleted node child is itself marked
            // refactored. It then skips propagation from its children.
            if ((next instanceof NonRecursiveRootNode || next instanceof NonRecursiveNonRootNode) && !next.hasAllNodeChildren(n -> !n.isDeleted()))
            {
                next.setRefactored(true);
                continue;
            }

            // Otherwise a node becomes refactored if any non-deleted node child already is; one
            // such child is enough.
            for (ArchitecturalViewNode nextNonDeletedNodeChild : nextNonDeletedNodeChildren)
            {
                if (nextNonDeletedNodeChild.isRefactored())
                {
                    next.setRefactored(true);
                    break;
                }
            }
        }
    }
}
