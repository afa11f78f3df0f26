/*
 * Decides whether the assignable children of a recursive node in an exploration view can move into
 * a target node, and carries that move or rename through the node's subtree. Each assignable
 * child's relevant name part, as the assignable descriptor derives it, is compared with the same
 * parts already under the target: a match collides, otherwise the child is movable. The static
 * check and the validators only read the tree. An instance finds or creates target recursive nodes
 * by separated name below its root node, hands each source/target pair to an IMoveableConsumer and
 * counts movables and collisions. A lazily built cache of enclosing non-recursive nodes lets a
 * missing path segment be copied from elsewhere in the representation instead of being created
 * anew.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.CreatedRecursiveNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveNode;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveNonLeafNode;
import com.landavex.sonargraph.core.model.explorationview.RecursiveNode;
import com.landavex.sonargraph.core.model.refactoring.AssignableToArtifactRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class RecursiveNodeMoveRenameProcessor
{
    /**
     * Outcome of comparing a source's assignable children with a target. EMPTY means no assignable
     * was seen, CONTAINS_AT_LEAST_ONE_MOVABLE means some name part is absent in the target, and
     * CONTAINS_ONLY_COLLIDING means every assignable seen so far collides.
     */
    enum State
    {
        EMPTY, CONTAINS_AT_LEAST_ONE_MOVABLE, CONTAINS_ONLY_COLLIDING;
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(RecursiveNodeMoveRenameProcessor.class);

    private final ExplorationViewRepresentation m_representation;
    private final RecursiveElementRefactoringDescriptor m_recursiveDescriptor;
    private final AssignableToArtifactRefactoringDescriptor m_assignableDescriptor;
    /**
     * Starting point for resolving full names in getOrCreateRecursiveElement, so every path found
     * or created by that method hangs below this node.
     */
    private final ArchitecturalViewNode m_rootNode;

    /**
     * Built on the first findElsewhere call and reused afterwards, so recursive nodes added to the
     * representation later are not reflected in it.
     */
    private InternalNonRecursiveNonLeafNodeCollector m_collector;

    /**
     * Running totals across every private process call on this instance. Nothing resets them, so
     * the getters report the sum over a whole recursive move, not just the last pair.
     */
    private int m_colliding;
    private int m_moveables;

    /**
     * Collects the relevant name part of each assignable direct child of target, ignoring other
     * children and folding duplicate parts into one entry. A null target yields an empty set, so
     * every assignable in the source then counts as movable.
     */
    private static Set<String> getExisting(AssignableToArtifactRefactoringDescriptor descriptor, ArchitecturalViewNode target)
    {
        assert descriptor != null : "Parameter 'descriptor' of method 'getExisting' must not be null";
        if (target == null)
        {
            return Collections.emptySet();
        }

        final Set<String> existing = new HashSet<>();
        for (ArchitecturalViewNode nextChild : target.getNodeChildren(n -> true, false))
        {
            if (nextChild instanceof AssignableToArtifactNode)
            {
                existing.add(descriptor.getRelevantNamePartForRename(nextChild.getName()));
            }
        }
        return existing;
    }

    /**
     * Looks only at the direct children of source and stops at the first assignable whose name
     * part is absent from target. Example: if target holds X and source holds X then Y, the state
     * becomes COLLIDING after X and MOVABLE at Y. With only X it ends COLLIDING, and with no
     * assignables it stays EMPTY.
     */
    private static State determineState(AssignableToArtifactRefactoringDescriptor descriptor, RecursiveNode source, ArchitecturalViewNode target)
    {
        assert descriptor != null : "Parameter 'descriptor' of method 'determineState' must not be null";
        assert source != null : "Parameter 'source' of method 'determineState' must not be null";
        assert source != target : "Same instances";

        LOGGER.debug("Determine state " + source.getElementInfo(true, false) + " -> "
                + (target != null ? target.getElementInfo(true, false) : "<no target>"));
        State state = State.EMPTY;

        final Set<String> existing = getExisting(descriptor, target);
        for (ArchitecturalViewNode nextChild : source.getNodeChildren(n -> true, false))
        {
            if (!(nextChild instanceof AssignableToArtifactNode))
            {
                /* Skip all non-assignable */
                continue;
            }
            final String nextRelevantNamePart = descriptor.getRelevantNamePartForRename(nextChild.getName());
            if (!existing.contains(nextRelevantNamePart))
            {
                state = State.CONTAINS_AT_LEAST_ONE_MOVABLE;
                LOGGER.debug("First movable '" + nextRelevantNamePart + "'");
                break;
            }

            // Reached only when the name part already exists, and a later non-colliding child
            // still overrides it.
            state = State.CONTAINS_ONLY_COLLIDING;
            LOGGER.debug("Colliding '" + nextRelevantNamePart + "'");
        }
        LOGGER.debug("Determine state " + source.getElementInfo(true, false) + " -> "
                + (target != null ? target.getElementInfo(true, false) : "<no target>") + " - done");
        return state;
    }

    /**
     * Walks the source subtree in step with the same-named path under the target. It keeps the
     * latest non-EMPTY state and finishes as soon as any level has a movable assignable.
     */
    private static final class CheckVisitor extends ArchitecturalViewVisitor implements RecursiveNode.IVisitor, ArchitecturalViewNode.IVisitor
    {
        private final AssignableToArtifactRefactoringDescriptor m_descriptor;
        private final RecursiveNode m_source;
        private final ExplorationViewRepresentation m_representation;

        /**
         * Counterpart of the node being visited. It becomes null once a level has no same-named
         * recursive node under the previous counterpart.
         */
        private ArchitecturalViewNode m_currentTarget;
        private State m_state;
        private boolean m_done;

        private CheckVisitor(AssignableToArtifactRefactoringDescriptor descriptor, RecursiveNode source, ArchitecturalViewNode target, State state,
                ExplorationViewRepresentation representation)
        {
            assert descriptor != null : "Parameter 'descriptor' of method 'CheckVisitor' must not be null";
            assert source != null : "Parameter 'source' of method 'ProcessVisitor' must not be null";
            assert state != null : "Parameter 'state' of method 'CheckVisitor' must not be null";
            assert representation != null : "Parameter 'representation' of method 'CheckVisitor' must not be null";

            m_descriptor = descriptor;
            m_source = source;
            m_currentTarget = target;
            m_state = state;
            m_representation = representation;
        }

        @Override
        public void visitRecursiveNode(RecursiveNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitRecursiveNode' must not be null";

            // Saved so that the counterpart is restored for the next sibling once this subtree is
            // finished.
            final ArchitecturalViewNode parentTarget = m_currentTarget;
            // The source's own level was already classified by check, so for the source only its
            // children are walked.
            if (m_source != element)
            {
                // The target moves down one level per recursive node and is restored when the node
                // is left. Once no counterpart is found it stays null below that node, and
                // determineState then treats every assignable there as movable.
                if (m_currentTarget != null)
                {
                    m_currentTarget = ArchitecturalViewElementResolver.resolveByShortName(Collections.singletonList(element.getShortName()),
                            RecursiveNode.class, m_currentTarget, m_representation);
                }

                final State state = determineState(m_descriptor, element, m_currentTarget);
                // EMPTY leaves the state of earlier levels untouched, so a level without
                // assignables never erases a collision already found.
                switch (state)
                {
                case EMPTY:
                    break;
                case CONTAINS_AT_LEAST_ONE_MOVABLE:
                case CONTAINS_ONLY_COLLIDING:
                    m_state = state;
                    break;
                default:
                    assert false : "Unhandled state: " + state;
                    break;
                }
            }

            // The walk also ends when the counterpart resolves to the source itself, which can
            // happen when the target lies inside the source. In that case no deeper level is
            // examined.
            if (m_state == State.CONTAINS_AT_LEAST_ONE_MOVABLE || m_currentTarget == m_source)
            {
                /* All states but CONTAINS_AT_LEAST_ONE_MOVABLE need to continue looking for existence */
                m_done = true;
            }
            else
            {
                super.visitChildrenOf(element);
            }
            m_currentTarget = parentTarget;
        }

        @Override
        public void visitArchitecturalViewNode(ArchitecturalViewNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";
        }

        @Override
        protected boolean done()
        {
            return m_done;
        }

        State getState()
        {
            return m_state;
        }
    }

    /**
     * Classifies source against target first and, unless that is already movable, repeats the test
     * for each nested recursive node against its same-named counterpart under target. The result
     * is CONTAINS_ONLY_COLLIDING only if some level had assignables and none of them was movable,
     * the one case the rename validator rejects.
     */
    static State check(AssignableToArtifactRefactoringDescriptor descriptor, RecursiveNode source, ArchitecturalViewNode target,
            ExplorationViewRepresentation representation)
    {
        assert descriptor != null : "Parameter 'descriptor' of method 'check' must not be null";
        assert source != null : "Parameter 'source' of method 'process' must not be null";
        assert target != null : "Parameter 'target' of method 'check' must not be null";
        assert source != target : "Same instances";
        assert representation != null : "Parameter 'representation' of method 'check' must not be null";

        LOGGER.debug("Check " + source.getElementInfo(true, false));
        State state = determineState(descriptor, source, target);

        if (state != State.CONTAINS_AT_LEAST_ONE_MOVABLE)
        {
            final CheckVisitor checkVisitor = new CheckVisitor(descriptor, source, target, state, representation);
            source.accept(checkVisitor);
            state = checkVisitor.getState();
        }
        LOGGER.debug("Check " + source.getElementInfo(true, false) + " - done [" + state + "]");
        return state;
    }

    /**
     * Records, for each recursive node reached, the innermost non-external non-recursive non-leaf
     * node containing it. These become the roots that findElsewhere searches.
     */
    private static final class InternalNonRecursiveNonLeafNodeCollector extends ArchitecturalViewVisitor
            implements NonRecursiveNonLeafNode.IVisitor, RecursiveNode.IVisitor
    {
        /**
         * push and getFirst both work at the head of the deque, so getFirst yields the innermost
         * enclosing node.
         */
        private final ArrayDeque<NonRecursiveNonLeafNode> m_stack = new ArrayDeque<>();
        /**
         * Insertion-ordered and free of duplicates, so findElsewhere tries the roots in the order
         * the walk first met them, once each.
         */
        private final Set<NonRecursiveNonLeafNode> m_collector = new LinkedHashSet<>();

        @Override
        public void visitNonRecursiveNonLeafNode(NonRecursiveNonLeafNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitNonRecursiveNonLeafNode' must not be null";

            // External nodes are not pushed and their subtrees are not walked, so nothing below
            // them can be collected.
            if (!element.isExternal())
            {
                m_stack.push(element);
                visitChildrenOf(element);
                m_stack.pop();
            }
        }

        @Override
        public void visitRecursiveNode(RecursiveNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitRecursiveNode' must not be null";
            assert !m_stack.isEmpty() : "No root found for: " + element;

            // Children are not visited here, so recursive nodes nested inside this one never add a
            // further entry.
            m_collector.add(m_stack.getFirst());
        }

        Set<NonRecursiveNonLeafNode> getNodes()
        {
            return Collections.unmodifiableSet(m_collector);
        }
    }

    /**
     * Builds the full name the source would get under target. With recursive set it uses the short
     * name of the source's first underlying element, otherwise that element's full name. Below a
     * recursive target, the target's name and the separator are put in front; below any other node
     * the name stands alone. Example: with separator '.', target a.b and short name c give a.b.c.
     */
    static String getRecursiveNodeMoveTargetName(RecursiveElementRefactoringDescriptor recursiveDescriptor, RecursiveNode source,
            ArchitecturalViewNode target, boolean recursive)
    {
        assert recursiveDescriptor != null : "Parameter 'recursiveDescriptor' of method 'getRecursiveNodeMoveTargetName' must not be null";
        assert source != null : "Parameter 'source' of method 'getRecursiveNodeMoveTarget' must not be null";
        assert target != null : "Parameter 'target' of method 'getRecursiveNodeMoveTarget' must not be null";
        assert source != target : "Same instances";

        if (recursive)
        {
            final String sourceShortName = source.getFirstUnderlyingElement().getShortName();
            if (target instanceof RecursiveNode)
            {
                return target.getName() + recursiveDescriptor.getSeparator() + sourceShortName;
            }
            return sourceShortName;
        }

        final String sourceName = source.getFirstUnderlyingElement().getName();
        if (target instanceof RecursiveNode)
        {
            return target.getName() + recursiveDescriptor.getSeparator() + sourceName;
        }
        return sourceName;
    }

    /**
     * Reports problems by adding errors to result rather than returning a flag. Trimming affects
     * only the local copy, so input made only of spaces counts as empty, and a padded name is
     * judged by its trimmed form.
     */
    static void isRecursiveElementNameValid(ValidationResult result, RecursiveElementRefactoringDescriptor descriptor, String name)
    {
        assert result != null : "Parameter 'result' of method 'isRecursiveElementNameValid' must not be null";
        assert descriptor != null : "Parameter 'descriptor' of method 'isRecursiveElementNameValid' must not be null";

        if (name != null)
        {
            name = name.trim();
        }

        if (name == null || name.isEmpty())
        {
            result.addError("Must not be empty");
        }
        else if (!descriptor.isValidNameForRename(name))
        {
            result.addError("Not a valid name");
        }
    }

    /**
     * Validator for plain names: it checks only the syntax, with no lookup in the tree.
     */
    static ITextValidator getNameValidator(final RecursiveElementRefactoringDescriptor recursiveDescriptor)
    {
        assert recursiveDescriptor != null : "Parameter 'recursiveDescriptor' of method 'getNameValidator' must not be null";
        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                // The constructor receives whether the new input differs from the current one.
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                RecursiveNodeMoveRenameProcessor.isRecursiveElementNameValid(result, recursiveDescriptor, newInput);
                return result;
            }
        };
    }

    /**
     * Adds a lookup of the new name below root to the syntax check. Renaming onto the node itself
     * is an error, and renaming onto another existing recursive node fails only when check finds
     * every assignable colliding. A name that resolves to nothing passes without further tests.
     */
    static ITextValidator getRenameValidator(final RecursiveElementRefactoringDescriptor recursiveDescriptor,
            final AssignableToArtifactRefactoringDescriptor assignableDescriptor, final NonRecursiveNonLeafNode root, final RecursiveNode node,
            final ExplorationViewRepresentation representation)
    {
        assert recursiveDescriptor != null : "Parameter 'recursiveDescriptor' of method 'getRenameValidator' must not be null";
        assert assignableDescriptor != null : "Parameter 'assignableDescriptor' of method 'getRenameValidator' must not be null";
        assert root != null : "Parameter 'root' of method 'getRenameValidator' must not be null";
        assert node != null : "Parameter 'node' of method 'getRenameValidator' must not be null";
        assert representation != null : "Parameter 'representation' of method 'getRenameValidator' must not be null";

        return new ITextValidator()
        {
            @Override
            public final ValidationResult isValid(String currentInput, String newInput)
            {
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                RecursiveNodeMoveRenameProcessor.isRecursiveElementNameValid(result, recursiveDescriptor, newInput);
                // The tree lookup runs only when the syntax check added no error, so split never
                // sees an empty or invalid name.
                if (result.isSuccess())
                {
                    // The name is split into short names, so a separated name is resolved as a
                    // path from root, level by level.
                    final List<String> splitName = recursiveDescriptor.split(newInput);
                    final RecursiveNode target = ArchitecturalViewElementResolver.resolveByShortName(splitName, RecursiveNode.class, root,
                            representation);
                    if (node == target)
                    {
                        result.addError("Name must be different");
                    }
                    else if (target != null)
                    {
                        final State state = check(assignableDescriptor, node, target, representation);
                        switch (state)
                        {
                        case EMPTY:
                        case CONTAINS_AT_LEAST_ONE_MOVABLE:
                            break;
                        case CONTAINS_ONLY_COLLIDING:
                            result.addError("All contained assignables collide with existing ones");
                            break;
                        default:
                            assert false : "Unhandled state: " + state;
                            break;
                        }
                    }
                }
                return result;
            }
        };
    }

    RecursiveNodeMoveRenameProcessor(ExplorationViewRepresentation representation, RecursiveElementRefactoringDescriptor recursiveDescriptor,
            AssignableToArtifactRefactoringDescriptor assignableDescriptor, ArchitecturalViewNode rootNode)
    {
        assert representation != null : "Parameter 'representation' of method 'RecursiveNodeMoveRenameProcessor' must not be null";
        assert recursiveDescriptor != null : "Parameter 'descriptor' of method 'RecursiveNodeMoveRenameProcessor' must not be null";
        assert assignableDescriptor != null : "Parameter 'assignableDescriptor' of method 'RecursiveNodeMoveRenameProcessor' must not be null";
        assert rootNode != null : "Parameter 'rootNode' of method 'RecursiveNodeMoveRenameProcessor' must not be null";

        m_representation = representation;
        m_recursiveDescriptor = recursiveDescriptor;
        m_assignableDescriptor = assignableDescriptor;
        m_rootNode = rootNode;
    }

    int getNumberOfColliding()
    {
        return m_colliding;
    }

    public int getNumberOfMoveables()
    {
        return m_moveables;
    }

    /**
     * Resolves the short-name path below each collected root in turn and returns the first hit, or
     * null when no root has it. The same path may exist under several roots, and the first in
     * collection order wins.
     */
    private RecursiveNode findElsewhere(List<String> shortNames, ExplorationViewRepresentation representation)
    {
        assert shortNames != null && !shortNames.isEmpty() : "Parameter 'shortNames' of method 'findElsewhere' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'findElsewhere' must not be null";

        LOGGER.debug("Search recursive element '" + shortNames + "'");
        RecursiveNode found = null;

        if (m_collector == null)
        {
            LOGGER.debug("Collecting 'NonRecursiveNonLeafNode' instances");
            m_collector = new InternalNonRecursiveNonLeafNodeCollector();
            // The collection runs over the field m_representation, while the lookup below uses the
            // representation argument.
            m_representation.accept(m_collector);
            LOGGER.debug("Collecting 'NonRecursiveNonLeafNode' instances - done");
        }

        for (NonRecursiveNonLeafNode next : m_collector.getNodes())
        {
            final RecursiveNode nextFoundElsewhere = ArchitecturalViewElementResolver.resolveByShortName(shortNames, RecursiveNode.class, next,
                    representation);
            if (nextFoundElsewhere != null)
            {
                found = nextFoundElsewhere;
                break;
            }
        }

        LOGGER.debug("Search recursive element '" + shortNames + "' - done "
                + (found == null ? "[not found]" : "[found in '" + found.getElementInfo(true, false) + "']"));
        return found;
    }

    /**
     * Walks the split name from m_rootNode one short name at a time. At each level it reuses an
     * existing child, else copies a node with the same path from another root, else creates a new
     * prototype element. Example: for a name splitting into a, b, c where only a exists under the
     * root, a is reused, [a, b] is looked up elsewhere, and if it is missing, b and then c are
     * created below a's underlying element.
     */
    RecursiveNode getOrCreateRecursiveElement(String name, ExplorationViewRepresentation representation)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getRecursiveElement' must not be empty";
        assert representation != null : "Parameter 'representation' of method 'getOrCreateRecursiveElement' must not be null";

        LOGGER.debug("Get recursive element '" + name + "'");

        final List<RecursiveNode> createdRecursiveNodes = new ArrayList<>();
        final List<String> shortNames = m_recursiveDescriptor.split(name);
        RecursiveNode recursiveLeafNode = null;
        // Counts the levels handled so far, which sets how long a path prefix is passed to
        // findElsewhere.
        int i = 0;
        ArchitecturalViewNode currentNode = m_rootNode;
        // Underlying element below which the next prototype is created. It follows whichever node
        // is chosen at each level.
        NamedElement currentUnderlyingParent = currentNode.getFirstUnderlyingElement();

        for (String nextShortName : shortNames)
        {
            ++i;
            RecursiveNode nextRecursiveNode = ArchitecturalViewElementResolver.resolveByShortName(Collections.singletonList(nextShortName),
                    RecursiveNode.class, currentNode, representation);

            if (nextRecursiveNode != null)
            {
                // A deleted node is undeleted and marked as recycled, so the existing node is
                // reused rather than duplicated.
                if (nextRecursiveNode.isDeleted())
                {
                    LOGGER.debug("Recycled already deleted node: " + nextRecursiveNode.getElementInfo(true, false));
                    nextRecursiveNode.setDeleted(false);
                    nextRecursiveNode.setDeletedRecycled(true);
                }

                currentUnderlyingParent = nextRecursiveNode.getFirstUnderlyingElement();
            }
            else
            {
                // Only the prefix up to this level is searched, because deeper segments are dealt
                // with by later iterations.
                final RecursiveNode nextFoundElsewhere = findElsewhere(shortNames.subList(0, i), representation);
                if (nextFoundElsewhere != null)
                {
                    LOGGER.debug("Using recursive node found elsewhere: " + nextFoundElsewhere.getElementInfo(true, false));

                    /* Do not create an element, use already existing element */
                    currentUnderlyingParent = nextFoundElsewhere.getFirstUnderlyingElement();

                    // The copy is attached below the current node and reset. Deeper prototypes are
                    // then created below the underlying element of the node found elsewhere.
                    nextRecursiveNode = nextFoundElsewhere.copy(currentNode);
                    NodeHandler.reset(nextRecursiveNode);

                    createdRecursiveNodes.add(nextRecursiveNode);
                }
                else
                {
                    /* Create an element */
                    currentUnderlyingParent = m_recursiveDescriptor.createPrototype(currentUnderlyingParent, nextShortName, null);
                    // The cast below relies on the prototype implementing IRecursiveElement, and
                    // this assertion guards it.
                    assert currentUnderlyingParent != null && currentUnderlyingParent instanceof IRecursiveElement : "Unexpected class in method 'getRecursiveElement': "
                            + currentUnderlyingParent;
                    LOGGER.debug("Created prototype element: " + currentUnderlyingParent);

                    nextRecursiveNode = new CreatedRecursiveNode(currentNode, m_representation.getPresentationMode(),
                            (IRecursiveElement) currentUnderlyingParent);
                    createdRecursiveNodes.add(nextRecursiveNode);
                }
                // Copied and newly created nodes are both attached here, while reused nodes are
                // already children of the current node.
                currentNode.addChild(nextRecursiveNode);
            }
            recursiveLeafNode = nextRecursiveNode;
            currentNode = nextRecursiveNode;
        }

        // The follow-up runs once for the whole batch after every level exists, and is skipped
        // when all levels already existed.
        if (!createdRecursiveNodes.isEmpty())
        {
            createdRecursiveNodes.forEach(c -> RepresentationHandler.addProgrammingElementsToParents(c));
            FocusHandler.finishElementCreation(createdRecursiveNodes, m_representation);
        }

        LOGGER.debug("Get recursive element '" + name + "' - done");
        assert recursiveLeafNode != null : "'leafNode' of method 'getOrCreateRecursiveElement' must not be null";
        return recursiveLeafNode;
    }

    /**
     * Receives, for each source/target pair, the source's assignable direct children split into
     * movable and colliding. It is called even when both lists are empty.
     */
    interface IMoveableConsumer
    {
        void consume(RecursiveNode source, ArchitecturalViewNode target, List<AssignableToArtifactNode> moveables,
                List<AssignableToArtifactNode> colliding);
    }

    /**
     * Sorts the direct assignable children of source by whether their relevant name part already
     * exists under target. It adds to the running counters and hands both lists to the consumer.
     * Unlike determineState it never stops early, so every child is classified.
     */
    private void process(RecursiveNode source, ArchitecturalViewNode target, IMoveableConsumer consumer)
    {
        assert source != null : "Parameter 'source' of method 'process' must not be null";
        assert target != null : "Parameter 'target' of method 'process' must not be null";
        assert source != target : "Same instances";
        assert consumer != null : "Parameter 'consumer' of method 'process' must not be null";

        LOGGER.debug("Process " + source.getElementInfo(true, false) + " -> " + target.getElementInfo(true, false));
        final List<AssignableToArtifactNode> colliding = new ArrayList<>();
        final List<AssignableToArtifactNode> moveables = new ArrayList<>();

        final Set<String> existing = getExisting(m_assignableDescriptor, target);
        for (ArchitecturalViewNode nextChild : source.getNodeChildren(n -> true, false))
        {
            // The name part is computed for every child, but only assignable children make use of
            // it.
            final String nextRelevantNamePart = m_assignableDescriptor.getRelevantNamePartForRename(nextChild.getName());
            if (nextChild instanceof AssignableToArtifactNode)
            {
                if (existing.contains(nextRelevantNamePart))
                {
                    LOGGER.trace("Colliding '" + nextRelevantNamePart + "'");
                    colliding.add((AssignableToArtifactNode) nextChild);
                    ++m_colliding;
                }
                else
                {
                    LOGGER.trace("Moveable '" + nextRelevantNamePart + "'");
                    moveables.add((AssignableToArtifactNode) nextChild);
                    ++m_moveables;
                }
            }
        }
        LOGGER.debug("Detected " + moveables.size() + " moveable(s) and " + colliding.size() + " colliding");
        consumer.consume(source, target, moveables, colliding);
        LOGGER.debug("Process " + source.getElementInfo(true, false) + " -> " + target.getElementInfo(true, false) + " - done");
    }

    /**
     * Mirrors the source subtree under the target. For each nested recursive node it finds or
     * creates a target named after the current target plus that node's short name, then processes
     * the pair.
     */
    private final class ProcessVisitor extends ArchitecturalViewVisitor implements RecursiveNode.IVisitor, ArchitecturalViewNode.IVisitor
    {
        /**
         * The top entry is the target that matches the node being visited. It starts as the given
         * target and grows and shrinks with the depth of the walk.
         */
        private final ArrayDeque<ArchitecturalViewNode> m_targetStack = new ArrayDeque<>();
        private final RecursiveNode m_source;
        private final Set<RecursiveNode> m_skip;
        private final IMoveableConsumer m_consumer;
        private final ExplorationViewRepresentation m_representation;
        private boolean m_done;

        private ProcessVisitor(RecursiveNode source, ArchitecturalViewNode target, Set<RecursiveNode> skip, IMoveableConsumer consumer,
                ExplorationViewRepresentation representation)
        {
            assert source != null : "Parameter 'source' of method 'ProcessVisitor' must not be null";
            assert target != null : "Parameter 'target' of method 'ProcessVisitor' must not be null";
            assert skip != null : "Parameter 'skip' of method 'ProcessVisitor' must not be null";
            assert consumer != null : "Parameter 'consumer' of method 'ProcessVisitor' must not be null";
            assert representation != null : "Parameter 'representation' of method 'ProcessVisitor' must not be null";

            m_source = source;
            m_skip = skip;
            m_consumer = consumer;
            m_targetStack.push(target);
            m_representation = representation;
        }

        @Override
        public void visitRecursiveNode(RecursiveNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitRecursiveNode' must not be null";
            // The caller already processed the source's own children, so for the source the walk
            // only descends.
            if (m_source == element)
            {
                super.visitChildrenOf(element);
            }
            else if (!m_skip.contains(element))
            {
                ArchitecturalViewNode currentTarget = m_targetStack.peek();
                // Example: for a current target named p, a separator of '.' and a nested node with
                // short name q, the new target is p.q, resolved or created from the root node.
                String nextTargetName = currentTarget.getName() + m_recursiveDescriptor.getSeparator()
                        + element.getFirstUnderlyingElement().getShortName();

                currentTarget = RecursiveNodeMoveRenameProcessor.this.getOrCreateRecursiveElement(nextTargetName, m_representation);
                process(element, currentTarget, m_consumer);
                // When the derived target is the source itself, the walk is marked done and goes
                // no deeper.
                if (currentTarget == m_source)
                {
                    m_done = true;
                }
                else
                {
                    m_targetStack.push(currentTarget);
                    super.visitChildrenOf(element);
                    m_targetStack.pop();
                }
            }
        }

        @Override
        public void visitArchitecturalViewNode(ArchitecturalViewNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";
        }

        @Override
        protected boolean done()
        {
            return m_done;
        }
    }

    /**
     * When target is a recursive node that has source among its recursive parents, returns target
     * plus the entries ahead of source in that parents list, so the walk leaves the path leading
     * to the target alone. Otherwise nothing is skipped.
     */
    private Set<RecursiveNode> skip(RecursiveNode source, ArchitecturalViewNode target)
    {
        assert source != null : "Parameter 'source' of method 'skip' must not be null";
        assert target != null : "Parameter 'target' of method 'skip' must not be null";
        assert source != target : "Same instances";

        if (target instanceof RecursiveNode)
        {
            final List<RecursiveNode> recursiveTargetParents = target.getParents(RecursiveNode.class, ExplorationViewRepresentation.class,
                    NonRecursiveNode.class);

            int index = recursiveTargetParents.indexOf(source);
            if (index != -1)
            {
                List<RecursiveNode> subList = recursiveTargetParents.subList(0, index);

                // Sized for the sub-list plus the target itself.
                Set<RecursiveNode> skip = new THashSet<>(subList.size() + 1);
                skip.add((RecursiveNode) target);
                skip.addAll(subList);
                return skip;
            }
        }
        return Collections.emptySet();
    }

    /**
     * Always processes the direct children of source into target first. With recursive set, it
     * then mirrors every nested recursive node that is not skipped into a matching target, and the
     * counters grow across both phases.
     */
    void process(RecursiveNode source, ArchitecturalViewNode target, boolean recursive, IMoveableConsumer consumer,
            ExplorationViewRepresentation representation)
    {
        assert source != null : "Parameter 'source' of method 'process' must not be null";
        assert target != null : "Parameter 'target' of method 'process' must not be null";
        assert source != target : "Same instances";
        assert consumer != null : "Parameter 'consumer' of method 'process' must not be null";
        assert representation != null : "Parameter 'representation' of method 'process' must not be null";

        LOGGER.debug("Process '" + source.getElementInfo(true, false) + "' -> '" + target.getElementInfo(true, false) + "'"
                + (recursive ? " [recursive]" : ""));
        process(source, target, consumer);

        if (recursive)
        {
            final Set<RecursiveNode> skip = skip(source, target);
            source.accept(new ProcessVisitor(source, target, skip, consumer, representation));
        }
        LOGGER.debug("Process '" + source.getElementInfo(true, false) + "' -> '" + target.getElementInfo(true, false) + "'"
                + (recursive ? " [recursive]" : "") + " - done");
    }
}
