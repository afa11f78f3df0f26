/*
 * Checks an architectural view tree for structural consistency and logs every broken rule, but
 * only while debug logging is enabled. check() builds one visitor instance and hands it to the
 * representation. Its visit methods test each element and node for flag combinations, child order,
 * parent links, dependency counts and overlap between siblings, and collect the leaf nodes. Each
 * leaf is then walked upward through its node parents to confirm that every ancestor contains the
 * leaf's programming elements. When programming elements changed, the leaves are also matched
 * against the full element set. Error count, last-failed element and scratch sets are static,
 * shared by every run and cleared at the end of check().
 */
package com.landavex.sonargraph.core.model.architecturalview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A new instance is created for each check() run. Its visit methods report problems, and
 * visitChildrenOf carries the walk down into the children of every visited element.
 */
final class StructureIntegrityChecker extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(StructureIntegrityChecker.class);
    /**
     * Nodes already walked upward during the current run, so an ancestor shared by several leaves
     * is checked and climbed only once; check() clears it when the run ends.
     */
    private static final Set<ArchitecturalViewNode> s_alreadyPerformedProgrammingElementIntegrityCheck = new HashSet<>();
    /**
     * Scratch set reused for the duplicate and containment tests in
     * checkProgrammingElementIntegrity; each use clears it afterward, so it is empty between
     * comparisons.
     */
    private static final Set<ProgrammingElement> s_checkProgrammingElements = new HashSet<>();

    /**
     * Every parser dependency seen in the outgoing dependencies of all nodes visited by this
     * instance, so a parser dependency appearing in two node dependencies is reported the second
     * time.
     */
    private final HashSet<ParserDependency> m_allParserDependenciesContainedInNodeDependencies = new HashSet<>();
    /**
     * Nodes without any children, filled during the visit and read by check() afterward to start
     * the upward walks.
     */
    private final List<ArchitecturalViewNode> m_leafsCollector;
    private final boolean m_programmingElementsChanged;
    /**
     * Element named in the most recent error header, so consecutive errors for the same element
     * share one header line.
     */
    private static ArchitecturalViewElement s_lastFailedFor;
    /**
     * Number of errors logged since the last reset at the end of check().
     */
    private static int s_numberOfDetectedErrors;

    private static void logError(ArchitecturalViewElement element, String error)
    {
        assert element != null : "Parameter 'element' of method 'logError' must not be null";
        assert error != null && error.length() > 0 : "Parameter 'error' of method 'logError' must not be empty";

        // Identity comparison: three errors for node A followed by one for node B log two headers
        // and four error lines, and raise the count by four.
        if (s_lastFailedFor == null || s_lastFailedFor != element)
        {
            // The representation is labelled with the fixed word "Representation" instead of its
            // relative path.
            LOGGER.error("Integrity check failed for '"
                    + (element instanceof ArchitecturalViewNode.IArchitecturaViewRepresentation ? "Representation" : element.getRelativePath())
                    + "' (" + element.getElementInfo(false, true) + ")");
            s_lastFailedFor = element;
        }
        LOGGER.error(error);
        s_numberOfDetectedErrors++;
    }

    /**
     * Walks from a leaf up through its node parents; the two sets stay the leaf's own sets for the
     * whole climb. At each node it checks for duplicates, and then checks that the direct parent
     * contains the leaf's elements. A null programmingElements turns off every test on plain
     * programming elements, leaving only the relevant ones. The climb stops at an already-walked
     * node, at a missing parent, or at a parent that is not an ArchitecturalViewNode.
     */
    private static void checkProgrammingElementIntegrity(ArchitecturalViewNode node, Set<ProgrammingElement> programmingElements,
            Set<ProgrammingElement> relevantProgrammingElements)
    {
        assert node != null : "Parameter 'node' of method 'checkProgrammingElementIntegrity' must not be null";
        assert relevantProgrammingElements != null : "Parameter 'relevantProgrammingElements' of method 'checkProgrammingElementIntegrity' must not be null";

        //Avoid multiple checks of common parents
        if (!s_alreadyPerformedProgrammingElementIntegrityCheck.add(node))
        {
            // This node and everything above it were already handled for an earlier leaf in this
            // run.
            return;
        }

        //check if there are duplicate relevant programming elements
        s_checkProgrammingElements.addAll(node.getRelevantProgrammingElements());
        // Duplicates show up as a gap between the collection size and its distinct size; for
        // example, 6 entries with 4 distinct give (6 - 4) / 2 = 1 in the message.
        if (node.getRelevantProgrammingElements().size() != s_checkProgrammingElements.size())
        {
            logError(node, "Contains " + ((node.getRelevantProgrammingElements().size() - s_checkProgrammingElements.size()) / 2)
                    + " duplicate relevant programming element(s)");
        }
        // Emptied so the next comparison starts from a clean scratch set.
        s_checkProgrammingElements.clear();

        //check if there are duplicate programming elements
        if (programmingElements != null)
        {
            s_checkProgrammingElements.addAll(node.getProgrammingElements());
            if (node.getProgrammingElements().size() != s_checkProgrammingElements.size())
            {
                logError(node, "Contains " + ((node.getProgrammingElements().size() - s_checkProgrammingElements.size()) / 2) + " duplicate programming element(s)");
            }
            s_checkProgrammingElements.clear();
        }

        // Any element type counts as parent here, so a top-level node directly below a non-node
        // element still has a parent.
        ArchitecturalViewElement nextParent = node.getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);
        if (nextParent == null)
        {
            logError(node, "Has no parent");
        }
        else
        {
            // A parent that is not a node ends the climb without a containment test.
            if (nextParent instanceof ArchitecturalViewNode)
            {
                //Check if the relevant programming elements of all parents contain all relevant programming elements of all children
                //Exception: recursive node in 'Flat' mode with a recursive parent
                if (!node.isSuppressed() && !nextParent.isSuppressed()
                        && (node.getPresentationMode() != PresentationMode.FLAT || !node.isRecursive() || !nextParent.isRecursive()))
                {
                    s_checkProgrammingElements.addAll(((ArchitecturalViewNode) nextParent).getRelevantProgrammingElements());
                    if (!s_checkProgrammingElements.containsAll(relevantProgrammingElements))
                    {
                        logError(node, "Parent does not contain all relevant programming elements: " + nextParent.getElementInfo());
                    }
                    s_checkProgrammingElements.clear();
                }
                // Unlike the relevant-element test, this containment test has no suppression or
                // FLAT exception.
                if (programmingElements != null)
                {
                    s_checkProgrammingElements.addAll(((ArchitecturalViewNode) nextParent).getProgrammingElements());
                    if (!s_checkProgrammingElements.containsAll(programmingElements))
                    {
                        logError(node, "Parent does not contain all programming elements: " + nextParent.getElementInfo());
                    }
                    s_checkProgrammingElements.clear();
                }
                // Recurses with the parent as the new node but still passes the leaf's sets, so
                // every ancestor is tested against the same leaf contents.
                checkProgrammingElementIntegrity((ArchitecturalViewNode) nextParent, programmingElements, relevantProgrammingElements);
            }
        }
    }

    /**
     * Builds a numbered list in which each entry starts on a new line; for two children "a" and
     * "b" it yields "\n[1] a (Type)\n[2] b (Type)". Callers make sure the collection is not empty
     * before calling.
     */
    private static String getChildrenList(Collection<? extends NamedElement> children)
    {
        assert children != null && !children.isEmpty() : "Parameter 'children' of method 'getChildrenList' must not be empty";

        final StringBuilder builder = new StringBuilder();
        int i = 1;
        for (final NamedElement next : children)
        {
            builder.append("\n[").append(i).append("] ");
            builder.append(next.getName());
            builder.append(" (").append(next.getClass().getSimpleName()).append(")");
            i++;
        }
        return builder.toString();
    }

    /**
     * Private: instances exist only inside check(), which supplies the list that collects the
     * leaves.
     */
    private StructureIntegrityChecker(List<ArchitecturalViewNode> leafsCollector, boolean programmingElementsChanged)
    {
        assert leafsCollector != null : "Parameter 'leafsCollector' of method 'StructureIntegrityChecker' must not be null";

        m_leafsCollector = leafsCollector;
        m_programmingElementsChanged = programmingElementsChanged;
    }

    /**
     * Reports invalid elements and checks child order in assignable targets. An ArtifactNode must
     * begin with its ArtifactNodeFilter, and after that all ArtifactNode children must come before
     * any other child. For example, [Filter, Artifact, Package, Artifact] fails at index 3, and
     * each misplaced artifact logs the full child list again.
     */
    private void checkElement(ArchitecturalViewElement element)
    {
        assert element != null : "Parameter 'element' of method 'checkElement' must not be null";
        if (!element.isValid())
        {
            logError(element, "Element is not valid");
        }

        if (element instanceof IAssignableTarget)
        {
            final List<NamedElement> children = element.getChildren();
            if (!children.isEmpty())
            {
                int startIndex = 0;
                if (element instanceof ArtifactNode)
                {
                    //An artifact node must start with its filter
                    if (children.get(0) instanceof ArtifactNodeFilter)
                    {
                        // The filter is skipped so that it does not end the artifact section.
                        startIndex = 1;
                    }
                    else
                    {
                        // With no leading filter the loop starts at index 0, so a leading
                        // non-artifact child closes the artifact section at once.
                        logError(element, "Inconsistent child order: " + getChildrenList(children));
                    }
                }

                boolean inArtifactSection = true;
                for (int i = startIndex; i < children.size(); i++)
                {
                    final NamedElement next = children.get(i);

                    if (next instanceof ArtifactNode)
                    {
                        if (!inArtifactSection)
                        {
                            logError(element, "Inconsistent child order: " + getChildrenList(children));
                        }
                    }
                    else
                    {
                        // The first non-artifact child closes the section; any ArtifactNode after
                        // it is out of order.
                        inArtifactSection = false;
                    }
                }
            }
        }
    }

    /**
     * Runs only the generic element checks before descending; unlike the node visit, it never adds
     * to the leaf list.
     */
    @Override
    public void visitArchitecturalViewElement(ArchitecturalViewElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitArchitecturalViewElement' must not be null";
        checkElement(element);
        visitChildrenOf(element);
    }

    /**
     * Adds node-specific rules to checkElement: the empty-node provider contract, the meaning of a
     * missing node parent, and the way expanded, selected and visible depend on each other and on
     * the parent's state.
     */
    private void checkNode(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'checkNode' must not be null";
        checkElement(node);

        if (node instanceof ProgrammingElementAggregatingNode)
        {
            // A node that carries an empty-node programming element must also implement
            // IEmptyNodeProgrammingElementProvider.
            EmptyNodeProgrammingElement emptyNodeProgrammingElement = ((ProgrammingElementAggregatingNode) node).getEmptyNodeProgrammingElement();
            if (emptyNodeProgrammingElement != null)
            {
                if (!(node instanceof IEmptyNodeProgrammingElementProvider))
                {
                    logError(node, "Must be a '" + IEmptyNodeProgrammingElementProvider.class.getSimpleName() + "'");
                }
            }
        }

        // A null node parent is accepted only when the direct element parent is not a node (a
        // top-level node) or when the node is deleted.
        final ArchitecturalViewNode nodeParent = node.getNodeParent();
        if (nodeParent != null)
        {
            if (nodeParent.isSuppressed())
            {
                logError(node, "Node parent must not be suppressed");
            }
        }
        else
        {
            final ArchitecturalViewElement elementParent = node.getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);
            if (elementParent == null)
            {
                logError(node, "Has no element parent");
            }
            else
            {
                if ((elementParent instanceof ArchitecturalViewNode) && !node.isDeleted())
                {
                    logError(node, "Non-top-level node may only return a null-node-parent if it has been deleted");
                }
            }
        }

        // An expanded node must be both expandable and visible.
        if (node.isExpanded())
        {
            if (!node.isExpandable())
            {
                logError(node, "Node is expanded but is not expandable");
            }
            if (!node.isVisible())
            {
                logError(node, "Node is expanded but not visible");
            }
        }

        if (node.isSelected() && !node.isVisible())
        {
            logError(node, "Node is selected but not visible");
        }

        // A visible node needs a node parent that is expanded and not suppressed, removed by focus
        // or deleted; nodes without a node parent skip these tests.
        if (node.isVisible())
        {
            if (nodeParent != null)
            {
                if (!nodeParent.isExpanded())
                {
                    logError(node, "Node is visible but parent is not expanded");
                }

                if (nodeParent.isSuppressed())
                {
                    logError(node, "Node is visible but parent is suppressed");
                }

                if (nodeParent.isRemovedByFocus())
                {
                    logError(node, "Node is visible but parent is removed by focus");
                }

                if (nodeParent.isDeleted())
                {
                    logError(node, "Node is visible but parent is deleted");
                }
            }
        }
    }

    /**
     * Requires each parser dependency to belong to exactly one outgoing dependency across the
     * whole walk. A node with outgoing dependencies must be visible, and so must every target.
     * Each dependency needs a positive parser-dependency count that is at least its violating
     * count.
     */
    private void checkNodeDependencies(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'checkNodeDependencies' must not be null";

        final Collection<ArchitecturalViewNode.ArchitecturalViewDependency> outgoing = node.getOutgoingDependencies();
        if (!outgoing.isEmpty())
        {
            for (final ArchitecturalViewNode.ArchitecturalViewDependency nextOut : outgoing)
            {
                for (final ParserDependency nextOutParserDependency : nextOut.getParserDependencies())
                {
                    // add returns false when the parser dependency was already recorded, whether
                    // for this node or an earlier one.
                    if (!m_allParserDependenciesContainedInNodeDependencies.add(nextOutParserDependency))
                    {
                        logError(node, "Outgoing parser dependency already found: " + nextOutParserDependency);
                    }
                }
            }

            if (!node.isVisible())
            {
                logError(node, "Node with outgoing dependencies not visible");
            }

            for (final ArchitecturalViewNode.ArchitecturalViewDependency nextOut : outgoing)
            {
                final ArchitecturalViewNode nextTo = nextOut.getTo();
                if (!nextTo.isVisible())
                {
                    logError(node, "Has dependency to '" + nextTo.getElementInfo() + "' but 'to' is not visible");
                }

                final int nextNumberOfParserDependencies = nextOut.getNumberOfParserDependencies();
                if (nextNumberOfParserDependencies <= 0)
                {
                    logError(node, "Has dependency to '" + nextTo.getElementInfo() + "' but number of parser dependencies are: "
                            + nextNumberOfParserDependencies);
                    // When the total is zero or negative the violating comparison is skipped,
                    // since the count is already reported.
                    continue;
                }

                final int nextNumberOfParserDependenciesViolating = nextOut.getNumberOfParserDependenciesViolating();
                // For example, a total of 3 with 5 violating is logged as "3/5".
                if (nextNumberOfParserDependencies < nextNumberOfParserDependenciesViolating)
                {
                    logError(node, "Has dependency to '" + nextTo.getElementInfo()
                            + "' but number of violating parser dependencies are more than the total: " + nextNumberOfParserDependencies
                            + "/" + nextNumberOfParserDependenciesViolating);
                }
            }
        }
    }

    /**
     * A suppressed recursive node must have a node parent and must be neither visible, expanded
     * nor selected. Any recursive node in FLAT mode must not sit under a recursive node parent.
     */
    private void checkRecursiveNode(RecursiveNode recursiveNode)
    {
        assert recursiveNode != null : "Parameter 'recursiveNode' of method 'checkRecursiveNode' must not be null";

        if (recursiveNode.isSuppressed())
        {
            final ArchitecturalViewNode parent = recursiveNode.getParent(ArchitecturalViewNode.class);
            if (parent == null)
            {
                logError(recursiveNode, "Suppressed node has no direct parent");
            }
            if (recursiveNode.isVisible())
            {
                logError(recursiveNode, "Suppressed node is visible");
            }
            if (recursiveNode.isExpanded())
            {
                logError(recursiveNode, "Suppressed node is expanded");
            }
            if (recursiveNode.isSelected())
            {
                logError(recursiveNode, "Suppressed node is selected");
            }
        }

        //Check for FLAT not to have recursive node as parent
        final ArchitecturalViewNode parentOfRecursiveNode = recursiveNode.getNodeParent();
        // This is the case that checkProgrammingElementIntegrity exempts from its relevant-element
        // containment test.
        if (parentOfRecursiveNode != null && recursiveNode.getPresentationMode() == PresentationMode.FLAT && parentOfRecursiveNode.isRecursive())
        {
            logError(recursiveNode, "Recursive node has a recursive node parent in 'Flat' mode: " + parentOfRecursiveNode.getElementInfo());
        }
    }

    /**
     * Compares every ordered pair of sibling nodes, so each overlap is logged twice, once from
     * each child's side, and the work grows with the square of the child count. Plain programming
     * elements are compared across getAllNodeChildren only when they changed. Relevant elements
     * are always compared across getNodeChildren.
     */
    private void checkSharedChildren(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'checkSharedChildren' must not be null";
        List<ArchitecturalViewNode> nodeChildren;
        if (m_programmingElementsChanged)
        {
            // check no two children of this node share programming elements
            nodeChildren = node.getAllNodeChildren(n -> true, false);
            for (final ArchitecturalViewNode nextChild : nodeChildren)
            {
                for (final ArchitecturalViewNode nextChildToCheckAgainst : nodeChildren)
                {
                    if (nextChild != nextChildToCheckAgainst)
                    {
                        // The intersection is built on a fresh copy, so retainAll leaves the
                        // child's own set untouched.
                        final Set<ProgrammingElement> nextSharedProgrammingElements = new HashSet<>(nextChild.getProgrammingElements());
                        nextSharedProgrammingElements.retainAll(nextChildToCheckAgainst.getProgrammingElements());
                        if (!nextSharedProgrammingElements.isEmpty())
                        {
                            final StringBuilder info = new StringBuilder("Children in same parent share programming elements\n");
                            info.append("Shares with: ").append(nextChildToCheckAgainst.getElementInfo()).append("\n");
                            info.append(nextSharedProgrammingElements.size()).append(" shared programming element(s): ");
                            info.append(getChildrenList(nextSharedProgrammingElements));
                            logError(nextChild, info.toString());
                        }
                    }
                }
            }
        }

        // check no child node contains relevant programming elements that are part of the relevant programming elements of other child nodes in same parent
        nodeChildren = node.getNodeChildren(n -> true, false);
        for (final ArchitecturalViewNode nextChild : nodeChildren)
        {
            for (final ArchitecturalViewNode nextChildToCheckAgainst : nodeChildren)
            {
                if (nextChild != nextChildToCheckAgainst)
                {
                    final Set<ProgrammingElement> nextSharedProgrammingElements = new HashSet<>(nextChild.getRelevantProgrammingElements());
                    nextSharedProgrammingElements.retainAll(nextChildToCheckAgainst.getRelevantProgrammingElements());
                    if (!nextSharedProgrammingElements.isEmpty())
                    {
                        final StringBuilder info = new StringBuilder("Children in same parent share relevant programming elements\n");
                        info.append("Shares with: ").append(nextChildToCheckAgainst.getElementInfo()).append("\n");
                        info.append(nextSharedProgrammingElements.size()).append(" shared programming element(s): ");
                        info.append(getChildrenList(nextSharedProgrammingElements));
                        logError(nextChild, info.toString());
                    }
                }
            }
        }
    }

    /**
     * Order per node: flag and parent checks, dependency checks, class and flag agreement, sibling
     * overlap, leaf collection, then descent. Deleted and refactored nodes must be assignable, and
     * the recursive flag must match being a RecursiveNode. Suppressed, part and deleted-flat are
     * allowed only on recursive nodes.
     */
    @Override
    public void visitArchitecturalViewNode(ArchitecturalViewNode node)
    {
        assert node != null : "Parameter 'node' of method 'visitArchitecturalViewNode' must not be null";
        checkNode(node);
        checkNodeDependencies(node);

        if (!node.isAssignable())
        {
            if (node.isDeleted())
            {
                logError(node, "Deleted node is not an assignable node: " + node.getClass().getSimpleName());
            }
            if (node.isRefactored())
            {
                logError(node, "Refactored node is not an assignable node: " + node.getClass().getSimpleName());
            }
        }

        if (node.isRecursive())
        {
            if (!(node instanceof RecursiveNode))
            {
                logError(node, "Is recursive but is of class: " + node.getClass().getSimpleName());
            }
            else
            {
                checkRecursiveNode((RecursiveNode) node);
            }
        }
        else
        {
            if (node instanceof RecursiveNode)
            {
                logError(node, "Is not recursive but is of class: " + node.getClass().getSimpleName());
            }
            if (node.isSuppressed())
            {
                logError(node, "Suppressed node is not a recursive node: " + node.getClass().getSimpleName());
            }
            if (node.isPart())
            {
                logError(node, "Part node is not a recursive node: " + node.getClass().getSimpleName());
            }

            if (node.isDeletedFlat())
            {
                logError(node, "Deleted flat node is not a recursive node: " + node.getClass().getSimpleName());
            }
        }

        checkSharedChildren(node);

        // A leaf here is a node with no children of any kind; these leaves seed the upward walks
        // in check().
        if (!node.hasChildren())
        {
            m_leafsCollector.add(node);
        }
        visitChildrenOf(node);
    }

    /**
     * Does nothing unless debug logging is enabled. Otherwise it visits the representation, checks
     * the collected leaves, logs a summary and resets all static state. When
     * programmingElementsChanged is true, the leaves must also together hold exactly
     * allProgrammingElements.
     */
    static void check(ArchitecturalViewNode.IArchitecturaViewRepresentation representation, Set<ProgrammingElement> allProgrammingElements,
            boolean programmingElementsChanged)
    {
        assert representation != null && representation instanceof ArchitecturalViewElement : "Unexpected class in method 'check': " + representation;
        assert allProgrammingElements != null : "Parameter 'allProgrammingElements' of method 'check' must not be null";

        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Check structure integrity" + (programmingElementsChanged ? " [programming elements changed]" : ""));
            final List<ArchitecturalViewNode> leafs = new ArrayList<>();
            ((ArchitecturalViewElement) representation).accept(new StructureIntegrityChecker(leafs, programmingElementsChanged));

            if (programmingElementsChanged)
            {
                // Sums the element counts of the representation's direct node children; for
                // example, a set of 10 against top-level counts of 4 and 5 is logged as "10/9".
                int numberOfProgrammingElements = 0;
                for (final ArchitecturalViewNode nextNode : ((ArchitecturalViewElement) representation).getChildren(ArchitecturalViewNode.class))
                {
                    numberOfProgrammingElements += nextNode.getNumberOfProgrammingElements();
                }

                if (allProgrammingElements.size() != numberOfProgrammingElements)
                {
                    logError((ArchitecturalViewElement) representation, "Different number of programnming elements (representation/cumulated): "
                            + allProgrammingElements.size() + "/" + numberOfProgrammingElements);
                }

                final HashSet<ProgrammingElement> all = new HashSet<>(allProgrammingElements);
                final HashSet<ProgrammingElement> notFound = new HashSet<>();

                final Set<ProgrammingElement> checkProgrammingElements = new HashSet<>();
                for (final ArchitecturalViewNode next : leafs)
                {
                    final Set<ProgrammingElement> nextProgrammingElements = next.getProgrammingElements();
                    final Set<ProgrammingElement> nextVisibleProgrammingElements = next.getRelevantProgrammingElements();

                    // Relevant elements minus plain elements must be empty; for example, relevant
                    // {a, b} with plain {a} reports b.
                    checkProgrammingElements.addAll(nextVisibleProgrammingElements);
                    checkProgrammingElements.removeAll(nextProgrammingElements);
                    if (!checkProgrammingElements.isEmpty())
                    {
                        logError(next, "Not all relevant programming elements found: " + getChildrenList(checkProgrammingElements));
                    }
                    checkProgrammingElements.clear();

                    for (final ProgrammingElement remove : nextProgrammingElements)
                    {
                        // Each leaf element is removed from the copy of the full set. An element
                        // that cannot be removed, because it is outside the set or was already
                        // taken by an earlier leaf, is collected as extra unless it is an
                        // EmptyNodeProgrammingElement. Whatever remains in the copy afterward
                        // belongs to no leaf.
                        if (!all.remove(remove) && !(remove instanceof EmptyNodeProgrammingElement))
                        {
                            notFound.add(remove);
                        }
                    }

                    // Climbs from this leaf with both its plain and relevant sets.
                    checkProgrammingElementIntegrity(next, nextProgrammingElements, nextVisibleProgrammingElements);

                }
                if (!all.isEmpty())
                {
                    logError((ArchitecturalViewElement) representation, "Not all programming elements found: " + getChildrenList(all));
                }
                if (!notFound.isEmpty())
                {
                    logError((ArchitecturalViewElement) representation, "To many programming elements found: " + getChildrenList(notFound));
                }
            }
            else
            {
                // With unchanged programming elements only relevant elements are tested upward;
                // the null turns off the plain-element tests.
                for (final ArchitecturalViewNode next : leafs)
                {
                    final Set<ProgrammingElement> nextVisibleProgrammingElements = next.getRelevantProgrammingElements();
                    checkProgrammingElementIntegrity(next, null, nextVisibleProgrammingElements);
                }
            }

            // The count is read before the reset so the summary can report it while the next run
            // still starts from zero.
            final int numberOfDetectedErrors = s_numberOfDetectedErrors;
            s_alreadyPerformedProgrammingElementIntegrityCheck.clear();
            s_checkProgrammingElements.clear();
            s_numberOfDetectedErrors = 0;
            s_lastFailedFor = null;

            if (numberOfDetectedErrors == 0)
            {
                LOGGER.debug("Check structure integrity" + (programmingElementsChanged ? " [programming elements changed]" : "") + " - done [errors: 0]");
            }
            else
            {
                LOGGER.error("Check structure integrity" + (programmingElementsChanged ? " [programming elements changed]" : "") + " - done [errors: "
                        + numberOfDetectedErrors + "]");

                // The assert is reached only with a non-zero count, so with trace logging and
                // assertions both enabled a failed check ends in an AssertionError after the
                // summary is logged.
                if (LOGGER.isTraceEnabled())
                {
                    assert numberOfDetectedErrors == 0 : "Integrity check failed with " + numberOfDetectedErrors + " error(s)";
                }
            }
        }
    }
}
