/*
 * Validates C# settings at the system level, with the settings object itself as the validated
 * element. When asked, it clears that element's issues, then runs the inherited assembly-directory
 * and installation-profile checks on the system profile into one result. It performs no alias,
 * assembly or reparse checks.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.system.settings.ConfigurationLevel;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpSystemSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemProfile;

public class CSharpSystemSettingsValidator extends ModuleSettingsValidator
{

    public CSharpSystemSettingsValidator(AssemblyLocator assemblyLocator, CSharpSystemSettings systemSettings, InstallationExtension instProvider,
            boolean validateAssemblyLocations, boolean relocateAssemblies)
    {
        // Unlike the module validator, the settings object itself is the element, so issues are
        // attached to the system settings.
        super(systemSettings, ConfigurationLevel.SYSTEM, assemblyLocator, instProvider, validateAssemblyLocations, relocateAssemblies);
    }

    @Override
    public ValidationResult validateWithIssues(boolean addIssues)
    {
        if(addIssues)
        {
            getElement().removeIssues();
        }

        // Later lookups assume the element is the C# system settings that own a SystemProfile.
        assert getElement() instanceof CSharpSystemSettings : "Unexpected class: " + getElement().getClass().getName();

        final SystemProfile profile = getElement().getUniqueChild(SystemProfile.class);
        assert profile != null : "Profile must not be null";
        ValidationResult validationResult = super.validateAssemblyDirectories(profile, addIssues);

        validateInstallationProfiles(addIssues, profile, validationResult);

        return validationResult;
    }
}
