/*
 * Checks the installation profiles that a system or module profile refers to, as part of an
 * abstract profile validator whose other checks live in subclasses. Each referenced id is loaded
 * through the installation provider. A load failure adds one error to the caller's result. A
 * loaded profile that fails its own validation also adds one error. In both cases an issue is
 * added to the element under validation when asked. The provider is fixed at construction and
 * exposed to subclasses.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.ConfigurationLevel;
import com.landavex.sonargraph.languageprovider.csharp.model.element.MissingInstallationProfileIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.element.ReferencedProfileInvalidIssue;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemOrModuleProfile;

abstract class CSharpModuleSettingsValidator3 extends AbstractProfileValidator
{
    /**
     * Source of installation profiles by id; it must not be null, which is checked only with
     * assertions enabled.
     */
    private final InstallationProfileExtension installationProvider;

    public CSharpModuleSettingsValidator3(NamedElement elementToAddIssues, ConfigurationLevel level, SystemAssemblyLocator assemblyLocator,
            InstallationProfileExtension instProvider)
    {
        super(elementToAddIssues, level, assemblyLocator);

        assert instProvider != null : "Parameter 'instProvider' of method 'CSharpModuleSettingsValidator' must not be null";
        this.installationProvider = instProvider;
    }

    /**
     * Errors build up in validationResult across all ids and a bad id never stops the loop, so two
     * broken references give two errors; with addIssues false only the result is filled.
     */
    protected void validateInstallationProfiles(boolean addIssues, SystemOrModuleProfile profile, ValidationResult validationResult)
    {
        for (final String profileId : profile.getInstallationProfileIds())
        {

            final OperationResult result = new OperationResult("Retrieving installation profile '" + profileId + "'");
            final InstallationProfile instProfile = installationProvider.getInstallationProfile(profileId, result);
            // Failure is read from the OperationResult, not from the returned profile, which is
            // not used on this path.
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
                // The nested validator gets addIssues as well, so issue reporting for the
                // referenced profile follows the same switch as the summary error added below.
                final ValidationResult instProfileValidationResult = new InstallationProfileValidator(instProfile, getAssemblyLocator()).validateAndReport(addIssues);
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

    protected InstallationProfileExtension getInstallationProvider()
    {
        return installationProvider;
    }
}
