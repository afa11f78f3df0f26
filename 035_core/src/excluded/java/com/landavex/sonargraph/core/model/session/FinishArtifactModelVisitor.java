/*
 * Walks each top-level artifact tree depth-first, pruning allowed-artifact links that the
 * qualified-name check rejects and recording each pruned pair, while mapping every leaf node to
 * its nearest enclosing artifact. A stack tracks the current enclosing artifact: visitArtifactNode
 * pushes before descending and pops afterwards, and visitNonRecursiveLeafNode reads the top.
 * Session elements are descended into only when inside an artifact, and any other named element
 * fails an assertion. finish builds one visitor, runs it over all top-level artifacts and returns
 * the removals as a read-only list.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Visitor that fills the map from each {@link NonRecursiveLeafNode} to its enclosing {@link ArtifactNode}.<br>
 * It also removes allowed dependencies between artifacts that are not reachable with a qualified name and records each removal.
 */
final class FinishArtifactModelVisitor implements ArtifactNode.IVisitor, NonRecursiveLeafNode.IVisitor, SessionElement.IVisitor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FinishArtifactModelVisitor.class);

    private final Map<NonRecursiveLeafNode, ArtifactNode> m_assignableNodeToArtifactNode;
    /**
     * Innermost artifact on top, so a nested artifact shadows its parent and a leaf maps to the
     * closest one.
     */
    private final Deque<ArtifactNode> m_stack = new ArrayDeque<>();
    /**
     * Pairs of (artifact, removed allowed target) gathered across the whole walk, in visit order.
     */
    private final List<ArtifactNodeConnection> m_removed = new ArrayList<>();

    private FinishArtifactModelVisitor(Map<NonRecursiveLeafNode, ArtifactNode> assignableNodeToArtifactNode)
    {
        assert assignableNodeToArtifactNode != null : "Parameter 'assignableNodeToArtifactNode' of method 'FinishArtifactModelVisitor' must not be null";

        m_assignableNodeToArtifactNode = assignableNodeToArtifactNode;
    }

    private List<ArtifactNodeConnection> getRemoved()
    {
        // A read-only view over the live list, not a copy.
        return Collections.unmodifiableList(m_removed);
    }

    @Override
    public void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        // Any other element kind is a programming error; with assertions disabled it is skipped
        // along with its children.
        assert false : "Unexpected element: " + element;
    }

    @Override
    public void visitChildrenOf(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

        for (NamedElement next : element.getChildren())
        {
            next.accept(this);
        }
    }

    @Override
    public void visitArtifactNode(ArtifactNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitArtifactNode' must not be null";

        m_stack.push(element);

        // Iterates a snapshot so that removeAllowed can change the underlying collection during
        // the loop.
        for (ArtifactNode nextAllowed : new ArrayList<>(element.getAllowed()))
        {
            if (!ArtifactNodeQualifiedNameSupport.isArtifactReachableWithQualifiedName(element, nextAllowed))
            {
                element.removeAllowed(nextAllowed);
                final ArtifactNodeConnection nextRemoved = new ArtifactNodeConnection(element, nextAllowed);
                m_removed.add(nextRemoved);
            }
        }

        // Children are visited after pruning and while this artifact is on the stack, so leaves
        // below map to it.
        visitChildrenOf(element);

        // Restores the parent as the enclosing artifact for later siblings.
        m_stack.pop();
    }

    @Override
    public void visitNonRecursiveLeafNode(NonRecursiveLeafNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitNonRecursiveLeafNode' must not be null";
        assert !m_stack.isEmpty() : "'m_stack' of method 'visitNonRecursiveLeafNode' must not be empty";

        // Fills the caller's map in place; a leaf reached twice keeps the last mapping.
        m_assignableNodeToArtifactNode.put(element, m_stack.peek());
    }

    @Override
    public void visitSessionElement(SessionElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitSessionElement' must not be null";

        // Outside any artifact the whole subtree is skipped, since its leaves would have no
        // artifact to map to.
        if (!m_stack.isEmpty())
        {
            visitChildrenOf(element);
        }
    }

    static List<ArtifactNodeConnection> finish(List<ArtifactNode> topLevelArtifacts, Map<NonRecursiveLeafNode, ArtifactNode> assignableNodeToArtifactNode)
    {
        assert topLevelArtifacts != null && !topLevelArtifacts.isEmpty() : "Parameter 'artifacts' of method 'finish' must not be empty";
        assert assignableNodeToArtifactNode != null : "Parameter 'assignableNodeToArtifactNode' of method 'finish' must not be null";

        LOGGER.debug("Finish artifact model");
        final FinishArtifactModelVisitor visitor = new FinishArtifactModelVisitor(assignableNodeToArtifactNode);
        // The stack is empty between top-level artifacts, while removals accumulate in one list.
        topLevelArtifacts.forEach(artifact -> artifact.accept(visitor));
        LOGGER.debug("Finish artifact model - done");
        return visitor.getRemoved();
    }
}
