/*
 * Builds the hierarchical tree of an exploration view by walking named elements as a visitor,
 * creating view nodes through subclass hooks and assigning programming elements to leaf nodes. A
 * stack of view elements, rooted at the representation, tracks the current path: visitNamedElement
 * pushes each node a subclass returns, calls enter, visits the children, then calls leave and
 * pops. Subclasses open a leaf with startLeafNode, queue elements through
 * processProgrammingElement while it is open, and close it with finishLeafNode. Closing filters
 * external elements and copies the rest to the leaf and to every aggregating node on the stack.
 * After the walk, finish prunes empty external nodes and reports whether anything was assigned.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.element.RefactoringState;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.EmptyNodeProgrammingElement;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ProgrammingElementAggregatingNode;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ArchitecturalViewNodeCreator extends NamedElementVisitor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ArchitecturalViewNodeCreator.class);

    /**
     * Prunes external aggregating nodes that hold only placeholder programming elements. A node
     * that is not external returns at once, so its subtree is never visited.
     */
    private final static class RemoveEmptyExternalsVisitor extends ArchitecturalViewVisitor implements ProgrammingElementAggregatingNode.IVisitor,
            AssignableToArtifactNode.IVisitor
    {
        RemoveEmptyExternalsVisitor()
        {
            // Create instance
        }

        /**
         * True when every programming element of the node is an EmptyNodeProgrammingElement; a
         * node with no programming elements at all also counts as removable.
         */
        private boolean removeExternal(ProgrammingElementAggregatingNode node)
        {
            assert node != null : "Parameter 'node' of method 'removeExternal' must not be null";

            for (ProgrammingElement next : node.getProgrammingElements())
            {
                if (!(next instanceof EmptyNodeProgrammingElement))
                {
                    return false;
                }
            }
            return true;
        }

        @Override
        public void visitProgrammingElementAggregatingNode(ProgrammingElementAggregatingNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";

            if (!element.isExternal())
            {
                return;
            }
            // Children are handled first, so nested empty externals are pruned bottom-up before
            // this node's own children are tested.
            visitChildrenOf(element);

            for (ProgrammingElementAggregatingNode next : element.getChildren(ProgrammingElementAggregatingNode.class))
            {
                if (removeExternal(next))
                {
                    element.removeChild(next);
                }
            }
        }

        @Override
        public void visitAssignableToArtifactNode(AssignableToArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitAssignableToArtifactNode' must not be null";
            // Nothing to do
        }
    }

    private final static String WORKING = "Working";
    /**
     * Progress is reported whenever the visited count is a multiple of this value, for example at
     * 0, 25000 and 50000.
     */
    private final static int WORKING_THRESHOLD = 25000;

    /**
     * Path from the root representation to the innermost node being built. Push adds to the front,
     * so iteration runs from the innermost node outward to the representation.
     */
    private final Deque<ArchitecturalViewElement> m_stack = new ArrayDeque<>();
    /**
     * Elements queued for the open leaf; processProgrammingElement fills it and finishLeafNode
     * empties it.
     */
    private final List<ProgrammingElement> m_programmingElementsToAssign = new ArrayList<>();
    private final IWorkerContext m_workerContext;
    private final ExplorationViewRepresentation m_representation;

    /**
     * Leaf opened by startLeafNode; it is null while no leaf is open.
     */
    private ProgrammingElementAggregatingNode m_currentLeafNode;

    /**
     * Counts visitNamedElement calls, including those made after cancellation, and drives progress
     * reporting in done().
     */
    private int m_visitedNamedElements;

    /**
     * Set once any leaf keeps at least one element; finish returns it.
     */
    private boolean m_atLeastOneProgrammingElementAdded;

    protected ArchitecturalViewNodeCreator(IWorkerContext workerContext, ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'ArchitecturalViewElementCreator' must not be null";
        assert representation != null : "Parameter 'representation' of method 'ArchitecturalViewElementCreator' must not be null";
        assert representation.getPresentationMode() == PresentationMode.HIERARCHICAL : "Unexpected presentation mode: "
                + representation.getPresentationMode();

        m_workerContext = workerContext;
        m_representation = representation;

        // The representation stays at the bottom of the stack, so visitNamedElement always has a
        // parent to peek.
        m_stack.push(representation);
    }

    protected final boolean isReadOnly()
    {
        return m_representation.isReadOnly();
    }

    @Override
    public final boolean done()
    {
        // The count changes only once per visited element, so every done() call made while it sits
        // on a multiple reports progress, including every call made before the first element is
        // counted.
        if (m_visitedNamedElements % WORKING_THRESHOLD == 0)
        {
            m_workerContext.working(WORKING, false);
        }
        // This return value is what stops the visitor and each of the loops below.
        return m_workerContext.hasBeenCanceled();
    }

    protected final PresentationMode getPresentationMode()
    {
        return m_representation.getPresentationMode();
    }

    /**
     * Called after the node is pushed and before the children are visited; node is null when
     * processElement created none.
     */
    protected abstract void enter(NamedElement element, ArchitecturalViewNode node);

    /**
     * Called after the children are visited and before the node is popped.
     */
    protected abstract void leave(NamedElement element, ArchitecturalViewNode node);

    /**
     * Returns the view node for the element under parent, or null to leave the children under the
     * current parent.
     */
    protected abstract ArchitecturalViewNode processElement(ArchitecturalViewElement parent, NamedElement namedElement);

    /**
     * Returning false skips the element together with its whole subtree.
     */
    protected abstract boolean includeElement(NamedElement namedElement);

    /**
     * Tells whether the external element has at least one dependency, passed by the
     * representation's incoming filter, whose source is not external. Returns false on
     * cancellation.
     */
    private boolean hasAtLeastOneIncomingDependencyFromInternal(ProgrammingElement element)
    {
        assert element != null : "Parameter 'element' of method 'hasAtLeastOneIncomingDependencyFromInternal' must not be null";
        assert element.isExternal() : "Not external: " + element;

        final Iterator<ParserDependency> nextIter = element.getDependencyIterator();
        while (nextIter.hasNext())
        {
            if (done())
            {
                return false;
            }

            final ParserDependency nextDependency = nextIter.next();
            // A dependency counts only if the representation includes it, and only then is its
            // source checked for being internal.
            if (m_representation.includeIncomingParserDependency(element, nextDependency, false, null).isIncluded())
            {
                if (!nextDependency.getFrom().isExternal())
                {
                    return true;
                }
            }
        }
        return false;
    }

    protected final void startLeafNode(ProgrammingElementAggregatingNode node)
    {
        assert node != null : "Parameter 'node' of method 'startLeafNode' must not be null";
        // These asserts require leaves to be opened one at a time, each only after the previous
        // one was finished.
        assert m_programmingElementsToAssign.isEmpty() : "There are already programming elements";
        assert m_currentLeafNode == null : "Already started: " + m_currentLeafNode.getElementInfo();

        m_currentLeafNode = node;
    }

    protected final ProgrammingElementAggregatingNode getCurrentLeafNode()
    {
        return m_currentLeafNode;
    }

    protected final void finishLeafNode(ProgrammingElementAggregatingNode node)
    {
        assert node != null : "Parameter 'node' of method 'finishLeafNode' must not be null";
        assert m_currentLeafNode != null : "'m_current' of method 'finishLeafNode' must not be null";
        assert m_currentLeafNode == node : "Different nodes";
        assert m_programmingElementsToAssign != null : "'m_programmingElementsToAssign' of method 'finishLeafNode' must not be null";

        // A leaf with nothing queued is simply closed.
        if (!m_programmingElementsToAssign.isEmpty())
        {
            boolean keep = false;
            // Elements queued for an internal leaf are all kept; only external leaves are
            // filtered.
            if (node.isExternal())
            {
                final List<ProgrammingElement> removalCandidates = new ArrayList<>();
                for (ProgrammingElement next : m_programmingElementsToAssign)
                {
                    if (done())
                    {
                        return;
                    }

                    // Removal candidates are external elements that no included dependency from an
                    // internal element reaches.
                    if (next.isExternal() && !hasAtLeastOneIncomingDependencyFromInternal(next))
                    {
                        removalCandidates.add(next);
                    }
                }

                // If every queued element is a candidate, keep stays false and nothing is
                // assigned; the queue is only cleared. Example: for queue [A, B] with only A a
                // candidate the sizes are 1 and 2, so B is kept and A is checked for removal.
                if (removalCandidates.size() != m_programmingElementsToAssign.size())
                {
                    keep = true;
                    for (ProgrammingElement next : removalCandidates)
                    {
                        if (done())
                        {
                            return;
                        }

                        final List<ProgrammingElement> nextChildren = next.getChildrenRecursively(ProgrammingElement.class);
                        // A candidate without descendant programming elements is dropped from the
                        // queue and recorded as excluded.
                        if (nextChildren.isEmpty())
                        {
                            m_programmingElementsToAssign.remove(next);
                            m_representation.addExcludedProgrammingElement(next);
                        }
                        else
                        {
                            // A candidate with descendants is dropped only if each descendant
                            // still in the queue is itself a candidate, so no element is removed
                            // while a kept descendant stays queued.
                            boolean remove = true;
                            for (ProgrammingElement nextChild : nextChildren)
                            {
                                if (done())
                                {
                                    return;
                                }

                                if (m_programmingElementsToAssign.contains(nextChild))
                                {
                                    if (!removalCandidates.contains(nextChild))
                                    {
                                        remove = false;
                                        break;
                                    }
                                }
                            }
                            if (remove)
                            {
                                m_programmingElementsToAssign.remove(next);
                                m_representation.addExcludedProgrammingElement(next);
                            }
                        }
                    }
                }
            }
            else
            {
                keep = true;
            }

            if (keep)
            {
                m_atLeastOneProgrammingElementAdded = true;
                // Walks the stack from the leaf outward. The leaf gets the elements and is
                // registered with the representation as their leaf, and each enclosing aggregating
                // node also receives them, so ancestors aggregate everything below them.
                final Iterator<ArchitecturalViewElement> iter = m_stack.iterator();
                while (iter.hasNext())
                {
                    if (done())
                    {
                        return;
                    }

                    final NamedElement next = iter.next();
                    if (next == node)
                    {
                        node.addProgrammingElements(m_programmingElementsToAssign);
                        m_representation.assignProgrammingElementsToLeafNode(m_programmingElementsToAssign, node);
                    }
                    else if (next instanceof ProgrammingElementAggregatingNode)
                    {
                        ((ProgrammingElementAggregatingNode) next).addProgrammingElements(m_programmingElementsToAssign);
                    }
                }
            }
            // Cleared in both branches so the next leaf starts empty, as startLeafNode asserts.
            m_programmingElementsToAssign.clear();
        }

        m_currentLeafNode = null;
    }

    /**
     * Adds a placeholder element to each aggregating node on the stack except its owner, skipping
     * nodes that already contain it so it is held once per node.
     */
    protected final void processEmptyProgrammingElement(ArchitecturalViewNode owner, EmptyNodeProgrammingElement programmingElement)
    {
        assert owner != null : "Parameter 'owner' of method 'processEmptyProgrammingElement' must not be null";
        assert programmingElement != null : "Parameter 'programmingElement' of method 'processProgrammingElement' must not be null";

        final Iterator<ArchitecturalViewElement> iter = m_stack.iterator();
        while (iter.hasNext())
        {
            if (done())
            {
                return;
            }

            final NamedElement next = iter.next();
            if (next == owner)
            {
                continue;
            }
            if (next instanceof ProgrammingElementAggregatingNode)
            {
                if (!((ProgrammingElementAggregatingNode) next).getProgrammingElements().contains(programmingElement))
                {
                    ((ProgrammingElementAggregatingNode) next).addProgrammingElement(programmingElement);
                }
            }
        }
    }

    protected final void processProgrammingElement(ProgrammingElement programmingElement)
    {
        assert programmingElement != null : "Parameter 'programmingElement' of method 'processProgrammingElement' must not be null";
        assert !(programmingElement instanceof EmptyNodeProgrammingElement) : "Unexpected " + programmingElement.getClass().getName();

        // Without an open leaf the element is only logged and dropped.
        if (m_currentLeafNode != null)
        {
            // Deleted elements go to the representation's excluded set instead of the leaf queue.
            if (programmingElement.getRefactoringState() == RefactoringState.DELETED)
            {
                m_representation.addExcludedProgrammingElement(programmingElement);
            }
            else
            {
                m_programmingElementsToAssign.add(programmingElement);
            }
        }
        else
        {
            LOGGER.warn("No IComponent parent found for programming element: " + programmingElement.getDebugInfo());
        }
    }

    /**
     * An element is shown only when it is not excluded, not a ghost and not deleted.
     */
    public static boolean canBeShownInExplorationView(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'canBeShownInExplorationView' must not be null";

        return !element.isExcluded() && !element.isGhost() && element.getRefactoringState() != RefactoringState.DELETED;
    }

    @Override
    public final void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        if (!done())
        {
            // A deleted element is recorded as excluded if it is a programming element, and its
            // children are not visited.
            if (element.getRefactoringState() == RefactoringState.DELETED)
            {
                if (element instanceof ProgrammingElement)
                {
                    m_representation.addExcludedProgrammingElement((ProgrammingElement) element);
                }
            }
            else
            {
                // A ghost gets no node, but its children are still visited under the current stack
                // top.
                if (element.isGhost())
                {
                    if (element instanceof ProgrammingElement)
                    {
                        m_representation.addExcludedProgrammingElement((ProgrammingElement) element);
                    }
                    visitChildrenOf(element);
                }
                else
                {
                    if (includeElement(element)) //Concrete implementations might decide to exclude some elements
                    {
                        // The parent is the innermost stack entry, which is the representation
                        // itself at top level.
                        final ArchitecturalViewElement parent = m_stack.peek();
                        assert parent != null : "'parent' of method 'visitNamedElement' must not be null";
                        final ArchitecturalViewNode node = processElement(parent, element);
                        if (node != null)
                        {
                            // Pushing before enter and popping after leave lets the hooks and the
                            // children see this node as the innermost element.
                            m_stack.push(node);
                            enter(element, node);

                            visitChildrenOf(element);

                            leave(element, node);
                            m_stack.pop();
                        }
                        else
                        {
                            // Without a node the hooks still run, with null, and the children
                            // attach to the current parent.
                            enter(element, null);
                            visitChildrenOf(element);
                            leave(element, null);
                        }
                    }
                }
            }
        }
        // Counted even when done() stopped the visit.
        m_visitedNamedElements++;
    }

    //returns true if at least one programming element has been added
    public final boolean finish()
    {
        // Pruning runs once over the representation's tree, after the whole walk.
        m_representation.accept(new RemoveEmptyExternalsVisitor());
        return m_atLeastOneProgrammingElementAdded;
    }
}
