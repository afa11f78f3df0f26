/*
 * Validates system-level C# settings: clears old issues when new ones will be added, then checks
 * the SystemProfile's assembly directories and installation profiles through the base class.
 * Unlike the module validator, it checks no extern aliases and no assemblies.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.system.settings.ConfigurationLevel;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpSystemSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemProfile;

public class CSharpSystemSettingsValidator extends CSharpModuleSettingsValidator3
{
    public CSharpSystemSettingsValidator(final SystemAssemblyLocator assemblyLocator, final CSharpSystemSettings systemSettings,
            final InstallationProfileExtension installationProfileExtension)
    {
        super(systemSettings, ConfigurationLevel.SYSTEM, assemblyLocator, installationProfileExtension);
    }

    @Override
    public ValidationResult validateAndReport(final boolean addIssues)
    {
        if (addIssues)
        {
            getElement().removeIssues();
        }

        // The element is the CSharpSystemSettings given to the constructor, and its SystemProfile
        // child is what gets validated.
        assert getElement() instanceof CSharpSystemSettings : "Unexpected class: " + getElement().getClass().getName();

        final SystemProfile profile = getElement().getUniqueChild(SystemProfile.class);
        assert profile != null : "Profile must not be null";

        final ValidationResult validationResult = super.validateAssemblyDirectories(profile, addIssues);

        validateInstallationProfiles(addIssues, profile, validationResult);

        return validationResult;
    }
}
