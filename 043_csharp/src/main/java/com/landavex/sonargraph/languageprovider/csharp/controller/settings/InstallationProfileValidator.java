/*
 * Validates one installation profile at installation configuration level by delegating to the
 * inherited profile checks. validateAndReport runs the assembly directory check first and passes
 * its result into the assembly check, so both sets of errors collect in one result. checkProfile
 * runs only the directory check, with issue reporting switched off.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.system.settings.ConfigurationLevel;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyLocator;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfile;

public class InstallationProfileValidator extends AbstractProfileValidator
{
    private final InstallationProfile m_profile;

    public InstallationProfileValidator(final InstallationProfile profile, final IAssemblyLocator locator)
    {
        // The same profile object is handed to the base class and also kept in m_profile for the
        // calls below.
        super(profile, ConfigurationLevel.INSTALLATION, locator);

        m_profile = profile;
    }

    @Override
    public ValidationResult validateAndReport(final boolean addIssues)
    {
        final ValidationResult result = super.validateAssemblyDirectories(m_profile, addIssues);
        // This call must come after the directory check because it appends to the result that
        // check created.
        super.validateAssemblies(m_profile, m_profile, result, addIssues);
        return result;
    }

    /**
     * At this time, pure check without adding issues to the model.
     */
    public ValidationResult checkProfile()
    {
        return super.validateAssemblyDirectories(m_profile, false);
    }
}
