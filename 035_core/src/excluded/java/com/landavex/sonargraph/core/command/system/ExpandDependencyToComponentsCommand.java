/*
 * Expands one edge of an existing TreeRepresentation into component-level dependencies and keeps
 * the resulting tree for the caller. The constructor captures the source representation and the
 * edge. execute asks the system's TreeRepresentationController to expand that edge, passing along
 * the inherited target index, and stores the returned tree. getTree therefore has a value only
 * once execute has run.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.IUserInterfaceAdapter;
import com.landavex.sonargraph.core.controllerinterface.system.TreeRepresentationController;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.tree.TreeRepresentation;

public final class ExpandDependencyToComponentsCommand extends SoftwareSystemTransactionalCommand {
    public static final CommandId commandId = CoreCommandId.EXPAND_DEPENDENCY_TO_COMPONENTS;

    /**
     * Input representation and edge, fixed at construction and asserted non-null there.
     */
    private final TreeRepresentation originalRepresentation;
    private final RepresentationEdge<RepresentationNode> edgeToExpand;

    /**
     * Output of execute. It stays null until execute assigns the controller's returned tree.
     */
    private TreeRepresentation tree;

    public ExpandDependencyToComponentsCommand(IUserInterfaceAdapter uiAdapter,
                                               ISoftwareSystemProvider controller,
                                               TreeRepresentation originalRepresentation,
                                               RepresentationEdge<RepresentationNode> edgeToExpand) {
        super(uiAdapter, controller);

        assert originalRepresentation != null : "Parameter 'originalRepresentation' of method 'ExpandDependencyToComponentsCommand' must not be null";
        assert edgeToExpand != null : "Parameter 'edgeToExpand' of method 'ExpandDependencyToComponentsCommand' must not be null";
        this.originalRepresentation = originalRepresentation;
        this.edgeToExpand = edgeToExpand;
    }

    @Override
    public CommandId getId() {
        return commandId;
    }

    @Override
    public boolean isInteractive() {
        return true;
    }

    @Override
    protected void execute(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        final SoftwareSystem softwareSystem = getSystemProvider().getSoftwareSystem();
        final TreeRepresentationController extension = softwareSystem.getExtension(TreeRepresentationController.class);
        // The target index from the base command is passed through unchanged. The controller
        // builds and returns the expanded tree, which replaces any earlier value of the field.
        tree = extension.expandEdge(workerContext, originalRepresentation, edgeToExpand, getTargetIndex());
    }

    /**
     * Call only after execute. With assertions enabled an earlier call fails; without them it
     * returns null.
     */
    public TreeRepresentation getTree()
    {
        assert tree != null : "'m_tree' of method 'getTree' must not be null";
        return tree;
    }
}
