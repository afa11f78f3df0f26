/*
 * Base for commands that act on one node of a tree representation. The tree to operate on and the
 * node are fixed at construction. Subclasses compute a result tree in execute and store it with
 * setTree. createResult refuses the command when no software system is open or a result already
 * exists, so each instance produces at most one tree. getTree may only be called after setTree.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.tree.TreeRepresentation;
import com.landavex.sonargraph.core.model.tree.TreeRepresentationNode;

public abstract class TreeNodeCommand extends SonargraphCommand
{
    /**
     * Input tree and node are final; tree is the only mutable state and stays null until a
     * subclass calls setTree.
     */
    private final TreeRepresentation operationTree;
    private final TreeRepresentationNode treeNode;
    private TreeRepresentation tree;

    public TreeNodeCommand(ISoftwareSystemProvider provider, TreeRepresentation treeForOperation, TreeRepresentationNode treeNode)
    {
        super(provider);
        assert treeNode != null : "Parameter 'treeNode' of method 'ExpandTreeNodeCommand' must not be null";
        assert treeForOperation != null : "Parameter 'treeForCollapse' of method 'TreeNodeCommand' must not be null";
        this.operationTree = treeForOperation;
        this.treeNode = treeNode;
    }

    /**
     * Runs as BLOCKING; subclasses may still override isInteractive, but activity mode and logging
     * are fixed here.
     */
    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.BLOCKING;
    }

    @Override
    public boolean isInteractive()
    {
        return false;
    }

    /**
     * Final, so no tree node command is ever logged.
     */
    @Override
    public final boolean isLoggable()
    {
        return false;
    }

    @Override
    public final Result createResult()
    {
        // Both conditions are checked independently, so with no system open and a tree already
        // set, both error messages are added.
        final Result enabled = new Result();

        if (!getSystemProvider().hasSoftwareSystem())
        {
            enabled.addErrorMessage("No software system opened");
        }
        if (tree != null)
        {
            enabled.addErrorMessage("Tree already determined");
        }

        return enabled;
    }

    protected final TreeRepresentationNode getTreeNode()
    {
        return treeNode;
    }

    /**
     * Rejects null, so a subclass cannot clear the result once it is set.
     */
    protected final void setTree(TreeRepresentation tree)
    {
        assert tree != null : "Parameter 'tree' of method 'setTree' must not be null";
        this.tree = tree;
    }

    protected TreeRepresentation getOperationTree()
    {
        return operationTree;
    }

    /**
     * Valid only after execute has called setTree; calling it earlier trips the assert, or returns
     * null when assertions are disabled.
     */
    public TreeRepresentation getTree()
    {
        assert tree != null : "'m_tree' of method 'getTree' must not be null";
        return tree;
    }
}
