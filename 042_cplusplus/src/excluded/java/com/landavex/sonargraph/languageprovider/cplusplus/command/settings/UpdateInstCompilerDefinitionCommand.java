/*
 * Applies an edited installation compiler definition through the installation's C++ settings
 * provider extension. Callers use the static helpers first: createDelta builds a delta from an
 * existing definition, and getSetActiveValidator supplies the check that decides whether a
 * definition may become active. The command then takes that delta; running it passes the delta to
 * the settings provider and keeps the returned result for getResult.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemCommand;
import com.landavex.sonargraph.core.foundation.common.base.IBooleanValidator;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.CPlusPlusInstallationSettingsProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationExtension;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinitionDelta;

/**
 * Updates an installation compiler definition from a delta.
 */
public final class UpdateInstCompilerDefinitionCommand extends SoftwareSystemCommand
{
    private final InstCompilerDefinitionDelta delta;
    private final CPlusPlusInstallationSettingsProvider settingsExtension;
    /**
     * Null until internalRun has run; afterwards holds whatever the settings provider's update
     * returned for the delta.
     */
    private OperationResult result;

    public static IBooleanValidator<InstCompilerDefinition> getSetActiveValidator(ISoftwareSystemProvider controller)
    {
        assert controller != null : "Parameter 'controller' of method 'getSetActiveValidator' must not be null";

        final ICPlusPlusInstallationExtension ext = (ICPlusPlusInstallationExtension) controller.getInstallation()
                .getExtension(ICPlusPlusInstallationExtension.class);
        return ext.getActiveDefinitionValidator();
    }

    public static InstCompilerDefinitionDelta createDelta(InstCompilerDefinition definition, ISoftwareSystemProvider controller,
            boolean createModifiableDelta)
    {
        assert controller != null : "Parameter 'controller' of method 'createDelta' must not be null";

        final CPlusPlusInstallationSettingsProvider settingsProviderExtension = (CPlusPlusInstallationSettingsProvider) controller.getInstallation()
                .getExtension(CPlusPlusInstallationSettingsProvider.class);
        // The modifiable flag is passed through unchanged; the settings provider decides what kind
        // of delta it builds from it.
        return settingsProviderExtension.createDelta(definition, createModifiableDelta);
    }

    public UpdateInstCompilerDefinitionCommand(ISoftwareSystemProvider provider, InstCompilerDefinitionDelta delta)
    {
        super(provider);
        // Resolved once at construction and reused by internalRun, so each run goes through the
        // same settings provider.
        settingsExtension = (CPlusPlusInstallationSettingsProvider) getController().getInstallation()
                .getExtension(CPlusPlusInstallationSettingsProvider.class);
        this.delta = delta;
    }

    @Override
    public ICommandId getCommandId()
    {
        return CPlusPlusCommandId.INST_COMPILER_DEFINITION_UPDATE;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        result = settingsExtension.update(delta);
    }

    public OperationResult getResult()
    {
        return result;
    }
}
