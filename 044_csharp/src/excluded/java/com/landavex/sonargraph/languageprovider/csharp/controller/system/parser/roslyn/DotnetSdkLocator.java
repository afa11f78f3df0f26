/*
 * Finds the dotnet executable and the newest usable .NET SDK directory for the Roslyn-based C#
 * parser. A static initializer builds a directory search list once. The directories of the
 * environment PATH come first, followed by platform-specific install locations that exist and are
 * not yet listed. locateDotnetExecutable walks that list and caches the first hit.
 * locateDotnetSdk(OperationResult) uses that executable to run "dotnet --list-sdks" and pick the
 * newest SDK whose major version is 10, reporting failures as errors on the given result.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system.parser.roslyn;

import com.landavex.sonargraph.foundation.utilities.Joiner;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.PathReader;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.Version;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpCauses;

import de.schlichtherle.truezip.file.TFile;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DotnetSdkLocator
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DotnetSdkLocator.class);

    /**
     * Ordered directory search list, filled only by the static initializer. Environment entries
     * come first, so a dotnet found on PATH wins over the fixed install locations.
     */
    private static List<String> PATH = new ArrayList<String>();
    /**
     * Executable file name looked up in each directory of PATH; set per platform below.
     */
    private static String DOTNET;
    /**
     * Cached absolute path of the first dotnet found. It stays null until a search succeeds, so a
     * failed search is repeated on the next call.
     */
    private static String DOTNET_EXE = null;
    static
    {
        final String[] extraLocations;
        if (Platform.isWindows())
        {
            String programFiles = System.getenv("ProgramFiles");
            if (programFiles == null || programFiles.length() == 0)
            {
                programFiles = "C:\\Program Files"; //$NON-NLS-1$
            }
            DOTNET = "dotnet.exe";
            // The x64 subdirectory is listed before the plain dotnet directory, so it is searched
            // first when both exist.
            extraLocations = new String[] { programFiles + "\\dotnet\\x64", programFiles + "\\dotnet" }; //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if (Platform.isMac())
        {
            DOTNET = "dotnet";
            extraLocations = new String[] { "/usr/local/share/dotnet", System.getenv("HOME") + "/.dotnet", "/usr/share/dotnet" };
        }
        else
        {
            DOTNET = "dotnet";
            extraLocations = new String[] { System.getenv("HOME") + "/.dotnet", "/usr/bin", "/usr/local/bin", "/usr/share/dotnet",
                    "/usr/local/share/dotnet" };
        }

        // record initial path
        final String path = PathReader.readPathFromEnvironment();
        if (path != null)
        {
            // Splitting on the platform separator (';' on Windows, ':' elsewhere) gives one entry
            // per directory; duplicates from the environment are kept.
            for (final String dir : path.split(File.pathSeparator))
            {
                PATH.add(dir);
            }
        }
        // extend path with extra locations if they are directories and missed in the first search
        for (final String dir : extraLocations)
        {
            // Locations already present are skipped so a directory is searched once. Only existing
            // directories are added, e.g. HOME + "/.dotnet" is dropped when the user has no such
            // folder.
            if (!PATH.contains(dir))
            {
                final File dirFile = new File(dir);
                if (dirFile.isDirectory())
                {
                    PATH.add(dir);
                }
            }
        }
    }

    private DotnetSdkLocator()
    {
    }

    /**
     * Runs dotnet --list-sdks and reads stdout to the end before waiting for the process, so the
     * child cannot block on a full pipe. Preview lines are skipped. Returns the normalized SDK
     * directory, or null after adding DOTNET_10_REQUIRED or DOTNET_COMMAND_ERROR to result.
     */
    private static String locateDotnetSdk(String dotnetExe, OperationResult result)
    {
        assert dotnetExe != null : "Parameter 'dotnetExe' of method 'locateDotnetSdk' must not be null"; //$NON-NLS-1$
        assert result != null : "Parameter 'result' of method 'locateDotnetSdk' must not be null"; //$NON-NLS-1$

        final ProcessBuilder pb = new ProcessBuilder();
        pb.command(dotnetExe, "--list-sdks");
        Process p = null;
        try
        {
            p = pb.start();

            final BufferedReader processOutput = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));

            String sdk;
            TFile newestSdkPath = null;
            Version newestDotNetVersion = null, newestVersion = null;
            final Version.VersionComparator comparator = new Version.VersionComparator();
            final StringBuilder output = new StringBuilder();
            while ((sdk = processOutput.readLine()) != null)
            {
                // Every line is kept, including skipped ones, so the error log can show the
                // complete dotnet output.
                output.append(sdk).append('\n');

                if (sdk.contains("preview")) //$NON-NLS-1$
                {
                    continue;
                }
                // output is something like: 
                // 3.1.405 [/usr/lib/dotnet/sdk]
                // 6.0.201 [/usr/lib/dotnet/sdk]
                //
                int spacePos = sdk.indexOf(' ');
                if (spacePos > 0)
                {
                    String versionString = sdk.substring(0, spacePos);
                    final Version version = Version.create(versionString);
                    // newestVersion follows every candidate that beats the current best, including
                    // versions with a major above 10. newestDotNetVersion and the path change only
                    // for majors up to 10.
                    if (newestDotNetVersion == null || comparator.compare(version, newestDotNetVersion) > 0)
                    {
                        newestVersion = version;
                        if (version.getMajor() <= 10)
                        {
                            newestDotNetVersion = version;

                            // Strips the blank and the brackets around the base directory. For
                            // "10.0.100 [/usr/lib/dotnet/sdk]", spacePos is 8, so the substring
                            // runs from index 10 to just before the closing bracket, giving
                            // "/usr/lib/dotnet/sdk". The SDK directory is then
                            // "/usr/lib/dotnet/sdk/10.0.100".
                            final String path = sdk.substring(spacePos + 2, sdk.length() - 1);

                            final TFile sdkPath = new TFile(new TFile(path), versionString);
                            if (sdkPath.isDirectory())
                            {
                                newestSdkPath = sdkPath;
                            }
                        }
                    }
                }
            }
            try
            {
                p.waitFor();
            }
            catch (InterruptedException e)
            {
                LOGGER.error("Unexpected process interruption", e); //$NON-NLS-1$
            }
            if (newestDotNetVersion == null || newestSdkPath == null)
            {
                LOGGER.error("Unable to detect .Net SDK 10 versions from dotnet output:\n" + output.toString()); //$NON-NLS-1$
                result.addError(
                        CSharpCauses.DOTNET_10_REQUIRED,
                        "Could not determine installed .Net SDK versions from dotnet output. See logfile for details...",
                        new Object[0]);
                return null;
            }
            // Candidates were capped at major 10 above, so failing this check means the best one
            // is 9 or lower. The message reports newestVersion, the last candidate that beat the
            // best, which may have a major above 10.
            if (newestDotNetVersion.getMajor() < 10)
            {
                LOGGER.error("Only found .Net version " + newestDotNetVersion.toString()); //$NON-NLS-1$
                result.addError(CSharpCauses.DOTNET_10_REQUIRED,
                        "You must have .Net 10 installed. Highest version found was " + newestVersion.toString(), new Object[0]);
                return null;
            }
            return newestSdkPath.getNormalizedAbsolutePath();
        }
        catch (IOException e)
        {
            result.addError(CSharpCauses.DOTNET_COMMAND_ERROR, "Could not start dotnet command: " + e.getMessage(), new Object[0]);
            LOGGER.error("Could not start dotnet command: " + dotnetExe + ": " + e.getMessage(), e);
            return null;
        }
        finally
        {
            // The streams are closed whether the listing succeeded or failed; p stays null only
            // when start itself threw.
            if (p != null)
            {
                closeQuietly(p.getInputStream());
                closeQuietly(p.getErrorStream());
                closeQuietly(p.getOutputStream());
            }
        }
    }

    /**
     * Close failures only matter for diagnostics, so they are logged at debug level and swallowed.
     */
    private static void closeQuietly(final Closeable closeable)
    {
        try
        {
            closeable.close();
        }
        catch (IOException e)
        {
            LOGGER.debug("Could not close dotnet process stream", e); //$NON-NLS-1$
        }
    }

    /**
     * Entry point used by RoslynDaemon. It fails early, putting the searched directory list in
     * both the log and the result, when no executable exists; otherwise it delegates to the
     * listing above.
     */
    static String locateDotnetSdk(OperationResult result)
    {
        final String dotnetExe = locateDotnetExecutable();
        if (dotnetExe == null)
        {
            LOGGER.error(String.format("Could not locate '%s'. Search path was: %s", DOTNET, Joiner.join(PATH))); //$NON-NLS-1$
            result.addError(CSharpCauses.DOTNET_COMMAND_ERROR, "Could not locate dotnet command (searched in: '" + Joiner.join(PATH) + "')", //$NON-NLS-1$ //$NON-NLS-2$
                    new Object[0]);
            return null;
        }
        return locateDotnetSdk(dotnetExe, result);
    }

    public static String locateDotnetExecutable()
    {
        TFile dotnet = null;
        // Searches only until a hit is cached. Directories are tried in PATH order and the first
        // existing file wins.
        if (DOTNET_EXE == null)
        {
            for (final String dir : PATH)
            {
                dotnet = new TFile(dir, DOTNET);
                if (dotnet.exists())
                {
                    DOTNET_EXE = dotnet.getNormalizedAbsolutePath();
                    break;
                }
            }
        }
        return DOTNET_EXE;
    }
}
