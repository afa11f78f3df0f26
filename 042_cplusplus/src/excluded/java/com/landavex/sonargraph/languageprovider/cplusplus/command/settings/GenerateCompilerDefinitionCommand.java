/*
 * Generates compiler definitions for the installation as a modal system command. internalRun
 * fetches the C++ installation extension, lets it generate the definitions with the worker
 * context, and hands the resulting OperationResult to the supplied interaction. That interaction
 * is the command's only way of returning the result.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.base.SystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationExtension;

public final class GenerateCompilerDefinitionCommand extends SystemCommand
{
    private final GenerateInteraction interaction;

    public GenerateCompilerDefinitionCommand(final ISoftwareSystemProvider systemProvider, final GenerateInteraction interaction)
    {
        super(systemProvider);
        assert interaction != null : "Parameter 'interaction' of method 'GenerateCompilerDefinitionCommand' must not be null";

        this.interaction = interaction;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CPlusPlusCommandId.GENERATE_INST_COMPILER_DEFINITION_COMMAND;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        // Overrides the inherited mode so that generation runs as a modal activity.
        return ActivityMode.MODAL;
    }

    @Override
    protected void internalRun(final IWorkerContext workerContext)
    {
        final ICPlusPlusInstallationExtension instProvider = (ICPlusPlusInstallationExtension) getSoftwareSystemProvider().getInstallation()
                .getExtension(ICPlusPlusInstallationExtension.class);

        final OperationResult result = instProvider.generateCompilerDefinitions(workerContext);

        // reportResult is called once per run, whatever the result holds, failures included.
        interaction.reportResult(result);
    }

    /**
     * Callback the caller implements to receive the generation result; it is required, as the
     * constructor asserts it is not null.
     */
    public interface GenerateInteraction extends ICommandInteraction
    {
        public void reportResult(OperationResult result);
    }
}
