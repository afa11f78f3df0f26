/*
 * Base for validators of module-level C# settings; it checks each installation profile that a
 * system or module profile references. For every referenced id it loads the profile and records an
 * error if loading fails. Otherwise it validates the loaded profile with the same assembly locator
 * and location flags this validator was built with. Errors accumulate in the caller's
 * ValidationResult and, when requested, also become issues on the element.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.ConfigurationLevel;
import com.landavex.sonargraph.languageprovider.csharp.model.element.MissingInstallationProfileIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.ReferencedProfileInvalidIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemOrModuleProfile;

abstract class ModuleSettingsValidator extends AbstractProfileValidator
{
    /**
     * Supplies installation profiles by id; it must not be null.
     */
    private final InstallationExtension installationProvider;

    public ModuleSettingsValidator(NamedElement elementToAddIssues, ConfigurationLevel level, AssemblyLocator assemblyLocator,
            InstallationExtension instProvider, boolean validateAssemblyLocations, boolean relocateAssemblyLocations)
    {
        super(elementToAddIssues, level, assemblyLocator, validateAssemblyLocations, relocateAssemblyLocations);
        assert instProvider != null : "Parameter 'instProvider' of method 'CSharpModuleSettingsValidator' must not be null";
        this.installationProvider = instProvider;
    }

    /**
     * Does not stop at the first problem, so one call reports every broken reference. The
     * addIssues flag only controls whether issues are attached; errors are always recorded.
     */
    protected void validateInstallationProfiles(boolean addIssues, SystemOrModuleProfile profile, ValidationResult validationResult)
    {
        for (String profileId : profile.getInstallationProfileIds())
        {
            final OperationResult result = new OperationResult("Retrieving installation profile '" + profileId + "'");
            final InstallationProfile instProfile = installationProvider.getProfile(profileId, result);
            // Failure is read from the lookup's own operation result, not from the returned value.
            if (result.isFailure())
            {
                final String errorMsg = "Referenced profile '" + profileId + "' could not be loaded.";
                validationResult.addError(errorMsg);
                if (addIssues)
                {
                    getElement().addIssue(new MissingInstallationProfileIssue(getElement(), errorMsg));
                }
            }
            else
            {
                // Referenced profiles are checked under the same validate and relocate flags as
                // the referencing validator, and the addIssues flag is passed on to that nested
                // validation.
                final ValidationResult instProfileValidationResult = new InstallationProfileValidator(instProfile, getAssemblyLocator(),
                        isValidateAssemblyLocations(), isRelocateAssemblyLocations()).validate(addIssues);
                // A failing referenced profile adds one summary error here; its detailed errors
                // stay in its own result.
                if (instProfileValidationResult.isFailure())
                {
                    final String errorMsg = "Installation profile '" + profileId + "' has errors.";
                    validationResult.addError(errorMsg);
                    if (addIssues)
                    {
                        getElement().addIssue(new ReferencedProfileInvalidIssue(getElement(), errorMsg));
                    }
                }
            }
        }
    }

    protected InstallationExtension getInstallationProvider()
    {
        return installationProvider;
    }
}
