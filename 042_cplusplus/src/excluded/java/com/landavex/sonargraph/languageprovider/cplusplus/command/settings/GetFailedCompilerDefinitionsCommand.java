/*
 * Lists the compiler definition files that failed, as a system command. internalRun asks the C++
 * installation extension for the failed definitions. It passes both the OperationResult and its
 * list of files to the FailedDefinitionsInteraction given at construction.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.base.SystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationExtension;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public final class GetFailedCompilerDefinitionsCommand extends SystemCommand
{
    private final FailedDefinitionsInteraction interaction;

    public GetFailedCompilerDefinitionsCommand(ISoftwareSystemProvider systemProvider, FailedDefinitionsInteraction interaction)
    {
        super(systemProvider);
        assert interaction != null : "Parameter 'interaction' of method 'GetFailedCompilerDefinitionsCommand' must not be null";

        this.interaction = interaction;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CPlusPlusCommandId.INST_COMPILER_DEF_GET_FAILED;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final ICPlusPlusInstallationExtension instProvider = (ICPlusPlusInstallationExtension) getSoftwareSystemProvider().getInstallation()
                .getExtension(ICPlusPlusInstallationExtension.class);

        final OperationResultWithOutcome<List<TFile>> result = instProvider.listFailedDefinitions();

        // The result is reported before the files, so an implementation can check it first. Both
        // calls happen on every run, and the outcome is passed on as it is even when the result
        // reports a failure.
        interaction.reportResult(result);
        interaction.reportFailedFiles(result.getOutcome());
    }

    /**
     * Callback the caller implements; reportResult and reportFailedFiles are each called once per
     * run, in that order.
     */
    public interface FailedDefinitionsInteraction extends ICommandInteraction
    {
        public void reportResult(OperationResult result);

        public void reportFailedFiles(List<TFile> failedFiles);
    }
}
