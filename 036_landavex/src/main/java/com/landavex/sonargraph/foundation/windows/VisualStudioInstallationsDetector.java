/*
 * Finds Visual Studio installations, their developer command prompt batch files and MSBuild
 * executables on Windows, and returns each as a version string paired with a file. Registry reads
 * through WinRegistry and directory scans under the default program folders each build a list of
 * Location values, and getLatestLocation reduces any such list to the entry with the highest
 * numeric version. The guess and MSBuild methods merge scanned results with registry results, and
 * getToolsVersions merges registry tool versions with on-disk MSBuild versions. All methods are
 * static and keep no state between calls.
 */
package com.landavex.sonargraph.foundation.windows;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.TDirectoryFileFilter;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.Version;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VisualStudioInstallationsDetector
{
    /**
     * Immutable pairing of a version string with a file; equals and hashCode use both, so one file
     * listed under two versions gives two distinct values.
     */
    public static class Location
    {
        private final String m_version;
        private final TFile m_location;

        public Location(final String version, final TFile location)
        {
            assert version != null : "Parameter 'version' of method 'Location' must not be null";
            assert location != null : "Parameter 'location' of method 'Location' must not be null";

            m_version = version;
            // Stored in normalized absolute form so that equals, hashCode and toString all work on
            // the normalized path rather than on the spelling that was passed in.
            m_location = location.getNormalizedAbsoluteFile();
        }

        public TFile getFile()
        {
            return m_location;
        }

        public String getVersion()
        {
            return m_version;
        }

        @Override
        public String toString()
        {
            return "version=" + getVersion() + ", file=" + getFile().getAbsolutePath();
        }

        /**
         * True only when a directory named VC exists directly under the stored file.
         */
        public boolean isValidLocation()
        {
            final TFile file = new TFile(m_location, "VC");
            return file.isDirectory();
        }

        @Override
        public int hashCode()
        {
            int result = 1;
            // Mixes both fields, keeping hashCode consistent with equals.
            result = 31 * m_location.hashCode() + m_version.hashCode();
            return result;
        }

        @Override
        public boolean equals(final Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (obj == null)
            {
                return false;
            }
            if (getClass() != obj.getClass())
            {
                return false;
            }
            final Location other = (Location) obj;
            if (m_location.equals(other.m_location) && m_version.equals(other.m_version))
            {
                return true;
            }
            return false;
        }

    }

    private final static Logger LOGGER = LoggerFactory.getLogger(VisualStudioInstallationsDetector.class);
    /**
     * Relative path from an installation root to the developer prompt script, used by both the
     * registry lookup and the directory scan.
     */
    private final static String COMMON7_TOOLS_VS_DEV_CMD_BAT = "Common7/Tools/VsDevCmd.bat";
    /**
     * REG_KEY_64 is read on a 64-bit system and REG_KEY_32 otherwise; REG_KEY_64_2017 is read in
     * addition only on a 64-bit system.
     */
    public final static String REG_KEY_64 = "SOFTWARE\\Wow6432Node\\Microsoft\\VisualStudio\\SxS\\VC7";
    public final static String REG_KEY_64_2017 = "SOFTWARE\\Wow6432Node\\Microsoft\\VisualStudio\\SxS\\VS7";
    public final static String REG_KEY_32 = "SOFTWARE\\Microsoft\\VisualStudio\\SxS\\VC7";
    public final static String VS_COMMAND_PROMPT_SCRIPT = "vcvarsall.bat";
    public final static String VS_DEVELOPER_COMMAND_PROMPT_SCRIPT = "VsDevCmd.bat";
    public final static String DEFAULT_MSBUILD_INSTALLATION_PATH = "C:/Program Files (x86)/MSBuild";

    private VisualStudioInstallationsDetector()
    {
    }

    /**
     * Registry value names become version strings and their data become installation directories;
     * throws on any non-Windows platform instead of returning an empty list.
     */
    public static List<Location> getVisualStudioLocations()
    {
        if (!Platform.isWindows())
        {
            throw new RuntimeException("Only applicable for Windows machines");
        }

        final boolean is64Bit = Platform.isOperatingSystem64Bit();
        final String key = is64Bit ? REG_KEY_64 : REG_KEY_32;

        // -2147483646 is HKEY_LOCAL_MACHINE
        Map<String, String> standardLocationsMap = WinRegistry.readStringValues(-2147483646L, key);
        
        if(is64Bit)
        {
            Map<String,String> vs2017LocationsMap = WinRegistry.readStringValues(-2147483646L, REG_KEY_64_2017);
            // A null map means the key could not be read; in that case the 64-bit result stands as
            // it is.
            if(vs2017LocationsMap != null)
            {
                if(standardLocationsMap == null)
                {
                    standardLocationsMap = new HashMap<>();
                }
                
                for (final Map.Entry<String,String> entry :  vs2017LocationsMap.entrySet())
                {
                    final String k = entry.getKey();
                    // An empty value name is not a version and is skipped; any other name from
                    // this key overwrites an entry of the same name read from the first key.
                    if(k != null && k.length() > 0)
                    {
                        standardLocationsMap.put(k, entry.getValue());
                    }
                }
            }
        }
        
        // Reached with null only when every key read returned null, which is logged and reported
        // as an empty list.
        if (standardLocationsMap == null)
        {
            LOGGER.error("Failed to analyze Windows Registry to detect Visual Studio Compiler installations");
            return Collections.emptyList();
        }
        return standardLocationsMap.entrySet().stream().map(entry -> new Location(entry.getKey(), new TFile(entry.getValue()))).collect(Collectors.toList());
    }

    public static Optional<Location> getLatestVisualStudioLocation()
    {
        return getLatestLocation(getVisualStudioLocations());
    }

    /**
     * Parses the whole string as a double, so "15.0" and "2017" give true, "14.0" gives false, and
     * "15.0.1" throws NumberFormatException, which is logged and gives false.
     */
    public static boolean is2017VersionOrNewer(final String version)
    {
        assert version != null && version.length() > 0 : "Parameter 'version' of method 'is2017VersionOrNewer' must not be empty";

        try
        {
            final Double number = Double.parseDouble(version);
            if (number >= 15.0)
            {
                return true;
            }
            return false;
        }
        catch (final NumberFormatException e)
        {
            LOGGER.info("Version is not a number: " + version);
            return false;
        }
    }

    /**
     * Linear scan that keeps the first entry with a strictly higher value, so ties go to the
     * earlier entry; entries that are not convertible or whose value is not above 0.0 are ignored,
     * and an empty list gives Optional.empty. Example: "14.0", "15.0", "2017" yields "2017",
     * because 2017.0 is greater than 15.0.
     */
    public static Optional<Location> getLatestLocation(final List<Location> locations)
    {
        assert locations != null : "Parameter 'locations' of method 'getLatestLocation' must not be null";
        double highestVersion = 0.0;
        Location latest = null;

        for (final Location next : locations)
        {
            final String versionString = next.getVersion();
            if (isConvertibleVersion(versionString))
            {
                final double version = Double.valueOf(versionString).doubleValue();
                if (version > highestVersion)
                {
                    highestVersion = version;
                    latest = next;
                }
            }
        }
        return Optional.ofNullable(latest);
    }

    /**
     * The regex allows only digits and dots, which rules out signs, exponents and spaces; the
     * parse then rejects strings such as "15.0.1" or "." that pass the regex but are not doubles.
     * "v15" fails the regex and returns false without logging.
     */
    public static boolean isConvertibleVersion(final String version)
    {
        final boolean patternMatch = version != null && version.matches("[\\d\\.]+");
        if (!patternMatch)
        {
            return false;
        }

        try
        {
            @SuppressWarnings("unused")
            final Double nr = Double.parseDouble(version);
            return true;
        }
        catch (final NumberFormatException e)
        {
            LOGGER.info("Not a convertible version string: " + version);
        }
        return false;
    }

    /**
     * Appends the prompt script path to each registry installation root and keeps only paths that
     * exist; throws on non-Windows through getVisualStudioLocations.
     */
    public static List<Location> getVisualStudioCommandPromptsByRegistry()
    {
        return getVisualStudioLocations().stream().map(l -> new Location(l.getVersion(), new TFile(l.getFile(), COMMON7_TOOLS_VS_DEV_CMD_BAT)))
                .filter(l -> l.getFile().exists()).collect(Collectors.toList());
    }

    public static List<Location> getVisualStudioCommandPromptsByStandardLocation()
    {
        final List<Location> locations = new ArrayList<>();

        // Only this fixed folder is searched; if it is missing or unreadable, the empty list is
        // returned.
        final TFile rootDir = new TFile("C:/Program Files (x86)");
        if (!rootDir.exists() || !rootDir.isDirectory() || !rootDir.canRead())
        {
            LOGGER.debug("Failed to determine Visual Studio Developer Prompts. Standard location '" + rootDir.getAbsolutePath()
                    + "' does not exist or is not readable.");
            return locations;
        }

        // Group 1 captures an optional version together with its leading space: "Microsoft Visual
        // Studio 14.0" gives " 14.0", while "Microsoft Visual Studio" gives null and leads to the
        // nested-folder branch.
        final Pattern pattern = Pattern.compile("Microsoft Visual Studio( [\\d.]+)?.*");

        for (final TFile candidate : FileUtility.listFilesInDir(rootDir, "Microsoft Visual Studio( [\\d.]+)?.*"))
        {
            if (!candidate.isDirectory() || !candidate.canRead())
            {
                LOGGER.debug("Directory '" + candidate.getAbsolutePath() + "' is not accessible.");
                continue;
            }

            final String folderName = candidate.getName();
            final Matcher matcher = pattern.matcher(folderName);
            if (matcher.find())
            {
                final String versionString = matcher.group(1);

                if (versionString == null)
                {
                    //No version in the folder name: versions are nested numeric sub folders
                    for (final TFile nestedCandidate : FileUtility.listFilesInDir(candidate, "\\d+"))
                    {
                        // The numeric subfolder name is the version, so ".../Microsoft Visual
                        // Studio/2019/..." yields "2019".
                        String version = nestedCandidate.getName();
                        // Each edition directory must contain Common7 and the prompt script; the
                        // break keeps at most one Location per numeric folder, namely the first
                        // matching edition in listing order.
                        for (final TFile edition : nestedCandidate.listFiles())
                        {
                            if (edition.isDirectory())
                            {
                                final TFile common7 = new TFile(edition, "Common7");
                                if (common7.isDirectory())
                                {
                                    final TFile batchFile = new TFile(edition, COMMON7_TOOLS_VS_DEV_CMD_BAT);
                                    if (batchFile.exists())
                                    {
                                        locations.add(new Location(version, batchFile));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                else
                {
                    final TFile batchFile = new TFile(candidate, COMMON7_TOOLS_VS_DEV_CMD_BAT);
                    if (batchFile.exists())
                    {
                        // Trim strips the leading space that group 1 captured, turning " 14.0"
                        // into "14.0".
                        locations.add(new Location(versionString.trim(), batchFile));
                    }
                }
            }
        }

        return locations;
    }

    /**
     * Takes the latest scanned prompt and the latest registry prompt, then the latest of those at
     * most two entries. Since versions compare numerically, a scanned "2019" beats a registry
     * "16.0"; on an equal value the scanned entry wins because it is added first. Throws on
     * non-Windows through the registry lookup.
     */
    public static Optional<Location> guessLatestVisualStudioCommandPrompt()
    {
        final List<Location> standardLocations = getVisualStudioCommandPromptsByStandardLocation();
        final List<Location> latest = new ArrayList<>();
        if (standardLocations.size() > 0)
        {
            final Optional<Location> location = getLatestLocation(standardLocations);
            if (location.isPresent())
            {
                latest.add(location.get());
            }
        }

        final List<Location> visualStudioCommandPrompts = getVisualStudioCommandPromptsByRegistry();
        if (visualStudioCommandPrompts.size() > 0)
        {
            final Optional<Location> location = getLatestLocation(visualStudioCommandPrompts);
            if (location.isPresent())
            {
                latest.add(location.get());
            }
        }

        if (latest.isEmpty())
        {
            return Optional.empty();
        }

        return getLatestLocation(latest);
    }

    /**
     * Returns the highest-versioned entry from getMsBuildLocations, or empty when there are none.
     */
    public static Optional<Location> getLatestMsBuild()
    {
        final List<Location> locations = getMsBuildLocations();
        if (locations.isEmpty())
        {
            return Optional.empty();
        }
        return getLatestLocation(locations);
    }

    /**
     * Returns an empty list when the default MSBuild folder is missing; the newer-installation
     * lookup is then skipped as well.
     */
    public static List<Location> getMsBuildLocations()
    {
        final TFile baseDir = new TFile(DEFAULT_MSBUILD_INSTALLATION_PATH);
        if (baseDir.exists() && baseDir.isDirectory())
        {
            final List<Location> locations = new ArrayList<>();

            final Pattern pattern = Pattern.compile("(\\d+\\.\\d+).*");

            for (final TFile next : FileUtility.listFilesInDir(baseDir, "\\d+\\.\\d+.*"))
            {
                final String folderName = next.getName();
                final Matcher matcher = pattern.matcher(folderName);

                if (matcher.find())
                {
                    // Group 1 is only the numeric version, without any suffix after the number. A
                    // name such as "14.0 Preview" therefore yields the version "14.0".
                    final String version = matcher.group(1);
                    // A version folder counts only if its Bin/MSBuild.exe exists.
                    final TFile executable = new TFile(next, "Bin/MSBuild.exe");
                    if (executable.exists())
                    {
                        locations.add(new Location(version, executable));
                    }
                }
            }

            // Adds at most one entry, taken from the MSBuild folder inside the latest registry
            // installation when that version parses to 15.0 or higher. This registry lookup throws
            // on non-Windows.
            final Optional<Location> latestLocation = getLatestVisualStudioLocation();
            if (latestLocation.isPresent() && is2017VersionOrNewer(latestLocation.get().getVersion()))
            {
                final TFile instDir = latestLocation.get().getFile();
                final Optional<Location> latestMsBuild = getLatestMsBuildFor2017OrNewer(instDir);
                if (latestMsBuild.isPresent())
                {
                    locations.add(latestMsBuild.get());
                }
            }

            return locations;
        }

        return Collections.emptyList();
    }

    /**
     * Among subfolders of the installation's MSBuild folder, picks the highest numeric name that
     * contains Bin/MSBuild.exe. Names such as "Current" fail isConvertibleVersion and are skipped;
     * if nothing qualifies, the result is empty.
     */
    private static Optional<Location> getLatestMsBuildFor2017OrNewer(final TFile instDir)
    {
        assert instDir != null : "Parameter 'instDir' of method 'getLatestMsBuildFor2017OrNewer' must not be null";
        //C:\Program Files (x86)\Microsoft Visual Studio\2017\Professional\MSBuild\15.0\Bin\MSBuild.exe
        final TFile msBuildBaseDir = new TFile(instDir, "MSBuild");
        if (msBuildBaseDir.exists() && msBuildBaseDir.isDirectory())
        {
            final List<Location> msBuildLocations = new ArrayList<>();
            for (final TFile next : msBuildBaseDir.listFiles(new TDirectoryFileFilter()))
            {
                if (isConvertibleVersion(next.getName()))
                {
                    final String version = next.getName();
                    final TFile msBuildExe = new TFile(next, "Bin/MSBuild.exe");
                    if (msBuildExe.exists())
                    {
                        msBuildLocations.add(new Location(version, msBuildExe));
                    }
                }
            }
            return getLatestLocation(msBuildLocations);
        }

        return Optional.empty();
    }

    /**
     * Returns an empty list off Windows. Registry subkey names that Version.create cannot turn
     * into a version (null) are dropped.
     */
    public static List<Version> getToolsVersions()
    {
        if (!Platform.isWindows())
        {
            return Collections.emptyList();
        }

        // The LinkedHashSet drops disk versions equal to ones already read from the registry.
        final Set<Version> versions = new LinkedHashSet<>();
        // -2147483646 is HKEY_LOCAL_MACHINE
        final List<String> subkeys = WinRegistry.readStringSubKeys(-2147483646,
                "Software\\Microsoft\\MSBuild\\ToolsVersions");
        if (subkeys != null)
        {
            for (final String next : subkeys)
            {
                LOGGER.debug("Found registry key for version: " + next);
                final Version version = Version.create(next);
                if (version != null)
                {
                    versions.add(version);
                }
            }
        }

        final List<Version> versionsFromDisk = getMsBuildLocations().stream().map(l -> Version.create(l.getVersion())).collect(Collectors.toList());

        versions.addAll(versionsFromDisk);

        final List<Version> result = new ArrayList<>(versions);
        // The final order is set by Version.VersionComparator, not by the order in which versions
        // were found.
        result.sort(new Version.VersionComparator());
        return result;
    }

}
