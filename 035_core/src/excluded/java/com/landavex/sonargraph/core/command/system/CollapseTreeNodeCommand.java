/*
 * Collapses one node of a tree representation by delegating to the system's
 * TreeRepresentationController extension, then stores the tree it returns through setTree from
 * TreeNodeCommand; the command id is the fixed COLLAPSE_TREE_NODE constant.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.controllerinterface.system.TreeRepresentationController;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.tree.TreeRepresentation;
import com.landavex.sonargraph.core.model.tree.TreeRepresentationNode;

public final class CollapseTreeNodeCommand extends TreeNodeCommand
{
    public static final CommandId commandId = CoreCommandId.COLLAPSE_TREE_NODE;

    public CollapseTreeNodeCommand(final ISoftwareSystemProvider controller, final TreeRepresentation treeForCollapse, final TreeRepresentationNode treeNode)
    {
        super(controller, treeForCollapse, treeNode);
    }

    @Override
    public final CommandId getId()
    {
        return commandId;
    }

    @Override
    protected void execute(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'performRun' must not be null";

        // The tree returned by collapseNode, computed from the operation tree and node held by the
        // superclass, becomes the command's tree; this runs inside the worker context passed in.
        setTree(getSystemProvider().getSoftwareSystem().getExtension(TreeRepresentationController.class).collapseNode(workerContext, getOperationTree(),
                getTreeNode()));
    }
}
