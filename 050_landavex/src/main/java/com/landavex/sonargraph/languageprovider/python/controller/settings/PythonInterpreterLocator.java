/*
 * Looks for a Python interpreter executable by its platform name, python.exe on Windows and
 * python3 elsewhere. It searches either depth-first below a given directory or along the PATH
 * environment variable. Both searches return the normalized absolute path, or null when nothing is
 * found.
 */
package com.landavex.sonargraph.languageprovider.python.controller.settings;

import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.foundation.utilities.Platform;

import de.schlichtherle.truezip.file.TFile;

public class PythonInterpreterLocator
{
    private PythonInterpreterLocator()
    {
    }

    /**
     * Checks dir itself first, then searches each subdirectory fully in listing order. A match
     * deep inside an earlier child therefore wins over a direct match in a later child. A
     * non-directory argument or an unlistable directory yields null.
     */
    public static String findInDirectory(TFile dir)
    {
        assert dir != null : "Parameter 'dir' of method 'findInDirectory' must not be null";

        if (!dir.isDirectory())
        {
            return null;
        }

        final TFile interpreter = new TFile(dir, getInterpreterName());

        if (interpreter.isFile() && interpreter.canExecute())
        {
            return interpreter.getNormalizedAbsolutePath();
        }

        final TFile[] children = dir.listFiles();
        if (children == null)
        {
            return null;
        }

        for (TFile child : children)
        {
            if (child.isDirectory())
            {
                final String result = findInDirectory(child);
                if (result != null)
                {
                    return result;
                }
            }
        }

        return null;
    }

    public static String findInSystemWidePath()
    {
        String path = System.getenv("PATH");
        if (path == null)
        {
            // Maybe Windows specific
            path = System.getenv("Path");
        }
        if (path == null)
        {
            return null;
        }

        final String[] pathElements;
        // PATH entries are separated by ';' on Windows and by ':' elsewhere.
        if (Platform.isWindows())
        {
            pathElements = path.split(";");
        }
        else
        {
            pathElements = path.split(":");
        }

        final SearchPath sp = new SearchPath(pathElements);
        if (!Platform.isWindows())
        {
            // Add explicitly as e.g. python sym-link is here
            sp.add("/usr/local/bin");
        }

        // Returns the first file the search path resolves for the platform's interpreter name, or
        // null.
        final TFile interpreter = sp.locateFile(getInterpreterName());

        if (interpreter == null)
        {
            return null;
        }

        return interpreter.getNormalizedAbsolutePath();
    }

    public static String getInterpreterName()
    {
        return Platform.isWindows() ? "python.exe" : "python3";
    }
}
