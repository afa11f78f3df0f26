/*
 * Sets one installation-wide C++ compiler definition as the active one and then writes the
 * installation configuration, as a command that cannot be undone. Two static helpers return
 * validators from the installation's C++ extension, so a caller can check a definition name or an
 * activation candidate without creating the command. Running the command makes two calls on the
 * extension in a fixed order: first set the active definition, then persist the configuration.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.foundation.common.base.IBooleanValidator;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.CPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.controllerinterface.settings.ICPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;

public final class InstallationCompilerDefinitionActivateCommand extends SonargraphCommand
{
    /**
     * Looks up the C++ extension through its interface type and returns that extension's
     * definition-name validator. The assertion guards the controller only when assertions are
     * enabled; a null controller otherwise fails on the first call.
     */
    public static ITextValidator getNameValidator(ISoftwareSystemProvider controller)
    {
        assert controller != null : "Parameter 'controller' of method 'getNameValidator' must not be null";
        return controller.getInstallation().getExtension(ICPlusPlusInstallationExtension.class).getDefinitionNameValidator();
    }

    /**
     * Returns the extension's validator that judges a definition as a candidate for becoming
     * active. The command itself never consults this validator in internalRun.
     */
    public static IBooleanValidator<InstCompilerDefinition> getSetActiveValidator(ISoftwareSystemProvider controller)
    {
        assert controller != null : "Parameter 'controller' of method 'getSetActiveValidator' must not be null";
        return controller.getInstallation().getExtension(ICPlusPlusInstallationExtension.class).getActiveDefinitionValidator();
    }

    /**
     * Typed as the concrete extension class, on which internalRun calls
     * setActiveCompilerDefinition and persistConfiguration. Java runs this initializer after
     * super(provider) returns and before the constructor body.
     */
    private final CPlusPlusInstallationExtension m_instProvider = getController().getInstallation().getExtension(
            CPlusPlusInstallationExtension.class);

    private final InstCompilerDefinition m_definition;

    public InstallationCompilerDefinitionActivateCommand(ISoftwareSystemProvider provider, InstCompilerDefinition instCompilerDefinition)
    {
        super(provider);

        m_definition = instCompilerDefinition;
    }

    @Override
    public ICommandId getId()
    {
        return CPlusPlusCommandId.INST_COMPILER_DEFINITION_ACTIVATE;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // The definition is made active before persistConfiguration is called, and no outcome of
        // either call is kept.
        m_instProvider.setActiveCompilerDefinition(m_definition);
        m_instProvider.persistConfiguration();
    }
}
