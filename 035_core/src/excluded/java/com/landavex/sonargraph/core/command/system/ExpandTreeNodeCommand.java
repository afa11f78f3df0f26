/*
 * Expands one node of a tree representation as an interactive command. execute looks up the
 * TreeRepresentationController extension of the current software system and asks it to expand the
 * stored node within the stored operation tree. It then hands the returned tree to setTree, where
 * callers read it through getTree.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.controllerinterface.system.TreeRepresentationController;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.tree.TreeRepresentation;
import com.landavex.sonargraph.core.model.tree.TreeRepresentationNode;

public final class ExpandTreeNodeCommand extends TreeNodeCommand
{
    public static final CommandId commandId = CoreCommandId.EXPAND_TREE_NODE;

    public ExpandTreeNodeCommand(ISoftwareSystemProvider controller, TreeRepresentation treeForExpand, TreeRepresentationNode treeNode)
    {
        super(controller, treeForExpand, treeNode);
    }

    /**
     * Overrides the false that TreeNodeCommand returns, so this command reports itself as
     * interactive.
     */
    @Override
    public boolean isInteractive()
    {
        return true;
    }

    @Override
    public final CommandId getId()
    {
        return commandId;
    }

    @Override
    protected void execute(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'performRun' must not be null";
        final TreeRepresentationController controller = getSystemProvider().getSoftwareSystem().getExtension(TreeRepresentationController.class);
        // The returned tree is kept as the command's result; once it is set, createResult in
        // TreeNodeCommand adds "Tree already determined".
        final TreeRepresentation newTree = controller.expandNode(workerContext, getOperationTree(), getTreeNode());

        setTree(newTree);
    }
}
