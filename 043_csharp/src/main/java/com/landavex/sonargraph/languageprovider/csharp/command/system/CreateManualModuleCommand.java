/*
 * Creates a manual C# module through the base command's shared module-creation logic, then hands
 * the new module to the C# workspace extension to finish its setup. The two steps must run in this
 * order, because the extension works on the module that createModule returns.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.system;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.CreateModuleCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpManualModule;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpModuleType;
import com.landavex.sonargraph.languageprovider.csharp.model.system.ICSharpWorkspaceExtension;

public final class CreateManualModuleCommand extends CreateModuleCommand
{
    /**
     * Public and static so callers can refer to the id without an instance; getId returns this
     * same value.
     */
    public static final ICommandId commandId = CSharpCommandId.CREATE_MANUAL_MODULE;

    public CreateManualModuleCommand(final ISimpleCommandInteraction interaction, final ISoftwareSystemProvider controller, final String name,
            final String description)
    {
        super(controller, interaction, name, description);
    }

    @Override
    public final ICommandId getId()
    {
        return commandId;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        final Module module = super.createModule(workerContext, CSharpModuleType.MANUAL);
        // The MANUAL type is expected to produce a CSharpManualModule, and the cast below relies
        // on that: with assertions off, any other class would throw a ClassCastException there.
        assert module != null && module instanceof CSharpManualModule : "Unexpected class in method 'internalRun': " + module;

        final ICSharpWorkspaceExtension extension = getSoftwareSystem()
                .getExtension(ICSharpWorkspaceExtension.class);
        extension.finishManualModuleInitialization((CSharpManualModule)module);
    }
}
