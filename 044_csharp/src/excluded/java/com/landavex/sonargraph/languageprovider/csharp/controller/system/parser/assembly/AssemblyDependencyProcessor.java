/*
 * Links one C# assembly to another that it references by module name, as a deferred step run once
 * all assemblies are loaded. The constructor records the source assembly, the target module name
 * and the workspace provider. process resolves the name through the AssemblyProvider. If the name
 * resolves and the source has no outgoing workspace dependency to that assembly yet, it creates an
 * assembly-interdependency dependency and attaches it to the source. A name that does not resolve
 * is skipped without any message.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.assembly;

import com.landavex.sonargraph.core.model.programming.WorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.inference.TypeRegistry;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpGeneratedWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.programming.CSharpWorkspaceDependency;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpAssembly;
import com.landavex.sonargraph.languageprovider.csharp.model.system.ICSharpWorkspaceProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AssemblyDependencyProcessor implements DependencyProcessor
{
    private static final Logger logger = LoggerFactory.getLogger(AssemblyDependencyProcessor.class);
    private final ICSharpWorkspaceProvider workspaceExtension;
    private final CSharpAssembly assembly;
    private final String targetName;

    public AssemblyDependencyProcessor(final ICSharpWorkspaceProvider workspaceExtension, final CSharpAssembly from, final String to)
    {
        assert workspaceExtension != null : "Parameter 'workspaceExtension' of method 'AssemblyDependencyProcessor' must not be null";
        assert from != null : "Parameter 'from' of method 'AssemblyDependencyProcessor' must not be null";
        assert to != null && to.length() > 0 : "Parameter 'to' of method 'AssemblyDependencyProcessor' must not be empty";

        this.workspaceExtension = workspaceExtension;
        assembly = from;
        this.targetName = to;
    }

    @Override
    public void process(final AssemblyProvider manager, final TypeRegistry registry)
    {
        // Resolution goes through findAssemblyByModuleName, so the target name may carry the
        // assembly extension or match a numeric "-N" variant of a loaded assembly.
        final CSharpAssembly referencedAssembly = manager.findAssemblyByModuleName(targetName);
        if (referencedAssembly != null)
        {
            logger.debug("Identified dependency {} -> {}. Assembly: {}", assembly, targetName, referencedAssembly);

            // Only one dependency is kept per source and target pair, so several references to the
            // same assembly do not create duplicates.
            if (assembly.getOutgoingWorkspaceDependency(referencedAssembly) == null)
            {
                logger.debug("Creating workspace dependency {} -> {}", assembly, referencedAssembly);
                // The provider must return a CSharpGeneratedWorkspaceDependency, or the cast on
                // the next line throws ClassCastException; the flag it sets stops an issue being
                // raised for an unresolvable target.
                final WorkspaceDependency workspaceDependency = workspaceExtension.createWorkspaceDependency(assembly, referencedAssembly,
                        CSharpWorkspaceDependency.DependencyType.ASSEMBLY_INTERDEPENDENCY);
                ((CSharpGeneratedWorkspaceDependency) workspaceDependency).setIssueForUnresovableTo(false);
                assembly.addOutgoingWorkspaceDependency(workspaceDependency);
            }
        }
    }
}
