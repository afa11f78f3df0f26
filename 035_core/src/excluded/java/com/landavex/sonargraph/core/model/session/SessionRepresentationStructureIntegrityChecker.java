/*
 * Checks the consistency of a session model tree, but only when debug logging is enabled. It logs
 * each violation it finds and asserts at the end that none were found. check walks the tree from a
 * start element with a fresh visitor, which checks each visited element's child order and node
 * flags (skip, visible, expanded, selected, dependency visibility) and collects every
 * AssignableToArtifactNode. After the walk, the programming elements of each collected node are
 * checked for duplicates and for containment in its SessionNode ancestors. The error count, the
 * last failing element and the scratch sets are static, so check resets them at the end of each
 * run.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class SessionRepresentationStructureIntegrityChecker extends SessionModelVisitor implements AssignableToArtifactNode.IVisitor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SessionRepresentationStructureIntegrityChecker.class);
    /**
     * Nodes already handled by the programming-element check in the current run; the upward
     * recursion stops at any node found here.
     */
    private static final Set<SessionNode> s_alreadyPerformedProgrammingElementIntegrityCheck = new HashSet<>();
    /**
     * Scratch set reused for the duplicate and containment tests; it is cleared after each use and
     * again at the end of check.
     */
    private static final Set<ProgrammingElement> s_checkProgrammingElements = new HashSet<>();
    /**
     * Element named in the most recent failure header, so consecutive errors for the same element
     * are grouped under a single header.
     */
    private static SessionElement s_lastFailedFor;
    /**
     * Errors counted since the last reset; check reads the value and then sets it back to zero.
     */
    private static int s_numberOfDetectedErrors;

    private static void logError(final SessionElement element, final String error)
    {
        assert element != null : "Parameter 'element' of method 'logError' must not be null";
        assert error != null && error.length() > 0 : "Parameter 'error' of method 'logError' must not be empty";
        // The comparison is by identity, so the header is printed again only when a different
        // element fails.
        if (s_lastFailedFor == null || s_lastFailedFor != element)
        {
            final SessionNode nodeParent = (element instanceof SessionNode) ? ((SessionNode)element).getNodeParent() : null;
            LOGGER.error("Integrity check failed for " + element.getElementInfo() + " [parent: "
                    + ((nodeParent != null) ? nodeParent.getElementInfo() : "no parent") + "] ");
            s_lastFailedFor = element;
        }
        LOGGER.error(error);
        ++s_numberOfDetectedErrors;
    }

    /**
     * The collection passed in belongs to the originally collected node and is handed on unchanged
     * up the ancestor chain. Each ancestor's direct parent is therefore compared against that
     * original node's elements, not against the ancestor's own elements. An ancestor already
     * marked by an earlier child is not checked again for a later child.
     */
    private static void checkProgrammingElementIntegrity(final Collection<ProgrammingElement> programmingElements, final SessionNode node)
    {
        assert programmingElements != null : "Parameter 'programmingElements' of method 'checkProgrammingElementIntegrity' must not be null";
        assert node != null : "Parameter 'node' of method 'checkProgrammingElementIntegrity' must not be null";

        // add returns false for a node that was already checked, which ends both this call and the
        // recursion.
        if (s_alreadyPerformedProgrammingElementIntegrityCheck.add(node))
        {
            s_checkProgrammingElements.addAll(programmingElements);
            // The set drops duplicates, so its size is smaller than the collection's when
            // duplicates exist: a, a, b gives a set of 2 against 3 elements.
            if (programmingElements.size() != s_checkProgrammingElements.size())
            {
                logError(node, "Contains duplicate programming element(s)");
            }
            // Cleared so the parent containment test starts from an empty set.
            s_checkProgrammingElements.clear();

            final SessionNode nextParent = node.getParent(SessionNode.class, ParentMode.ONLY_DIRECT_PARENT);
            if (nextParent != null)
            {
                s_checkProgrammingElements.addAll(nextParent.getProgrammingElements());
                if (s_checkProgrammingElements.containsAll(programmingElements) == false)
                {
                    logError(node, "Parent does not contain all programming elements");
                }
                s_checkProgrammingElements.clear();
                checkProgrammingElementIntegrity(programmingElements, nextParent);
            }
        }
    }

    /**
     * Receives every AssignableToArtifactNode visited; check creates this list and iterates it
     * after the walk.
     */
    private final List<AssignableToArtifactNode> m_collector;

    private SessionRepresentationStructureIntegrityChecker(List<AssignableToArtifactNode> collector)
    {
        assert collector != null : "Parameter 'collector' of method 'SessionRepresentationStructureIntegrityChecker' must not be null";
        m_collector = collector;
    }

    /**
     * Builds one line per child with its name and simple class name, for example "\n - Foo
     * [ArtifactNode]".
     */
    private String getChildrenList(final List<NamedElement> children)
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

    private void checkIntegrity(final SessionElement element)
    {
        assert element != null : "Parameter 'element' of method 'checkIntegrity' must not be null";
        assert element.isValid() : "Element no longer valid: " + element.getElementInfo();

        // For assignable targets, children of type ArtifactNode must come before all other
        // children. An ArtifactNode must also have an ArtifactNodeFilter as its first child.
        if (element instanceof IAssignableTarget)
        {
            final List<NamedElement> children = element.getChildren();
            if (!children.isEmpty())
            {
                int startIndex = 0;
                if (element instanceof ArtifactNode)
                {
                    if (!(children.get(0) instanceof ArtifactNodeFilter))
                    {
                        logError(element, "Inconsistent child order: " + getChildrenList(children));
                    }
                    else
                    {
                        // The leading filter is skipped so it does not end the artifact section.
                        // If the filter is missing, the scan still starts at index 0.
                        startIndex = 1;
                    }
                }
                // Becomes false at the first child that is not an ArtifactNode. With children
                // Artifact, Other, Artifact, the child at index 2 is logged, and each misplaced
                // artifact logs its own error with the full child list.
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
                        inArtifactSection = false;
                    }
                }
            }
        }

        if (element instanceof SessionNode)
        {
            final SessionNode node = (SessionNode)element;

            final SessionNode nodeParent = node.getNodeParent();
            if (nodeParent != null && nodeParent.skip())
            {
                logError(element, "Node parent must not be skipped");
            }

            // A skipped node must be neither visible, expanded nor selected.
            if (node.skip())
            {
                if (node.isVisible())
                {
                    logError(element, "Node is skipped but visible");
                }
                if (node.isExpanded())
                {
                    logError(element, "Node is skipped but expanded");
                }
                if (node.isSelected())
                {
                    logError(element, "Node is skipped but selected");
                }
            }

            if (node.isExpanded() && !node.isExpandable())
            {
                logError(element, "Node is expanded but is not expandable");
            }
            if (node.isExpanded() && !node.isVisible())
            {
                logError(element, "Node is expanded but not visible");
            }
            if (node.isSelected() && !node.isVisible())
            {
                logError(element, "Node is selected but not visible");
            }
            // These two checks are the two directions of one rule: a non-skipped child of an
            // expanded parent must be visible, and a visible node's parent must be expanded.
            if (nodeParent != null && nodeParent.isExpanded() && !node.skip() && !node.isVisible())
            {
                logError(element, "Parent is expanded but node is not visible");
            }

            if (node.isVisible() && nodeParent != null && !nodeParent.isExpanded())
            {
                logError(element, "Node is visible but parent is not expanded");
            }

            // A node with outgoing dependencies must itself be visible, and so must the target of
            // each dependency.
            final Collection<SessionNode.SessionDependency> outgoing = node.getOutgoingDependencies();
            if (!outgoing.isEmpty())
            {
                if (!node.isVisible())
                {
                    logError(element, "Node with outgoing dependencies not visible");
                }

                for (final SessionNode.SessionDependency nextOut : outgoing)
                {
                    final SessionNode nextTo = nextOut.getTo();
                    if (!nextTo.isVisible())
                    {
                        logError(element, "Has dependency to '" + nextTo.getElementInfo() + "' but 'to' is not visible");
                    }
                }
            }
        }
    }

    @Override
    public void visitSessionElement(final SessionElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitSessionElement' must not be null";

        // The element is checked before the superclass traversal continues to its children.
        checkIntegrity(element);
        super.visitSessionElement(element);
    }

    @Override
    public void visitAssignableToArtifactNode(final AssignableToArtifactNode element)
    {
        // Assignable nodes are checked and collected here, and their children are still visited,
        // so subtrees below them are checked too.
        assert element != null : "Parameter 'element' of method 'visitNonRecursiveLeafNode' must not be null";

        checkIntegrity(element);
        m_collector.add(element);
        visitChildrenOf(element);
    }

    static void check(final SessionElement startElement)
    {
        assert startElement != null : "Parameter 'startElement' of method 'check' must not be null";
        // When debug logging is off, the method does nothing at all.
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Check structure integrity");
            final List<AssignableToArtifactNode> assignableNodes = new ArrayList<>();
            startElement.accept(new SessionRepresentationStructureIntegrityChecker(assignableNodes));

            int numberOfProgrammingElements = 0;
            int numberOfParserDependencies = 0;

            // Sums each collected node's programming elements and their outgoing dependencies for
            // the log, then runs the ancestor check for that node.
            for (final AssignableToArtifactNode nextAssignableNode : assignableNodes)
            {
                final Collection<ProgrammingElement> nextProgrammingElements = nextAssignableNode.getProgrammingElements();
                numberOfProgrammingElements += nextProgrammingElements.size();
                for (final ProgrammingElement nextProgrammingElement : nextProgrammingElements)
                {
                    numberOfParserDependencies += nextProgrammingElement.getOutgoingDependencies().size();
                }
                checkProgrammingElementIntegrity(nextProgrammingElements, nextAssignableNode);
            }
            LOGGER.debug("Number of programming elements: " + numberOfProgrammingElements);
            LOGGER.debug("Number of parser dependencies: " + numberOfParserDependencies);
            LOGGER.debug("Check structure integrity - done [errors: " + s_numberOfDetectedErrors + "]");
            // The count is copied before the static state is reset, so the state is cleared even
            // when the assertion below then fails.
            final int numberOfDetectedErrors = s_numberOfDetectedErrors;
            s_alreadyPerformedProgrammingElementIntegrityCheck.clear();
            s_checkProgrammingElements.clear();
            s_numberOfDetectedErrors = 0;
            s_lastFailedFor = null;
            assert numberOfDetectedErrors == 0 : "Integrity check failed";
        }
    }
}
