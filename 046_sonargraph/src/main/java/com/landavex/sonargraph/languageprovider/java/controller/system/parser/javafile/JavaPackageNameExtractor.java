/*
 * Finds a Java file's source root directory by removing its package directories from the end of
 * the file's parent path. It returns null when the package does not end that path or when the
 * result is not an existing directory.
 */
package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.sonargraph.foundation.file.FileUtility;

import de.schlichtherle.truezip.file.TFile;

public abstract class JavaPackageNameExtractor
{
    protected JavaPackageNameExtractor()
    {
    }

    /**
     * Example: "/src/com/foo/A.java" with package "com.foo" and separator '.' gives the parent
     * path "/src/com/foo", where "com/foo" is found at index 5, so the root is "/src".
     */
    public static TFile determineRootDirectory(final String absolutePath, final String packageName, final char packageNameSeparator)
    {
        assert absolutePath != null && absolutePath.length() > 0 : "Parameter 'absolutePath' of method 'determineRootDirectory' must not be empty";
        assert packageName != null : "Parameter 'packageName' of method 'determineRootDirectory' must not be null";

        String absolutePathCut = FileUtility.convertPathToUniversalForm(absolutePath);
        final int lastSeparatorPos = absolutePathCut.lastIndexOf('/');
        assert lastSeparatorPos >= 0 : "'lastSeparatorPos' must be non-negative: " + lastSeparatorPos;
        // Dropping the file name here leaves only the parent directory path for matching.
        absolutePathCut = absolutePathCut.substring(0, lastSeparatorPos);

        String rootDirectoryPath = null;
        if (packageName.length() > 0)
        {
            String packagePart = packageName.replace(packageNameSeparator, '/');

            final int pos = absolutePathCut.lastIndexOf(packagePart);
            if (pos == -1)
            {
                //package not found in the path
            }
            else
            {
                // The preceding-'/' check rejects matches inside a longer segment such as
                // "xcom/foo".
                if (!absolutePathCut.endsWith(packagePart) || pos == 0 || absolutePathCut.charAt(pos - 1) != '/')
                {
                    //the package part is not at the end of the directory path or does not start a segment
                    return null;
                }
                // pos - 1 leaves out the slash before the package.
                rootDirectoryPath = absolutePathCut.substring(0, pos - 1);
            }
        }
        else
        {
            // In the default package, the file's own directory is the root.
            rootDirectoryPath = absolutePathCut + "/";
        }

        TFile directory = null;
        if (rootDirectoryPath != null)
        {
            directory = new TFile(rootDirectoryPath);
            if (!directory.isDirectory())
            {
                directory = null;
            }
        }

        return directory;
    }
}
