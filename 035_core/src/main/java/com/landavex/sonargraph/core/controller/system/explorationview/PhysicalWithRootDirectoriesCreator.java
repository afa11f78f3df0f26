/*
 * Physical creator that gives each root directory, recursive element and component its own new
 * node, attached to the given parent at once. Same-named siblings are never merged, unlike
 * PhysicalWithoutRootDirectoriesCreator.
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

public final class PhysicalWithRootDirectoriesCreator extends PhysicalCreator
{
    public PhysicalWithRootDirectoriesCreator(IWorkerContext workerContext, ExplorationViewRepresentation representation)
    {
        super(workerContext, representation);
    }

    @Override
    protected NonRecursiveNonRootNode createRootDirectoryNode(ArchitecturalViewElement parent, RootDirectoryPath element)
    {
        assert parent != null : "Parameter 'parent' of method 'createRootDirectoryNode' must not be null";
        assert element != null : "Parameter 'element' of method 'createRootDirectoryNode' must not be null";

        // Root directories always get a node here, so processElement produces no node only when it
        // decides the directory should not be shown.
        final NonRecursiveNonRootNode rootDirectoryNode = new NonRecursiveNonRootNode(parent, getPresentationMode(), isReadOnly(), element);
        parent.addChild(rootDirectoryNode);
        return rootDirectoryNode;
    }

    @Override
    protected RecursiveNode createRecursiveNode(ArchitecturalViewElement parent, IRecursiveElement element)
    {
        assert parent != null : "Parameter 'parent' of method 'createRecursiveNode' must not be null";
        assert element != null : "Parameter 'element' of method 'createRecursiveNode' must not be null";

        // A fresh node is created on every call, so two recursive elements with the same short
        // name under one parent show up as two sibling nodes.
        final RecursiveNode recursiveNode = new RecursiveNode(parent, getPresentationMode(), isReadOnly(), element);
        parent.addChild(recursiveNode);
        return recursiveNode;
    }

    @Override
    protected ComponentNode createComponentNode(ArchitecturalViewElement parent, IComponent element)
    {
        assert parent != null : "Parameter 'parent' of method 'createComponentNode' must not be null";
        assert element != null : "Parameter 'element' of method 'createComponentNode' must not be null";

        // Returns the new node, which processElement records as the leaf candidate, so each
        // component starts its own leaf node at its first programming element.
        final ComponentNode componentNode = new ComponentNode(parent, getPresentationMode(), isReadOnly(), element);
        parent.addChild(componentNode);
        return componentNode;
    }
}
