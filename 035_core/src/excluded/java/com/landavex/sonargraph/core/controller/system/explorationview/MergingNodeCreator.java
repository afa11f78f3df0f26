/*
 * Builds architectural view nodes and merges elements that share a short name under the same
 * parent into one node. The recursive and component factory methods search the parent's existing
 * children of the same kind. A match is reused by adding the element as a further underlying
 * element; otherwise a new node is created and attached. Root directory paths produce no node. If
 * done() reports true during a search, the method returns null.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ComponentNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveNonRootNode;
import com.landavex.sonargraph.core.model.explorationview.RecursiveNode;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;

public final class MergingNodeCreator extends ArchitecturalViewNodeCreator
{
    public MergingNodeCreator(IWorkerContext context, ExplorationViewRepresentation representation)
    {
        super(context, representation);
    }

    @Override
    protected NonRecursiveNonRootNode createRootDirectoryNode(ArchitecturalViewElement parentNode, RootDirectoryPath element)
    {
        assert parentNode != null : "Parameter 'parent' of method 'createRootDirectoryNode' must not be null";
        assert element != null : "Parameter 'element' of method 'createRootDirectoryNode' must not be null";

        // No node is created or attached for a root directory path, and null is the result.
        return null;
    }

    @Override
    protected RecursiveNode createRecursiveNode(ArchitecturalViewElement parentNode, IRecursiveElement element)
    {
        assert parentNode != null : "Parameter 'parent' of method 'createRecursiveNode' must not be null";
        assert element != null : "Parameter 'element' of method 'createRecursiveNode' must not be null";

        RecursiveNode result = null;

        // Linear scan of the parent's RecursiveNode children, matching case-sensitively on the
        // short name of each node's first underlying element. Example: if the parent already has a
        // node for an element named util, a second element named util joins that node instead of
        // getting a sibling.
        for (final RecursiveNode nextExistingRecursiveNode : parentNode.getChildren(RecursiveNode.class))
        {
            // When done() reports true, the method returns null before creating or attaching
            // anything.
            if (done())
            {
                return null;
            }
            else if (nextExistingRecursiveNode.getFirstUnderlyingElement().getShortName().equals(element.getNamedElement().getShortName()))
            {
                result = nextExistingRecursiveNode;
                break;
            }
        }

        if (result == null)
        {
            result = new RecursiveNode(parentNode, getPresentationMode(), isReadOnly(), element);
            parentNode.addChild(result);
        }
        else
        {
            // The reused node gains this element as another underlying element, and no new child
            // is added to the parent.
            result.addUnderlyingElement(element);
        }
        return result;
    }

    @Override
    protected ComponentNode createComponentNode(ArchitecturalViewElement parentNode, IComponent element)
    {
        assert parentNode != null : "Parameter 'parent' of method 'createComponentNode' must not be null";
        assert element != null : "Parameter 'element' of method 'createComponentNode' must not be null";

        ComponentNode result = null;

        // Same merge rule as in createRecursiveNode, applied to the parent's ComponentNode
        // children.
        for (final ComponentNode nextExistingComponentNode : parentNode.getChildren(ComponentNode.class))
        {
            if (done())
            {
                return null;
            }
            if (nextExistingComponentNode.getFirstUnderlyingElement().getShortName().equals(element.getNamedElement().getShortName()))
            {
                result = nextExistingComponentNode;
                break;
            }
        }

        if (result == null)
        {
            // No component of this short name exists under the parent yet, so a fresh node starts
            // with this element and is attached.
            result = new ComponentNode(parentNode, getPresentationMode(), isReadOnly(), element);
            parentNode.addChild(result);
        }
        else
        {
            result.addUnderlyingElement(element);
        }
        return result;
    }
}
