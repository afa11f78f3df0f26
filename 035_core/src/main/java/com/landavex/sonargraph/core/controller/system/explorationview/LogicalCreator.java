/*
 * Builds exploration view nodes for logical elements while visiting a named element tree. Logical
 * programming elements, recursive elements and logical roots each get their own node type. The
 * outermost logical programming element on a path becomes a top-level node that opens a leaf. A
 * flag stays set until that node is left, so nested logical programming elements get no node of
 * their own, yet their programming elements are still passed to processProgrammingElement.
 * Visiting stops early wherever done() reports true.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.EmptyNodeProgrammingElement;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveRootNode;
import com.landavex.sonargraph.core.model.explorationview.RecursiveNode;
import com.landavex.sonargraph.core.model.explorationview.TopLevelLogicalProgrammingElementNode;
import com.landavex.sonargraph.core.model.programming.LogicalProgrammingElement;
import com.landavex.sonargraph.core.model.programming.LogicalRoot;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public abstract class LogicalCreator extends ArchitecturalViewNodeCreator
{
    //Element types (including subtypes) this creator handles
    private final static List<Class<?>> CLASSES = Arrays.asList(LogicalProgrammingElement.class, IRecursiveElement.class, LogicalRoot.class);

    /**
     * Set between enter and leave of a top-level logical programming element node. While it is
     * set, further logical programming elements get no node.
     */
    private boolean m_topLevelLogicalProgrammingElementReached;

    public LogicalCreator(IWorkerContext workerContext, ExplorationViewRepresentation representation)
    {
        super(workerContext, representation);
    }

    /**
     * Matches by assignability, so subtypes count as well. For example, a subclass of LogicalRoot
     * passes because LogicalRoot is listed in CLASSES.
     */
    private static boolean canHandle(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'canHandle' must not be null";

        final Class<?> elementClass = element.getClass();
        for (Class<?> nextClass : CLASSES)
        {
            if (nextClass.isAssignableFrom(elementClass))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the element to select only when it can be shown in an exploration view and is of a
     * handled type. Otherwise it returns false and leaves select unchanged.
     */
    public static boolean isCreateExplorationViewOnDemandPossible(NamedElement element, Set<NamedElement> select)
    {
        assert element != null : "Parameter 'element' of method 'isCreateExplorationViewOnDemandPossible' must not be null";
        assert select != null : "Parameter 'select' of method 'isCreateExplorationViewOnDemandPossible' must not be null";

        if (ArchitecturalViewNodeCreator.canBeShownInExplorationView(element) && canHandle(element))
        {
            select.add(element);
            return true;
        }
        return false;
    }

    @Override
    protected boolean includeElement(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'includeElement' must not be null";
        return canHandle(element);
    }

    @Override
    public final void visitChildrenOf(NamedElement element)
    {
        assert element != null : "Parameter 'element' of method 'visitChildrenOf' must not be null";

        // done() is checked before each child, so a stop request skips the remaining siblings;
        // children visited before it stay processed.
        for (NamedElement next : element.getAllChildren())
        {
            if (done())
            {
                return;
            }
            next.accept(this);
        }
    }

    @Override
    protected final ArchitecturalViewNode processElement(ArchitecturalViewElement parent, NamedElement element)
    {
        assert parent != null : "Parameter 'parent' of method 'processElement' must not be null";
        assert element != null : "Parameter 'element' of method 'processElement' must not be null";

        ArchitecturalViewNode node = null;
        // Starts as the class name and is cleared by each handled branch, so the assertion below
        // fires for any element outside the three cases.
        String unhandledClass = element.getClass().getName();

        // Branch order matters: an element that is both a logical programming element and
        // recursive takes this first branch.
        if (element instanceof LogicalProgrammingElement)
        {
            // For a nested logical programming element the node stays null, but the element still
            // counts as handled, so null is returned without tripping the assertion.
            if (!m_topLevelLogicalProgrammingElementReached)
            {
                node = new TopLevelLogicalProgrammingElementNode(parent, getPresentationMode(), isReadOnly(), (LogicalProgrammingElement) element);
                parent.addChild(node);
            }
            unhandledClass = null;
        }
        else if (element instanceof IRecursiveElement)
        {
            node = new RecursiveNode(parent, getPresentationMode(), isReadOnly(), (IRecursiveElement) element);
            parent.addChild(node);
            unhandledClass = null;
        }
        else if (element instanceof LogicalRoot)
        {
            node = new NonRecursiveRootNode(parent, getPresentationMode(), isReadOnly(), element);
            parent.addChild(node);
            unhandledClass = null;
        }
        assert unhandledClass == null : "Unhandled class: " + unhandledClass;
        return node;
    }

    @Override
    protected final void enter(NamedElement element, ArchitecturalViewNode node)
    {
        assert element != null : "Parameter 'element' of method 'enter' must not be null";

        // Only a newly created top-level node opens a leaf. A nested logical programming element
        // arrives with a null node and opens none.
        if (node instanceof TopLevelLogicalProgrammingElementNode)
        {
            startLeafNode((TopLevelLogicalProgrammingElementNode) node);
            m_topLevelLogicalProgrammingElementReached = true;
        }

        // This tests the element, not the node, so nested logical programming elements also pass
        // their programming elements on.
        if (element instanceof LogicalProgrammingElement)
        {
            for (ProgrammingElement next : ((LogicalProgrammingElement) element).getProgrammingElements())
            {
                if (done())
                {
                    // Returning here on done() also skips the empty-node handling below.
                    return;
                }
                processProgrammingElement(next);
            }
        }

        // The node is null for a nested logical programming element. For any other node, its
        // empty-node placeholder, if present, is processed after the programming elements.
        if (node != null)
        {
            final EmptyNodeProgrammingElement emptyNodeProgrammingElement = node.getEmptyNodeProgrammingElement();
            if (emptyNodeProgrammingElement != null)
            {
                processEmptyProgrammingElement(node, emptyNodeProgrammingElement);
            }
        }
    }

    @Override
    protected final void leave(NamedElement element, ArchitecturalViewNode node)
    {
        assert element != null : "Parameter 'element' of method 'leave' must not be null";

        // Clearing the flag when the top-level node is left means the next logical programming
        // element reached afterwards gets its own top-level node again.
        if (node instanceof TopLevelLogicalProgrammingElementNode)
        {
            m_topLevelLogicalProgrammingElementReached = false;
            finishLeafNode((TopLevelLogicalProgrammingElementNode) node);
        }
    }
}
