/*
 * Walks a session element tree once, asserting structural invariants, and then checks that each
 * leaf's programming elements are held by all of its ancestors. The static check entry point runs
 * only when debug logging is on. It builds a checker whose visitor callbacks run checkIntegrity on
 * each element, collect every NonRecursiveLeafNode into a shared list, and recurse into children.
 * That list is then walked to count programming elements and parser dependencies for the log and
 * to climb each leaf's node-parent chain. Every failure is a Java assertion, so nothing is
 * reported unless assertions are enabled.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class StructureIntegrityChecker implements NonRecursiveLeafNode.IVisitor, SessionElement.IVisitor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(StructureIntegrityChecker.class);
    /**
     * Filled during the visit and read by check afterwards; it is the caller's own list.
     */
    private final List<NonRecursiveLeafNode> m_collector;

    private StructureIntegrityChecker(List<NonRecursiveLeafNode> collector)
    {
        assert collector != null : "Parameter 'collector' of method 'StructureIntegrityChecker' must not be null";
        m_collector = collector;
    }

    /**
     * Formats one line per child as a newline, ' - name' and ' [SimpleClassName]', for use in
     * assertion messages; callers must pass a non-empty list.
     */
    private String getChildrenList(List<NamedElement> children)
    {
        assert children != null && !children.isEmpty() : "Parameter 'children' of method 'getChildrenList' must not be empty";
        final StringBuilder builder = new StringBuilder();
        for (final NamedElement next : children)
        {
            builder.append("\n - ");
            builder.append(next.getName());
            builder.append(" [").append(next.getClass().getSimpleName()).append("]");
        }
        return builder.toString();
    }

    private void checkIntegrity(SessionElement element)
    {
        assert element != null : "Parameter 'element' of method 'checkIntegrity' must not be null";

        // Only assignable targets have their child order checked; other session elements are not
        // checked for order.
        if (element instanceof IAssignableTarget)
        {
            LOGGER.trace("Checking child order for: " + element.getElementInfo());
            final List<NamedElement> children = element.getChildren();

            if (!children.isEmpty())
            {
                //All artifact nodes must come before any other children
                boolean inArtifactSection = true;
                // Once a non-artifact child is seen, the flag stays false and any later
                // ArtifactNode fails. For example, [Artifact, Artifact, Other] passes, while
                // [Artifact, Other, Artifact] fails on the third child.
                for (final NamedElement next : children)
                {
                    if (next instanceof ArtifactNode)
                    {
                        assert inArtifactSection : "Inconsistent child order for '" + element.getName() + "':" + getChildrenList(children);
                    }
                    else
                    {
                        inArtifactSection = false;
                    }
                }
            }
        }

        if (element instanceof SessionNode)
        {
            LOGGER.trace("Checking properties for: " + element.getElementInfo());
            final SessionNode sessionNode = (SessionNode)element;

            if (sessionNode.skip())
            {
                assert !sessionNode.isVisible() : "Skipped element is visible: " + sessionNode.getElementInfo();
                assert !sessionNode.isSelected() : "Skipped element is selected: " + sessionNode.getElementInfo();
                assert !sessionNode.isExpanded() : "Skipped element is expanded: " + sessionNode.getElementInfo();
            }

            if (sessionNode.isExpanded())
            {
                assert sessionNode.isVisible() : "Element is expanded but not visible: " + sessionNode.getElementInfo();
            }

            // The node parent must not be skipped. An expanded parent requires every non-skipped
            // child to be visible, and a visible child requires a parent that is both visible and
            // expanded.
            final SessionNode nodeParent = sessionNode.getNodeParent();
            if (nodeParent != null)
            {
                assert !nodeParent.skip() : "Parent must not be skipped: " + nodeParent.getElementInfo();

                if (nodeParent.isExpanded())
                {
                    if (!sessionNode.skip())
                    {
                        assert sessionNode.isVisible() : "Parent '" + nodeParent.getElementInfo() + "' is expanded but child is not visible: "
                                + sessionNode.getElementInfo();
                    }
                }

                if (sessionNode.isVisible())
                {
                    assert nodeParent.isVisible() && nodeParent.isExpanded() : "Parent of visible element '" + sessionNode.getElementInfo()
                            + "' not visible and expanded: " + nodeParent.getElementInfo();
                }
            }

            // Both ends of a dependency must be visible and not skipped. Each target is checked
            // from the side of its source node, so there is no separate pass over incoming edges.
            final Collection<SessionNode.SessionDependency> outgoing = sessionNode.getOutgoingDependencies();
            if (!outgoing.isEmpty())
            {
                assert sessionNode.isVisible() && !sessionNode.skip() : "Element must not have outgoing dependencies: "
                        + sessionNode.getElementInfo();
                for (final SessionNode.SessionDependency nextOut : outgoing)
                {
                    final SessionNode nextTo = nextOut.getTo();
                    assert nextTo.isVisible() && !nextTo.skip() : "Element must not have incoming dependencies: " + nextTo.getElementInfo()
                            + " [<- " + sessionNode.getElementInfo() + "]";
                }
            }
        }
    }

    @Override
    public void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";
        // Reaching this fallback means an element dispatched to neither typed callback, and the
        // checker treats that as an unexpected element type.
        assert false : "Unexpected element: " + element;
    }

    @Override
    public void visitChildrenOf(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";
        // Children are visited through accept, so each child's own accept decides which callback
        // runs, and the recursion depth follows the tree depth.
        for (final NamedElement next : element.getChildren())
        {
            next.accept(this);
        }
    }

    @Override
    public void visitSessionElement(SessionElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitSessionElement' must not be null";
        // Checking before descending makes the walk pre-order.
        checkIntegrity(element);
        visitChildrenOf(element);
    }

    @Override
    public void visitNonRecursiveLeafNode(NonRecursiveLeafNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitNonRecursiveLeafNode' must not be null";
        checkIntegrity(element);
        // Leaf nodes are checked, collected and still descended into, so the collector holds the
        // leaves in pre-order.
        m_collector.add(element);
        visitChildrenOf(element);
    }

    private static void checkProgrammingElementIntegrity(Collection<ProgrammingElement> programmingElements, SessionNode node)
    {
        assert programmingElements != null : "Parameter 'programmingElements' of method 'checkProgrammingElementIntegrity' must not be null";
        assert node != null : "Parameter 'node' of method 'checkProgrammingElementIntegrity' must not be null";

        // Recursively climbs the node-parent chain until it reaches null, asserting at each level
        // that the ancestor contains the leaf's full set. For example, a leaf with three ancestors
        // gets three containsAll checks.
        final SessionNode nextNonSkippedParent = node.getNodeParent();
        if (nextNonSkippedParent != null)
        {
            assert nextNonSkippedParent.getProgrammingElements().containsAll(programmingElements) : "Parent does not contain all programming elements: "
                    + nextNonSkippedParent.getElementInfo();
            checkProgrammingElementIntegrity(programmingElements, nextNonSkippedParent);
        }
    }

    //----------------------- Static methods ------------------------------------------------

    static void check(SessionElement startElement)
    {
        assert startElement != null : "Parameter 'startElement' of method 'check' must not be null";
        // Unless debug logging is enabled, the whole check is skipped, including the tree walk and
        // the counting.
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Check structure integrity");
            final List<NonRecursiveLeafNode> assignableNodes = new ArrayList<>();
            startElement.accept(new StructureIntegrityChecker(assignableNodes));

            LOGGER.debug("Check programming element consistency");
            // These totals are only logged. They sum the programming elements of all collected
            // leaves and the outgoing dependency count of each such element.
            int numberOfProgrammingElements = 0;
            int numberOfParserDependencies = 0;
            for (final NonRecursiveLeafNode nextAssignableNode : assignableNodes)
            {
                final Collection<ProgrammingElement> nextProgrammingElements = nextAssignableNode.getProgrammingElements();
                numberOfProgrammingElements += nextProgrammingElements.size();

                for (final ProgrammingElement nextProgrammingElement : nextProgrammingElements)
                {
                    numberOfParserDependencies += nextProgrammingElement.getOutgoingDependencies().size();
                }
                checkProgrammingElementIntegrity(nextProgrammingElements, nextAssignableNode);
            }
            LOGGER.debug("Check programming element consistency done");
            LOGGER.debug("Number of programming elements: " + numberOfProgrammingElements);
            LOGGER.debug("Number of parser dependencies: " + numberOfParserDependencies);
            LOGGER.debug("Check structure integrity done");
        }
    }
}
