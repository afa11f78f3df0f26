/*
 * Checks that a root path management model built from a system whose workspace holds a Python
 * module ahead of a Java module reports no modified root paths right after construction.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import static org.junit.Assert.assertFalse;

import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;
import com.landavex.sonargraph.languageprovider.python.model.workspace.PythonModule;

import org.junit.Test;

public final class ManageRootDirectoryPathsModelTest
{
    @Test
    public void freshModelOfAWorkspaceWithAnotherModuleBeforeTheJavaModuleIsUnmodified()
    {
        final SoftwareSystem system = new SoftwareSystem();
        final Workspace workspace = new Workspace(system);
        system.addChild(workspace);
        // Adding the Python module first puts a non-Java module ahead of the Java one among the
        // workspace's children.
        workspace.addChild(new PythonModule(workspace, "scripts", "scripts"));
        workspace.addChild(new JavaModule(workspace, "app", "app"));

        assertFalse(new ManageRootDirectoryPathsModel(system).rootPathsModified());
    }
}
