/*
 * Builds one architectural view node per element. Each factory method constructs a node of the
 * matching kind, passes in the presentation mode and read-only setting from the inherited base,
 * attaches the node to the given parent and returns it. Existing children are never consulted, so
 * two elements with the same name under one parent produce two separate sibling nodes.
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

public final class DefaultNodeCreator extends ArchitecturalViewNodeCreator
{
    /**
     * Context and representation are passed unchanged to the inherited creator.
     */
    public DefaultNodeCreator(IWorkerContext context, ExplorationViewRepresentation representation)
    {
        super(context, representation);
    }

    /**
     * Root directory paths become non-recursive nodes. The node is added to the parent before it
     * is returned, so callers receive a child that is already attached.
     */
    @Override
    protected NonRecursiveNonRootNode createRootDirectoryNode(ArchitecturalViewElement parentNode, RootDirectoryPath element)
    {
        assert parentNode != null : "Parameter 'parent' of method 'createRootDirectoryNode' must not be null";
        assert element != null : "Parameter 'element' of method 'createRootDirectoryNode' must not be null";

        final NonRecursiveNonRootNode currentNode = new NonRecursiveNonRootNode(parentNode, getPresentationMode(), isReadOnly(),
                element);
        parentNode.addChild(currentNode);
        return currentNode;
    }

    /**
     * Each recursive element gets its own RecursiveNode holding just that element, attached to the
     * parent.
     */
    @Override
    protected RecursiveNode createRecursiveNode(ArchitecturalViewElement parentNode, IRecursiveElement element)
    {
        assert parentNode != null : "Parameter 'parent' of method 'createRecursiveNode' must not be null";
        assert element != null : "Parameter 'element' of method 'createRecursiveNode' must not be null";

        final RecursiveNode currentNode = new RecursiveNode(parentNode, getPresentationMode(), isReadOnly(), element);
        parentNode.addChild(currentNode);
        return currentNode;
    }

    /**
     * Each component gets its own ComponentNode holding just that component, attached like the
     * other node kinds.
     */
    @Override
    protected ComponentNode createComponentNode(ArchitecturalViewElement parentNode, IComponent element)
    {
        assert parentNode != null : "Parameter 'parent' of method 'createComponentNode' must not be null";
        assert element != null : "Parameter 'element' of method 'createComponentNode' must not be null";

        final ComponentNode currentNode = new ComponentNode(parentNode, getPresentationMode(), isReadOnly(), element);
        parentNode.addChild(currentNode);
        return currentNode;
    }
}
