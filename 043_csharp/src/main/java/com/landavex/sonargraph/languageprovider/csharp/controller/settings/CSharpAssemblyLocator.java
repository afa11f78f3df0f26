/*
 * Finds the files of referenced .NET assemblies on disk by walking an ordered search path and,
 * inside each directory, a fixed sequence of layouts: the file itself, a folder named after the
 * assembly, then GAC_MSIL, GAC_64 or GAC_32, and GAC folders. Inside an assembly folder,
 * DirectoryVersionBuilder parses each subdirectory name into an AssemblyVersion. The versions are
 * grouped by target framework and sorted, and the exact requested version, the nearest equal or
 * higher one, or the newest one is picked. Results are written back into the
 * CSharpAssemblyReferenceInfo passed in. The profile's assembly directories form the search path,
 * and their order decides which match wins.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.assemblies.AssemblyFileLocator;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyDirectory;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AssemblyVersion;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.DotNetFrameworkMajorMinorVersion;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyLocator;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CSharpAssemblyLocator extends Extension implements AssemblyFileLocator, IAssemblyLocator
{
    private static final Logger logger = LoggerFactory.getLogger(CSharpAssemblyLocator.class);

    /**
     * Parses versioned subdirectory names into AssemblyVersion fields and builds such names back
     * from an AssemblyVersion, so version folders can be both listed and addressed.
     */
    public static class DirectoryVersionBuilder extends AssemblyVersion.Builder
    {
        /**
         * String.split takes a regular expression, so the dot is escaped; an unescaped "." would
         * match every character and leave no parts.
         */
        private static final String DOT_PATTERN = "\\.";
        private static final String FRAMEWORK_PREFIX = "v";

        public AssemblyVersion.Builder setVersionAndPublicKeyAsString(final String input)
        {
            assert input != null && input.length() > 0 : "Parameter 'input' of method 'setVersionAndPublicKeyAsString' must not be empty";

            String frameworkVersionString = null;

            String versionAndPublicKeyPart = null;
            if (input.startsWith(FRAMEWORK_PREFIX))
            {
                // Only the first underscore separates the framework from the rest; later
                // underscores belong to the version, culture and key part.
                final int pos = input.indexOf("_");
                assert pos > 0 : "GAC directory '" + input + "' is not of the format 'v<targetFrameworkVersion>_<version>_<culture>_<publicKey>'";

                frameworkVersionString = input.substring(0, pos);
                // Drops the leading "v" so only "<major>.<minor>" is passed to
                // DotNetFrameworkMajorMinorVersion.fromName.
                final String substring = frameworkVersionString.substring(1, frameworkVersionString.length());
                final String[] frameworkVersionParts = substring.split(DOT_PATTERN);
                assert frameworkVersionParts.length == 2 : "Expect framework version of type <major>.<minor>, but got '" + substring + "'";

                setRequiredTargetFramework(DotNetFrameworkMajorMinorVersion.fromName(substring));
                versionAndPublicKeyPart = input.substring(pos + 1);
            }
            else
            {
                versionAndPublicKeyPart = input;
            }

            // Exactly three parts are needed to fill version, culture and key; any other count
            // falls through to the else branch.
            final String[] versionPublicKey = versionAndPublicKeyPart.split("_");
            if (versionPublicKey.length == 3)
            {
                setVersion(versionPublicKey[0]);
                setCulture(versionPublicKey[1]);
                setPublicKey(versionPublicKey[2]);
            }
            else
            {
                ///
                // Otherwise the whole part after any framework prefix is taken as the version
                ///
                setVersion(versionAndPublicKeyPart);
            }

            // Returns the builder itself so callers can chain createAssemblyVersion, as
            // getVersionsByFramework does.
            return this;
        }

        /**
         * Builds the folder name that setVersionAndPublicKeyAsString splits apart. A
         * "v<framework>_" prefix is written only when the version carries a framework other than
         * None, and the rest comes from AssemblyVersion.toString().
         */
        public String toDirectoryString(final AssemblyVersion assemblyVersion)
        {
            assert assemblyVersion != null : "Parameter 'assemblyVersion' of method 'toDirectoryString' must not be null";

            final StringBuilder directoryString = new StringBuilder();

            final DotNetFrameworkMajorMinorVersion targetFrameworkVersion = assemblyVersion.getTargetFrameworkVersion();
            if (!DotNetFrameworkMajorMinorVersion.None.equals(targetFrameworkVersion))
            {
                directoryString.append(FRAMEWORK_PREFIX).append(targetFrameworkVersion.getName());
                directoryString.append("_");
            }

            directoryString.append(assemblyVersion.toString());
            return directoryString.toString();
        }
    }

    /**
     * Always returns a new info object, even when nothing is found. In that case the file stays
     * null and the caller must check it.
     */
    @Override
    public CSharpAssemblyReferenceInfo locateAssembly(final String assemblyName, final SettingScope scope, final SearchPath assemblySearchPath)
    {
        assert assemblyName != null && assemblyName.length() > 0 : "Parameter 'assemblyName' of method 'locateAssembly' must not be empty";
        assert scope != null : "Parameter 'scope' of method 'locateAssembly' must not be null";
        assert assemblySearchPath != null : "Parameter 'assemblySearchPath' of method 'locateAssembly' must not be null";

        // The info is built first because getAssemblyFile reads its name, version and architecture
        // and records the matching search path directory on it.
        final CSharpAssemblyReferenceInfo info = new CSharpAssemblyReferenceInfo(scope, assemblyName, null);
        final TFile file = getAssemblyFile(info, assemblySearchPath);
        info.setFile(file);

        return info;
    }

    @Override
    public TFile getAssemblyFile(final CSharpAssemblyReferenceInfo info, final SearchPath assemblySearchPath)
    {
        assert assemblySearchPath != null : "Parameter 'assemblySearchPath' of method 'getAssemblyFromSearchPath' must not be null";
        assert info != null : "Parameter 'info' of method 'getAssemblyFromSearchPath' must not be null";

        for (final TFile dir : assemblySearchPath.getDirectories())
        {
            // Case 1: Assembly exists directly within search path
            final SearchPath localSearchPath = new SearchPath(dir);
            // Tries every assembly extension in the order CSharpFileType reports them, so with
            // several candidates the earlier extension wins.
            for (final String extension : CSharpFileType.ASSEMBLY.getExtensions())
            {
                TFile assemblyFile = localSearchPath.locateFile(info.getName() + extension, true);
                if (assemblyFile != null)
                {
                    info.setSearchPathDirectory(dir);
                    return assemblyFile;
                }
            }

            // Case 2: Assembly exists within an ASSEMBLY_NAME directory
            TFile assemblyMainDirectory = new TFile(dir, info.getName());
            // If a folder named after the assembly exists but has no usable version, the GAC
            // layouts of this same directory are skipped, not tried.
            if (assemblyMainDirectory.exists() && assemblyMainDirectory.isDirectory())
            {
                final TFile assemblyFile = getAssemblyFileFromVersionDirectory(info, assemblyMainDirectory);
                if (assemblyFile == null)
                {
                    continue;// continue search with next search paths
                }
                else
                {
                    info.setSearchPathDirectory(dir);
                    return assemblyFile; // search complete
                }
            }

            // Case 3: Assembly exists within a GAC_MSIL directory
            final TFile gacDir = new TFile(dir, "GAC_MSIL");
            TFile assemblyFile = getAssemblyFileFromGac(info, gacDir);
            if (assemblyFile != null)
            {
                info.setSearchPathDirectory(dir);
                return assemblyFile;
            }

            // An MSIL assembly can only live in GAC_MSIL, so once that misses, the
            // bitness-specific and plain GAC folders of this directory are not searched.
            if (info.getProcessorArchitecture().equals("MSIL"))
            {
                continue;// continue search with next search paths
            }

            // Case 4: Assembly exists within a GAC_xx directory where xx is either 32 or 64 depending on platform
            if (Platform.isOperatingSystem64Bit())
            {
                assemblyFile = getAssemblyFileFromGac(info, new TFile(dir, "GAC_64"));
            }
            else
            {
                assemblyFile = getAssemblyFileFromGac(info, new TFile(dir, "GAC_32"));
            }

            if (assemblyFile != null)
            {
                info.setSearchPathDirectory(dir);
                return assemblyFile;
            }

            // Case 5: Assembly exists within a GAC directory
            assemblyFile = getAssemblyFileFromGac(info, new TFile(dir, "GAC"));
            if (assemblyFile != null)
            {
                info.setSearchPathDirectory(dir);
                return assemblyFile;
            }
        }

        // could not find assembly
        return null;
    }

    /**
     * Returns null when the GAC folder has no subdirectory named after the assembly; otherwise the
     * version folder choice is delegated.
     */
    private TFile getAssemblyFileFromGac(final CSharpAssemblyReferenceInfo assemblyInfo, final TFile gacDir)
    {
        assert assemblyInfo != null : "Parameter 'assemblyInfo' of method 'getAssemblyFileFromWindowsGac' must not be null";
        assert gacDir != null : "Parameter 'gacDir' of method 'getAssemblyFileFromWindowsGac' must not be null";

        TFile assemblyMainDirectory = new TFile(gacDir, assemblyInfo.getName());
        if (assemblyMainDirectory.exists() && assemblyMainDirectory.isDirectory())
        {
            // The result can still be null when no version subdirectory qualifies.
            return getAssemblyFileFromVersionDirectory(assemblyInfo, assemblyMainDirectory);
        }
        return null;
    }

    private TFile getAssemblyFileFromVersionDirectory(final CSharpAssemblyReferenceInfo assemblyInfo, final TFile assemblyMainDirectory)
    {
        /*
         * The main assembly directory contains one sub-directory per version. Use the requested version if it is
         * specific, otherwise the newest one.
         */
        TFile specificDirectory = null;
        // A specific version goes through the matching rules in getMatchingVersionDirectory;
        // otherwise the newest folder is used without regard to any requested version.
        if (assemblyInfo.isSpecificVersion())
        {
            specificDirectory = getMatchingVersionDirectory(assemblyMainDirectory, assemblyInfo);
            if (specificDirectory == null)
            {
                logger.warn("Failed to determine assembly directory for specific version '" + assemblyInfo.toString() + "' within '"
                        + assemblyMainDirectory.getAbsolutePath() + "'");
                return null; // search complete without finding anything
            }
        }
        else
        {
            specificDirectory = getNewestVersionDirectory(assemblyMainDirectory);
            if (specificDirectory == null)
            {
                logger.warn("Failed to determine newest directory for assembly '" + assemblyInfo.toString() + "' within '"
                        + assemblyMainDirectory.getAbsolutePath() + "'");
                return null; // search complete without finding anything
            }
        }

        final SearchPath localSearchPath = new SearchPath(specificDirectory);
        // Only the default assembly extension is looked up inside the version folder, unlike the
        // direct lookup in getAssemblyFile, which tries every extension.
        final TFile assemblyFile = localSearchPath.locateFile(assemblyInfo.getName() + CSharpFileType.ASSEMBLY.getDefaultExtension(), true);
        assert assemblyFile != null : "Assembly '" + assemblyInfo.getName() + "' must exist in directory '" + specificDirectory.getAbsolutePath()
                + "'";

        // The normalized absolute form is returned so all callers get one canonical path for the
        // same file.
        return assemblyFile.getNormalizedAbsoluteFile();
    }

    /**
     * Because getVersionsByFramework returns a TreeMap ordered by framework and ascending version
     * lists, the last key is the most recent framework and the last list entry is its newest
     * version. The path is rebuilt from that version with toDirectoryString, not taken from the
     * listing. Returns null when no subdirectory parses as a version.
     */
    private TFile getNewestVersionDirectory(final TFile assemblyMainDirectory)
    {
        final Map<DotNetFrameworkMajorMinorVersion, List<AssemblyVersion>> targetFrameworkToVersionsMap = getVersionsByFramework(assemblyMainDirectory);
        if (targetFrameworkToVersionsMap.size() == 0)
        {
            return null;
        }

        final List<DotNetFrameworkMajorMinorVersion> targetFrameworkVersions = new ArrayList<>(targetFrameworkToVersionsMap.keySet());
        final DotNetFrameworkMajorMinorVersion mostRecentVersion = targetFrameworkVersions.get(targetFrameworkVersions.size() - 1);
        final List<AssemblyVersion> lastVersions = targetFrameworkToVersionsMap.get(mostRecentVersion);
        final AssemblyVersion newest = lastVersions.get(lastVersions.size() - 1);
        return new TFile(assemblyMainDirectory, new DirectoryVersionBuilder().toDirectoryString(newest));
    }

    /**
     * Determine the matching version of an assembly.
     * Case 1 - An exact match of the assembly version will be returned
     * Case 2 - An exact match of the version prefixed with its target framework
     * Case 3 - The nearest equal or higher version for the required target framework
     * Case 4 - The nearest equal or higher version for the most recent target framework
     *
     * @param assemblyMainDirectory
     * @param info
     * @return the matching assembly directory or null.
     */
    protected TFile getMatchingVersionDirectory(final TFile assemblyMainDirectory, final CSharpAssemblyReferenceInfo info)
    {
        final String version = info.getVersion();
        final String publicKey = info.getPublicKey();
        final String culture = info.isCultureNeutral() ? "" : info.getCulture();
        final DirectoryVersionBuilder builder = new DirectoryVersionBuilder();

        builder.setVersion(version).setCulture(culture).setPublicKey(publicKey);

        if (info.getRequiredTargetFramework() != null)
        {
            builder.setRequiredTargetFramework(DotNetFrameworkMajorMinorVersion.fromName(info.getRequiredTargetFramework()));
        }

        final AssemblyVersion targetVersion = builder.createAssemblyVersion();
        // createAssemblyVersion yields null for input it cannot turn into a version; there is then
        // nothing to compare against, so the search stops.
        if (null == targetVersion)
        {
            logger.error("Version '" + version + "' is invalid");
            return null;
        }

        ///
        // Case 1: Target version matches exactly
        ///
        String directoryName = targetVersion.toString();
        TFile matchingDirectory = new TFile(assemblyMainDirectory, directoryName);
        if (matchingDirectory.exists() && matchingDirectory.isDirectory())
        {
            return matchingDirectory;
        }

        ///
        // Case 2: Target version matches exactly after adding the target framework prefix
        ///
        matchingDirectory = new TFile(assemblyMainDirectory, builder.toDirectoryString(targetVersion));
        if (matchingDirectory.exists() && matchingDirectory.isDirectory())
        {
            return matchingDirectory;
        }

        ///
        // Fetch all available versions from within the specified assembly directory
        ///
        final Map<DotNetFrameworkMajorMinorVersion, List<AssemblyVersion>> targetFrameworkToVersionsMap = getVersionsByFramework(assemblyMainDirectory);
        // An assembly folder with no parsable version subdirectories cannot satisfy cases 3 or 4.
        if (targetFrameworkToVersionsMap.size() == 0)
        {
            return null;
        }

        AssemblyVersion potentialMatch = null;

        ///
        // Case 3, 4: Try to match with the required target framework of the referencing assembly if specified,
        // or the most recent target framework version otherwise
        ///
        DotNetFrameworkMajorMinorVersion requiredTargetFramework = null;
        List<AssemblyVersion> versions = null;
        // A required framework is only used when non-empty. If the map has no list for it,
        // versions stays null and the code falls back to the most recent framework below.
        if (info.getRequiredTargetFramework() != null && info.getRequiredTargetFramework().length() > 0)
        {
            requiredTargetFramework = DotNetFrameworkMajorMinorVersion.fromName(info.getRequiredTargetFramework());
            versions = targetFrameworkToVersionsMap.get(requiredTargetFramework);
        }

        if (versions == null) // either no required target framework set, or no versions found for required
                              // target framework
        {
            // Use the most recent target framework version
            final List<DotNetFrameworkMajorMinorVersion> targetFrameworkVersions = new ArrayList<>(targetFrameworkToVersionsMap.keySet()); // already
                                                                                                                                           // sorted

            final DotNetFrameworkMajorMinorVersion mostRecentVersion = targetFrameworkVersions.get(targetFrameworkVersions.size() - 1);
            // The fallback is refused when a required framework exists and is newer than anything
            // available. Example: required 4.5 and newest available 4.0 returns null instead of
            // picking a 4.0 version.
            if (requiredTargetFramework != null)
            {
                final DotNetFrameworkMajorMinorVersion.Comparator comparator = new DotNetFrameworkMajorMinorVersion.Comparator();

                if (comparator.compare(mostRecentVersion, requiredTargetFramework) < 0)
                {
                    logger.info(String.format(
                            "Most recent version '%s' of target framework is older than required target framework version '%s'",
                            mostRecentVersion.getName(), requiredTargetFramework.getName()));
                    return null;
                }
            }
            versions = targetFrameworkToVersionsMap.get(mostRecentVersion);
        }

        AssemblyVersion mostRecentVersionFound = null;
        final AssemblyVersion.AssemblyComparator comparator = new AssemblyVersion.AssemblyComparator();
        // The list is sorted ascending, so the first entry at or above the target is the nearest
        // one. Example: versions 1.0, 2.0 and 3.0 with target 2.5 skip 1.0 and 2.0 and stop at
        // 3.0.
        for (final AssemblyVersion assemblyVersion : versions)
        {
            if (comparator.compare(assemblyVersion, targetVersion) >= 0)
            {
                // Case 3: find nearest matching version
                potentialMatch = assemblyVersion;
                break; // stop at the nearest match that's equal or higher then the required version
            }
            else
            {
                mostRecentVersionFound = assemblyVersion;
            }
        }

        // Lists in the map are only created when a version is added, so they are never empty. When
        // no match is found, every entry was lower, and mostRecentVersionFound holds the last,
        // highest one.
        if (potentialMatch == null)
        {
            final String message = String
                    .format("Required version '%s' of assembly '%s' cannot be matched. Most recent version found in GAC directory is '%s'",
                            targetVersion.toString(), info.getName(), mostRecentVersionFound.toString());
            logger.info(message);
            return null;
        }
        else
        {
            final AssemblyVersion newAssemblyVersion = potentialMatch;
            // The folder name is rebuilt from the matched version, including its framework prefix
            // if it has one.
            return new TFile(assemblyMainDirectory, new DirectoryVersionBuilder().toDirectoryString(newAssemblyVersion));
        }
    }

    /**
     * Groups every parsable version subdirectory by target framework. Keys are kept in framework
     * order by the comparator, and each list is sorted ascending afterwards, which the "last is
     * newest" and "first at or above" logic of the callers relies on.
     */
    private Map<DotNetFrameworkMajorMinorVersion, List<AssemblyVersion>> getVersionsByFramework(final TFile assemblyMainDirectory)
    {
        final TreeMap<DotNetFrameworkMajorMinorVersion, List<AssemblyVersion>> versionMap = new TreeMap<>(
                new DotNetFrameworkMajorMinorVersion.Comparator());
        for (final TFile directory : FileUtility.getSubDirectories(assemblyMainDirectory))
        {
            final AssemblyVersion assemblyVersion = new DirectoryVersionBuilder().setVersionAndPublicKeyAsString(directory.getName())
                    .createAssemblyVersion();
            // Subdirectories whose names do not yield a version are ignored, so unrelated folders
            // inside an assembly folder do not stop the search.
            if (assemblyVersion == null)
            {
                continue;
            }

            final DotNetFrameworkMajorMinorVersion frameworkVersion = assemblyVersion.getTargetFrameworkVersion();
            if (!versionMap.containsKey(frameworkVersion))
            {
                versionMap.put(frameworkVersion, new ArrayList<AssemblyVersion>());
            }
            versionMap.get(frameworkVersion).add(assemblyVersion);
        }

        final AssemblyVersion.AssemblyComparator comparator = new AssemblyVersion.AssemblyComparator();
        for (final List<AssemblyVersion> nextVersionList : versionMap.values())
        {
            // Sorting happens once after all subdirectories are collected, because insertion order
            // follows the directory listing.
            Collections.sort(nextVersionList, comparator);
        }

        return versionMap;
    }

    @Override
    public void relocateAssembly(final CSharpAssemblyReferenceInfo info, final SearchPath assemblySearchPath)
    {
        assert info != null : "Parameter 'assemblyInfo' of method 'relocateAssembly' must not be null";
        assert assemblySearchPath != null : "Parameter 'assemblySearchPath' of method 'relocateAssembly' must not be null";

        TFile file = info.getHintPath();
        if (file == null || !file.exists())
        {
            file = getAssemblyFile(info, assemblySearchPath);
        }

        info.setFile(file);
        info.determineLocation();
    }

    @Override
    public SearchPath getAssemblySearchPath(final AbstractProfile profile)
    {
        assert profile != null : "Parameter 'profile' of method 'getAssemblySearchPath' must not be null";

        final SearchPath searchPath = new SearchPath();

        final List<AssemblyDirectory> assemblyDirectories = getAllAssemblyDirectories(profile);
        for (final AssemblyDirectory nextDir : assemblyDirectories)
        {
            searchPath.add(nextDir.getFile());
        }

        return searchPath;
    }

    @Override
    public List<AssemblyDirectory> getAllAssemblyDirectories(final AbstractProfile profile)
    {
        return profile.getAssemblyDirectories();
    }

    @Override
    public void locate(final SearchPath searchPath, final List<CSharpAssemblyReferenceInfo> assemblies)
    {
        assert searchPath != null : "Parameter 'searchPath' of method 'locate' must not be null";
        assert assemblies != null : "Parameter 'assemblies' of method 'locate' must not be null";

        for (final CSharpAssemblyReferenceInfo next : assemblies)
        {
            relocateAssembly(next, searchPath);
        }
    }
}
