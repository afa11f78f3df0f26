/*
 * Asks the installation's C++ extension for the compiler definitions it treats as relevant, and
 * keeps them in a result that carries an outcome. That outcome is a map from a String key to each
 * definition. The extension is fetched through its interface while the object is built, and the
 * constructor asserts that it was found. internalRun then makes a single load call, and getResult
 * hands back the result, which is null before the run.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.settings.ICPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;

import java.util.Map;

public final class InstallationCompilerDefinitionReadRelevantCommand extends SonargraphCommand
{
    private static final ICommandId ID = CPlusPlusCommandId.INST_COMPILER_DEF_READ_RELEVANT;

    private final ICPlusPlusInstallationExtension m_instProvider = getController().getInstallation().getExtension(
            ICPlusPlusInstallationExtension.class);
    /**
     * Holds success or failure together with the map of definitions as its outcome.
     */
    private OperationResultWithOutcome<Map<String, InstCompilerDefinition>> m_result;

    public InstallationCompilerDefinitionReadRelevantCommand(ISoftwareSystemProvider provider)
    {
        super(provider);
        // The field initializer has already run at this point, so the assertion checks the
        // looked-up extension rather than an unset field.
        assert m_instProvider != null : "Extension of type '" + ICPlusPlusInstallationExtension.class.getName()
                + "' must be available from installation";
    }

    @Override
    public ICommandId getId()
    {
        return ID;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        m_result = m_instProvider.loadRelevantDefinitions();
    }

    public OperationResultWithOutcome<Map<String, InstCompilerDefinition>> getResult()
    {
        return m_result;
    }
}
