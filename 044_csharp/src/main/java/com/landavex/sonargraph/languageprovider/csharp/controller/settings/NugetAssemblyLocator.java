package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.targetframework.NetFramework;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Finds an assembly (DLL) in the nuget package folder. */
public class NugetAssemblyLocator
{
    /**
     * Package-private because VersionDirectoryPredicate logs through it.
     */
    final static Logger logger = LoggerFactory.getLogger(NugetAssemblyLocator.class);

    /**
     * Order is search order: in each pass of locate the first folder that yields a match wins.
     */
    private final List<TFile> searchFolders;

    /**
     * Constraint on the framework the DLL is searched for.
     */
    enum FrameworkConstraint
    {
        /**
         * Framework must match, no fallback to a netstandard target framework.
         */
        EXACT,
        /**
         * In case the exact match could not be found, allow a .netstandard?? named target framework.
         */
        ALLOW_NETSTANDARD;
    }

    /**
     * Constraint on the package version of the assembly.
     */
    enum VersionConstraint
    {
        /**
         * Version must match exactly.
         */
        EXACT,
        /**
         * Allow higher versions.
         */
        HIGHER,
        /**
         * Allow lower versions.
         */
        LOWER;
    }

    /**
     * @param folderPaths List of local file system paths to the folders, i.e. nuget package sources.
     */
    public NugetAssemblyLocator(List<String> folderPaths)
    {
        assert folderPaths != null : "Parameter 'folderPaths' of method 'NugetAssemblyLocator' must not be null";
        // The list keeps the order of folderPaths, which sets folder priority.
        searchFolders = folderPaths.stream().map(path -> new TFile(path)).collect(Collectors.toList());
    }

    /**
     * @param folderPaths Local file system folders, i.e. nuget package sources.
     */
    public NugetAssemblyLocator(TFile... folderPaths)
    {
        assert folderPaths != null : "Parameter 'folderPaths' of method 'NugetAssemblyLocator' must not be null";
        // Arrays.asList gives a fixed-size list backed by the caller's array, so later writes to
        // that array change the search folders.
        searchFolders = Arrays.asList(folderPaths);
    }

    /**
     * Locates an assembly in the nuget package folder.
     * @param assemblyName e.g. System.IO.FileSystem.DriveInfo
     * @param version e.g. 4.1.1
     * @param targetFrameworkMoniker e.g. .netcoreapp3.0 - The target framework moniker is normalized to all lower case internally
     * @return TFile of the assembly or null if no matching file could be found
     */
    public TFile locate(String assemblyName, Version version, String targetFrameworkMoniker)
    {
        assert assemblyName != null && assemblyName.length() > 0 : "Parameter 'assemblyName' of method 'locate' must not be empty";
        assert version != null : "Parameter 'version' of method 'locate' must not be null";
        assert targetFrameworkMoniker != null && targetFrameworkMoniker.length() > 0 : "Parameter 'targetFrameworkMoniker' of method 'locate' must not be empty";

        // Directory and file names are lowercased before comparison, so the lookup keys must be
        // lower case too.
        final String assemblyId = assemblyName.toLowerCase();
        final String targetFramework = targetFrameworkMoniker.toLowerCase();

        //match exactly
        TFile assembly = findInFolders(searchFolders, assemblyId, version, targetFramework, FrameworkConstraint.EXACT, VersionConstraint.EXACT);
        // The passes relax one constraint at a time, and each pass scans every folder before the
        // next starts. An exact match in the last folder therefore beats a netstandard or
        // other-version match in the first.
        if (assembly != null)
        {
            return assembly;
        }

        //as fallback: allow netstandard target framework moniker
        assembly = findInFolders(searchFolders, assemblyId, version, targetFramework, FrameworkConstraint.ALLOW_NETSTANDARD, VersionConstraint.EXACT);
        if (assembly != null)
        {
            return assembly;
        }

        //next, check higher package versions
        assembly = findInFolders(searchFolders, assemblyId, version, targetFramework, FrameworkConstraint.ALLOW_NETSTANDARD, VersionConstraint.HIGHER);
        if (assembly != null)
        {
            return assembly;
        }

        //finally, fallback to lower package versions
        assembly = findInFolders(searchFolders, assemblyId, version, targetFramework, FrameworkConstraint.ALLOW_NETSTANDARD, VersionConstraint.LOWER);
        if (assembly != null)
        {
            return assembly;
        }

        return null; //nothing found
    }

    /* Try to find matching dll in nuget package sources. The file to return is selected based on match criteria:
     * 1) highest version for assembly package (first)
     * 2) exact match for targetFramework, if specified (second)
     * 3) first available subfolder in framework group (default behavior)
     */
    private TFile findInFolders(List<TFile> searchFolders, String assemblyId, Version version, String targetFrameworkId, FrameworkConstraint frameworkConstraint,
            VersionConstraint versionConstraint)
    {
        // Returns the first folder's hit; later folders are not consulted even if they hold a
        // better version.
        for (final TFile nugetCacheDir : searchFolders)
        {
            final File assembly = findInFolder(assemblyId, version, targetFrameworkId, nugetCacheDir, frameworkConstraint, versionConstraint);
            if (assembly != null)
            {
                return new TFile(assembly);
            }
        }
        return null;
    }

    @SuppressWarnings("resource")
    private File findInFolder(String assemblyName, Version version, String targetFrameworkId, TFile folder, FrameworkConstraint frameworkConstraint,
            VersionConstraint constraint)
    {
        assert assemblyName != null && assemblyName.length() > 0 : "Parameter 'assemblyName' of method 'find' must not be empty";
        assert version != null : "Parameter 'version' of method 'find' must not be null";
        assert targetFrameworkId != null && targetFrameworkId.length() > 0 : "Parameter 'targetFrameworkId' of method 'find' must not be empty";
        assert folder != null : "Parameter 'folder' of method 'find' must not be null";
        assert frameworkConstraint != null : "Parameter 'frameworkConstraint' of method 'find' must not be null";
        assert constraint != null : "Parameter 'constraint' of method 'find' must not be null";

        final String assemblyId = assemblyName.toLowerCase();

        final Predicate<File> assemblyFolderFilter = new Predicate<File>()
        {
            @SuppressWarnings("hiding")
            boolean matchesAssemblyFolder(File file)
            {
                // The name comparison ignores case, and plain files with the package name are
                // skipped.
                if (file.getName().toLowerCase().equals(assemblyId) && file.isDirectory())
                {
                    return true;
                }
                return false;
            }

            @Override
            public boolean test(File file)
            {
                return matchesAssemblyFolder(file);
            }
        };

        final List<File> matchedFolders = listFilesOfFolder(folder.getFile(), assemblyFolderFilter);
        if (matchedFolders.size() == 0)
        {
            return null;
        }
        if (matchedFolders.size() > 1)
        {
            // More than one hit is possible when names differ only in case. File.listFiles
            // guarantees no order, so which one is used is not fixed.
            logger.info("Using first of {} directories that matched assembly id {}", matchedFolders.size(), assemblyId);
        }

        final File matchedFolder = matchedFolders.get(0);

        /* VERSIONS
         * e.g. System.Net.Sockets
         Name
         ----         -
         4.3.0
         4.3.2-beta2-24102-01
         4.3.2-rc4.18208.3
         4.3.2-rc5-24305-01
         el (extended linux)
         band (band/Sky/ automotive 5.0.27000-dev-g98f4483..
         aot (ahead of time for Xamarin)
         dotnet5.4
         */
        final Predicate<File> versionDirectoriesPredicate = new VersionDirectoryPredicate(this, version, constraint);
        final List<File> versionDirectories = listFilesOfFolder(matchedFolder, versionDirectoriesPredicate);

        if (versionDirectories.isEmpty())
        {
            return null;
        }

        //sort ascending
        Collections.sort(versionDirectories, new FileNameVersionComparator());
        //highest versions first, except for the LOWER constraint
        if (constraint != VersionConstraint.LOWER)
        {
            Collections.reverse(versionDirectories);
        }

        // Only the candidate file name is lowercased at comparison. This string must therefore be
        // entirely lower case, extension included, to match anything.
        final String fileNameToMatch = assemblyId + CSharpFileType.ASSEMBLY.getDefaultExtension();
        final Predicate<File> assemblyFilter = new Predicate<File>()
        {
            @SuppressWarnings("hiding")
            boolean matchesAssemblyFile(File file)
            {
                return file.getName().toLowerCase().equals(fileNameToMatch);
            }

            @Override
            public boolean test(File file)
            {
                return matchesAssemblyFile(file);
            }
        };
        //directory structure is <id>/<platform>|aot|el|band/ref/framework/assembly.dll
        //e.g. system.odbc/4.4.0/ref/netstandard2.0/System.Data.Odbc.dll
        //e.g. system.drawing.EmbeddedImageTests/5.33.4-develop0001/ref/netcoreapp3.1/Microsoft.UI.Xaml.dll

        for (final File next : versionDirectories)
        {
            // Only the ref subfolder is searched; version directories without one are skipped.
            final TFile refDir = new TFile(next, "ref");
            if (!refDir.exists() || !refDir.isDirectory())
            {
                continue;
            }

            /* framework sub folder:
                v2.0.50727
                v4.0.30319
                v4.5
                v4.5.1
                v4.5.2
                v4.6
                v4.6.1
                v4.6.2
                v4.7.1
                v4.7.2
                v4.8
             or similar to:
                netcoreapp1.0
                netcoreapp2.0
                netcoreapp2.1
                netcoreapp3.0
                netcoreapp3.1
                net5.0
            */
            final List<File> targetFrameworkFolders = getMatchingTargetFrameworks(refDir, targetFrameworkId, frameworkConstraint);

            // get assembly.dll
            for (final File nextFrameworkFolder : targetFrameworkFolders)
            {
                // The first framework folder in priority order that holds the DLL wins. Version
                // order outranks framework order, since the outer loop is over versions.
                final List<File> matchedAssemblies = listFilesOfFolder(nextFrameworkFolder, assemblyFilter);
                if (matchedAssemblies.size() > 0)
                {
                    return matchedAssemblies.get(0);
                }
            }
        }
        return null;//nothing found
    }

    //return the version that is embedded in a nuget folders name
    String extractVersionFromFileName(String fileName)
    {
        assert fileName != null && fileName.length() > 0 : "Parameter 'fileName' of method 'extractVersionFromFileName' must not be empty";

        // The pattern matches only names with a dash suffix, e.g. "4.3.2-rc4.18208.3" gives
        // "4.3.2". "4.3.0" or "aot" has no dash and comes back unchanged.
        final Matcher matcher = versionPattern.matcher(fileName);
        if (matcher.matches())
        {
            return matcher.group(1);
        }
        return fileName;
    }

    /**
     * This is an instance field, initialised at construction even though it is declared after its
     * use.
     */
    private final Pattern versionPattern = Pattern.compile("([0-9.]+)-.*");

    /*
     Try to find directory named same-dir, but with greatest patch version, or the prefix part with the highest version.
    
     Scenarios to distinguish:
     1) same id matches, higher dotx is best match (.netcoreapp3.0, -3.0.1, -3.1)
     2) same id exists, same dotx matches, higher patch is best match (-3.0.1, -3.0.2)
     3) prefix version matches, higher version is best match, e.g. netstandard2.0 > .netstandard1.6
     4) no exact match exists, prefix x matches, highest dotx is best match (newest revision). e.g. netcoreapp5.0 > netcoreapp3.1
    */
    private List<File> getMatchingTargetFrameworks(File folder, String targetFrameworkId, FrameworkConstraint frameworkConstraint)
    {
        assert folder != null : "Parameter 'folder' of method 'getMatchingTargetFrameworks' must not be null";
        assert targetFrameworkId != null && targetFrameworkId.length() > 0 : "Parameter 'targetFrameworkId' of method 'getMatchingTargetFrameworks' must not be empty";
        assert frameworkConstraint != null : "Parameter 'frameworkConstraint' of method 'getMatchingTargetFrameworks' must not be null";

        // Lists plain files too; only the exact match is checked for being a directory.
        final List<File> listFiles = listFilesOfFolder(folder, f -> true);
        final List<File> matchingFrameworks = new ArrayList<>();

        // Keeps listing order and lets the exact match be removed, so the prefix pass does not add
        // it a second time.
        final Set<File> frameworkDirectories = new LinkedHashSet<>(listFiles.size());
        for (final File next : listFiles)
        {
            frameworkDirectories.add(next);
        }

        // Exact name match comes first in the result, then prefix matches, then netstandard
        // folders if allowed.
        File match = frameworkDirectories.stream().filter(d -> d.getName().toLowerCase().equals(targetFrameworkId)).filter(d -> d.isDirectory()).findFirst().orElse(null);
        if (match != null)
        {
            matchingFrameworks.add(match);
            frameworkDirectories.remove(match);
        }

        matchingFrameworks.addAll(collectPrefixMatches(frameworkDirectories, targetFrameworkId));

        // Fallback on .netstandard framework as last option
        if (frameworkConstraint == FrameworkConstraint.ALLOW_NETSTANDARD)
        {
            final List<File> netstandardFrameworks = frameworkDirectories.stream().filter(d -> d.getName().toLowerCase().startsWith("netstandard"))
                    .collect(Collectors.toList());
            Collections.sort(netstandardFrameworks, new FileNameVersionComparator()); //sort ascending order
            // Descending, e.g. netstandard2.0 before netstandard1.6.
            Collections.reverse(netstandardFrameworks); //reverse to descending order, put highest to top
            matchingFrameworks.addAll(netstandardFrameworks);
        }
        return matchingFrameworks;
    }

    private List<File> collectPrefixMatches(Set<File> frameworkDirectories, String targetFrameworkId)
    {
        List<File> otherMatchingFrameworks = new ArrayList<>();

        // Examples: "netcoreapp3.1" gives "netcoreapp", "net48" gives "net", "monoandroid90" gives
        // "monoandroid".
        final String frameworkPrefix = extractFrameworkPrefix(targetFrameworkId);
        if (frameworkPrefix == null)
        {
            // Without a prefix no prefix or netcoreapp fallbacks are offered; only the exact and
            // netstandard candidates remain.
            logger.error("Failed to extract framework prefix from '{}'", targetFrameworkId);
            return Collections.emptyList();
        }

        final NetFramework netframework = NetFramework.fromTFM(targetFrameworkId);
        // The dotted pattern is used only when fromTFM returns null and the prefix is exactly
        // "net" or "netcoreapp".
        final boolean netOrNetCoreApp = (netframework == null) && (frameworkPrefix.equals("net") || frameworkPrefix.equals("netcoreapp"));
        /*
         *  Only exact match for .net48 allowed, for other framework versions all matches are collected and the latest version will be selected (netcoreapp3.1 > netcoreapp3.0)
         *  Exception: For tfm based on dots (netcoreapp3.1) all matches are collected because the revision part needs to be taken into account (sub-dotted revisions like netcoreapp5.0 > netcoreapp3.1)
         * */
        Pattern pattern = netOrNetCoreApp //
                ? Pattern.compile(frameworkPrefix + "[\\d.]*", Pattern.CASE_INSENSITIVE) // parse sub-dot revision
                : Pattern.compile(frameworkPrefix + "[\\d]*", Pattern.CASE_INSENSITIVE); // parse versions like 'v2.0.50727' (.net framework) or 'monoandroid90', but no sub-dot revision.

        // Matching covers the whole name, so with the digits-only pattern "monoandroid90" matches
        // prefix "monoandroid" but "monoandroid9.0" does not.
        for (final File other : frameworkDirectories)
        {
            Matcher matcher = pattern.matcher(other.getName());
            if (matcher.matches())
            {
                if (!netOrNetCoreApp)
                {
                    otherMatchingFrameworks.add(other);
                }
                else
                { // filter other cases if there is no sub revision in the tfm part (e.g. net of netcoreapp)
                    // Keeps "netcoreapp3.1" or "net5.0" but drops "net48" and a bare "netcoreapp".
                    // A leading dot at index 0 does not count.
                    if (other.getName().indexOf('.') > 0)
                    {
                        otherMatchingFrameworks.add(other);
                    }
                }
            }
        }

        if (!otherMatchingFrameworks.isEmpty())
        {
            /*
             e.g. netcoreapp2.0 (for .net standard 2.0 package) and netcoreapp2.1 > 2.0
             */
            Collections.sort(otherMatchingFrameworks, new FileNameVersionComparator()); //sort ascending order
            // Highest first, e.g. netcoreapp3.1 before netcoreapp3.0.
            Collections.reverse(otherMatchingFrameworks); //reverse to descending order, put highest to top
        }
        /*
        for the 'net' prefix also append the netcoreapp folders, highest first
        */
        if (frameworkPrefix.equals("net"))
        {
            List<File> netcoreappFolders = new ArrayList<>();

            for (File other : frameworkDirectories)
            {
                if (other.getName().toLowerCase().startsWith("netcoreapp"))
                {
                    netcoreappFolders.add(other);
                }
            }
            if (!netcoreappFolders.isEmpty())
            {
                Collections.sort(netcoreappFolders, new FileNameVersionComparator()); //sort ascending order
                Collections.reverse(netcoreappFolders); //reverse to descending order, put highest to top
                otherMatchingFrameworks.addAll(netcoreappFolders);
            }
            return otherMatchingFrameworks;
        }
        return otherMatchingFrameworks;
    }

    /**
     * The lazy first group stops at the last character that is not a digit or dot. Null only when
     * the id holds a character outside letters, digits, '.', '_' and '-'.
     */
    static String extractFrameworkPrefix(String targetFrameworkId)
    {
        assert targetFrameworkId != null : "Parameter 'targetFrameworkId' of method 'extractFrameworkPrefix' must not be null";

        final Matcher matcher = FileNameVersionComparator.NAME_VERSION_PATTERN.matcher(targetFrameworkId);
        if (matcher.matches())
        {
            return matcher.group(1);
        }
        return null;
    }

    /*Helper class to sort nuget folders lexicographically, for example numbers with multiple decimal points to ensure 4.3.2 is lexicographically higher than 4.3.1 */
    private final static class FileNameVersionComparator implements Comparator<File>
    {
        /**
         * The name group may be empty, so a bare "4.3.0" splits into name "" and version "4.3.0".
         * "netcoreapp3.1" splits into "netcoreapp" and "3.1".
         */
        private static final String NAME_VERSION_REGEX = "([a-zA-Z0-9._-]*?)([\\d.]*)";
        private static final Pattern NAME_VERSION_PATTERN = Pattern.compile(NAME_VERSION_REGEX);

        FileNameVersionComparator()
        {
            /* empty */
        }

        @Override
        public int compare(File file1, File file2)
        {
            final String fileName1 = file1.getName();
            final String fileName2 = file2.getName();

            final Pair<String, Version> first = splitNameAndVersion(fileName1);
            final Pair<String, Version> second = splitNameAndVersion(fileName2);

            int simpleNameCompare;

            /* 
            cases, e.g. for assemblies in package name.version like system.config.1.9.0
                1) FirstName-1.1  <>  FirstName-1.1
                2) FirstName-1.2  <>  SecondName-1.0
                3) First-1.6.1  <>  First-1.6.1-beta3
             */

            if (first != null && second != null && first.getSecond() != null && second.getSecond() != null)
            {
                // Name, then version, is used only when both sides carry a version. Otherwise the
                // whole names are compared as strings, ignoring case.
                final String firstName = first.getFirst().toLowerCase();
                final String secondName = second.getFirst().toLowerCase();
                simpleNameCompare = firstName.toLowerCase().compareTo(secondName.toLowerCase());
                if (simpleNameCompare == 0)
                { //same name: compare versions
                    return new Version.VersionComparator().compare(first.getSecond(), second.getSecond());
                }
                else
                {
                    return simpleNameCompare;
                }
            }
            return file1.getName().toLowerCase().compareTo(file2.getName().toLowerCase());
        }

        private static Pair<String, Version> splitNameAndVersion(String fileName)
        {
            final Matcher matcher = NAME_VERSION_PATTERN.matcher(fileName);
            if (matcher.matches())
            {
                final String name = matcher.group(1);
                final String versionString = matcher.group(2);
                if (versionString != null && versionString.length() > 0)
                {
                    return new Pair<>(name, Version.create(versionString));
                }
                else
                {
                    // A name with no trailing digits still matches, but carries no version, which
                    // sends compare to the plain name comparison.
                    return new Pair<>(name, null);
                }
            }
            return null;
        }
    }

    private static List<File> listFilesOfFolder(File folder, Predicate<File> predicate)
    {
        assert folder != null : "Parameter 'folder' of method 'listFilesOfFolder' must not be null";
        assert predicate != null : "Parameter 'predicate' of method 'listFilesOfFolder' must not be null";

        final List<File> fileList = new ArrayList<>();

        // listFiles returns null for a missing or unreadable folder. That is treated as empty, and
        // the result is always a new mutable list.
        final File[] files = folder.listFiles();
        if (files == null)
        {
            //folder does not exist or cannot be read
            return fileList;
        }
        for (final File next : files)
        {
            if (predicate.test(next))
            {
                fileList.add(next);
            }
        }
        return fileList;
    }
}
