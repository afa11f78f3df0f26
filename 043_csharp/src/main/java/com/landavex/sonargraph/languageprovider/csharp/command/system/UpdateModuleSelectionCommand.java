package com.landavex.sonargraph.languageprovider.csharp.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.ICSharpWorkspaceExtension;

/**
 * Brings the modules of the open system in line with the projects selected from a solution file:
 * modules of deselected projects are deleted, modules for newly selected projects are created.
 */
public final class UpdateModuleSelectionCommand extends SoftwareSystemBasedCommand<UpdateModuleSelectionCommand.IInteraction>
{
    public interface IInteraction extends ICommandInteraction
    {
        /**
         * Collects the solution file and the projects to import; returns true if the command should
         * continue.
         */
        boolean collect(CSharpSolutionImportData data);

        void processModuleCreationResult(OperationResult result);
    }

    public UpdateModuleSelectionCommand(final ISoftwareSystemProvider provider, final IInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CSharpCommandId.CREATE_MODULES_FROM_SOLUTION_FILE;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final CSharpSolutionImportData data = new CSharpSolutionImportData();
        if (!getInteraction().collect(data))
        {
            return;
        }

        final ICSharpWorkspaceExtension extension = getSoftwareSystem().getExtension(ICSharpWorkspaceExtension.class);
        getInteraction().processModuleCreationResult(extension.updateModuleSelection(workerContext, data.getProjectsToImport(),
                data.getSolutionFile()));
    }
}
