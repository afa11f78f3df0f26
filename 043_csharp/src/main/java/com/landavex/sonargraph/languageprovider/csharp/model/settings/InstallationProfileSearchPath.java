/*
 * Finds C# installation profile files on a search path rooted at an installation-specific
 * directory, matching names that end in the installation profile extension.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.InstallationSearchPath;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpResourceProviderAdapter;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public class InstallationProfileSearchPath extends InstallationSearchPath
{
    /**
     * Before the extension, only ASCII letters, digits, underscore, dot and hyphen are allowed;
     * for example my_profile-1 followed by the extension matches, while a name containing a space
     * does not.
     */
    public static final String PROFILE_FILE_REGEXP = "[a-zA-Z0-9_.-]+" + CSharpResourceProviderAdapter.CSharpResourceType.INSTALLATION_PROFILE.getExtension(); //$NON-NLS-1$

    public InstallationProfileSearchPath(final NamedElement parent, final TFile instSpecificDirectory)
    {
        super(parent, "Search path for C# installation profiles", instSpecificDirectory); //$NON-NLS-1$
    }

    @Override
    protected String getFileExtension()
    {
        return CSharpResourceProviderAdapter.CSharpResourceType.INSTALLATION_PROFILE.getExtension();
    }

    public List<TFile> getInstallationProfileFiles()
    {
        // Builds the effective search path on each call and hands it to the static variant.
        return getInstallationProfileFiles(createEffectiveSearchPath());
    }

    /**
     * Static so that callers with their own SearchPath can apply the same file name pattern.
     */
    public static List<TFile> getInstallationProfileFiles(final SearchPath searchPath)
    {
        assert searchPath != null : "Parameter 'searchPath' of method 'getCompilerDefinitionFiles' must not be null";
        return searchPath.locateFiles(PROFILE_FILE_REGEXP);
    }
}
