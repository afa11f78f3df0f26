/*
 * Supplies the node factories that the structured tree builder calls for root directories,
 * recursive elements and components, in the physical mode that keeps root directories. Each
 * factory builds its node with the shared node context and attaches it to the given parent before
 * returning it, so the caller receives a node that is already part of the tree.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewElement;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewRepresentation;
import com.landavex.sonargraph.core.model.architecturalview.ArchitecturalViewStructureMode;
import com.landavex.sonargraph.core.model.architecturalview.ComponentNode;
import com.landavex.sonargraph.core.model.architecturalview.NonRecursiveNonRootNode;
import com.landavex.sonargraph.core.model.architecturalview.RecursiveNode;
import com.landavex.sonargraph.core.model.element.IRecursiveElement;
import com.landavex.sonargraph.core.model.path.IComponent;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;

public final class PhysicalViewTreeBuilder extends StructuredViewTreeBuilder
{
    public PhysicalViewTreeBuilder(IWorkerContext workerContext, ArchitecturalViewRepresentation representation)
    {
        super(workerContext, representation);
    }

    @Override
    public ArchitecturalViewStructureMode getStructureMode()
    {
        // This matches the factories below, where root directory paths get nodes of their own.
        return ArchitecturalViewStructureMode.PHYSICAL_WITH_ROOT_DIRECTORIES;
    }

    @Override
    protected NonRecursiveNonRootNode createRootDirectoryNode(ArchitecturalViewElement parent, RootDirectoryPath element)
    {
        assert parent != null : "Parameter 'parent' of method 'createRootDirectoryNode' must not be null";
        assert element != null : "Parameter 'element' of method 'createRootDirectoryNode' must not be null";

        // The node is added to the parent here, so callers must not add it again; the same holds
        // for the two factories below.
        final NonRecursiveNonRootNode rootDirectoryNode = new NonRecursiveNonRootNode(parent, getNodeContext(), element);
        parent.addChild(rootDirectoryNode);
        return rootDirectoryNode;
    }

    @Override
    protected RecursiveNode createRecursiveNode(ArchitecturalViewElement parent, IRecursiveElement element)
    {
        assert parent != null : "Parameter 'parent' of method 'createRecursiveNode' must not be null";
        assert element != null : "Parameter 'element' of method 'createRecursiveNode' must not be null";

        // The base builder calls this only when it is not inside a component node, so recursive
        // elements below a component never reach this factory.
        final RecursiveNode recursiveNode = new RecursiveNode(parent, getNodeContext(), element);
        parent.addChild(recursiveNode);
        return recursiveNode;
    }

    @Override
    protected ComponentNode createComponentNode(ArchitecturalViewElement parent, IComponent element)
    {
        assert parent != null : "Parameter 'parent' of method 'createComponentNode' must not be null";
        assert element != null : "Parameter 'element' of method 'createComponentNode' must not be null";

        // Creating a component node is what makes the base builder's enter set its
        // inside-component flag for the subtree.
        final ComponentNode componentNode = new ComponentNode(parent, getNodeContext(), element);
        parent.addChild(componentNode);
        return componentNode;
    }
}
