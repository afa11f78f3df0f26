/*
 * Finds assembly files for C# references by probing a list of search directories. Each directory
 * is checked for a plain file, then for a folder named after the assembly that holds version
 * subfolders, then for GAC_MSIL, GAC_32 or GAC_64 and GAC trees laid out the same way.
 * findAssemblyFile drives the probing and passes each hit through readAssemblyReferenceInfo to
 * learn whether it forwards to other assemblies, preferring non-forwarding files. Version
 * subfolders are chosen by parsing their names and grouping them by target framework. The per-path
 * cache lives on the instance until clearCache, and relocateAssembly chains hint path, this
 * search, the build executor's file and NuGet folders.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.SearchPath;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Pair;
import com.landavex.foundation.utilities.Platform;
import com.landavex.foundation.utilities.Version;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.settings.SettingScope;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.assembly.AssemblyFileLocator;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.assembly.AssemblyManager;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GacAssemblyFileLocator extends Extension implements AssemblyFileLocator, IAssemblyLocator
{
    /**
     * Extends the AssemblyVersion builder with GAC subfolder naming: parseDirectoryName fills the
     * builder from a folder name, and formatDirectoryName writes an AssemblyVersion back, adding
     * the 'v<framework>_' prefix only when the target framework is not None.
     */
    public static class AssemblyDirectoryNameBuilder extends AssemblyVersion.Builder
    {
        private final static String dotRegex = "\\.";
        private final static String versionPrefix = "v";

        // Format: [v<targetFrameworkVersion>_]<version>_<culture>_<publicKey>
        public AssemblyVersion.Builder parseDirectoryName(String input)
        {
            assert input != null && input.length() > 0 : "Parameter 'input' of method 'setVersionAndPublicKeyAsString' must not be empty";

            String frameworkVersionString = null;
            String versionAndPublicKeyPart = null;
            if (input.startsWith(versionPrefix))
            {
                final int pos = input.indexOf("_");
                assert pos > 0 : "GAC directory '" + input + "' is not of the format 'v<targetFrameworkVersion>_<version>_<culture>_<publicKey>'";
                frameworkVersionString = input.substring(0, pos);
                final String substring = frameworkVersionString.substring(1);
                final String[] frameworkVersionParts = substring.split(dotRegex);
                assert frameworkVersionParts.length == 2 : "Expect framework version of type <major>.<minor>, but got '" + substring + "'";
                setRequiredTargetFramework(DotNetFrameworkMajorMinorVersion.fromName(substring));

                versionAndPublicKeyPart = input.substring(pos + 1);
            }
            else
            {
                versionAndPublicKeyPart = input;
            }

            final String[] versionPublicKey = versionAndPublicKeyPart.split("_");
            if (versionPublicKey.length == 3)
            {
                setVersion(versionPublicKey[0]);
                setCulture(versionPublicKey[1]);
                setPublicKey(versionPublicKey[2]);
            }
            else
            {
                setVersion(input);
            }

            return this;
        }

        public String formatDirectoryName(AssemblyVersion assemblyVersion)
        {
            assert assemblyVersion != null : "Parameter 'assemblyVersion' of method 'toDirectoryString' must not be null";

            // The name is 'v' plus the framework name plus '_' followed by
            // assemblyVersion.toString(); with framework None only the toString() text remains,
            // which is also the first name findMatchingVersionDirectory tries.
            final StringBuilder directoryString = new StringBuilder();
            final DotNetFrameworkMajorMinorVersion targetFrameworkVersion = assemblyVersion.getTargetFrameworkVersion();
            if (!DotNetFrameworkMajorMinorVersion.None.equals(targetFrameworkVersion))
            {
                directoryString.append(versionPrefix).append(targetFrameworkVersion.getName());
                directoryString.append("_");
            }
            directoryString.append(assemblyVersion.toString());
            return directoryString.toString();
        }
    }

    private static final Logger logger = LoggerFactory.getLogger(GacAssemblyFileLocator.class);

    //assembly path, info
    private final Map<String, CSharpAssemblyReferenceInfo> assemblyCache = new HashMap<>();

    /**
     * Cache entries are not evicted or refreshed in any other way, so a file changed on disk, or
     * one whose forwarding references failed to load, keeps its first cached reading until this is
     * called.
     */
    public void clearCache()
    {
        assemblyCache.clear();
    }

    /**
     * Wraps the name in a fresh reference info for the given scope and runs the search that
     * prefers non-forwarding files; when nothing is found the returned info has its file set to
     * null.
     */
    @Override
    public CSharpAssemblyReferenceInfo locateAssembly(String assemblyName, SettingScope scope, SearchPath assemblySearchPath,
            OperationResult result)
    {
        assert assemblyName != null && assemblyName
                .length() > 0 : "Parameter 'assemblyName' of method 'locateAssembly' must not be empty";
        assert scope != null : "Parameter 'scope' of method 'locateAssembly' must not be null";
        assert assemblySearchPath != null : "Parameter 'assemblySearchPath' of method 'locateAssembly' must not be null";

        final CSharpAssemblyReferenceInfo info = new CSharpAssemblyReferenceInfo(scope, assemblyName, null);
        final TFile file = getAssemblyFile(info, assemblySearchPath, result);
        info.setFile(file);

        return info;
    }

    /**
     * A forwarding match loses to any non-forwarding file found later in the search path; the
     * first forwarding match is returned only when nothing else is found.
     */
    @Override
    public TFile getAssemblyFile(CSharpAssemblyReferenceInfo assemblyInfo, SearchPath assemblySearchPath, OperationResult result)
    {
        return findAssemblyFile(assemblyInfo, assemblySearchPath, false, result);
    }

    /**
     * Returns the first match of any kind, forwarding or not, in probe order.
     */
    @Override
    public TFile getAssemblyFileIgnoringForwardingNature(CSharpAssemblyReferenceInfo assemblyInfo, SearchPath assemblySearchPath,
            OperationResult result)
    {
        return findAssemblyFile(assemblyInfo, assemblySearchPath, true, result);
    }

    /**
     * Probes each search directory in a fixed order: <dir>/<name> with each assembly extension,
     * <dir>/<name>/<version>, <dir>/GAC_MSIL/<name>/<version>, then, unless the reference is MSIL,
     * GAC_64 or GAC_32 by operating system bitness and finally GAC. The first non-forwarding match
     * wins at once; with ignoreForwardingNature any match wins. The result argument is only
     * asserted, not written.
     */
    private TFile findAssemblyFile(CSharpAssemblyReferenceInfo assemblyInfo, SearchPath assemblySearchPath,
            boolean ignoreForwardingNature, OperationResult result)
    {
        assert assemblySearchPath != null : "Parameter 'assemblySearchPath' of method 'getAssemblyFromSearchPath' must not be null";
        assert assemblyInfo != null : "Parameter 'info' of method 'getAssemblyFromSearchPath' must not be null";
        assert result != null : "Parameter 'result' of method 'getAssemblyFile' must not be null";

        // first found was a forwarding assembly
        CSharpAssemblyReferenceInfo firstMatch = null;
        // The label lets a failed read in any of the folder probes skip the rest of that
        // directory, while inside the extension loop a failed read only moves on to the next
        // extension.
        nextDirectory: for (TFile dir : assemblySearchPath.getDirectories())
        {
            final SearchPath localSearchPath = new SearchPath(dir);
            for (String extension : CSharpFileType.ASSEMBLY.getExtensions())
            {
                final TFile assemblyFile = localSearchPath.locateFile(assemblyInfo.getName() + extension, true);
                if (assemblyFile != null)
                {
                    CSharpAssemblyReferenceInfo match = readAssemblyReferenceInfo(assemblyFile, assemblyInfo);
                    if (match == null)
                    {
                        continue;
                    }

                    // firstMatch is set only once, so later forwarding matches are dropped, but a
                    // non-forwarding match found afterwards still wins.
                    if (!match.isForwarding())
                    {
                        return match.getFile();
                    }
                    else if (ignoreForwardingNature)
                    {
                        return match.getFile();
                    }
                    else if (firstMatch == null)
                    {
                        firstMatch = match;
                    }
                }
            }

            // assembly directory with version subdirectories directly below the search directory
            final TFile assemblyMainDirectory = new TFile(dir, assemblyInfo.getName());
            // The version subfolder rules apply here too, giving paths such as
            // <dir>/<name>/<version folder>/<name> plus the default assembly extension.
            if (assemblyMainDirectory.exists() && assemblyMainDirectory.isDirectory())
            {
                final TFile assemblyFile = getAssemblyFileFromVersionDirectory(assemblyInfo, assemblyMainDirectory);
                if (assemblyFile != null)
                {
                    CSharpAssemblyReferenceInfo match = readAssemblyReferenceInfo(assemblyFile, assemblyInfo);
                    if (match == null)
                    {
                        continue nextDirectory;
                    }

                    if (!match.isForwarding())
                    {
                        return match.getFile();
                    }
                    else if (ignoreForwardingNature)
                    {
                        return match.getFile();
                    }
                    else if (firstMatch == null)
                    {
                        firstMatch = match;
                    }
                }
            }

            // GAC_MSIL is probed for every reference, before the architecture check.
            TFile gacDir = new TFile(dir, "GAC_MSIL");
            TFile assemblyFile = getAssemblyFileFromGac(assemblyInfo, gacDir);
            if (assemblyFile != null)
            {
                CSharpAssemblyReferenceInfo match = readAssemblyReferenceInfo(assemblyFile, assemblyInfo);
                if (match == null)
                {
                    continue nextDirectory;
                }

                if (!match.isForwarding())
                {
                    return match.getFile();
                }
                else if (ignoreForwardingNature)
                {
                    return match.getFile();
                }
                else if (firstMatch == null)
                {
                    firstMatch = match;
                }
            }

            // architecture specific GAC directories
            if (assemblyInfo.getProcessorArchitecture().equals("MSIL"))
            {
                // For MSIL references the GAC_32, GAC_64 and plain GAC probes are all skipped, so
                // such references are found only through the earlier probes.
                continue nextDirectory;
            }

            // Only one of GAC_64 and GAC_32 is probed, chosen by the bitness of the running
            // operating system, not of the referenced assembly.
            if (Platform.isOperatingSystem64Bit())
            {
                gacDir = new TFile(dir, "GAC_64");
            }
            else
            {
                gacDir = new TFile(dir, "GAC_32");
            }

            assemblyFile = getAssemblyFileFromGac(assemblyInfo, gacDir);
            if (assemblyFile != null)
            {
                CSharpAssemblyReferenceInfo match = readAssemblyReferenceInfo(assemblyFile, assemblyInfo);
                if (match == null)
                {
                    continue nextDirectory;
                }
                if (!match.isForwarding())
                {
                    return match.getFile();
                }
                else if (ignoreForwardingNature)
                {
                    return match.getFile();
                }
                else if (firstMatch == null)
                {
                    firstMatch = match;
                }
            }

            // The plain GAC folder is the last probe for this search directory.
            gacDir = new TFile(dir, "GAC");
            assemblyFile = getAssemblyFileFromGac(assemblyInfo, gacDir);
            if (assemblyFile != null)
            {
                CSharpAssemblyReferenceInfo match = readAssemblyReferenceInfo(assemblyFile, assemblyInfo);
                if (match == null)
                {
                    continue nextDirectory;
                }
                if (!match.isForwarding())
                {
                    return match.getFile();
                }
                else if (ignoreForwardingNature)
                {
                    return match.getFile();
                }
                else if (firstMatch == null)
                {
                    firstMatch = match;
                }
            }
        }

        // Every readAssemblyReferenceInfo call overwrites the forwarding names and search path
        // directory on assemblyInfo, so after later candidates were read these fields are reset
        // from the first forwarding match before its file is returned; the names go into a new
        // ArrayList.
        if (firstMatch != null)
        {
            assemblyInfo.setForwardingAssemblyNames(new ArrayList<>(firstMatch.getForwardingAssemblyNames()));
            assemblyInfo.setSearchPathDirectory(firstMatch.getSearchPathDirectory());
            return firstMatch.getFile();
        }

        // No candidate in any directory matched, so the caller gets null.
        return null;
    }

    /**
     * Returns an info for assemblyFile with its file set, and as a side effect writes that file's
     * forwarding names and parent directory into assemblyInfo. A cache hit returns the stored
     * entry and hands its forwarding list to assemblyInfo; a miss asks AssemblyManager for the
     * forwarded references and stores a copy() keyed by the normalized absolute path. The key
     * ignores assemblyInfo, so two references resolving to the same file share one entry.
     */
    private CSharpAssemblyReferenceInfo readAssemblyReferenceInfo(TFile assemblyFile, CSharpAssemblyReferenceInfo assemblyInfo)
    {
        final String path = assemblyFile.getNormalizedAbsolutePath();
        final CSharpAssemblyReferenceInfo cached = assemblyCache.get(path);
        if (cached != null)
        {
            assemblyInfo.setForwardingAssemblyNames(cached.getForwardingAssemblyNames());
            assemblyInfo.setSearchPathDirectory(cached.getFile().getParentFile());
            return cached;
        }

        final OperationResultWithOutcome<List<Pair<String, Version>>> refResult = AssemblyManager
                .getReferencesOfForwardingAssembly(assemblyFile);
        assemblyInfo.setSearchPathDirectory(assemblyFile.getParentFile());
        // A failed read is logged and then handled like a file with no forwarded references, and
        // that outcome is cached like any other.
        if (refResult.isFailure())
        {
            logger.error("Failed to process assembly '" + assemblyFile.getNormalizedAbsolutePath() + "'");
        }
        if (refResult.isSuccess() && refResult.getOutcome().size() > 0)
        {
            assemblyInfo.setForwardingAssemblyNames(refResult.getOutcome());
        }
        else
        {
            assemblyInfo.setForwardingAssemblyNames(Collections.emptyList());
        }

        // The copy gets the concrete file, so every cached entry has a file, which the cache-hit
        // branch needs for getParentFile.
        final CSharpAssemblyReferenceInfo toCache = assemblyInfo.copy();
        toCache.setFile(assemblyFile);
        assemblyCache.put(path, toCache);
        return toCache;
    }

    /**
     * Returns null unless gacDir/<name> is an existing directory; a missing gacDir gives the same
     * null.
     */
    private TFile getAssemblyFileFromGac(CSharpAssemblyReferenceInfo assemblyInfo, TFile gacDir)
    {
        assert assemblyInfo != null : "Parameter 'assemblyInfo' of method 'getAssemblyFileFromWindowsGac' must not be null";
        assert gacDir != null : "Parameter 'gacDir' of method 'getAssemblyFileFromWindowsGac' must not be null";

        final TFile assemblyMainDirectory = new TFile(gacDir, assemblyInfo.getName());
        if (assemblyMainDirectory.exists() && assemblyMainDirectory.isDirectory())
        {
            return getAssemblyFileFromVersionDirectory(assemblyInfo, assemblyMainDirectory);
        }
        return null;
    }

    /**
     * Picks one version subfolder, exact or next higher for a specific version and otherwise the
     * newest, then looks inside it only for <name> plus the default assembly extension, unlike the
     * top-level probe that tries every extension. A found file comes back normalized and absolute;
     * a subfolder that cannot be chosen is logged as a warning and gives null.
     */
    private TFile getAssemblyFileFromVersionDirectory(CSharpAssemblyReferenceInfo info, TFile assemblyMainDirectory)
    {
        TFile specificDirectory = null;
        if (info.isSpecificVersion())
        {
            specificDirectory = findMatchingVersionDirectory(assemblyMainDirectory, info);
            if (specificDirectory == null)
            {
                logger.warn("Failed to determine assembly directory for specific version '" + info.toString() + "' within '"
                        + assemblyMainDirectory.getAbsolutePath() + "'");
                return null;
            }
        }
        else
        {
            specificDirectory = newestVersionDirectory(assemblyMainDirectory);
            if (specificDirectory == null)
            {
                logger.warn("Failed to determine newest directory for assembly '" + info.toString() + "' within '"
                        + assemblyMainDirectory.getAbsolutePath() + "'");
                return null;
            }
        }

        final SearchPath localSearchPath = new SearchPath(specificDirectory);
        final TFile assemblyFile = localSearchPath.locateFile(info.getName() + CSharpFileType.ASSEMBLY.getDefaultExtension(), true);
        if (assemblyFile != null)
        {
            return assemblyFile.getNormalizedAbsoluteFile();
        }
        return null;
    }

    // Directory of the newest assembly version within the most recent target framework version
    private TFile newestVersionDirectory(final TFile assemblyMainDirectory)
    {

        final Map<DotNetFrameworkMajorMinorVersion, List<AssemblyVersion>> targetFrameworkToVersionsMap = getVersionsByTargetFramework(
                assemblyMainDirectory);
        if (targetFrameworkToVersionsMap.size() == 0)
        {
            return null;
        }

        final List<DotNetFrameworkMajorMinorVersion> targetFrameworkVersions = new ArrayList<>(targetFrameworkToVersionsMap.keySet());
        final DotNetFrameworkMajorMinorVersion mostRecentVersion = targetFrameworkVersions.get(targetFrameworkVersions.size() - 1);
        final List<AssemblyVersion> lastVersions = targetFrameworkToVersionsMap.get(mostRecentVersion);
        final AssemblyVersion newest = lastVersions.get(lastVersions.size() - 1);
        return new TFile(assemblyMainDirectory, new AssemblyDirectoryNameBuilder().formatDirectoryName(newest));
    }

    /** @param assemblyMainDirectory valid TFile
     * @param info CSharpAssemblyReferenceInfo
     * @return directory where assembly can be found
     **/
    protected TFile findMatchingVersionDirectory(final TFile assemblyMainDirectory, CSharpAssemblyReferenceInfo info)
    {
        final String version = info.getVersion();
        final String publicKey = info.getPublicKey();
        // A culture-neutral reference is built with an empty culture string instead of its culture
        // value.
        final String culture = info.isCultureNeutral() ? "" : info.getCulture();

        final AssemblyDirectoryNameBuilder builder = new AssemblyDirectoryNameBuilder();
        builder.setVersion(version).setCulture(culture).setPublicKey(publicKey);

        if (info.getRequiredTargetFramework() != null)
        {
            builder.setRequiredTargetFramework(DotNetFrameworkMajorMinorVersion.fromName(info.getRequiredTargetFramework()));
        }
        final AssemblyVersion targetVersion = builder.createAssemblyVersion();
        if (targetVersion == null)
        {
            logger.error("Version '" + version + "' is invalid");
            return null;
        }

        // The first candidate is the bare version text and the second adds the 'v<framework>_'
        // prefix when a required framework was set; both are tried before any folder listing.
        final String directoryName = targetVersion.toString();

        TFile matchingDirectory = new TFile(assemblyMainDirectory, directoryName);
        if (matchingDirectory.exists() && matchingDirectory.isDirectory())
        {
            return matchingDirectory;
        }

        matchingDirectory = new TFile(assemblyMainDirectory, builder.formatDirectoryName(targetVersion));
        if (matchingDirectory.exists() && matchingDirectory.isDirectory())
        {
            return matchingDirectory;
        }

        final Map<DotNetFrameworkMajorMinorVersion, List<AssemblyVersion>> targetFrameworkToVersionsMap = getVersionsByTargetFramework(
                assemblyMainDirectory);
        if (targetFrameworkToVersionsMap.size() == 0)
        {
            return null;
        }

        AssemblyVersion potentialMatch = null;
        DotNetFrameworkMajorMinorVersion requiredTargetFramework = null;
        List<AssemblyVersion> versions = null;
        // Here the required framework must also be non-empty; if the map has no folders for it,
        // versions stays null and the newest framework is used instead.
        if (info.getRequiredTargetFramework() != null && info.getRequiredTargetFramework().length() > 0)
        {
            requiredTargetFramework = DotNetFrameworkMajorMinorVersion.fromName(info.getRequiredTargetFramework());
            versions = targetFrameworkToVersionsMap.get(requiredTargetFramework);
        }

        if (versions == null)
        {
            final List<DotNetFrameworkMajorMinorVersion> targetFrameworkVersions = new ArrayList<>(targetFrameworkToVersionsMap.keySet());
            final DotNetFrameworkMajorMinorVersion mostRecentVersion = targetFrameworkVersions.get(targetFrameworkVersions.size() - 1);
            // Falling back is refused when even the newest listed framework is older than the
            // required one, because no folder could satisfy it.
            if (requiredTargetFramework != null && new DotNetFrameworkMajorMinorVersion.Comparator().compare(mostRecentVersion,
                    requiredTargetFramework) < 0)
            {
                logger.info(String.format(
                                "Most recent version '%s' of target framework is older than required target framework version '%s'",
                                mostRecentVersion.getName(),
                                requiredTargetFramework.getName()));
                return null;
            }
            versions = targetFrameworkToVersionsMap.get(mostRecentVersion);
        }

        // mostRecentVersionFound trails the scan and ends as the highest version below the target
        // when nothing matches; the assert holds because every list in the map has at least one
        // entry.
        AssemblyVersion mostRecentVersionFound = null;
        final AssemblyVersion.AssemblyComparator comparator = new AssemblyVersion.AssemblyComparator();
        for (AssemblyVersion assemblyVersion : versions)
        {
            // The list is ascending, so the first version at or above the target is the closest
            // one not lower than requested.
            if (comparator.compare(assemblyVersion, targetVersion) >= 0)
            {
                potentialMatch = assemblyVersion;
                break;
            }
            mostRecentVersionFound = assemblyVersion;
        }

        if (potentialMatch == null)
        {
            assert mostRecentVersionFound != null;
            logger.info(String.format(
                            "Required version '%s' of assembly '%s' cannot be matched. Most recent version found in GAC directory is '%s'",
                            targetVersion.toString(),
                            info.getName(),
                            mostRecentVersionFound.toString()));
            return null;
        }

        // The path is rebuilt from the matched version, with the framework prefix when its
        // framework is not None.
        return new TFile(assemblyMainDirectory, new AssemblyDirectoryNameBuilder().formatDirectoryName(potentialMatch));
    }

    /**
     * Groups the parsed version subfolders of assemblyMainDirectory by target framework. Folder
     * names the builder cannot turn into a version are skipped, so an empty map means no usable
     * subfolder; a list is created only when its first version is added, so no list is empty.
     */
    private Map<DotNetFrameworkMajorMinorVersion, List<AssemblyVersion>> getVersionsByTargetFramework(
            final TFile assemblyMainDirectory)
    {
        // sorted by target framework version; within the same target framework the versions are sorted
        final TreeMap<DotNetFrameworkMajorMinorVersion, List<AssemblyVersion>> versionMap = new TreeMap<>(
                new DotNetFrameworkMajorMinorVersion.Comparator());
        for (TFile dir : FileUtility.getSubDirectories(assemblyMainDirectory))
        {
            final AssemblyVersion assemblyVersion = new AssemblyDirectoryNameBuilder().parseDirectoryName(dir.getName())
                    .createAssemblyVersion();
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

        // sort each target framework version ascending
        final AssemblyVersion.AssemblyComparator comparator = new AssemblyVersion.AssemblyComparator();
        for (List<AssemblyVersion> nextVersionList : versionMap.values())
        {
            Collections.sort(nextVersionList, comparator);
        }
        return versionMap;
    }

    /**
     * Resolves in order: the hint path when it exists and the reference is not virtual, then the
     * search path, then the file found by the build executor, then NuGet folders, each later step
     * running only while the file is still null. The final file, possibly null, is stored and
     * determineLocation runs in every case.
     */
    @Override
    public void relocateAssembly(CSharpAssemblyReferenceInfo assemblyInfo, SearchPath assemblySearchPath,
            List<String> nugetPackageFolders, String targetFrameworkMoniker, OperationResult result)
    {
        assert assemblyInfo != null : "Parameter 'assemblyInfo' of method 'relocateAssembly' must not be null";
        assert assemblySearchPath != null : "Parameter 'assemblySearchPath' of method 'relocateAssembly' must not be null";
        assert nugetPackageFolders != null : "Parameter 'nugetPackageFolders' of method 'relocateAssembly' must not be null";
        assert result != null : "Parameter 'result' of method 'relocateAssembly' must not be null";

        TFile file = assemblyInfo.getHintPath();
        if (file == null || !file.exists() || assemblyInfo.isVirtual())
        {
            file = getAssemblyFile(assemblyInfo, assemblySearchPath, result);
        }

        //file determined by the build executor
        if (file == null && assemblyInfo.getFileDeterminedByBuildExecutor() != null)
        {
            file = assemblyInfo.getFileDeterminedByBuildExecutor();
        }

        //check NugetPackage
        if (file == null && nugetPackageFolders.size() > 0)
        {
            // A NuGet lookup needs a target framework moniker, which is asserted only on this
            // path; the reference's version is parsed with Version.create.
            assert targetFrameworkMoniker != null && targetFrameworkMoniker
                    .length() > 0 : "Parameter 'targetFrameworkMoniker' of method 'relocateAssembly' must not be empty";
            final NugetAssemblyLocator nugetLocator = new NugetAssemblyLocator(nugetPackageFolders);
            file = nugetLocator.findAssembly(assemblyInfo.getName(), Version.create(assemblyInfo.getVersion()), targetFrameworkMoniker);
        }

        assemblyInfo.setFile(file);
        assemblyInfo.determineLocation();
    }

    @Override
    public SearchPath getAssemblySearchPath(AbstractProfile profile)
    {
        assert profile != null : "Parameter 'profile' of method 'getAssemblySearchPath' must not be null";
        // Each configured AssemblyDirectory contributes its file in profile order, with archive
        // detection turned off.
        final List<TFile> assemblyDirectories = getAllAssemblyDirectories(profile).stream().map(a -> a.getFile()).collect(Collectors.toList());
        final SearchPath searchPath = new SearchPath(assemblyDirectories, SearchPath.ArchiveDetection.NO);
        return searchPath;
    }

    @Override
    public List<AssemblyDirectory> getAllAssemblyDirectories(AbstractProfile profile)
    {
        // All directories come straight from the profile; nothing is added or filtered here.
        return profile.getAssemblyDirectories();
    }

    /**
     * Relocates each reference in list order, checking for cancellation before each one; a cancel
     * returns at once and leaves the remaining references as they were.
     */
    @Override
    public void relocateAssemblies(IWorkerContext workerContext, SearchPath searchPath, List<String> nugetPackageFolders,
            String targetFrameworkMoniker, List<CSharpAssemblyReferenceInfo> assemblies, OperationResult result)
    {
        assert searchPath != null : "Parameter 'searchPath' of method 'locate' must not be null";
        assert nugetPackageFolders != null : "Parameter 'nugetPackageFolders' of method 'relocateAssemblies' must not be null";
        assert assemblies != null : "Parameter 'assemblies' of method 'locate' must not be null";
        assert result != null : "Parameter 'result' of method 'locate' must not be null";

        for (CSharpAssemblyReferenceInfo next : assemblies)
        {
            if (workerContext.hasBeenCanceled())
            {
                return;
            }
            relocateAssembly(next, searchPath, nugetPackageFolders, targetFrameworkMoniker, result);
        }
    }

}
