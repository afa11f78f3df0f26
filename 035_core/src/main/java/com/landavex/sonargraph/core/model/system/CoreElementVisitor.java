/*
 * Base visitor over the core model that implements the visit callbacks for ten element kinds:
 * logical namespace roots, logical namespaces, directory paths, root directory paths, externals,
 * modules, software systems, namespace fragments, file paths and workspaces. Each callback simply
 * hands its element to the inherited visitChildrenOf. Subclasses override only the callbacks for
 * the kinds they handle specially and keep this default for the rest. An override that does not
 * call visitChildrenOf gives up the default child handling for that element.
 */
package com.landavex.sonargraph.core.model.system;

import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.programming.LogicalNamespace;
import com.landavex.sonargraph.core.model.programming.LogicalNamespaceRoot;
import com.landavex.sonargraph.core.model.programming.NamespaceFragment;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Workspace;

public class CoreElementVisitor extends NamedElementVisitor implements DirectoryPath.IVisitor, RootDirectoryPath.IVisitor, External.IVisitor,
        com.landavex.sonargraph.core.model.workspace.Module.IVisitor, Workspace.IVisitor, SoftwareSystem.IVisitor, NamespaceFragment.IVisitor,
        FilePath.IVisitor, LogicalNamespace.IVisitor, LogicalNamespaceRoot.IVisitor
{

    @Override
    public void visitLogicalNamespaceRoot(LogicalNamespaceRoot root)
    {
        visitChildrenOf(root);
    }

    @Override
    public void visitLogicalNamespace(LogicalNamespace lns)
    {
        visitChildrenOf(lns);
    }

    @Override
    public void visitDirectoryPath(DirectoryPath obj)
    {
        visitChildrenOf(obj);
    }

    @Override
    public void visitRootDirectoryPath(RootDirectoryPath obj)
    {
        visitChildrenOf(obj);
    }

    @Override
    public void visitExternal(External obj)
    {
        visitChildrenOf(obj);
    }

    /**
     * The workspace Module type is written fully qualified, both here and in the implements
     * clause, and gets the same default as the other kinds.
     */
    @Override
    public void visitModule(com.landavex.sonargraph.core.model.workspace.Module obj)
    {
        visitChildrenOf(obj);
    }

    @Override
    public void visitSoftwareSystem(SoftwareSystem obj)
    {
        visitChildrenOf(obj);
    }

    @Override
    public void visitNamespaceFragment(NamespaceFragment element)
    {
        visitChildrenOf(element);
    }

    @Override
    public void visitFilePath(FilePath element)
    {
        visitChildrenOf(element);
    }

    @Override
    public void visitWorkspace(Workspace obj)
    {
        visitChildrenOf(obj);
    }

}
