/*
 * Creates an installation compiler definition from a delta as a system command. The constructor
 * resolves the C++ installation settings provider, internalRun passes the delta to its
 * createCompilerDefinition, and getResult returns the stored outcome. A static helper exposes the
 * definition name validator so a caller can check a name before building the delta.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.SystemCommand;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.CPlusPlusInstallationSettingsProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionDelta;

public final class InstCompilerDefinitionCreateCommand extends SystemCommand
{
    /**
     * Fetches the validator the same way as the name validator helper of
     * InstCompilerDefinitionActivateCommand.
     */
    public static ITextValidator getNameValidator(ISoftwareSystemProvider systemProvider)
    {
        assert systemProvider != null : "Parameter 'controller' of method 'getNameValidator' must not be null";

        final ICPlusPlusInstallationExtension instProvider = (ICPlusPlusInstallationExtension) systemProvider.getInstallation()
                .getExtension(ICPlusPlusInstallationExtension.class);
        return instProvider.getDefinitionNameValidator();
    }

    private final CPlusPlusInstallationSettingsProvider controller;
    private final InstCompilerDefinitionDelta delta;
    /**
     * Null until internalRun has run; afterwards it holds whatever the provider returned.
     */
    private OperationResult result;

    public InstCompilerDefinitionCreateCommand(final ISoftwareSystemProvider systemProvider, final InstCompilerDefinitionDelta instCompDefinitionDelta)
    {
        super(systemProvider);
        controller = (CPlusPlusInstallationSettingsProvider) getSoftwareSystemProvider().getInstallation()
                .getExtension(CPlusPlusInstallationSettingsProvider.class);
        // The delta is kept as given and reaches the provider only when the command runs, so
        // changes made to it in between are seen.
        this.delta = instCompDefinitionDelta;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CPlusPlusCommandId.INST_COMPILER_DEFINITION_CREATE;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        result = controller.createCompilerDefinition(delta);
    }

    public OperationResult getResult()
    {
        return result;
    }
}
