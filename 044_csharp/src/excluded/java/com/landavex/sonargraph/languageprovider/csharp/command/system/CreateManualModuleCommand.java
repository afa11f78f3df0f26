/*
 * Creates a manual C# module. It plugs the C# command id and the manual C# module type into the
 * shared manual module creation flow. Once the base flow has created the module, it completes the
 * module's C# setup through the workspace provider extension of the current software system.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.system;

import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.CreateManualModuleBaseCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Module.IModuleType;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpManualModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModuleType;
import com.landavex.sonargraph.languageprovider.csharp.model.system.ICSharpWorkspaceProvider;

public final class CreateManualModuleCommand extends CreateManualModuleBaseCommand
{
    public CreateManualModuleCommand(final ISoftwareSystemProvider provider, final CreateManualModuleBaseCommand.IInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public final ICommandId getCommandId()
    {
        return CSharpCommandId.CREATE_MANUAL_MODULE;
    }

    @Override
    protected IModuleType getModuleType()
    {
        // The base command receives this type; the cast in moduleCreated expects the resulting
        // module to be a CSharpManualModule.
        return CSharpModuleType.MANUAL;
    }

    @Override
    protected void moduleCreated(final Module module, final OperationResult result)
    {
        // The base handling runs first, and only afterwards is the C# specific initialization
        // finished on the same module.
        super.moduleCreated(module, result);
        assert module != null && module instanceof CSharpManualModule : "Unexpected class in method 'moduleCreated': " + module;
        // The extension is looked up on each call and cast without a check, so the current system
        // must provide an ICSharpWorkspaceProvider.
        final ICSharpWorkspaceProvider workspaceProvider = (ICSharpWorkspaceProvider) getSoftwareSystem().getExtension(ICSharpWorkspaceProvider.class);
        workspaceProvider.finishManualModuleInitialization((CSharpManualModule) module);
    }
}
