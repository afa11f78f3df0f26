/*
 * Builds the hierarchical architectural view by walking the named element model as a visitor.
 * visitNamedElement drops deleted elements and passes through ghosts. It asks the subclass to
 * create a node for each included element and keeps the path of created nodes on a stack whose
 * bottom is the representation. Subclasses open and close leaf nodes through startLeafNode and
 * finishLeafNode, with processProgrammingElement feeding programming elements in between. Closing
 * a leaf assigns the gathered elements to the leaf and to each aggregating node above it.
 * createNodes then prunes external nodes holding only empty-node elements and reports whether
 * anything was assigned.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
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

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates the model for the hierarchical architectural view.
 */
public abstract class ArchitecturalViewElementCreator extends NamedElementVisitor
{
    private static final Logger logger = LoggerFactory.getLogger(ArchitecturalViewElementCreator.class);

    private static final String workingMessage = "Working";
    /**
     * done() reports progress only when visitCount is a multiple of this value, e.g. at 0, 25000
     * and 50000 visits, which limits calls to the worker context.
     */
    private static final int progressCheckInterval = 25000;

    /**
     * Path from the representation down to the node currently being filled; an ArrayDeque iterates
     * from the most recently pushed node down to the representation at the bottom.
     */
    private final Deque<ArchitecturalViewElement> elementStack = new ArrayDeque<>();
    /**
     * Programming elements gathered for the open leaf node, held until finishLeafNode filters and
     * assigns them and then clears the list.
     */
    private final List<ProgrammingElement> pendingProgrammingElements = new ArrayList<>();
    private final IWorkerContext workerContext;
    private final ExplorationViewRepresentation representation;
    /**
     * Leaf node between startLeafNode and finishLeafNode; null when no leaf is open, in which case
     * processProgrammingElement drops elements.
     */
    private ProgrammingElementAggregatingNode currentLeafNode;
    private int visitCount;
    /**
     * Set once any leaf keeps elements; createNodes returns it.
     */
    private boolean elementsAssigned;

    protected ArchitecturalViewElementCreator(final IWorkerContext workerContext, final ExplorationViewRepresentation representation)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'ArchitecturalViewElementCreator' must not be null";
        assert representation != null : "Parameter 'representation' of method 'ArchitecturalViewElementCreator' must not be null";
        assert representation.getPresentationMode() == PresentationMode.HIERARCHICAL : "Unexpected presentation mode: "
                + representation.getPresentationMode();
        this.workerContext = workerContext;
        this.representation = representation;
        // With the representation at the bottom, top-level included elements still find a parent
        // when visitNamedElement peeks the stack.
        elementStack.push(representation);
    }

    protected final boolean isReadOnly()
    {
        return representation.isReadOnly();
    }

    @Override
    public final boolean done()
    {
        // Progress is reported only on the multiples, but cancellation is checked on every call,
        // and the leaf-handling loops return as soon as it reports true.
        if (visitCount % progressCheckInterval == 0)
        {
            workerContext.working(workingMessage, false);
        }
        return workerContext.hasBeenCanceled();
    }

    protected final PresentationMode getPresentationMode()
    {
        return representation.getPresentationMode();
    }

    protected abstract void enterElement(NamedElement element, ArchitecturalViewNode node);

    protected abstract void exitElement(NamedElement element, ArchitecturalViewNode node);

    /**
     * May return null, in which case visitNamedElement visits the element's children under the
     * current parent without pushing anything.
     */
    protected abstract ArchitecturalViewNode createNode(ArchitecturalViewElement parent, NamedElement element);

    /**
     * Decides whether an element that is neither deleted nor a ghost gets a node; returning false
     * skips the element together with its whole subtree.
     */
    protected abstract boolean isIncluded2(NamedElement element);

    /**
     * Scans the element's dependencies and returns true at the first one that the representation
     * includes as incoming and whose source is internal. On cancellation, or when nothing matches,
     * it returns false, which makes the element a removal candidate in finishLeafNode.
     */
    private boolean hasAtLeastOneIncomingDependencyFromInternal(final ProgrammingElement element)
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
            if (representation.includeIncomingParserDependency(element, nextDependency, false, null).isIncluded()
                    && !nextDependency.getFrom().isExternal())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Only one leaf may be open at a time and the pending list must be empty, so each
     * startLeafNode needs a matching finishLeafNode for the same node before the next one.
     */
    protected final void startLeafNode(final ProgrammingElementAggregatingNode node)
    {
        assert node != null : "Parameter 'node' of method 'startLeafNode' must not be null";
        assert pendingProgrammingElements.isEmpty() : "There are already programming elements";
        assert currentLeafNode == null : "Already started: " + currentLeafNode.getElementInfo();
        currentLeafNode = node;
    }

    protected final ProgrammingElementAggregatingNode getCurrentLeafNode()
    {
        return currentLeafNode;
    }

    /**
     * For an internal leaf, all pending elements are kept. For an external leaf, external elements
     * with no included incoming dependency from an internal element become removal candidates. If
     * every pending element is a candidate, nothing is assigned or excluded and the list is just
     * cleared. Example: pending A (external, childless, no internal users) and B (used from
     * internal code) gives candidates [A]; the sizes 1 and 2 differ, so A is excluded and B is
     * assigned.
     */
    protected final void finishLeafNode(final ProgrammingElementAggregatingNode node)
    {
        assert node != null : "Parameter 'node' of method 'finishLeafNode' must not be null";
        assert currentLeafNode != null : "'m_current' of method 'finishLeafNode' must not be null";
        assert currentLeafNode == node : "Different nodes";
        assert pendingProgrammingElements != null : "'m_programmingElementsToAssign' of method 'finishLeafNode' must not be null";

        if (!pendingProgrammingElements.isEmpty())
        {
            boolean keep = false;
            if (node.isExternal())
            {
                final List<ProgrammingElement> removalCandidates = new ArrayList<>();

                for (final ProgrammingElement next : pendingProgrammingElements)
                {
                    if (done())
                    {
                        // A cancel returns at once, leaving the pending elements and the open leaf
                        // as they are.
                        return;
                    }
                    if (next.isExternal() && !hasAtLeastOneIncomingDependencyFromInternal(next))
                    {
                        removalCandidates.add(next);
                    }
                }
                if (removalCandidates.size() != pendingProgrammingElements.size())
                {
                    keep = true;
                    for (final ProgrammingElement next : removalCandidates)
                    {
                        if (done())
                        {
                            return;
                        }
                        final List<ProgrammingElement> nextChildren = next.getChildrenRecursively(ProgrammingElement.class);
                        if (nextChildren.isEmpty())
                        {
                            /*
                             * A programming element without children, if it doesn't have an incoming dependency from an
                             * internal element, can be excluded
                             */
                            pendingProgrammingElements.remove(next);
                            representation.addExcludedProgrammingElement(next);
                        }
                        else
                        {
                            /*
                             * A programming element with children, if it doesn't have an incoming dependency from an
                             * internal element, can be excluded if none of its children is kept for assignment
                             */
                            boolean remove = true;
                            for (final ProgrammingElement nextChild : nextChildren)
                            {
                                if (done())
                                {
                                    return;
                                }
                                // A candidate parent is kept when any descendant is still pending
                                // and is not itself a candidate, e.g. a candidate with a nested
                                // pending element that is used from internal code.
                                if (pendingProgrammingElements.contains(nextChild) && !removalCandidates.contains(nextChild))
                                {
                                    remove = false;
                                    break;
                                }
                            }

                            if (remove)
                            {
                                pendingProgrammingElements.remove(next);
                                representation.addExcludedProgrammingElement(next);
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
                elementsAssigned = true;
                // Walks the path from this leaf up to the representation. The leaf is matched by
                // identity, so a leaf that was not pushed on the stack receives nothing and is not
                // registered.
                final Iterator<ArchitecturalViewElement> iter = elementStack.iterator();
                while (iter.hasNext())
                {
                    if (done())
                    {
                        return;
                    }
                    final NamedElement next = iter.next();
                    /*
                     * The leaf node is also registered with the representation; parent aggregating nodes only collect
                     * the programming elements.
                     */
                    if (next == node)
                    {
                        node.addProgrammingElements(pendingProgrammingElements);
                        representation.assignProgrammingElementsToLeafNode(pendingProgrammingElements, node);
                    }
                    else if (next instanceof ProgrammingElementAggregatingNode)
                    {
                        ((ProgrammingElementAggregatingNode) next).addProgrammingElements(pendingProgrammingElements);
                    }
                }
            }
            // Cleared whenever the method is not cancelled, including when nothing was kept, so
            // the next startLeafNode finds an empty list.
            pendingProgrammingElements.clear();
        }
        currentLeafNode = null;
    }

    /**
     * Adds an empty-node element to each aggregating node on the current path except its owner.
     * Containment is checked first, so repeated calls add it once per node.
     */
    protected final void processEmptyProgrammingElement(final ArchitecturalViewNode owner, final EmptyNodeProgrammingElement programmingElement)
    {
        assert owner != null : "Parameter 'owner' of method 'processEmptyProgrammingElement' must not be null";
        assert programmingElement != null : "Parameter 'programmingElement' of method 'processProgrammingElement' must not be null";

        final Iterator<ArchitecturalViewElement> iter = elementStack.iterator();
        while (iter.hasNext())
        {
            if (done())
            {
                return;
            }
            final NamedElement next = iter.next();
            if (next != owner && next instanceof ProgrammingElementAggregatingNode)
            {
                if (!((ProgrammingElementAggregatingNode) next).getProgrammingElements().contains(programmingElement))
                {
                    ((ProgrammingElementAggregatingNode) next).addProgrammingElement(programmingElement);
                }
            }
        }
    }

    /**
     * Deleted elements are recorded as excluded instead of pending. With no open leaf, the element
     * is only logged and is otherwise dropped.
     */
    protected final void processProgrammingElement(final ProgrammingElement programmingElement)
    {
        assert programmingElement != null : "Parameter 'programmingElement' of method 'processProgrammingElement' must not be null";
        assert !(programmingElement instanceof EmptyNodeProgrammingElement) : "Unexpected " + programmingElement.getClass().getName();

        if (currentLeafNode != null)
        {
            if (programmingElement.getRefactoringState() == RefactoringState.DELETED)
            {
                representation.addExcludedProgrammingElement(programmingElement);
            }
            else
            {
                pendingProgrammingElements.add(programmingElement);
            }
        }
        else
        {
            logger.warn("No IComponent parent found for programming element: " + programmingElement.getDebugInfo());
        }
    }

    /**
     * True only for elements that are not excluded, not a ghost and not deleted; no isIncluded2
     * check is applied.
     */
    public static boolean canBeShownInExplorationView(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'canBeShownInExplorationView' must not be null";
        return !element.isExcluded() && !element.isGhost() && element.getRefactoringState() != RefactoringState.DELETED;
    }

    /**
     * A deleted element is dropped with its subtree and recorded as excluded when it is a
     * programming element. A ghost is recorded the same way, but its children are still visited
     * and attach to the current parent. An included element gets a node that stays pushed around
     * the enter, children and exit calls. Any other element is skipped with its subtree.
     */
    @Override
    public final void visitNamedElement(final NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        if (!done())
        {
            if (element.getRefactoringState() == RefactoringState.DELETED)
            {
                if (element instanceof ProgrammingElement)
                {
                    representation.addExcludedProgrammingElement((ProgrammingElement) element);
                }
            }
            else if (element.isGhost())
            {
                if (element instanceof ProgrammingElement)
                {
                    representation.addExcludedProgrammingElement((ProgrammingElement) element);
                }
                visitChildrenOf(element);
            }
            else if (isIncluded2(element))
            {
                final ArchitecturalViewElement parent = elementStack.peek();
                assert parent != null : "'parent' of method 'visitNamedElement' must not be null";

                final ArchitecturalViewNode node = createNode(parent, element);
                if (node != null)
                {
                    elementStack.push(node);
                    enterElement(element, node);
                    visitChildrenOf(element);
                    exitElement(element, node);
                    // Popping after exitElement keeps the stack equal to the path of open nodes,
                    // which finishLeafNode and processEmptyProgrammingElement depend on.
                    elementStack.pop();
                }
                else
                {
                    enterElement(element, null);
                    visitChildrenOf(element);
                    exitElement(element, null);
                }
            }
        }
        // Counted even after cancellation, which drives the progress interval in done().
        ++visitCount;
    }

    /**
     * Removes external nodes that only hold empty node elements and returns whether programming elements have been assigned.
     */
    public final boolean createNodes()
    {
        // The returned flag reflects only leaves closed before this call.
        representation.accept(new RemoveEmptyExternalNodesVisitor());
        return elementsAssigned;
    }

    /**
     * Descends only through external aggregating nodes; non-external aggregating nodes and
     * assignable-to-artifact nodes end the descent, so their subtrees are left untouched.
     */
    private final static class RemoveEmptyExternalNodesVisitor extends AbstractNodeVisitor implements AssignableToArtifactNode.IVisitor,
            ProgrammingElementAggregatingNode.IVisitor
    {
        RemoveEmptyExternalNodesVisitor()
        {
        }

        /**
         * Returns true when every element is an EmptyNodeProgrammingElement, and also when the
         * node holds no elements at all, so such nodes are removed too.
         */
        private boolean hasOnlyEmptyNodeElements(final ProgrammingElementAggregatingNode node)
        {
            assert node != null : "Parameter 'node' of method 'removeExternal' must not be null";
            final Iterator<ProgrammingElement> iter = node.getProgrammingElements().iterator();
            while (iter.hasNext())
            {
                if (iter.next() instanceof EmptyNodeProgrammingElement)
                {
                    continue;
                }
                return false;
            }
            return true;
        }

        @Override
        public void visitProgrammingElementAggregatingNode(final ProgrammingElementAggregatingNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";
            if (element.isExternal())
            {
                // Children are handled first, so deeper external nodes are pruned before this
                // node's direct aggregating children are tested.
                visitChildrenOf(element);

                for (final ProgrammingElementAggregatingNode next : element.getChildren(ProgrammingElementAggregatingNode.class))
                {
                    if (hasOnlyEmptyNodeElements(next))
                    {
                        element.removeChild(next);
                    }
                }
                return;
            }
        }

        @Override
        public void visitAssignableToArtifactNode(final AssignableToArtifactNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitAssignableToArtifactNode' must not be null";
        }
    }
}
