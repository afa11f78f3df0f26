package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.foundation.file.SearchPath;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.InstallationSearchPath;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpResourceProviderAdapter;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

/**
 * Search path that locates C# installation profile files by file name pattern.
 */
public class InstallationProfileSearchPath extends InstallationSearchPath
{
    // Public constants

    /**
     * Defines the naming convention for an installation profile file.
     */
    public static final String PROFILE_FILE_REGEXP = new StringBuilder("[a-zA-Z0-9_.-]+")
            .append(CSharpResourceProviderAdapter.CSharpResourceType.INSTALLATION_PROFILE.getExtension()).toString();

    // Construction

    public InstallationProfileSearchPath(NamedElement parent, TFile instSpecificDirectory)
    {
        super(parent, "Search path for C# installation profiles", instSpecificDirectory);
    }

    // Inherited from InstallationSearchPath

    @Override
    protected String getFileExtension()
    {
        // Same extension as the one that ends PROFILE_FILE_REGEXP, so both select the same kind of
        // file.
        return CSharpResourceProviderAdapter.CSharpResourceType.INSTALLATION_PROFILE.getExtension();
    }

    // Other methods

    /**
     * @return The list of installation profile files found for the effective search path.
     */
    public List<TFile> getInstallationProfileFiles()
    {
        // The effective search path is built again on every call, so the result reflects the
        // current directories.
        return getInstallationProfileFiles(createEffectiveSearchPath());
    }

    /**
     * @return The list of installation profile files found for the given search path.
     */
    public static List<TFile> getInstallationProfileFiles(SearchPath searchPath)
    {
        assert searchPath != null : "Parameter 'searchPath' of method 'getCompilerDefinitionFiles' must not be null";
        // Only names made of letters, digits, underscore, dot or hyphen before the profile
        // extension are found. A name containing a space is skipped.
        return searchPath.locateFiles(PROFILE_FILE_REGEXP);
    }
}
