/*
 * Static lookups of C# installation profiles through the provider's installation. The full profile
 * list comes from the InstallationSettingsProvider extension, while the active profile is read
 * directly from CSharpInstallationSettings. The private constructor prevents instances.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.system;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.InstallationSettingsProvider;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpInstallationSettings;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfile;

import java.util.List;

/**
 * The installation profiles of the C# installation settings and the active one among them.
 */
public final class InstallationProfileProvider
{
    private InstallationProfileProvider()
    {
    }

    public static List<InstallationProfile> getInstallationProfiles(final ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getInstallationProfiles' must not be null";
        // The OperationResult passed in is created per call and is not returned, so callers
        // receive only the list.
        return provider.getInstallation().getExtension(InstallationSettingsProvider.class)
                .getInstallationProfiles(new OperationResult("Get installation profiles"));
    }

    /**
     * Null when no profile is active.
     */
    public static InstallationProfile getCurrentInstallationProfile(final ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'getCurrentInstallationProfile' must not be null";
        // Reads the active profile directly from the settings element, not through the extension
        // used for the full list.
        return provider.getInstallation().getUniqueExistingChild(CSharpInstallationSettings.class).getActiveProfile();
    }
}
