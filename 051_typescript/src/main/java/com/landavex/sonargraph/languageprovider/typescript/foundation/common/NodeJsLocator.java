/*
 * Finds the NodeJS executable and remembers the first path found for later calls. A static
 * initializer picks the platform's file name and fallback folders and splits the PATH environment
 * value into a list. Fallback folders that are already on PATH, or that do not exist as
 * directories, are dropped. The search tries the PATH folders first, then, on non-Windows systems,
 * nvm installations through NvmNodeLocator, then the remaining fallback folders, and returns the
 * normalized absolute path or null.
 */
package com.landavex.sonargraph.languageprovider.typescript.foundation.common;

import com.landavex.sonargraph.foundation.utilities.PathReader;
import com.landavex.sonargraph.foundation.utilities.Platform;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NodeJsLocator
{
    private final static Logger LOGGER = LoggerFactory.getLogger(NodeJsLocator.class);
    private final static List<String> PATH = new ArrayList<>();
    private final static List<String> EXTRA_LOCATIONS = new ArrayList<>();
    private static String NODE;
    private static String NODE_EXE = null;

    static
    {
        String[] extraLocations;
        if (Platform.isWindows())
        {
            String programFiles = System.getenv("ProgramFiles");
            // An unset or empty ProgramFiles variable falls back to the usual default folder, so
            // the nodejs subfolder can still be checked.
            if (programFiles == null || programFiles.length() == 0)
            {
                programFiles = "C:\\Program Files";
            }
            NODE = "node.exe";
            extraLocations = new String[]
            { programFiles + "\\nodejs" };
        }
        else if (Platform.isMac())
        {
            NODE = "node";
            extraLocations = new String[]
            { "/usr/local/bin", "/opt/homebrew/bin" };
        }
        else
        {
            NODE = "node";
            extraLocations = new String[]
            { "/usr/local/bin" };
        }

        final String path = PathReader.readPathFromEnvironment();
        if (path != null)
        {
            for (final String dir : path.split(File.pathSeparator))
            {
                PATH.add(dir);
            }
        }

        for (final String dir : extraLocations)
        {
            // Skipping folders already on PATH keeps them from being searched twice; the existence
            // check happens only once, when the class loads.
            if (!PATH.contains(dir))
            {
                final File dirFile = new File(dir);
                if (dirFile.isDirectory())
                {
                    EXTRA_LOCATIONS.add(dir);
                }
            }
        }
    }

    private NodeJsLocator()
    {
        // not meant to be instantiated
    }

    public static String locateNodeJsExecutable()
    {
        // Only a null cache triggers a search, so a failed lookup is repeated and logged again on
        // every call, while a found path is reused without checking that it still exists.
        if (NODE_EXE == null)
        {
            NODE_EXE = findInDirectories(PATH);
            if (NODE_EXE == null && !Platform.isWindows())
            {
                NODE_EXE = NvmNodeLocator.locateNodeExecutable();
            }
            if (NODE_EXE == null)
            {
                NODE_EXE = findInDirectories(EXTRA_LOCATIONS);
            }
            if (NODE_EXE != null)
            {
                LOGGER.info("Located node executable at: " + NODE_EXE);
            }
        }

        if (NODE_EXE == null)
        {
            LOGGER.error("Could not locate NodeJS in path " + PATH + ", in nvm installations " + NvmNodeLocator.getCandidateNvmDirectories()
                    + " or in " + EXTRA_LOCATIONS);
        }

        return NODE_EXE;
    }

    private static String findInDirectories(List<String> dirs)
    {
        for (final String dir : dirs)
        {
            // The first directory in list order that contains the platform's node file wins; with
            // PATH entries /a and /b both holding it, the path under /a is returned.
            final TFile node = new TFile(dir, NODE);
            if (node.exists())
            {
                return node.getNormalizedAbsolutePath();
            }
        }
        return null;
    }
}
