/*
 * Walks an exploration view representation's tree and logs structural inconsistencies as errors,
 * doing nothing unless debug logging is enabled. check() creates one checker per run, and that
 * checker is a visitor. It runs element checks and node checks on each visited element, collects
 * leaf nodes and, when programming elements changed, collects AssignableToArtifactNode instances.
 * Afterwards check() compares those collections with the representation's programming elements and
 * walks each collected node up through its parent chain. Every error goes through logError, which
 * counts it in static state; check() reads that count and then clears it together with the static
 * scratch sets, so runs must not overlap. checkAfterInitialCreation separately verifies that both
 * ends of every included parser dependency map to a leaf node.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.ArtifactNodeFilter;
import com.landavex.sonargraph.core.model.explorationview.ArtifactPropertiesNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.EmptyNodeProgrammingElement;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.ParserDependencyEndPoints;
import com.landavex.sonargraph.core.model.explorationview.ReadOnlyArtifactNode;
import com.landavex.sonargraph.core.model.explorationview.RecursiveNode;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import gnu.trove.set.hash.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Should only be used for debugging
 */
public final class StructureIntegrityChecker extends ArchitecturalViewVisitor implements ArchitecturalViewNode.IVisitor
    {
    /**
     * Debug level gates both static entry points. Trace level additionally turns a non-zero error
     * count at the end of check() into an assertion failure, but only when assertions are enabled.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(StructureIntegrityChecker.class);
    /**
     * Shared by every checker and cleared only at the end of check(). checkAfterInitialCreation
     * also increments the error count and resets it when it is done, so its errors are not added
     * to the total of the next check().
     */
    private static final Set<ArchitecturalViewNode> s_alreadyPerformedProgrammingElementIntegrityCheck = new THashSet<>();
    /**
     * Scratch set reused by checkProgrammingElementIntegrity. Each use ends with clear(), and the
     * early return on a missing parent happens only after the preceding clears, so the set is
     * empty between uses.
     */
    private static final Set<ProgrammingElement> s_checkProgrammingElements = new THashSet<>();
    /**
     * Element named in the most recent header line. Consecutive errors for the same element
     * instance share one header; a different instance starts a new one. Reset at the end of
     * check().
     */
    private static ArchitecturalViewElement s_lastFailedFor;
    /**
     * Errors counted since the last reset. check() reads it to choose between a debug summary and
     * an error summary.
     */
    private static int s_numberOfDetectedErrors;

    /**
     * Logs an error attributed to an element, first writing a header with its relative path (or
     * 'Representation' for the representation) and its element info when the element differs from
     * the previous one. Example: three errors for node A then one for node B produce two headers,
     * four error lines, and a count raised by four.
     */
    private static void logError(final ArchitecturalViewElement element, final String error)
        {
        assert element != null : "Parameter 'element' of method 'logError' must not be null";
        assert error != null && error.length() > 0 : "Parameter 'error' of method 'logError' must not be empty";

        // Identity comparison: a distinct instance that happens to be equal still gets its own
        // header.
        if (s_lastFailedFor == null || s_lastFailedFor != element)
            {
            LOGGER.error("Integrity check failed for '" + (element instanceof ExplorationViewRepresentation ? "Representation" : element.getRelativePath())
                    + "' (" + element.getElementInfo(false, true) + ")");
            s_lastFailedFor = element;
            }

        LOGGER.error(error);
        s_numberOfDetectedErrors++;
        }

    /**
     * Logs an error that belongs to no element, used by the dependency checks after initial
     * creation. It counts toward the same total but leaves s_lastFailedFor as it is.
     */
    private static void logError(final String error)
        {
        assert error != null && error.length() > 0 : "Parameter 'error' of method 'logError' must not be empty";

        LOGGER.error(error);
        s_numberOfDetectedErrors++;
        }

    /**
     * Checks a node, then each ancestor node in turn up to the first parent that is not a node.
     * The node must hold no duplicate relevant elements (and no duplicate full elements when
     * programmingElements is non-null), and each ancestor must contain the sets passed in from the
     * starting node. Those sets are not re-read per level, so a leaf's elements are tested against
     * every ancestor. A node is examined at most once per check(), so a second leaf sharing
     * ancestors stops climbing at the first ancestor already examined.
     */
    private static void checkProgrammingElementIntegrity(final ArchitecturalViewNode node, final Collection<ProgrammingElement> programmingElements,
            final Collection<ProgrammingElement> relevantProgrammingElements)
        {
        assert node != null : "Parameter 'node' of method 'checkProgrammingElementIntegrity' must not be null";
        assert relevantProgrammingElements != null : "Parameter 'relevantProgrammingElements' of method 'checkProgrammingElementIntegrity' must not be null";

        // add returns false for a node already handled in this run, which ends the upward walk
        // here through the empty else branch.
        if (s_alreadyPerformedProgrammingElementIntegrityCheck.add(node))
            {
            for (final ProgrammingElement nextProgrammingElement : node.getRelevantProgrammingElements())
                {
                // A false result from add means the same element appeared earlier in this node's
                // relevant collection.
                if (!s_checkProgrammingElements.add(nextProgrammingElement))
                    {
                    logError(node, "Contains duplicate relevant programming element: " + nextProgrammingElement.getFullyQualifiedName() + " ["
                            + nextProgrammingElement.getClass().getName() + "]");
                    }
                }

            // Emptied so the duplicate scan of the full collection, and later the parent
            // containment checks, start from nothing.
            s_checkProgrammingElements.clear();

            // The null case comes from check() when programming elements did not change; then only
            // relevant elements are examined at every level.
            if (programmingElements != null)
                {
                for (final ProgrammingElement nextProgrammingElement : node.getProgrammingElements())
                    {
                    if (!s_checkProgrammingElements.add(nextProgrammingElement))
                        {
                        logError(node, "Contains duplicate programming element: " + nextProgrammingElement.getFullyQualifiedName() + " ["
                                + nextProgrammingElement.getClass().getName() + "]");
                        }
                    }

                s_checkProgrammingElements.clear();
                }

            // Only the direct parent counts. A node with no parent element is reported, and the
            // walk stops because there is nothing above it to compare.
            final ArchitecturalViewElement nextParent = node.getParent(ArchitecturalViewElement.class, ParentMode.ONLY_DIRECT_PARENT);
            if (nextParent == null)
                {
                logError(node, "Has no parent");
                return;
                }
            // A parent that is not a node ends the climb without any containment check.
            if (nextParent instanceof ArchitecturalViewNode)
                {
                if (!node.isSuppressed() && !nextParent.isSuppressed()
                        && (!(node.getPresentationMode() == PresentationMode.FLAT && node.isRecursive() && nextParent.isRecursive())))
                    {
                    //only consider non-suppressed nodes
                    //exclude flat nodes because relevant programming elements of the flat child node for the recursive parent node 
                    //are different than the ones of the child below the recursive parent node: e.g. for recursive artifact-child of
                    //recursive package-parent in case presentation mode of the artifact is set to flat

                    s_checkProgrammingElements.addAll(nextParent.getRelevantProgrammingElements());
                    // Example: relevant elements {A,B} against parent relevant elements {A,C}
                    // leave B uncovered, so one error naming the parent is logged.
                    if (!s_checkProgrammingElements.containsAll(relevantProgrammingElements))
                        {
                        logError(node, "Parent does not contain all relevant programming elements: " + nextParent.getElementInfo());
                        }
                    s_checkProgrammingElements.clear();
                    }

                if (programmingElements != null)
                    {
                    s_checkProgrammingElements.addAll(nextParent.getProgrammingElements());
                    if (!s_checkProgrammingElements.containsAll(programmingElements))
                        {
                        logError(node, "Parent does not contain all programming elements: " + nextParent.getElementInfo());
                        }
                    s_checkProgrammingElements.clear();
                    }

                // Recurses with the parent but keeps the original collections, so the starting
                // node's sets are compared again at the next level.
                checkProgrammingElementIntegrity((ArchitecturalViewNode) nextParent, programmingElements, relevantProgrammingElements);
                }
            }
        else
            {
            //nothing to do
            }
        }

    /**
     * Formats elements as numbered lines such as '\n[1] name (SimpleClassName)', numbered in the
     * collection's iteration order. Callers pass only collections already checked to be non-empty.
     */
    private static String getChildrenList(final Collection<? extends NamedElement> children)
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
     * Parser dependencies seen in the outgoing node dependencies of all nodes visited by this
     * instance. Seeing one a second time means two node dependencies carry the same parser
     * dependency.
     */
    private final Set<ParserDependency> m_allParserDependenciesContainedInNodeDependencies = new THashSet<>();
    /**
     * Receives each visited node that has no children; check() runs the leaf checks on them after
     * the traversal.
     */
    private final List<ArchitecturalViewNode> m_leafsCollector;
    /**
     * Null unless programming elements changed. In that case it gathers every visited
     * AssignableToArtifactNode for the accounting in check().
     */
    private final List<AssignableToArtifactNode> m_assignableToArtifactNodesCollector;
    /**
     * Enables the more costly comparison of full programming elements among sibling nodes.
     */
    private final boolean m_programmingElementsChanged;

    /**
     * Private: only check() creates instances, one per run, so the parser dependency set starts
     * empty for each traversal.
     */
    private StructureIntegrityChecker(final List<ArchitecturalViewNode> leafsCollector, final List<AssignableToArtifactNode> assignableToArtifactNodesCollector,
            final boolean programmingElementsChanged)
        {
        assert leafsCollector != null : "Parameter 'leafsCollector' of method 'StructureIntegrityChecker' must not be null";
        m_leafsCollector = leafsCollector;
        m_assignableToArtifactNodesCollector = assignableToArtifactNodesCollector;
        m_programmingElementsChanged = programmingElementsChanged;
        }

    /**
     * Checks that apply to every element: validity, a relative index for visible non-suppressed
     * elements, and child ordering for the representation and for artifact properties nodes.
     */
    private void checkElement(final ArchitecturalViewElement element)
        {
        assert element != null : "Parameter 'element' of method 'checkElement' must not be null";

        if (!element.isValid())
            {
            logError(element, "Element is not valid");
            }

        // -1 is treated as having no index. Hidden or suppressed elements are allowed to lack one.
        if (element.isVisible() && !element.isSuppressed() && element.getRelativeIndex() == -1)
            {
            logError(element, "Has no relative index");
            }

        //check the child order of representations and artifact properties nodes
        if (element instanceof ExplorationViewRepresentation || element instanceof ArtifactPropertiesNode)
            {
            final List<NamedElement> children = element.getChildren();
            if (!children.isEmpty())
                {
                // For an ArtifactNode the first child must be an ArtifactNodeFilter, and the
                // ordering scan starts after it. If that child is wrong, the error is logged and
                // the scan still runs from index 0.
                int startIndex = 0;
                if (element instanceof ArtifactNode)
                    {
                    if (!(children.get(0) instanceof ArtifactNodeFilter))
                        {
                        logError(element, "Inconsistent child order: " + getChildrenList(children));
                        }
                    else
                        {
                        startIndex = 1;
                        }
                    }
                else if (element instanceof ReadOnlyArtifactNode)
                    {
                    startIndex = 0;
                    }

                //artifact properties nodes must be listed before all other children
                boolean inArtifactSection = true;
                // Once a child that is not a properties node has been seen, any later
                // ArtifactPropertiesNode is out of order. Example: [Props, Props, X] passes, while
                // [Props, X, Props] logs one error, because the loop breaks after the first
                // report.
                for (int i = startIndex; i < children.size(); i++)
                    {
                    final NamedElement next = children.get(i);
                    if (next instanceof ArtifactPropertiesNode)
                        {
                        if (inArtifactSection)
                            {
                            //fine
                            }
                        else
                            {
                            logError(element, "Inconsistent child order: " + getChildrenList(children));
                            break;
                            }
                        }
                    else
                        {
                        inArtifactSection = false;
                        }
                    }
                }
            else
                {
                //ok
                }
            }
        else
            {
            //nothing to do
            }
        }

    /**
     * Visitor callback for elements that are not nodes: runs the element checks, then continues
     * the traversal into the children.
     */
    @Override
    public void visitArchitecturalViewElement(final ArchitecturalViewElement element)
        {
        assert element != null : "Parameter 'element' of method 'visitArchitecturalViewElement' must not be null";

        checkElement(element);
        visitChildrenOf(element);
        }

    /**
     * Checks a node's link to its parent and the consistency of its expanded, selected and visible
     * flags.
     */
    private void checkNode(final ArchitecturalViewNode node)
        {
        assert node != null : "Parameter 'node' of method 'checkNode' must not be null";

        checkElement(node);

        // A null node parent is accepted when the direct element parent is not a node (a top-level
        // node), or when the node is deleted.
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
            else if (elementParent instanceof ArchitecturalViewNode && !node.isDeleted())
                {
                logError(node, "Non-top-level node may only return a null-node-parent if it has been deleted");
                }
            else
                {
                //null node parent is ok for top-level nodes
                }
            }

        // Expanded implies both expandable and visible; each violation is logged separately, so
        // one node can produce two errors here.
        if (node.isExpanded() && !node.isExpandable())
            {
            logError(node, "Node is expanded but is not expandable");
            }

        if (node.isExpanded() && !node.isVisible())
            {
            logError(node, "Node is expanded but not visible");
            }

        if (node.isSelected() && !node.isVisible())
            {
            logError(node, "Node is selected but not visible");
            }

        // A visible node needs a node parent that is expanded and not suppressed, removed by focus
        // or deleted. Each failing condition adds its own error.
        if (node.isVisible() && nodeParent != null)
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

    /**
     * Checks a node's outgoing dependencies. No parser dependency may appear under two node
     * dependencies anywhere in the traversal, the node and every target must be visible, and each
     * dependency needs a positive parser dependency count that is at least its violating count.
     */
    private void checkNodeDependencies(final ArchitecturalViewNode node)
        {
        assert node != null : "Parameter 'node' of method 'checkNodeDependencies' must not be null";

        final Collection<ArchitecturalViewNode.ArchitecturalViewDependency> outgoing = node.getOutgoingDependencies();
        if (outgoing.isEmpty())
            {
            //nothing to do
            }
        else
            {
            for (final ArchitecturalViewNode.ArchitecturalViewDependency nextOut : outgoing)
                {
                for (final ParserDependency nextOutParserDependency : nextOut.getParserDependencies())
                    {
                    // The set belongs to the instance, so duplicates are caught across different
                    // nodes, not only within this node.
                    if (!m_allParserDependenciesContainedInNodeDependencies.add(nextOutParserDependency))
                        {
                        logError(node, "Outgoing parser dependency already found: " + nextOutParserDependency);
                        }
                    }
                }

            // Reported once per node, however many outgoing dependencies it has.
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
                // Violating counts are compared only when the total is positive. Example: 3 total
                // with 5 violating is logged as 3/5.
                if (nextNumberOfParserDependencies <= 0)
                    {
                    logError(node, "Has dependency to '" + nextTo.getElementInfo() + "' but number of parser dependencies are: "
                            + nextNumberOfParserDependencies);
                    }
                else
                    {
                    final int nextNumberOfParserDependenciesViolating = nextOut.getNumberOfParserDependenciesViolating();
                    if (nextNumberOfParserDependencies < nextNumberOfParserDependenciesViolating)
                        {
                        logError(node, "Has dependency to '" + nextTo.getElementInfo()
                                + "' but number of violating parser dependencies are more than the total: " + nextNumberOfParserDependencies + "/"
                                + nextNumberOfParserDependenciesViolating);
                        }
                    }
                }
            }
        }

    /**
     * A suppressed recursive node must have a parent node and must be hidden, collapsed and
     * unselected. A flat-mode recursive node must not sit directly under a recursive node parent.
     */
    private void checkRecursiveNode(final RecursiveNode recursiveNode)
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

        final ArchitecturalViewNode parentOfRecursiveNode = recursiveNode.getNodeParent();
        // This is the same combination that checkProgrammingElementIntegrity leaves out of its
        // parent containment test; here it is reported on its own.
        if (parentOfRecursiveNode != null && recursiveNode.getPresentationMode() == PresentationMode.FLAT && parentOfRecursiveNode.isRecursive())
            {
            logError(recursiveNode, "Recursive node has a recursive node parent in 'Flat' mode: " + parentOfRecursiveNode.getElementInfo());
            }
        }

    /**
     * Reports sibling nodes that share programming elements. The relevant-element comparison runs
     * on every visit over getNodeChildren. The full-element comparison runs only when programming
     * elements changed, over getAllNodeChildren. Each pair is tested in both orders, so one
     * overlap yields two errors, one attributed to each sibling. The work grows with the square of
     * the number of children.
     */
    private void checkSharedChildren(final ArchitecturalViewNode node)
        {
        assert node != null : "Parameter 'node' of method 'checkSharedChildren' must not be null";

        if (m_programmingElementsChanged)
            {
            List<ArchitecturalViewNode> nodeChildren = node.getAllNodeChildren(n -> {
                return true;
            }, false);

            for (final ArchitecturalViewNode nextChild : nodeChildren)
                {
                for (final ArchitecturalViewNode nextChildToCheckAgainst : nodeChildren)
                    {
                    if (nextChild == nextChildToCheckAgainst)
                        {
                        //nothing to do
                        }
                    else
                        {
                        // The copy lets retainAll narrow it to the intersection without touching
                        // the child's own collection; the intersection is what gets listed.
                        final Set<ProgrammingElement> nextSharedProgrammingElements = new THashSet<>(nextChild.getProgrammingElements());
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

        List<ArchitecturalViewNode> nodeChildren = node.getNodeChildren((n) -> {
            return true;
        }, false);

        for (final ArchitecturalViewNode nextChild : nodeChildren)
            {
            for (final ArchitecturalViewNode nextChildToCheckAgainst : nodeChildren)
                {
                if (nextChild == nextChildToCheckAgainst)
                    {
                    //nothing to do
                    }
                else
                    {
                    final Set<ProgrammingElement> nextSharedProgrammingElements = new THashSet<>(nextChild.getRelevantProgrammingElements());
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

    //----------------------------------------------------------------------------
    // NODE
    //----------------------------------------------------------------------------

    @Override
    public void visitArchitecturalViewNode(final ArchitecturalViewNode node)
        {
        // Runs every node check, records the node for the later checks in check(), and then
        // continues into its children. The recursive flag must agree with the node being a
        // RecursiveNode, and only recursive nodes may be suppressed, part or flat-deleted.
        assert node != null : "Parameter 'node' of method 'visitArchitecturalViewNode' must not be null";

        checkNode(node);
        checkNodeDependencies(node);

        // Example: a node whose isRecursive() is true but which is not a RecursiveNode gets one
        // class error and skips checkRecursiveNode.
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
                // only recursive nodes may be suppressed
                logError(node, "Suppressed node is not a recursive node: " + node.getClass().getSimpleName());
                }

            if (node.isPart())
                {
                // only recursive nodes may be part
                logError(node, "Part node is not a recursive node: " + node.getClass().getSimpleName());
                }

            if (node.isDeletedFlat())
                {
                // only recursive nodes may be flat deleted
                logError(node, "Deleted flat node is not a recursive node: " + node.getClass().getSimpleName());
                }
            }

        // Runs for recursive and non-recursive nodes alike, after the class and flag checks above.
        checkSharedChildren(node);

        // The collector is null when programming elements did not change, so nothing is gathered
        // in that case.
        if (m_assignableToArtifactNodesCollector != null && node instanceof AssignableToArtifactNode)
            {
            m_assignableToArtifactNodesCollector.add((AssignableToArtifactNode) node);
            }

        // Any node without children counts as a leaf, regardless of visibility or suppression.
        if (!node.hasChildren())
            {
            m_leafsCollector.add(node);
            }
        visitChildrenOf(node);
        }

    //----------------------------------------------------------------------------
    // STATIC
    //----------------------------------------------------------------------------

    static void checkAfterInitialCreation(final ExplorationViewRepresentation representation)
        {
        // For each programming element of the representation, walks its parser dependencies and,
        // for each one the representation includes, reports every end that has no leaf node. An
        // end is labelled outgoing when 'from' is the element being iterated and incoming
        // otherwise. Missing names are also collected for a final sorted list.
        assert representation != null : "Parameter 'representation' of method 'checkAfterInitialCreation' must not be null";

        if (!LOGGER.isDebugEnabled())
            {
            return;
            }

        LOGGER.debug("Check after initial creation");

        final Set<String> missingProgrammingElements = new TreeSet<>();
        // A single endpoint holder is reused; includeParserDependency fills it, and it is reset
        // after each included dependency.
        final ParserDependencyEndPoints endPoints = new ParserDependencyEndPoints();
        for (final ProgrammingElement nextProgrammingElement : representation.getProgrammingElements())
            {
            final Iterator<ParserDependency> nextIterator = nextProgrammingElement.getDependencyIterator();
            while (nextIterator.hasNext())
                {
                final ParserDependency nextParserDependency = nextIterator.next();

                if (representation.includeParserDependency(nextParserDependency, endPoints))
                    {
                    final ArchitecturalViewNode nextFromNode = representation.getLeafNode(endPoints.getFrom());
                    final ArchitecturalViewNode nextToNode = representation.getLeafNode(endPoints.getTo());

                    // A dependency with leaf nodes at both ends logs nothing and only resets the
                    // holder.
                    if (nextFromNode == null || nextToNode == null)
                        {
                        if (endPoints.getFrom() == nextProgrammingElement)
                            {
                            //outgoing
                            if (nextFromNode == null)
                                {
                                logError("Missing leaf node for 'from' of outgoing dependency:\n<MISSING> " + endPoints.getFrom().getFullyQualifiedName()
                                        + " -> " + endPoints.getTo().getFullyQualifiedName());
                                missingProgrammingElements.add(endPoints.getFrom().getFullyQualifiedName());
                                }
                            if (nextToNode == null)
                                {
                                logError("Missing leaf node for 'to' of outgoing dependency:\n" + endPoints.getFrom().getFullyQualifiedName() + " -> <MISSING> "
                                        + endPoints.getTo().getFullyQualifiedName());
                                missingProgrammingElements.add(endPoints.getTo().getFullyQualifiedName());
                                }
                            }
                        else
                            {
                            //incoming
                            if (nextFromNode == null)
                                {
                                logError("Missing leaf node for 'from' of incoming dependency:\n<MISSING> " + endPoints.getFrom().getFullyQualifiedName()
                                        + " -> " + endPoints.getTo().getFullyQualifiedName());
                                missingProgrammingElements.add(endPoints.getFrom().getFullyQualifiedName());
                                }
                            if (nextToNode == null)
                                {
                                logError("Missing leaf node for 'to' of incoming dependency:\n" + endPoints.getFrom().getFullyQualifiedName() + " -> <MISSING> "
                                        + endPoints.getTo().getFullyQualifiedName());
                                missingProgrammingElements.add(endPoints.getTo().getFullyQualifiedName());
                                }
                            }
                        }
                    endPoints.reset();
                    }
                }
            }

        // The TreeSet sorts the names and drops repeats, so an element missing at many
        // dependencies is listed here once.
        if (!missingProgrammingElements.isEmpty())
            {
            for (final String next : missingProgrammingElements)
                {
                logError("Missing programming element: " + next);
                }
            }
        // The errors found above are only logged individually; no summary with their count is
        // written.
        s_numberOfDetectedErrors = 0;
        LOGGER.debug("Check after initial creation - done");
        }

    static void check(final ExplorationViewRepresentation representation, final boolean programmingElementsChanged)
        {
        // Runs a full integrity check when debug logging is on. It makes one visitor pass over the
        // representation, checks the collected nodes, then writes a summary and resets the shared
        // static state. With programmingElementsChanged, the full programming element collections
        // are also accounted for; otherwise only each leaf's relevant elements are walked up its
        // parents.
        assert representation != null : "Parameter 'representation' of method 'check' must not be null";

        if (!LOGGER.isDebugEnabled())
            {
            return;
            }

        LOGGER.debug("Check structure integrity" + (programmingElementsChanged ? " [programming elements changed]" : ""));

        final List<ArchitecturalViewNode> leafs = new ArrayList<>();
        // A null collector tells the visitor not to gather assignable nodes; it is read only in
        // the changed branch below.
        final List<AssignableToArtifactNode> assignableToArtifactNodesCollector = programmingElementsChanged ? new ArrayList<>() : null;
        representation.accept(new StructureIntegrityChecker(leafs, assignableToArtifactNodesCollector, programmingElementsChanged));

        if (programmingElementsChanged)
            {
            final Collection<ProgrammingElement> allRepresentationProgrammingElements = representation.getProgrammingElements();

            // Adds up the counts of the top-level nodes only. Example: 10 representation elements
            // against top-level counts of 6 and 3 give 9, logged as 10/9.
            int numberOfProgrammingElements = 0;
            for (final ArchitecturalViewNode nextNode : representation.getChildren(ArchitecturalViewNode.class))
                {
                numberOfProgrammingElements += nextNode.getNumberOfProgrammingElements();
                }

            if (allRepresentationProgrammingElements.size() != numberOfProgrammingElements)
                {
                logError(representation, "Different number of programnming elements (representation/cumulated): "
                        + allRepresentationProgrammingElements.size() + "/" + numberOfProgrammingElements);
                }

            final Set<ProgrammingElement> checkProgrammingElements = new THashSet<>();
            for (final ArchitecturalViewNode next : leafs)
                {
                final Collection<ProgrammingElement> nextProgrammingElements = next.getProgrammingElements();
                final Collection<ProgrammingElement> nextVisibleProgrammingElements = next.getRelevantProgrammingElements();

                //integrity checks leafs
                checkProgrammingElements.addAll(nextVisibleProgrammingElements);
                checkProgrammingElements.removeAll(nextProgrammingElements);

                if (!checkProgrammingElements.isEmpty())
                    {
                    logError(next, "Not all relevant programming elements found: " + getChildrenList(checkProgrammingElements));
                    }

                checkProgrammingElements.clear();
                }

            // Each assignable node removes its elements from a copy of the representation's
            // elements. Leftovers were claimed by no node. An element whose removal fails was
            // either claimed earlier by another node or never belonged to the representation,
            // except an EmptyNodeProgrammingElement, which is ignored.
            final Set<ProgrammingElement> all = new THashSet<>(allRepresentationProgrammingElements);
            final Set<ProgrammingElement> notFound = new THashSet<>();

            for (final AssignableToArtifactNode next : assignableToArtifactNodesCollector)
                {
                final Collection<ProgrammingElement> nextProgrammingElements = next.getProgrammingElements();
                final Collection<ProgrammingElement> nextVisibleProgrammingElements = next.getRelevantProgrammingElements();

                for (final ProgrammingElement remove : nextProgrammingElements)
                    {
                    if (!all.remove(remove))
                        {
                        if (remove instanceof EmptyNodeProgrammingElement)
                            {
                            //nothing to do
                            }
                        else
                            {
                            notFound.add(remove);
                            }
                        }
                    }

                //integrity checks nodes    
                checkProgrammingElementIntegrity(next, nextProgrammingElements, nextVisibleProgrammingElements);
                }

            // Example: representation {A,B,C} and nodes claiming {A} and {A,B} leave C in 'all'
            // and put the second A in 'notFound', so both errors are logged.
            if (!all.isEmpty())
                {
                logError(representation, "Not all programming elements found: " + getChildrenList(all));
                }

            if (!notFound.isEmpty())
                {
                logError(representation, "To many programming elements found: " + getChildrenList(notFound));
                }
            }
        else
            {
            // Without changed programming elements, only relevant elements are walked upward from
            // each leaf.
            for (final ArchitecturalViewNode next : leafs)
                {
                final Collection<ProgrammingElement> nextVisibleProgrammingElements = next.getRelevantProgrammingElements();
                checkProgrammingElementIntegrity(next, null, nextVisibleProgrammingElements);
                }
            }

        // Captured before the reset below sets the static count back to zero.
        final int numberOfDetectedErrors = s_numberOfDetectedErrors;

        // Clearing here lets the next check() examine every node again, and restarts the error
        // count and the header tracking.
        s_alreadyPerformedProgrammingElementIntegrityCheck.clear();
        s_checkProgrammingElements.clear();
        s_numberOfDetectedErrors = 0;
        s_lastFailedFor = null;

        if (numberOfDetectedErrors == 0)
            {
            LOGGER.debug("Check structure integrity" + (programmingElementsChanged ? " [programming elements changed]" : "") + " - done [errors: "
                    + numberOfDetectedErrors + "]");
            }
        else
            {
            LOGGER.error("Check structure integrity" + (programmingElementsChanged ? " [programming elements changed]" : "") + " - done [errors: "
                    + numberOfDetectedErrors + "]");
            // With trace logging and assertions enabled, a failed check ends in an AssertionError
            // instead of only being logged.
            if (LOGGER.isTraceEnabled())
                {
                assert false : "Integrity check failed with " + numberOfDetectedErrors + " error(s)";
                }

            }
        }
    }
