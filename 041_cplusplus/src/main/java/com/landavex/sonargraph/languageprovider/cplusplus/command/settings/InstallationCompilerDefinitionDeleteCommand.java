/*
 * Deletes one installation-wide C++ compiler definition through the installation's C++ extension
 * and stores the OperationResult it returns. Unlike the create and update commands, it resolves
 * the extension inside the constructor, right after the assertion on the definition. getResult
 * stays null until the command has run.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.CPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;

public final class InstallationCompilerDefinitionDeleteCommand extends SonargraphCommand
{
    private final CPlusPlusInstallationExtension m_instProvider;
    private final InstCompilerDefinition m_definition;
    private OperationResult m_result;

    public InstallationCompilerDefinitionDeleteCommand(ISoftwareSystemProvider provider, InstCompilerDefinition definition)
    {
        super(provider);

        assert definition != null : "Parameter 'definition' of method 'InstallationCompilerDefinitionDeleteCommand' must not be null";

        m_instProvider = getController().getInstallation().getExtension(CPlusPlusInstallationExtension.class);
        m_definition = definition;
    }

    @Override
    public ICommandId getId()
    {
        return CPlusPlusCommandId.INST_COMPILER_DEFINITION_DELETE;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // The outcome is stored as returned. The command neither inspects nor reports it; only a
        // caller reading getResult sees it.
        m_result = m_instProvider.delete(m_definition);
    }

    public OperationResult getResult()
    {
        return m_result;
    }
}
