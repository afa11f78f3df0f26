/*
 * Defers adding a workspace dependency from one assembly to a named assembly until the manager
 * calls onManagerReady, when the target may have been loaded. The name is resolved with
 * findAssembly, and nothing happens if it stays unresolved or the source already has an outgoing
 * dependency to that assembly.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.assemblies;

import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpGeneratedWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAssembly;
import com.landavex.sonargraph.languageprovider.csharp.model.system.ICSharpWorkspaceExtension;

public final class AssemblyDependencyProcessor implements AssemblyManagerListener
{
    private final ICSharpWorkspaceExtension workspaceExtension;
    private final CSharpAssembly fromAssembly;
    private final String toAssemblyName;

    public AssemblyDependencyProcessor(ICSharpWorkspaceExtension wspExtension, CSharpAssembly from, String to)
    {
        workspaceExtension = wspExtension;
        fromAssembly = from;
        toAssemblyName = to;
    }

    @Override
    public void onManagerReady(final AssemblyManager2 manager, final TypeRegistry registry)
    {
        final CSharpAssembly referencedAssembly = manager.findAssembly(toAssemblyName);
        if (referencedAssembly == null)
        {
            return;
        }

        if (fromAssembly.getOutgoingWorkspaceDependency(referencedAssembly) != null)
        {
            return;
        }

        // Requires createWorkspaceDependency to return a CSharpGeneratedWorkspaceDependency, or
        // the cast throws; the unresolvable-target flag is cleared before the dependency is
        // attached to the source assembly.
        final WorkspaceDependency workspaceDependency = workspaceExtension.createWorkspaceDependency(fromAssembly, referencedAssembly, CSharpWorkspaceDependency.DependencyType.ASSEMBLY_INTERDEPENDENCY);
        ((CSharpGeneratedWorkspaceDependency) workspaceDependency).setIssueForUnresolvableTo(false);
        fromAssembly.addOutgoingWorkspaceDependency(workspaceDependency);
    }
}
