/*
 * Walks an architectural view and adds the programming elements of each artifact-assignable node
 * to the recursive nodes that enclose it. visitRecursiveNode keeps each recursive node on a stack
 * while its children are visited, and visitAssignableToArtifactNode hands the elements to the
 * stacked nodes according to the presentation mode.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewVisitor;
import com.landavex.sonargraph.core.model.architecturalview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.architecturalview.RecursiveNode;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;

final class UpdateProgrammingElementsOfRecursiveElementsVisitor extends ArchitecturalViewVisitor
        implements AssignableToArtifactNode.IVisitor, RecursiveNode.IVisitor
{
    /**
     * Pushed at the head, so iteration runs from the innermost enclosing recursive node outwards;
     * the stack is empty outside any recursive node, and then nothing is added.
     */
    private final Deque<RecursiveNode> recursiveElements = new ArrayDeque<>();
    private final PresentationMode presentationMode;

    UpdateProgrammingElementsOfRecursiveElementsVisitor(PresentationMode presentationMode)
    {
        assert presentationMode != null : "Parameter 'presentationMode' of method 'UpdateProgrammingElementsOfRecursiveElementsVisitor' must not be null";
        this.presentationMode = presentationMode;
    }

    @Override
    public void visitRecursiveNode(RecursiveNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitRecursiveNode' must not be null";
        recursiveElements.push(element);
        visitChildrenOf(element);
        recursiveElements.pop();
    }

    @Override
    public void visitAssignableToArtifactNode(AssignableToArtifactNode element)
    {
        assert element != null : "Parameter 'element' of method 'visitAssignableToArtifactNode' must not be null";

        final Collection<ProgrammingElement> programmingElements = element.getProgrammingElements();
        final Iterator<RecursiveNode> iter = recursiveElements.iterator();
        // Example: artifact node X inside recursive node B, which is inside recursive node A,
        // gives the stack B, A. HIERARCHICAL and MIXED add X's elements to both B and A, while
        // FLAT adds them to B only.
        switch (presentationMode)
        {
        case HIERARCHICAL:
            //fall-through
        case MIXED:
            while (iter.hasNext())
            {
                final RecursiveNode next = iter.next();
                next.addProgrammingElements(programmingElements);
            }
            break;
        case FLAT:
            // The flag lets only the first, innermost node receive the elements; the remaining
            // nodes are iterated but left untouched.
            boolean alreadyAddedToRecursiveElements = false;
            while (iter.hasNext())
            {
                final RecursiveNode next = iter.next();
                if (!alreadyAddedToRecursiveElements)
                {
                    next.addProgrammingElements(programmingElements);
                    alreadyAddedToRecursiveElements = true;
                }
            }
            break;
        default:
            assert false : "Unhandled presentation mode: " + presentationMode;
            break;
        }
    }
}
