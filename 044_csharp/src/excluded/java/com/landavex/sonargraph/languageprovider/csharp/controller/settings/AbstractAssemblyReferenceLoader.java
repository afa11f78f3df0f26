/*
 * Collects the assembly references that a C# module profile offers for one target framework.
 * getAllAssembliesFromProfile asks the subclass for a minimum framework version and picks the
 * installation profile with the highest version that meets it; if no profile qualifies, it falls
 * back to scanning every installation profile. It calls prepareAssemblyLoading once before any
 * scan. Then loadAssembliesFromInstallationProfile lists the .dll files in the chosen profiles'
 * assembly directories. Assemblies are keyed by file name without extension, and the first one
 * found under a name wins.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Version;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractModuleProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyDirectory;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.DotNetFrameworkMajorMinorVersion;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfile;

import de.schlichtherle.truezip.file.TArchiveDetector;
import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class AbstractAssemblyReferenceLoader
{
    protected AbstractAssemblyReferenceLoader()
    {
    }

    protected abstract void prepareAssemblyLoading(AbstractModuleProfile profile);

    protected abstract void loadAssembliesForFramework(AbstractModuleProfile profile, DotNetFrameworkMajorMinorVersion dotNetFramework,
            Version frameworkVersion, OperationResultWithOutcome<List<CSharpAssemblyReferenceInfo>> result);

    /**
     * May return null, in which case findHighestMatchingProfileId returns null and every
     * installation profile is scanned.
     */
    protected abstract Version getMinimumFrameworkVersion(DotNetFrameworkMajorMinorVersion targetFrameworkVersion);

    public abstract boolean isAssemblyFile(TFile file);

    public final OperationResultWithOutcome<List<CSharpAssemblyReferenceInfo>> getAllAssembliesFromProfile(InstallationExtension installationExtension,
            String targetFrameworkIdentifier, DotNetFrameworkMajorMinorVersion targetFrameworkVersion, AbstractModuleProfile profile)
    {
        assert installationExtension != null : "Parameter 'installationExtension' of method 'getAllAssembliesFromProfile' must not be null";
        assert targetFrameworkIdentifier != null && targetFrameworkIdentifier.length() > 0 : "Parameter 'targetFrameworkIdentifier' of method 'getAllAssembliesFromInstallationProfile' must not be empty";
        assert targetFrameworkVersion != null : "Parameter 'targetFrameworkVersion' of method 'getAllAssembliesFromInstallationProfile' must not be null";
        assert profile != null : "Parameter 'profile' of method 'getAllAssembliesFromInstallationProfile' must not be null";

        final OperationResultWithOutcome<List<CSharpAssemblyReferenceInfo>> loadAllAssembliesResult = new OperationResultWithOutcome<>(
                "Loading all assembly files to support " + targetFrameworkIdentifier + ", version " + targetFrameworkVersion.getName());

        final List<String> installationProfileIds = profile.getAllInstallationProfileIds();
        final Version minimumFrameworkVersion = getMinimumFrameworkVersion(targetFrameworkVersion);
        // Example: minimum 4.5 with ids ending in .NETFramework_v4.0, .NETFramework_v4.5 and
        // .NETFramework_v4.6.1 drops 4.0 and returns the 4.6.1 id; null means no id qualified.
        final String matchingInstallationProfile = findHighestMatchingProfileId(minimumFrameworkVersion, installationProfileIds);

        // Shared by all profile scans, so in the fallback an assembly name from an earlier profile
        // in the list shadows the same name in later profiles, and the insertion order becomes the
        // order of the returned list.
        final Map<String, CSharpAssemblyReferenceInfo> nameToAssemblyRefMap = new LinkedHashMap<>();

        prepareAssemblyLoading(profile);
        if (matchingInstallationProfile == null)
        {
            for (String nextProfileId : installationProfileIds)
            {
                loadAssembliesFromInstallationProfile(installationExtension, profile, nextProfileId, nameToAssemblyRefMap, loadAllAssembliesResult);
            }
        }
        else
        {
            loadAssembliesFromInstallationProfile(installationExtension, profile, matchingInstallationProfile, nameToAssemblyRefMap, loadAllAssembliesResult);
        }

        // The outcome is set even when loading a profile added messages, so callers get whatever
        // assemblies were collected.
        loadAllAssembliesResult.setOutcome(new ArrayList<>(nameToAssemblyRefMap.values()));

        return loadAllAssembliesResult;
    }

    protected final void loadAssembliesFromInstallationProfile(InstallationExtension installationExtension, AbstractModuleProfile profile,
            String installationProfileId, Map<String, CSharpAssemblyReferenceInfo> nameToAssemblyRefMap,
            OperationResultWithOutcome<List<CSharpAssemblyReferenceInfo>> loadAllAssembliesResult)
    {
        final OperationResult getProfileResult = new OperationResult("Loading installation profile " + installationProfileId);
        final InstallationProfile installationProfile = installationExtension.getProfile(installationProfileId, getProfileResult);
        // Lookup messages are merged into the overall result; a null profile simply contributes no
        // assemblies.
        loadAllAssembliesResult.addMessagesFromAffectingCurrentOutcome(getProfileResult);

        if (installationProfile != null)
        {
            for (AssemblyDirectory nextDir : installationProfile.getAssemblyDirectories())
            {
                // TArchiveDetector.NULL recognises no archive formats, so the listing treats any
                // archive file as a plain file rather than a directory to enter.
                for (TFile file : FileUtility.listFilesInDir(nextDir.getFile(), ".*\\.dll", TArchiveDetector.NULL))
                {
                    String assemblyName = FileUtility.getFileNameWithoutExtension(file);
                    // The name check skips duplicates: a .dll whose base name was already seen, in
                    // this or an earlier directory or profile, is ignored.
                    if (!nameToAssemblyRefMap.containsKey(assemblyName))
                    {
                        final CSharpAssemblyReferenceInfo info = new CSharpAssemblyReferenceInfo(profile.getScope(), assemblyName, file);
                        info.setVirtual(true);
                        nameToAssemblyRefMap.put(info.getName(), info);
                    }
                }
            }
        }
    }

    /**
     * Matches the whole id ending in .NETFramework_v plus one to three single-digit components,
     * case-insensitively; for an id ending in .NETFramework_v4.7.2, group 1 is "4.7.2".
     */
    static final Pattern frameworkVersionPattern = Pattern.compile(".*\\.NETFramework_v(\\d(\\.\\d){0,2})", Pattern.CASE_INSENSITIVE);

    /**
     * Returns null when the minimum is null or when no id both matches the pattern and is at least
     * the minimum.
     */
    public static final String findHighestMatchingProfileId(Version minimumFrameworkVersion, List<String> installationProfileIds)
    {
        if (minimumFrameworkVersion == null)
        {
            return null;
        }

        final Map<Version, String> versionToProfileIdMap = new HashMap<>();

        for (String nextProfileId : installationProfileIds)
        {
            final Matcher matcher = frameworkVersionPattern.matcher(nextProfileId);

            if (matcher.matches())
            {
                final String versionString = matcher.group(1);

                if (versionString != null)
                {
                    final Version frameworkVersion = Version.create(versionString);

                    if (frameworkVersion.isAtLeast(minimumFrameworkVersion))
                    {
                        // Two ids with equal versions collide here, and the one later in the list
                        // replaces the earlier.
                        versionToProfileIdMap.put(frameworkVersion, nextProfileId);
                    }
                }
            }
        }

        if (versionToProfileIdMap.isEmpty())
        {
            return null;
        }

        List<Version> versions = new ArrayList<>(versionToProfileIdMap.keySet());
        // Taking the last element as the highest version relies on the comparator sorting in
        // ascending order.
        versions.sort(new Version.VersionComparator());

        final Version highestVersion = versions.get(versions.size() - 1);
        return versionToProfileIdMap.get(highestVersion);
    }
}
