/*
 * Sets up a TypeScript software system from one tsconfig file and later returns that file.
 * Initialization creates a module through the workspace extension, records the tsconfig file in
 * the workspace's TypeScript settings, and attaches a root directory derived from that file to the
 * new module. getTsConfigFile reads the file back along the same path (workspace, settings, config
 * file), so it expects initialization to have run first. All state lives in the software system's
 * model tree; the extension holds only the system reference.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.system;

import com.landavex.sonargraph.core.controller.system.WorkspaceExtension;
import com.landavex.sonargraph.core.model.generic.programming.GenericRootDirectory;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.typescript.model.settings.TypescriptConfigFile;
import com.landavex.sonargraph.languageprovider.typescript.model.settings.TypescriptSystemSettings;
import com.landavex.sonargraph.languageprovider.typescript.model.system.ITypescriptWorkspaceProvider;
import com.landavex.sonargraph.languageprovider.typescript.model.workspace.TypescriptModuleType;

import de.schlichtherle.truezip.file.TFile;

public final class TypescriptWorkspaceExtension extends Extension implements ITypescriptWorkspaceProvider
{
    private final SoftwareSystem m_softwareSystem;

    public TypescriptWorkspaceExtension(SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'TypescriptWorkspaceExtension' must not be null";
        m_softwareSystem = softwareSystem;
    }

    public void initTypescriptSoftwareSystem(OperationResult result, TFile tsConfigFile)
    {
        final WorkspaceExtension wsExt = m_softwareSystem.getExtension(WorkspaceExtension.class);
        final OperationResultWithOutcome<Module> moduleResult = wsExt.createModule(DefaultWorkerContext.INSTANCE,
                TypescriptModuleType.TYPESCRIPT_MODULE, m_softwareSystem.getName(), "");

        // On module failure its messages are copied into the caller's result and the method stops,
        // leaving settings and root directories untouched.
        if (moduleResult.isFailure())
        {
            result.addMessagesFrom(moduleResult);
            return;
        }

        final Workspace ws = m_softwareSystem.getUniqueExistingChild(Workspace.class);
        // Settings are reused when present and created only when the workspace has none.
        TypescriptSystemSettings settings = ws.getFirstChild(TypescriptSystemSettings.class);
        if (settings == null)
        {
            settings = new TypescriptSystemSettings(ws);
            ws.addChild(settings);
        }

        // Earlier config file entries are removed so exactly one remains, which getTsConfigFile
        // looks up as a unique child.
        settings.removeChildren(TypescriptConfigFile.class);
        settings.addChild(new TypescriptConfigFile(settings, tsConfigFile));

        final Module module = moduleResult.getOutcome();
        // Messages from reading the tsconfig file are added to the same result as the rest of this
        // call.
        final TFile rootDir = TsConfigFileHelper.extractRootDirectorFromTsConfig(result, tsConfigFile);
        module.addChild(new GenericRootDirectory(m_softwareSystem, module, rootDir.getNormalizedAbsoluteFile()));
    }

    @Override
    public TFile getTsConfigFile()
    {
        // Each step expects exactly one child of the requested type.
        final Workspace ws = m_softwareSystem.getUniqueExistingChild(Workspace.class);
        final TypescriptSystemSettings settings = ws.getUniqueExistingChild(TypescriptSystemSettings.class);
        final TypescriptConfigFile tsConfigFile = settings.getUniqueExistingChild(TypescriptConfigFile.class);
        final TFile file = tsConfigFile.getFile();
        return file;
    }
}
