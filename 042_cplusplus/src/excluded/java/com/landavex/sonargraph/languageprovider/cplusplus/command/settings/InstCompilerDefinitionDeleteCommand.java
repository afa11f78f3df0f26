/*
 * Deletes an installation compiler definition described by a delta, as a system command. The
 * constructor resolves the C++ installation settings provider, internalRun hands the delta to
 * deleteCompilerDefinition, and getResult returns the stored result.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.SystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.CPlusPlusInstallationSettingsProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionDelta;

public final class InstCompilerDefinitionDeleteCommand extends SystemCommand
{
    private final CPlusPlusInstallationSettingsProvider controller;
    private final InstCompilerDefinitionDelta delta;
    /**
     * Null until internalRun has run; afterwards it holds the provider's result for the deletion.
     */
    private OperationResult result;

    public InstCompilerDefinitionDeleteCommand(final ISoftwareSystemProvider systemProvider, final InstCompilerDefinitionDelta instCompDefinitionDelta)
    {
        super(systemProvider);
        // Resolved at construction, so the provider must already be registered on the installation
        // when the command is created.
        controller = (CPlusPlusInstallationSettingsProvider) getSoftwareSystemProvider().getInstallation()
                .getExtension(CPlusPlusInstallationSettingsProvider.class);
        this.delta = instCompDefinitionDelta;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CPlusPlusCommandId.INST_COMPILER_DEFINITION_DELETE;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        result = controller.deleteCompilerDefinition(delta);
    }

    /**
     * Reflects only the most recent run, since each run overwrites the field.
     */
    public OperationResult getResult()
    {
        return result;
    }
}
