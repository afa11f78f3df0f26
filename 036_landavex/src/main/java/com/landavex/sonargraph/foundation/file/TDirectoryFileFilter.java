package com.landavex.sonargraph.foundation.file;

import java.io.File;
import java.io.FileFilter;

/** This file filter accepts directories whose names do not end with one of the listed file extensions.
 */
public class TDirectoryFileFilter implements FileFilter
{
    @Override
    public boolean accept(File pathname)
    {
        // The name is checked first, so entries with these extensions are rejected even if they
        // are directories. Other non-directories fail isDirectory.
        final String fileName = pathname.getName();
        if (fileName.endsWith(".exe") || fileName.endsWith(".dll") || fileName.endsWith(".config") || fileName.endsWith(".bat")
                || fileName.endsWith(".txt") || fileName.endsWith(".java"))
        {
            return false;
        }
        return pathname.isDirectory();
    }
}
