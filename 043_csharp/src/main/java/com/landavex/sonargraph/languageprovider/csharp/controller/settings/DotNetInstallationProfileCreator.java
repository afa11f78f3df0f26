package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.GeneratedInstallationProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyLocator;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfile;
import com.landavex.sonargraph.languageprovider.csharp.persistence.settings.InstallationProfilePersistence;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DotNetInstallationProfileCreator
{
    private static final Logger LOG = LoggerFactory.getLogger(DotNetInstallationProfileCreator.class);
    private static final String ASSEMBLY_DIR_NAME = "assembly";
    private static final String GAC_DIR_NAME = "gac";

    private static final String GENERATED_PROFILE_HEADER = " <% " + StringUtility.LINE_SEPARATOR + "// DO NOT EDIT!" + StringUtility.LINE_SEPARATOR
            + "// This content will be regenerated at each program start." + StringUtility.LINE_SEPARATOR + "%>"
            + StringUtility.LINE_SEPARATOR;

    private static final String DESCRIPTION_PREFIX = "Automatically generated profile for ";

    private List<GeneratedInstallationProfile> m_profiles;
    private final TFile m_profilesDir;
    private final IAssemblyLocator m_assemblyLocator;

    public DotNetInstallationProfileCreator(final TFile dirForSavingProfiles, final IAssemblyLocator assemblyLocator)
    {
        assert dirForSavingProfiles != null : "Parameter 'dirForSavingProfiles' of method 'DotNetInstallationProfileCreator' must not be null";
        assert dirForSavingProfiles.isDirectory() && dirForSavingProfiles.canWrite() : "Parameter 'dirForSavingProfiles' of method 'DotNetInstallationProfileCreator' must be a writable directory";
        assert assemblyLocator != null : "Parameter 'assemblyLocator' of method 'DotNetInstallationProfileCreator' must not be null";

        m_profilesDir = dirForSavingProfiles;
        m_assemblyLocator = assemblyLocator;
    }

    /*
     * Searches the framework directories and the global assembly caches below 'dir' for installed .NET versions.
     */
    public void determineProfiles(final NamedElement parent, final String dir, final String microsoftDotNet, final String frameworkPath,
            final String framework64Path, final TFile dotNetFrameworkHome)
    {
        assert parent != null : "Parameter 'parent' of method 'determineProfiles' must not be null";
        assert m_profiles == null : "Method must not be called more than once!";
        assert dir != null && dir.length() > 0 : "Parameter 'envVariable' of method 'DotNetInstallationProfileCreator' must not be empty";
        assert microsoftDotNet != null : "Parameter 'microsoftDotNet' of method 'determineProfiles' must not be null";
        assert frameworkPath != null && frameworkPath.length() > 0 : "Parameter 'frameworkPath' of method 'determineProfiles' must not be empty";
        assert framework64Path != null && framework64Path.length() > 0 : "Parameter 'framework64Path' of method 'determineProfiles' must not be empty";

        m_profiles = new ArrayList<GeneratedInstallationProfile>();

        TFile gacPre4_0Dir = null;
        TFile gac4_0Dir = null;
        TFile frameworkDir = null;
        TFile framework64Dir = null;

        if (Platform.isWindows())
        {
            gacPre4_0Dir = new TFile(dir, ASSEMBLY_DIR_NAME);
            gac4_0Dir = new TFile(dir, microsoftDotNet + "/" + ASSEMBLY_DIR_NAME);
            frameworkDir = new TFile(dir, frameworkPath);
            framework64Dir = new TFile(dir, framework64Path);

            determineExistingProfiles(parent, frameworkDir, gacPre4_0Dir, gac4_0Dir);
            determineExistingProfiles(parent, framework64Dir, gacPre4_0Dir, gac4_0Dir);
        }
        else
        {
            /*
             * gac directory as the 'assembly' folder does not exist
             * gacPre4_0Dir and gac4_0Dir are the same
             */
            gacPre4_0Dir = new TFile(dir, GAC_DIR_NAME);
            gac4_0Dir = gacPre4_0Dir;
            frameworkDir = new TFile(dir);

            determineExistingProfiles(parent, frameworkDir, gacPre4_0Dir, gac4_0Dir);
        }

        if (dotNetFrameworkHome != null)
        {
            determineExistingFrameworkProfiles(parent, dotNetFrameworkHome);
        }
    }

    /**
     * Creates a profile for each 'v*' subdirectory of the framework home that contains an mscorlib.dll.
     */
    private void determineExistingFrameworkProfiles(final NamedElement parent, final TFile dotNetFrameworkHome)
    {
        assert parent != null : "Parameter 'parent' of method 'determineExistingFrameworkProfiles' must not be null";
        assert dotNetFrameworkHome != null : "Parameter 'dotNetFrameworkHome' of method 'determineExistingFrameworkProfiles' must not be null";

        if (!dotNetFrameworkHome.exists() || !dotNetFrameworkHome.isDirectory() || !dotNetFrameworkHome.canRead())
        {
            LOG.warn(String.format("Cannot access directory '%s' to analyze available C# .NET frameworks", dotNetFrameworkHome.getAbsolutePath()));
            return;
        }

        for (final TFile nextSubDir : dotNetFrameworkHome.listFiles())
        {
            final String dirName = nextSubDir.getName();
            if (nextSubDir.isDirectory() && dirName.startsWith("v"))
            {
                final TFile[] filesFound = FileUtility.listFilesInDir(nextSubDir, "mscorlib\\.dll");
                if (filesFound.length != 0)
                {
                    final GeneratedInstallationProfile profile = new GeneratedInstallationProfile(parent, m_profilesDir,
                            dotNetFrameworkHome.getName() + "_" + dirName);
                    parent.addChild(profile);
                    profile.setDescription(DESCRIPTION_PREFIX + dirName);

                    final StringBuilder assemblyDirText = new StringBuilder();
                    assemblyDirText.append(GENERATED_PROFILE_HEADER);

                    assemblyDirText.append(nextSubDir.getAbsolutePath()).append(StringUtility.LINE_SEPARATOR);

                    final TFile facadesDir = new TFile(nextSubDir, "Facades");
                    if (facadesDir.exists() && facadesDir.isDirectory() && facadesDir.canRead())
                    {
                        assemblyDirText.append(facadesDir.getAbsolutePath()).append(StringUtility.LINE_SEPARATOR);
                    }

                    profile.setAssemblyDirectoriesText(assemblyDirText.toString());
                    m_profiles.add(profile);
                }
            }
        }
    }

    private void determineExistingProfiles(final NamedElement parent, final TFile frameworkRootDir, final TFile gacPre4_0Dir, final TFile gac4_0Dir)
    {
        assert parent != null : "Parameter 'parent' of method 'determineExistingProfiles' must not be null";
        assert frameworkRootDir != null : "Parameter 'frameworkRootDir' of method 'determineExistingProfiles' must not be null";
        assert gacPre4_0Dir != null : "Parameter 'gacPre4_0Dir' of method 'determineExistingProfiles' must not be null";
        assert gac4_0Dir != null : "Parameter 'gac4_0Dir' of method 'determineExistingProfiles' must not be null";

        if (!frameworkRootDir.exists() || !frameworkRootDir.isDirectory() || !frameworkRootDir.canRead())
        {
            LOG.warn(String.format("Cannot access directory '%s' to analyze available C# .NET frameworks", frameworkRootDir.getAbsolutePath()));
            return;
        }

        for (final TFile nextSubDir : frameworkRootDir.listFiles())
        {
            final String dirName = nextSubDir.getName();
            if (nextSubDir.isDirectory() && dirName.matches("v?(\\d+\\.)+\\d+"))
            {
                final TFile[] filesFound = FileUtility.listFilesInDir(nextSubDir, "mscorlib\\.dll");
                if (filesFound.length != 0)
                {
                    final int startIndex = dirName.startsWith("v") ? 1 : 0;
                    final String majorPart = dirName.substring(startIndex, dirName.indexOf('.'));

                    int major = 0;
                    try
                    {
                        major = Integer.parseInt(majorPart);
                    }
                    catch (final NumberFormatException ex)
                    {
                        continue;
                    }

                    final GeneratedInstallationProfile profile = new GeneratedInstallationProfile(parent, m_profilesDir,
                            frameworkRootDir.getName() + "_" + dirName);
                    parent.addChild(profile);
                    profile.setDescription(DESCRIPTION_PREFIX + dirName);

                    final StringBuilder assemblyDirText = new StringBuilder();
                    assemblyDirText.append(GENERATED_PROFILE_HEADER);

                    assemblyDirText.append(nextSubDir.getAbsolutePath()).append(StringUtility.LINE_SEPARATOR);

                    // The separate 4.0 assembly cache is only added for major versions 4 and above
                    if (major >= 4 && !gac4_0Dir.equals(gacPre4_0Dir))
                    {
                        assemblyDirText.append(gac4_0Dir.getAbsolutePath()).append(StringUtility.LINE_SEPARATOR);
                    }

                    assemblyDirText.append(gacPre4_0Dir.getAbsolutePath()).append(StringUtility.LINE_SEPARATOR);

                    profile.setAssemblyDirectoriesText(assemblyDirText.toString());
                    m_profiles.add(profile);
                }
            }
        }
    }

    public OperationResult persistProfiles()
    {
        final OperationResult result = new OperationResult("Persisting default profiles");

        final InstallationProfilePersistence persistence = new InstallationProfilePersistence(new SearchPath(new TFile[] { m_profilesDir }));
        for (final InstallationProfile profile : m_profiles)
        {
            final OperationResult result2 = new OperationResult("Save profile");
            persistence.saveProfile(profile, result2);

            if (result2.isFailure())
            {
                result.addMessagesFrom(result2);
            }
        }

        return result;
    }

    public List<GeneratedInstallationProfile> getProfiles()
    {
        return Collections.unmodifiableList(m_profiles);
    }
}
