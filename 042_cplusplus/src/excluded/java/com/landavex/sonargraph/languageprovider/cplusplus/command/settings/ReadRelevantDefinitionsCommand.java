/*
 * Loads the relevant installation compiler definitions, keyed by string, as a system command. The
 * C++ installation extension is resolved in the constructor. internalRun calls
 * loadRelevantDefinitions on it and stores the result, which getResult returns.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.SystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;

import java.util.Map;

public final class ReadRelevantDefinitionsCommand extends SystemCommand
{
    /**
     * One command id shared by all instances of the command.
     */
    private static final ICommandId commandId = CPlusPlusCommandId.INST_COMPILER_DEF_READ_RELEVANT;
    private final ICPlusPlusInstallationExtension extension;
    private OperationResultWithOutcome<Map<String, InstCompilerDefinition>> result;

    public ReadRelevantDefinitionsCommand(ISoftwareSystemProvider systemProvider)
    {
        super(systemProvider);
        extension = (ICPlusPlusInstallationExtension) getSoftwareSystemProvider().getInstallation().getExtension(ICPlusPlusInstallationExtension.class);
        // Checking here reports a missing extension when the command is created rather than when
        // it runs.
        assert extension != null : "Extension of type '" + ICPlusPlusInstallationExtension.class.getName() + "' must be available from installation";
    }

    @Override
    public ICommandId getCommandId()
    {
        return commandId;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        result = extension.loadRelevantDefinitions();
    }

    public OperationResultWithOutcome<Map<String, InstCompilerDefinition>> getResult()
    {
        // Null until internalRun has run; each run replaces the stored result.
        return result;
    }
}
