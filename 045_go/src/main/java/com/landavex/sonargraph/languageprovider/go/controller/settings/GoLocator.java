/*
 * Builds, once when the class loads, an ordered list of directories to search. The list starts
 * with the entries of the environment PATH, split on the platform path separator. After them come
 * platform-specific install directories, added only if they exist and are not already listed.
 * locateGoExecutable walks that list in order and caches the first entry holding the platform's go
 * binary name that exists and is executable, so later calls reuse it. When nothing matches it logs
 * an error, returns null, and searches again on the next call.
 */
package com.landavex.sonargraph.languageprovider.go.controller.settings;

import com.landavex.sonargraph.foundation.utilities.PathReader;
import com.landavex.sonargraph.foundation.utilities.Platform;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Locates the go executable from $PATH or from supplied extra-locations
 */
public final class GoLocator
{
    private static final Logger LOGGER = LoggerFactory.getLogger(GoLocator.class);

    /**
     * Search order matters: PATH entries come first, so a go binary found there wins over one in
     * the extra locations.
     */
    private static List<String> PATH = new ArrayList<>();
    private static String GO;
    /**
     * Stays null until a search succeeds, so a failed search is repeated on every call rather than
     * remembered.
     */
    private static String GO_EXE;

    static
    {
        String[] extraLocations;

        if (Platform.isWindows())
        {
            var programFiles = System.getenv("ProgramFiles");
            // An unset or empty ProgramFiles variable falls back to the default Windows location.
            if (programFiles == null || programFiles.length() == 0)
            {
                programFiles = "C:\\Program Files";
            }
            GO = "go.exe";
            extraLocations = new String[] { programFiles + "\\go\\bin" };
        }
        else if (Platform.isMac())
        {
            GO = "go";
            extraLocations = new String[] { "/usr/local/bin", "/opt/homebrew/bin" };
        }
        else
        {
            // Linux
            GO = "go";
            extraLocations = new String[] { "/usr/local/bin", "/usr/bin" };
        }

        // Add env PATH first
        final var path = PathReader.readPathFromEnvironment();
        if (path != null)
        {
            // PATH entries are added without checks, so duplicates and directories that don't
            // exist stay in the list.
            for (String dir : path.split(File.pathSeparator))
            {
                PATH.add(dir);
            }
        }

        // Add in the extra locations to check:
        for (String dir : extraLocations)
        {
            // The duplicate test is an exact string comparison. An extra location is skipped when
            // PATH already lists it or when it is not an existing directory.
            if (!PATH.contains(dir))
            {
                var dirFile = new File(dir);
                if (dirFile.isDirectory())
                {
                    PATH.add(dir);
                }
            }
        }
    }

    /**
     * Try to locate the go executable in the PATH or elsewhere.
     *
     * @return The full path and name of the go executable
     */
    public static String locateGoExecutable()
    {
        if (GO_EXE == null)
        {
            for (var dir : PATH)
            {
                var goExe = new TFile(dir, GO);
                // Both checks are needed: a file named go that exists but lacks execute permission
                // is passed over in favour of later directories.
                if (goExe.exists() && goExe.canExecute())
                {
                    GO_EXE = goExe.getNormalizedAbsolutePath();
                    LOGGER.info("Located go executable at: " + GO_EXE);
                    break;
                }
            }
        }
        if (GO_EXE == null)
        {
            LOGGER.error("Could not locate go in path " + PATH.toString());
        }

        return GO_EXE;
    }
}
