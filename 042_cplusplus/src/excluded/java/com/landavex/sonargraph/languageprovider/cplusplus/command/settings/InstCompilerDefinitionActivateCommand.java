/*
 * Makes a given installation compiler definition the active one and stores the configuration. Two
 * static helpers expose validators from the C++ installation extension. With them a caller can
 * check a definition name, or whether a definition may be activated, before building the command.
 * The constructor resolves the settings provider once; internalRun sets the definition active and
 * then persists.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.SystemCommand;
import com.landavex.sonargraph.core.foundation.common.base.IBooleanValidator;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.CPlusPlusInstallationSettingsProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;

public final class InstCompilerDefinitionActivateCommand extends SystemCommand
{
    /**
     * Lets callers validate a definition name without creating a command; the validator comes
     * straight from the installation extension.
     */
    public static ITextValidator getNameValidator(final ISoftwareSystemProvider systemProvider)
    {
        assert systemProvider != null : "Parameter 'controller' of method 'getNameValidator' must not be null";

        final ICPlusPlusInstallationExtension instProvider = (ICPlusPlusInstallationExtension) systemProvider.getInstallation()
                .getExtension(ICPlusPlusInstallationExtension.class);
        return instProvider.getDefinitionNameValidator();
    }

    /**
     * Returns the extension's validator that decides whether a definition may be made active, for
     * use before the command is created.
     */
    public static IBooleanValidator<InstCompilerDefinition> getSetActiveValidator(final ISoftwareSystemProvider systemProvider)
    {
        assert systemProvider != null : "Parameter 'controller' of method 'getSetActiveValidator' must not be null";

        final ICPlusPlusInstallationExtension instProvider = (ICPlusPlusInstallationExtension) systemProvider.getInstallation()
                .getExtension(ICPlusPlusInstallationExtension.class);
        return instProvider.getActiveDefinitionValidator();
    }

    private final CPlusPlusInstallationSettingsProvider definitionController;
    private final InstCompilerDefinition definition;

    public InstCompilerDefinitionActivateCommand(final ISoftwareSystemProvider systemProvider, final InstCompilerDefinition instCompilerDefinition)
    {
        super(systemProvider);
        // Looked up under the concrete CPlusPlusInstallationSettingsProvider class key, not the
        // interface key the static helpers use, and cast to that class.
        definitionController = (CPlusPlusInstallationSettingsProvider) getSoftwareSystemProvider().getInstallation()
                .getExtension(CPlusPlusInstallationSettingsProvider.class);
        this.definition = instCompilerDefinition;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CPlusPlusCommandId.INST_COMPILER_DEFINITION_ACTIVATE;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        definitionController.setActiveDefinition(definition);
        // Persists after the change so that the stored configuration includes the new active
        // definition.
        definitionController.persistConfiguration();
    }
}
