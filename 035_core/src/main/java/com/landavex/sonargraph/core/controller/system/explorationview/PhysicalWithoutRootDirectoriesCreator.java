/*
 * Physical creator that shows no root directory nodes and merges recursive elements and components
 * that share a short name under the same parent into one node holding several underlying elements.
 * Existing siblings are found by a linear scan of the parent's children, with cancellation checked
 * at each step.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.explorationview.ComponentNode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.explorationview.NonRecursiveNonRootNode;
import com.landavex.sonargraph.core.model.explorationview.RecursiveNode;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public final class PhysicalWithoutRootDirectoriesCreator extends PhysicalCreator
{

    public PhysicalWithoutRootDirectoriesCreator(IWorkerContext workerContext, ExplorationViewRepresentation representation)
    {
        super(workerContext, representation);
    }

    @Override
    protected NonRecursiveNonRootNode createRootDirectoryNode(ArchitecturalViewElement parent, RootDirectoryPath element)
    {
        assert parent != null : "Parameter 'parent' of method 'createRootDirectoryNode' must not be null";
        assert element != null : "Parameter 'element' of method 'createRootDirectoryNode' must not be null";

        // Returning null gives a root directory no node in processElement, whatever it contains.
        return null;
    }

    @Override
    protected RecursiveNode createRecursiveNode(ArchitecturalViewElement parent, IRecursiveElement element)
    {
        assert parent != null : "Parameter 'parent' of method 'createRecursiveNode' must not be null";
        assert element != null : "Parameter 'element' of method 'createRecursiveNode' must not be null";

        // Stays null until an existing sibling with the same short name is found. If none is
        // found, a new node is created.
        RecursiveNode recursiveNode = null;

        for (RecursiveNode nextExistingRecursiveNode : parent.getChildren(RecursiveNode.class))
        {
            // On cancellation null is returned, and no node is created or merged for this element.
            if (done())
            {
                return null;
            }

            // Only the short name of each candidate's first underlying element is compared, with
            // case-sensitive equals. For example, a first element named util creates a node, and a
            // later element named util under the same parent is added to that node's underlying
            // elements instead of getting a sibling.
            if (nextExistingRecursiveNode.getFirstUnderlyingElement().getShortName().equals(element.getNamedElement().getShortName()))
            {
                recursiveNode = nextExistingRecursiveNode;
                break;
            }
        }

        if (recursiveNode == null)
        {
            recursiveNode = new RecursiveNode(parent, getPresentationMode(), isReadOnly(), element);
            parent.addChild(recursiveNode);
        }
        else
        {
            // The merged element joins the existing node, and the same node is returned for both
            // elements.
            recursiveNode.addUnderlyingElement(element);
        }

        return recursiveNode;
    }

    @Override
    protected ComponentNode createComponentNode(ArchitecturalViewElement parent, IComponent element)
    {
        assert parent != null : "Parameter 'parent' of method 'createComponentNode' must not be null";
        assert element != null : "Parameter 'element' of method 'createComponentNode' must not be null";

        ComponentNode componentNode = null;

        for (ComponentNode nextExistingComponentNode : parent.getChildren(ComponentNode.class))
        {
            if (done())
            {
                // A cancelled search returns null, which processElement stores as the leaf
                // candidate, clearing any pending one.
                return null;
            }

            if (nextExistingComponentNode.getFirstUnderlyingElement().getShortName().equals(element.getNamedElement().getShortName()))
            {
                componentNode = nextExistingComponentNode;
                break;
            }
        }

        if (componentNode == null)
        {
            componentNode = new ComponentNode(parent, getPresentationMode(), isReadOnly(), element);
            parent.addChild(componentNode);
        }
        else
        {
            // The returned node is the merged one, so processElement makes it the leaf candidate
            // again even though it may already have served as a leaf earlier.
            componentNode.addUnderlyingElement(element);
        }

        return componentNode;
    }
}
