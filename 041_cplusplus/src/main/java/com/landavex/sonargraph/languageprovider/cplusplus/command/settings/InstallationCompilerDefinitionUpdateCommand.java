/*
 * Applies an edited delta to an existing installation-wide C++ compiler definition through the
 * installation's C++ extension and keeps the OperationResult it returns. A caller obtains the
 * delta with the static createDelta, edits it, and then constructs and runs the command. The
 * static getSetActiveValidator lets a caller check whether a definition may be made active.
 * getResult is null until internalRun has run.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.foundation.common.base.IBooleanValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.CPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.settings.ICPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionDelta;

public final class InstallationCompilerDefinitionUpdateCommand extends SonargraphCommand
{
    /**
     * Returns the same extension validator as the activate command's helper of the same name.
     */
    public static IBooleanValidator<InstCompilerDefinition> getSetActiveValidator(ISoftwareSystemProvider controller)
    {
        assert controller != null : "Parameter 'controller' of method 'getSetActiveValidator' must not be null";
        return controller.getInstallation().getExtension(ICPlusPlusInstallationExtension.class).getActiveDefinitionValidator();
    }

    /**
     * Delegates to the concrete extension's createDelta and passes createModifiableDelta through
     * untouched. Only the controller is asserted here; the definition is passed on without a
     * check.
     */
    public static InstCompilerDefinitionDelta createDelta(InstCompilerDefinition definition, ISoftwareSystemProvider controller,
            boolean createModifiableDelta)
    {
        assert controller != null : "Parameter 'controller' of method 'createDelta' must not be null";
        return controller.getInstallation().getExtension(CPlusPlusInstallationExtension.class).createDelta(definition, createModifiableDelta);
    }

    /**
     * Resolved after super(provider) returns, and typed as the concrete class on which internalRun
     * calls update.
     */
    private final CPlusPlusInstallationExtension m_instProvider = getController().getInstallation().getExtension(
            CPlusPlusInstallationExtension.class);

    private final InstCompilerDefinitionDelta m_delta;
    private OperationResult m_result;

    public InstallationCompilerDefinitionUpdateCommand(ISoftwareSystemProvider provider, InstCompilerDefinitionDelta delta)
    {
        super(provider);

        m_delta = delta;
    }

    @Override
    public ICommandId getId()
    {
        return CPlusPlusCommandId.INST_COMPILER_DEFINITION_UPDATE;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // Stores the extension's verdict without inspecting it; callers read it through getResult.
        m_result = m_instProvider.update(m_delta);
    }

    public OperationResult getResult()
    {
        return m_result;
    }
}
