/*
 * Static helpers that read MSBuild settings without holding any state. getBuildExecutorType walks
 * from a SoftwareSystem down the installation's settings tree to the build executor entry.
 * loadConfigurationInfo goes from a provider to its system and asks the C# settings extension for
 * the stored configuration.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.settings;

import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.languageprovider.csharp.command.system.CSharpCommandId;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.CSharpSystemSettingsExtension;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.BuildExecutorInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpBuildExecutorType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpInstallationSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.MSBuildConfigurationInfo;

/**
 * What the MSBuild configuration is edited with before SaveMsBuildConfigurationCommand stores it:
 * the command id, the configured build executor and the current configuration.
 */
public final class MsBuildConfigurationCommands
{
    /**
     * SaveMsBuildConfigurationCommand.getId returns this constant, so the command and this holder
     * share one id.
     */
    public static final ICommandId COMMAND_ID = CSharpCommandId.SAVE_MSBUILD_CONFIGURATION;

    /**
     * Private constructor with no body, so the class has no instances and only its static members
     * are used.
     */
    private MsBuildConfigurationCommands()
    {
    }

    public static CSharpBuildExecutorType getBuildExecutorType(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'getBuildExecutorType' must not be null";
        // Each link is dereferenced without a check, so the chain needs the provider extension,
        // the CSharpInstallationSettings child and its BuildExecutorInfo child to be present.
        return softwareSystem.getExtension(ISoftwareSystemProvider.class).getInstallation().getUniqueExistingChild(CSharpInstallationSettings.class)
                .getUniqueExistingChild(BuildExecutorInfo.class).getExecutorType();
    }

    public static OperationResultWithOutcome<MSBuildConfigurationInfo> loadConfigurationInfo(final ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'loadConfigurationInfo' must not be null";
        // The OperationResultWithOutcome is returned as the extension produced it, failures
        // included; nothing here inspects it.
        return provider.getSoftwareSystem().getExtension(CSharpSystemSettingsExtension.class).getMSBuildConfigurationInfo();
    }
}
