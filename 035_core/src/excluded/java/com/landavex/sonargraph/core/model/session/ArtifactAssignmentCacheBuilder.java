/*
 * Fills a caller-supplied map from each assignable leaf node to its innermost enclosing artifact
 * node by walking the given artifact trees with a visitor. visitArtifactNode pushes the artifact
 * onto a stack around the walk of its children, so the top of the stack is always the innermost
 * artifact being walked, and visitAssignableLeafNode records that top entry. Session elements are
 * descended into only while an artifact is on the stack. The builder is created and driven only
 * through the static build method.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.sonargraph.core.model.element.NamedElement;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class ArtifactAssignmentCacheBuilder implements ArtifactNode.IVisitor, AssignableLeafNode.IVisitor, SessionElement.IVisitor
{
    private final static Logger LOGGER = LoggerFactory.getLogger(ArtifactAssignmentCacheBuilder.class);

    private final Map<AssignableLeafNode, ArtifactNode> m_assignableNodeToArtifactNode;
    /**
     * Artifacts currently being walked, innermost on top; every push in visitArtifactNode is
     * matched by a pop after its children.
     */
    private final Deque<ArtifactNode> m_stack = new ArrayDeque<>();

    private ArtifactAssignmentCacheBuilder(Map<AssignableLeafNode, ArtifactNode> assignableNodeToArtifactNode)
    {
        assert assignableNodeToArtifactNode != null : "Parameter 'assignableNodeToArtifactNode' of method 'ArtifactAssignmentCacheBuilder' must not be null";
        m_assignableNodeToArtifactNode = assignableNodeToArtifactNode;
    }

    @Override
    public void visitNamedElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElement' must not be null";

        // Reached when an element falls outside the three handled visitor interfaces; with
        // assertions off such an element and its subtree are simply not walked.
        assert false : "Unexpected element: " + element;
    }

    @Override
    public void visitChildrenOf(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

        for (NamedElement next : element.getChildren())
        {
            // Each child dispatches back through accept to the most specific visit method, which
            // drives the recursion.
            next.accept(this);
        }
    }

    @Override
    public void visitArtifactNode(ArtifactNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitArtifactNode' must not be null";

        // For a leaf L under artifact B under artifact A, B is on top when L is visited, so L maps
        // to B; after B's pop, leaves later in A map to A again.
        m_stack.push(element);
        visitChildrenOf(element);
        m_stack.pop();
    }

    @Override
    public void visitAssignableLeafNode(AssignableLeafNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitAssignableLeafNode' must not be null";
        assert !m_stack.isEmpty() : "'m_stack' of method 'visitAssignableLeafNode' must not be empty";

        // Children of a leaf are not walked; reaching the same leaf twice makes put replace the
        // earlier artifact.
        m_assignableNodeToArtifactNode.put(element, m_stack.peek());
    }

    @Override
    public void visitSessionElement(SessionElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitSessionElement' must not be null";

        /*
         * Don't visit elements below session, only those below artifacts.
         */
        if (!m_stack.isEmpty())
        {
            // An artifact is on the stack here, so this session element sits inside an artifact
            // and its leaves must still be reached.
            visitChildrenOf(element);
        }
    }

    static void build(List<ArtifactNode> artifacts, Map<AssignableLeafNode, ArtifactNode> assignableNodeToArtifactNode)
    {
        assert artifacts != null && !artifacts.isEmpty() : "Parameter 'artifacts' of method 'build' must not be empty";
        assert assignableNodeToArtifactNode != null : "Parameter 'assignableNodeToArtifactNode' of method 'build' must not be null";

        LOGGER.debug("Build artifact assignment cache");
        // One visitor serves every artifact; its stack is empty again after each top-level
        // artifact returns, and the map is filled in place, keeping entries it already had for
        // other leaves.
        final ArtifactAssignmentCacheBuilder visitor = new ArtifactAssignmentCacheBuilder(assignableNodeToArtifactNode);
        for (ArtifactNode nextArtifactNode : artifacts)
        {
            nextArtifactNode.accept(visitor);
        }
        LOGGER.debug("Build artifact assignment cache - done");
    }
}
