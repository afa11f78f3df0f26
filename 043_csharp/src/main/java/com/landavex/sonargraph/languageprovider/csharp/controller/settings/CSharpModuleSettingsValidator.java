/*
 * Validates module-level C# settings and reports problems as errors and, when asked, as issues on
 * the settings element. The base class checks assembly directories and installation profiles, then
 * errors for duplicate extern aliases are added and the assemblies are checked, all into one
 * ValidationResult.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.system.settings.ConfigurationLevel;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.element.CSharpProfileDuplicateExternAlias;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfile;

public class CSharpModuleSettingsValidator extends CSharpModuleSettingsValidator3
{
    private final ModuleSettings moduleSettings;

    public CSharpModuleSettingsValidator(final SystemAssemblyLocator assemblyLocator, final ModuleSettings moduleSettings,
            final InstallationProfileExtension installationProfileExtension)
    {
        // The same settings object is handed to the base class as the element and kept here to
        // read the profile and to attach alias issues.
        super(moduleSettings, ConfigurationLevel.MODULE, assemblyLocator, installationProfileExtension);
        assert moduleSettings != null : "Parameter 'moduleSettings' of method 'CSharpModuleSettingsValidator' must not be null";
        this.moduleSettings = moduleSettings;
    }

    @Override
    public ValidationResult validateAndReport(final boolean addIssues)
    {
        // Old issues are cleared only when new ones will be added, so a plain validation leaves
        // existing issues as they are.
        if (addIssues)
        {
            getElement().removeIssues();
        }

        final AbstractModuleProfile profile = moduleSettings.getUniqueChild(AbstractModuleProfile.class);

        assert profile != null : "Profile must not be null";
        // The result returned by validateAssemblyDirectories is the one every later step adds to
        // and the one returned.
        final ValidationResult validationResult = super.validateAssemblyDirectories(profile, addIssues);

        validateInstallationProfiles(addIssues, profile, validationResult);

        // Each duplicate alias adds one error, plus one issue on the settings when addIssues is
        // set.
        for (final String duplicateAlias : profile.getDuplicateExternalAliases())
        {
            final String error = "Duplicate external alias '" + duplicateAlias + "'";
            validationResult.addError(error);
            if (addIssues)
            {
                getElement().addIssue(new CSharpProfileDuplicateExternAlias(moduleSettings, error));
            }
        }

        validateAssemblies(moduleSettings, profile, validationResult, addIssues);
        return validationResult;
    }
}
