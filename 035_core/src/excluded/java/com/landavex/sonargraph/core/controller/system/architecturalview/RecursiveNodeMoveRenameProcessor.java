/*
 * Moves or renames recursive nodes of an architectural view and works out which assignable
 * children can go to a target and which collide with ones already there. The static checks
 * (determineState, checkState) judge whether anything at all would move, and the rename validator
 * uses them to reject names. An instance resolves a name path into nodes through
 * getRecursiveElement, reusing, copying or creating nodes along the way. processMoveables
 * classifies the source's direct children, then walks its nested recursive nodes with
 * ProcessVisitor, resolving a matching target for each and handing every pair to a
 * MoveableConsumer. The colliding and moveable counters and the cached RootCollector live on the
 * instance and build up across calls.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentation;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewVisitor;
import com.landavex.sonargraph.core.model.architecturalview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.architecturalview.CreatedRecursiveNode;
import com.landavex.sonargraph.core.model.architecturalview.NonRecursiveNonLeafNode;
import com.landavex.sonargraph.core.model.architecturalview.RecursiveNode;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.refactoring.AssignableToArtifactRefactoringDescriptor;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An instance is bound to one representation, two descriptors and the root node from which names
 * are resolved; its counters are never reset, so they total every classification made through it.
 */
final class RecursiveNodeMoveRenameProcessor
{
    private static final Logger logger = LoggerFactory.getLogger(RecursiveNodeMoveRenameProcessor.class);

    /**
     * Collects the relevant name parts of the target's direct assignable children, as the
     * descriptor derives them for a rename; other children are ignored and equal parts collapse
     * into one entry. A null target gives an empty set, so every assignable of the source then
     * counts as movable.
     */
    private static Set<String> getExistingNameParts(AssignableToArtifactRefactoringDescriptor descriptor, ArchitecturalViewNode target)
    {
        assert descriptor != null : "Parameter 'descriptor' of method 'getExisting' must not be null";

        if (target == null)
        {
            return Collections.emptySet();
        }

        final Set<String> existing = new HashSet<>();

        for (ArchitecturalViewNode nextChild : target.getNodeChildren())
        {
            if (nextChild instanceof AssignableToArtifactNode)
            {
                existing.add(descriptor.getRelevantNamePartForRename(nextChild.getName()));
            }
        }
        return existing;
    }

    /**
     * EMPTY means no assignable child was seen, CONTAINS_ONLY_COLLIDING means every assignable
     * seen so far clashes with the target, and CONTAINS_AT_LEAST_ONE_MOVABLE means one did not.
     */
    enum State
    {
        EMPTY, CONTAINS_AT_LEAST_ONE_MOVABLE, CONTAINS_ONLY_COLLIDING
    }

    /**
     * Looks only at the source's direct children, in order, and stops at the first assignable
     * whose name part is missing in the target. Example: target parts {A, B}, source children A
     * then C gives COLLIDING after A, then MOVABLE at C and the loop ends; children A and B alone
     * give COLLIDING.
     */
    private static State determineState(AssignableToArtifactRefactoringDescriptor descriptor, RecursiveNode source,
            ArchitecturalViewNode target)
    {
        assert descriptor != null : "Parameter 'descriptor' of method 'determineState' must not be null";
        assert source != null : "Parameter 'source' of method 'determineState' must not be null";
        assert source != target : "Same instances";

        logger.debug("Determine state " + source.getElementInfo(true, false) + " -> "
                + (target != null ? target.getElementInfo(true, false) : "<no target>"));
        // Stays EMPTY when the source has no assignable child, for instance when it holds only
        // nested recursive nodes.
        State state = State.EMPTY;

        final Set<String> existing = getExistingNameParts(descriptor, target);
        for (ArchitecturalViewNode nextChild : source.getNodeChildren())
        {
            if (!(nextChild instanceof AssignableToArtifactNode))
            {
                continue;
            }

            final String nextRelevantNamePart = descriptor.getRelevantNamePartForRename(nextChild.getName());
            if (!existing.contains(nextRelevantNamePart))
            {
                state = State.CONTAINS_AT_LEAST_ONE_MOVABLE;
                logger.debug("First movable '" + nextRelevantNamePart + "'");
                break;
            }
            // Reached only for a clashing child; a later movable child still overwrites this and
            // ends the loop.
            state = State.CONTAINS_ONLY_COLLIDING;
            logger.debug("Colliding '" + nextRelevantNamePart + "'");
        }

        logger.debug("Determine state " + source.getElementInfo(true, false) + " -> "
                + (target != null ? target.getElementInfo(true, false) : "<no target>") + " - done");
        return state;
    }

    /**
     * Walks the source's nested recursive nodes while following the matching path below the target
     * by short name, and keeps the last non-EMPTY state found; the walk halts once something
     * movable turns up.
     */
    private static final class CheckVisitor extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor, RecursiveNode.IVisitor
    {
        private final AssignableToArtifactRefactoringDescriptor descriptor;
        private final RecursiveNode source;
        /**
         * The target counterpart of the recursive node being visited, or null once a level has no
         * counterpart; with null, determineState treats every assignable below as movable.
         */
        private ArchitecturalViewNode currentTarget;
        private State state;
        private boolean finished;

        private CheckVisitor(AssignableToArtifactRefactoringDescriptor descriptor, RecursiveNode source, ArchitecturalViewNode target,
                State state)
        {
            super();
            assert descriptor != null : "Parameter 'descriptor' of method 'CheckVisitor' must not be null";
            assert source != null : "Parameter 'source' of method 'ProcessVisitor' must not be null";
            assert state != null : "Parameter 'state' of method 'CheckVisitor' must not be null";

            this.descriptor = descriptor;
            this.source = source;
            this.currentTarget = target;
            this.state = state;
        }

        @Override
        public void visitRecursiveNode(RecursiveNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitRecursiveNode' must not be null";

            // Saved so it can be restored after the subtree, which lets siblings be looked up
            // under the same parent target.
            final ArchitecturalViewNode parentTarget = currentTarget;
            // The source's own children were already judged by checkState before the walk began,
            // so only nested nodes are evaluated here.
            if (source != element)
            {
                // After the path breaks, the lookup is skipped, so the whole subtree below keeps a
                // null target.
                if (currentTarget != null)
                {
                    currentTarget = NodeFinder.find(Collections.singletonList(element.getShortName()), RecursiveNode.class, currentTarget);
                }
                final State state = determineState(descriptor, element, currentTarget);
                switch (state)
                {
                case EMPTY:
                    //do nothing.
                    break;
                case CONTAINS_AT_LEAST_ONE_MOVABLE:
                case CONTAINS_ONLY_COLLIDING:
                    this.state = state;
                    break;
                default:
                    assert false : "Unhandled state: " + state;
                }
            }

            // Ends the walk either on a movable find or when the mirrored target path has arrived
            // back at the source itself, where descending further would reach the source's own
            // content again.
            if (this.state == State.CONTAINS_AT_LEAST_ONE_MOVABLE || currentTarget == source)
            {
                finished = true;
            }
            else
            {
                super.visitChildrenOf(element);
            }
            // Restoring here undoes the descent for this element even when the walk was finished
            // early.
            currentTarget = parentTarget;
        }

        @Override
        public void visitArchitecturalViewNode(ArchitecturalViewNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitArchitecturalViewNode' must not be null";
            //Just ignore.
        }

        @Override
        protected boolean done()
        {
            return finished;
        }

        State getState()
        {
            return state;
        }
    }

    /**
     * Judges the source's direct children first and skips the walk if one is already movable.
     * Otherwise CheckVisitor starts from that state, so the result is MOVABLE if any nested level
     * has a movable assignable, else the last non-EMPTY state met, else EMPTY.
     */
    static State checkState(AssignableToArtifactRefactoringDescriptor descriptor, RecursiveNode source, ArchitecturalViewNode target)
    {
        assert descriptor != null : "Parameter 'descriptor' of method 'check' must not be null";
        assert source != null : "Parameter 'source' of method 'process' must not be null";
        assert target != null : "Parameter 'target' of method 'check' must not be null";
        assert source != target : "Same instances";

        logger.debug("Check " + source.getElementInfo(true, false));
        State state = determineState(descriptor, source, target);
        if (state != State.CONTAINS_AT_LEAST_ONE_MOVABLE)
        {
            final CheckVisitor checkVisitor = new CheckVisitor(descriptor, source, target, state);
            source.accept(checkVisitor);
            state = checkVisitor.getState();
        }
        logger.debug("Check " + source.getElementInfo(true, false) + " - done" + " [" + state + "]");
        return state;
    }

    /**
     * Walks the whole representation with a stack of enclosing non-recursive non-leaf nodes; for
     * each recursive node met it records the nearest such enclosing node, because push and
     * getFirst both work on the head of the deque. It does not descend into recursive nodes, so
     * nested recursive nodes add nothing.
     */
    private static final class RootCollector extends ArchitecturalViewVisitor implements NonRecursiveNonLeafNode.IVisitor, RecursiveNode.IVisitor
    {
        private final ArrayDeque<NonRecursiveNonLeafNode> ancestors = new ArrayDeque<>();
        /**
         * LinkedHashSet drops repeated parents and keeps first-encounter order, which fixes the
         * order findElsewhere searches in.
         */
        private final Set<NonRecursiveNonLeafNode> roots = new LinkedHashSet<>();

        @Override
        public void visitNonRecursiveNonLeafNode(NonRecursiveNonLeafNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitNonRecursiveNonLeafNode' must not be null";
            ancestors.push(element);
            visitChildrenOf(element);
            ancestors.pop();
        }

        @Override
        public void visitRecursiveNode(RecursiveNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitRecursiveNode' must not be null";
            // Every recursive node is expected to sit below at least one non-recursive non-leaf
            // node.
            assert !ancestors.isEmpty() : "No root found for: " + element;
            roots.add(ancestors.getFirst());
        }

        Set<NonRecursiveNonLeafNode> getRoots()
        {
            return Collections.unmodifiableSet(roots);
        }
    }

    /**
     * Result of resolving a name: the nodes of the path from outermost to leaf, plus the subset of
     * them newly created during resolution.
     */
    static final class ResolvedElement
    {
        private final List<RecursiveNode> nodes = new ArrayList<>();
        private final List<RecursiveNode> createdNodes = new ArrayList<>();
        private RecursiveNode leafNode;

        private ResolvedElement()
        {

        }

        /**
         * Valid only after at least one addNode call, so a name that splits into no short names
         * trips this assertion.
         */
        public RecursiveNode getLeafNode()
        {
            assert leafNode != null : "'m_leafNode' of method 'getLeafNode' must not be null";
            return leafNode;
        }

        /**
         * The node added last becomes the leaf, so callers must add nodes in path order.
         */
        void addNode(RecursiveNode node, boolean created)
        {
            assert node != null : "Parameter 'node' of method 'addNode' must not be null";
            leafNode = node;
            nodes.add(node);
            if (created)
            {
                createdNodes.add(node);
            }
        }

        public List<RecursiveNode> getNodes()
        {
            return Collections.unmodifiableList(nodes);
        }

        public List<RecursiveNode> getCreatedNodes()
        {
            return Collections.unmodifiableList(createdNodes);
        }
    }

    /**
     * When the target is a recursive node the result joins the target name's relevant part, the
     * separator and the source's short name; otherwise the short name alone. Example: with a
     * separator "." a target part "p" and a source short name "q" give "p.q".
     */
    static String getMoveTargetName(RecursiveElementRefactoringDescriptor recursiveDescriptor, RecursiveNode source,
            ArchitecturalViewNode target)
    {
        assert recursiveDescriptor != null : "Parameter 'recursiveDescriptor' of method 'getRecursiveNodeMoveTargetName' must not be null";
        assert source != null : "Parameter 'source' of method 'getRecursiveNodeMoveTarget' must not be null";
        assert target != null : "Parameter 'target' of method 'getRecursiveNodeMoveTarget' must not be null";
        assert source != target : "Same instances";

        final String sourceShortName = source.getFirstUnderlyingElement().getShortName();

        if (target instanceof RecursiveNode)
        {
            return recursiveDescriptor.getRelevantNamePartForRename(target.getName()) + recursiveDescriptor.getSeparator() + sourceShortName;
        }
        return sourceShortName;
    }

    /**
     * Adds errors to the given result instead of returning a verdict. Trimming changes only the
     * local copy, so a whitespace-only name is reported as empty and the descriptor sees the
     * trimmed text.
     */
    static void validateRecursiveElementName(ValidationResult result, RecursiveElementRefactoringDescriptor descriptor, String name)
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
     * Each check creates a fresh result seeded with whether the new input differs from the current
     * one, then applies the basic name rules.
     */
    static ITextValidator getNameValidator(RecursiveElementRefactoringDescriptor recursiveDescriptor)
    {
        assert recursiveDescriptor != null : "Parameter 'recursiveDescriptor' of method 'getNameValidator' must not be null";
        return new ITextValidator()
        {
            @Override
            public ValidationResult isValid(String currentInput, String newInput)
            {
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
                validateRecursiveElementName(result, recursiveDescriptor, newInput);
                return result;
            }
        };
    }

    /**
     * Beyond the basic rules, resolves the new name below root: the node's own name is rejected, a
     * name of another existing node is rejected only if every assignable would collide there, and
     * a name with no existing node passes.
     */
    static ITextValidator getRenameValidator(RecursiveElementRefactoringDescriptor recursiveDescriptor,
            AssignableToArtifactRefactoringDescriptor assignableDescriptor, NonRecursiveNonLeafNode root, RecursiveNode node)
    {
        assert recursiveDescriptor != null : "Parameter 'recursiveDescriptor' of method 'getRenameValidator' must not be null";
        assert assignableDescriptor != null : "Parameter 'assignableDescriptor' of method 'getRenameValidator' must not be null";
        assert root != null : "Parameter 'root' of method 'getRenameValidator' must not be null";
        assert node != null : "Parameter 'node' of method 'getRenameValidator' must not be null";

        return new ITextValidator()
        {
            @Override
            public final ValidationResult isValid(String currentInput, String newInput)
            {
                final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));

                validateRecursiveElementName(result, recursiveDescriptor, newInput);
                // The lookup runs only when the basic name rules produced no error.
                if (result.isSuccess())
                {
                    final List<String> splitName = recursiveDescriptor.split(newInput);
                    // The untrimmed input is split here, while the basic rules judged the trimmed
                    // form.
                    final RecursiveNode target = NodeFinder.find(splitName, RecursiveNode.class, root);

                    if (node == target)
                    {
                        result.addError("Name must be different");
                    }
                    else if (target != null)
                    {
                        final State state = checkState(assignableDescriptor, node, target);
                        switch (state)
                        {
                        case EMPTY:
                        case CONTAINS_AT_LEAST_ONE_MOVABLE:
                            //do nothing
                            break;
                        case CONTAINS_ONLY_COLLIDING:
                            result.addError("All contained assignables collide with existing ones");
                            break;
                        default:
                            assert false : "Unhandled state: " + state;
                        }
                    }
                }
                return result;
            }
        };
    }

    private final ArchitecturalViewRepresentation representation;
    private final RecursiveElementRefactoringDescriptor recursiveDescriptor;
    private final AssignableToArtifactRefactoringDescriptor assignableDescriptor;
    /**
     * Starting point for every name resolved by getRecursiveElement, including the target names
     * built by ProcessVisitor.
     */
    private final ArchitecturalViewNode rootNode;
    /**
     * Built on the first findElsewhere call and kept afterwards, so nodes added later are not
     * reflected in its roots.
     */
    private RootCollector rootCollector;
    /**
     * Both counters grow inside classifyChildren only.
     */
    private int collidingCount;
    private int moveableCount;

    RecursiveNodeMoveRenameProcessor(ArchitecturalViewRepresentation representation, RecursiveElementRefactoringDescriptor recursiveDescriptor,
            AssignableToArtifactRefactoringDescriptor assignableDescriptor, ArchitecturalViewNode rootNode)
    {
        super();
        assert representation != null : "Parameter 'representation' of method 'RecursiveNodeMoveRenameProcessor' must not be null";
        assert recursiveDescriptor != null : "Parameter 'descriptor' of method 'RecursiveNodeMoveRenameProcessor' must not be null";
        assert assignableDescriptor != null : "Parameter 'assignableDescriptor' of method 'RecursiveNodeMoveRenameProcessor' must not be null";
        assert rootNode != null : "Parameter 'rootNode' of method 'RecursiveNodeMoveRenameProcessor' must not be null";
        this.representation = representation;
        this.recursiveDescriptor = recursiveDescriptor;
        this.assignableDescriptor = assignableDescriptor;
        this.rootNode = rootNode;
    }

    int getCollidingCount()
    {
        return collidingCount;
    }

    public int getMoveableCount()
    {
        return moveableCount;
    }

    /**
     * Searches each collected root, in collection order, for the whole short-name path and returns
     * the first hit, or null when no root holds it.
     */
    private RecursiveNode findElsewhere(List<String> shortNames)
    {
        assert shortNames != null && !shortNames.isEmpty() : "Parameter 'shortNames' of method 'findElsewhere' must not be empty";

        logger.debug("Search recursive element '" + shortNames + "'");

        RecursiveNode found = null;

        if (rootCollector == null)
        {
            logger.debug("Collecting 'NonRecursiveNonLeafNode' instances");
            rootCollector = new RootCollector();
            representation.accept(rootCollector);
            logger.debug("Collecting 'NonRecursiveNonLeafNode' instances - done");
        }

        for (NonRecursiveNonLeafNode next : rootCollector.getRoots())
        {
            final RecursiveNode nextFoundElsewhere = NodeFinder.find(shortNames, RecursiveNode.class, next);
            if (nextFoundElsewhere != null)
            {
                found = nextFoundElsewhere;
                break;
            }
        }

        logger.debug("Search recursive element '" + shortNames + "' - done "
                + (found == null ? "[not found]" : "[found in '" + found.getElementInfo(true, false) + "']"));
        return found;
    }

    /**
     * Splits the name and walks down from rootNode one short name at a time. An existing child is
     * reused; a missing one is copied from a match found under another root, or else created from
     * a prototype element. Example: for short names a and b with a under the root but b missing,
     * level one reuses a and level two calls findElsewhere with [a, b] before creating anything.
     * The tree is changed in place, so even a lookup can add nodes.
     */
    ResolvedElement getRecursiveElement(String name)
    {
        assert name != null && name.length() > 0 : "Parameter 'name' of method 'getRecursiveElement' must not be empty";

        logger.debug("Get recursive element '" + name + "'");

        final ResolvedElement result = new ResolvedElement();

        int index = 0;
        final List<String> shortNames = recursiveDescriptor.split(name);
        ArchitecturalViewNode currentNode = rootNode;

        NamedElement currentUnderlyingParent = currentNode.getFirstUnderlyingElement();
        for (String nextShortName : shortNames)
        {
            // Incremented before use so subList(0, index) includes the current short name.
            index++;
            boolean created = false;

            RecursiveNode nextRecursiveNode = NodeFinder.find(Collections.singletonList(nextShortName), RecursiveNode.class, currentNode);

            if (nextRecursiveNode != null)
            {
                // A node marked deleted is revived instead of being duplicated beside it.
                if (nextRecursiveNode.isDeleted())
                {
                    logger.debug("Recycled already deleted node: " + nextRecursiveNode.getElementInfo(true, false));
                    nextRecursiveNode.setDeleted(false);
                }
                currentUnderlyingParent = nextRecursiveNode.getFirstUnderlyingElement();
            }
            else
            {
                final RecursiveNode nextFoundElsewhere = findElsewhere(shortNames.subList(0, index));
                if (nextFoundElsewhere == null)
                {
                    // The prototype hangs under the underlying element of the previous level, so a
                    // run of created levels forms a chain of new elements.
                    currentUnderlyingParent = this.recursiveDescriptor.createPrototype(currentUnderlyingParent, nextShortName, null);
                    assert currentUnderlyingParent != null && currentUnderlyingParent instanceof IRecursiveElement : "Unexpected class in method 'getRecursiveElement': "
                            + currentUnderlyingParent;

                    logger.debug("Created prototype element: " + currentUnderlyingParent);
                    nextRecursiveNode = new CreatedRecursiveNode(currentNode, representation.getPresentationMode(),
                            (IRecursiveElement) currentUnderlyingParent);
                    created = true;
                    // The new node is updated against every node already resolved on the path
                    // above it.
                    for (RecursiveNode next : result.getNodes())
                    {
                        ArchitecturalViewNodeUpdater.updateCreatedNode(nextRecursiveNode, next);
                    }
                }
                else
                {
                    logger.debug("Using recursive node found elsewhere: " + nextFoundElsewhere.getElementInfo(true, false));
                    // Taking the underlying parent from the found node means a later created level
                    // is attached under that existing element.
                    currentUnderlyingParent = nextFoundElsewhere.getFirstUnderlyingElement();
                    nextRecursiveNode = nextFoundElsewhere.copy(currentNode);
                    ArchitecturalViewNodeUpdater.updateCopiedNode(nextRecursiveNode);
                }
                // Only created or copied nodes are attached; a node found under the current node
                // is already one of its children.
                currentNode.addChild(nextRecursiveNode);
            }
            result.addNode(nextRecursiveNode, created);
            currentNode = nextRecursiveNode;
        }
        logger.debug("Get recursive element '" + name + "' - done");

        return result;
    }

    /**
     * Receives one source and target pair together with its movable and colliding assignables; it
     * is called once for each pair classified.
     */
    interface MoveableConsumer
    {
        void consume(RecursiveNode source, ArchitecturalViewNode target, List<AssignableToArtifactNode> moveables,
                List<AssignableToArtifactNode> colliding);
    }

    /**
     * Splits the source's direct assignable children by whether their name part already exists
     * among the target's assignables, and adds to the counters. The consumer is called even when
     * both lists are empty.
     */
    private void classifyChildren(RecursiveNode source, ArchitecturalViewNode target, MoveableConsumer consumer)
    {
        assert source != null : "Parameter 'source' of method 'process' must not be null";
        assert target != null : "Parameter 'target' of method 'process' must not be null";
        assert source != target : "Same instances";
        assert consumer != null : "Parameter 'consumer' of method 'process' must not be null";

        logger.debug("Process " + source.getElementInfo(true, false) + " -> " + target.getElementInfo(true, false));

        final List<AssignableToArtifactNode> colliding = new ArrayList<>();
        final List<AssignableToArtifactNode> moveables = new ArrayList<>();

        final Set<String> existing = getExistingNameParts(assignableDescriptor, target);

        for (ArchitecturalViewNode nextChild : source.getNodeChildren())
        {
            // The name part is derived for every child but used only for assignable ones.
            final String nextRelevantNamePart = assignableDescriptor.getRelevantNamePartForRename(nextChild.getName());
            if (nextChild instanceof AssignableToArtifactNode)
            {
                if (existing.contains(nextRelevantNamePart))
                {
                    logger.trace("Colliding '" + nextRelevantNamePart + "'");
                    colliding.add((AssignableToArtifactNode) nextChild);
                    collidingCount++;
                }
                else
                {
                    logger.trace("Moveable '" + nextRelevantNamePart + "'");
                    moveables.add((AssignableToArtifactNode) nextChild);
                    moveableCount++;
                }
            }
        }

        logger.debug("Detected " + moveables.size() + " moveable(s) and " + colliding.size() + " colliding");
        consumer.consume(source, target, moveables, colliding);

        logger.debug("Process " + source.getElementInfo(true, false) + " -> " + target.getElementInfo(true, false) + " - done");

    }

    /**
     * Walks the source's nested recursive nodes; for each one it resolves, creating if needed, a
     * target named after the current target plus the separator and the node's short name,
     * classifies it against that target, and descends with it on the stack. The head of the stack
     * is always the target for the current level.
     */
    private final class ProcessVisitor extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor, RecursiveNode.IVisitor
    {
        private final ArrayDeque<ArchitecturalViewNode> targetStack = new ArrayDeque<>();
        private final RecursiveNode source;
        private final MoveableConsumer consumer;
        private boolean finished;

        private ProcessVisitor(RecursiveNode source, ArchitecturalViewNode target, MoveableConsumer consumer)
        {
            super();
            assert source != null : "Parameter 'source' of method 'ProcessVisitor' must not be null";
            assert target != null : "Parameter 'target' of method 'ProcessVisitor' must not be null";
            assert consumer != null : "Parameter 'consumer' of method 'ProcessVisitor' must not be null";
            this.source = source;
            this.consumer = consumer;
            targetStack.push(target);
        }

        @Override
        public void visitRecursiveNode(RecursiveNode element)
        {
            assert element != null : "Parameter 'element' of method 'visitRecursiveNode' must not be null";

            if (source == element)
            {
                // processMoveables has already classified the source's own children, so here the
                // walk only goes down into them.
                super.visitChildrenOf(element);
            }
            else
            {
                ArchitecturalViewNode currentTarget = targetStack.peek();
                final String nextTargetName = currentTarget.getName() + recursiveDescriptor.getSeparator()
                        + element.getFirstUnderlyingElement().getShortName();
                // Resolution starts again from rootNode, so the built name must be a full path
                // from there; missing levels are created in the view.
                currentTarget = getRecursiveElement(nextTargetName).getLeafNode();

                classifyChildren(element, currentTarget, consumer);
                if (currentTarget == source) //Do not continue if the recursive source element has already been reached.
                {
                    finished = true;
                }
                else
                {
                    targetStack.push(currentTarget);
                    super.visitChildrenOf(element);
                    targetStack.pop();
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
            return finished;
        }
    }

    /**
     * Calls the consumer first for the source and target themselves, then for each nested
     * recursive node in depth-first order, each paired with its resolved counterpart under the
     * target.
     */
    void processMoveables(RecursiveNode source, ArchitecturalViewNode target, MoveableConsumer consumer)
    {
        assert source != null : "Parameter 'source' of method 'processMoveables' must not be null";
        assert target != null : "Parameter 'target' of method 'processMoveables' must not be null";
        assert source != target : "Same instances";
        assert consumer != null : "Parameter 'consumer' of method 'processMoveables' must not be null";

        logger.debug("Process moveables '" + source.getElementInfo(true, false) + "' -> '" + target.getElementInfo(true, false) + "'");

        classifyChildren(source, target, consumer);
        source.accept(new ProcessVisitor(source, target, consumer));

        logger.debug("Process moveables '" + source.getElementInfo(true, false) + "' -> '" + target.getElementInfo(true, false) + "' - done");
    }
}
