/*
 * Creates a new installation-wide C++ compiler definition from a delta through the installation's
 * C++ extension and keeps the OperationResult it returns. A caller can check the proposed name
 * first with the static name validator. After the command has run, getResult reports success or
 * failure.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.CPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.settings.ICPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionDelta;

public final class InstallationCompilerDefinitionCreateCommand extends SonargraphCommand
{
    /**
     * Same lookup as in the activate command: the interface-typed extension supplies the
     * definition-name validator.
     */
    public static ITextValidator getNameValidator(ISoftwareSystemProvider controller)
    {
        assert controller != null : "Parameter 'controller' of method 'getNameValidator' must not be null";
        return controller.getInstallation().getExtension(ICPlusPlusInstallationExtension.class).getDefinitionNameValidator();
    }

    private final CPlusPlusInstallationExtension m_instProvider = getController().getInstallation().getExtension(
            CPlusPlusInstallationExtension.class);

    private final InstCompilerDefinitionDelta m_delta;
    /**
     * Stays null until internalRun has run. After that it holds exactly what the extension's
     * create call returned.
     */
    private OperationResult m_result;

    public InstallationCompilerDefinitionCreateCommand(ISoftwareSystemProvider provider, InstCompilerDefinitionDelta delta)
    {
        super(provider);

        m_delta = delta;
    }

    @Override
    public ICommandId getId()
    {
        return CPlusPlusCommandId.INST_COMPILER_DEFINITION_CREATE;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // The delta goes to create unchanged. Because isUndoable returns false, this step is
        // marked as not undoable.
        m_result = m_instProvider.create(m_delta);
    }

    public OperationResult getResult()
    {
        return m_result;
    }
}
