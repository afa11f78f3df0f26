package com.landavex.sonargraph.languageprovider.java.controller.system.parser.javafile;

import com.landavex.sonargraph.foundation.file.FileUtility;

import de.schlichtherle.truezip.file.TFile;

public abstract class SourceRootDirectoryResolver
{
	protected SourceRootDirectoryResolver()
	{
	}

	/**
	 * Strips the file name and the package path from the end of the file's path. For example,
	 * "/src/com/foo/A.java" with package "com.foo" and separator '.' gives "/src". Returns null if
	 * the package path is absent or not at the end, or if the result is not a directory.
	 */
	public static TFile determineRootDirectory(String absolutePath, final String packageName, final char packageNameSeparator)
	{
		assert absolutePath != null && absolutePath.length() > 0 : "Parameter 'absolutePath' of method 'determineRootDirectory' must not be empty";
		assert packageName != null : "Parameter 'packageName' of method 'determineRootDirectory' must not be null";

		absolutePath = FileUtility.convertPathToUniversalForm(absolutePath);

		//search for the last separator in the file path
		final int lastSeparatorPos = absolutePath.lastIndexOf('/');
		assert lastSeparatorPos >= 0 : "'lastSeparatorPos' must be non-negative: " + lastSeparatorPos;
		//we cut the file name
		final String absolutePathCut = absolutePath.substring(0, lastSeparatorPos);
		String rootDirectoryPath = null;
		if (packageName.length() > 0)
		{
			final String packagePart = packageName.replace(packageNameSeparator,
					'/');
			//find the root path by looking backwards in the path starting from the bottom
			final int pos = absolutePathCut.lastIndexOf(packagePart);
			if (pos != -1)
			{
				if (absolutePathCut.endsWith(packagePart) && pos > 0 && absolutePathCut.charAt(pos - 1) == '/')
				{
					//package statement matches location - beginning of package path found
					//the part before is our source root dir path
					rootDirectoryPath = absolutePathCut.substring(0, pos - 1);
				}
				else
				{
					//package path found, but not at the end of the directory path or not starting a segment - don't use
					return null;
				}
			}
		}
		else
		{
			// With an empty package, the file's own directory is the root.
			rootDirectoryPath = absolutePathCut + '/';
		}

		TFile directory = null;
		if (rootDirectoryPath != null)
		{
			//the path might not be a directory after all
			directory = new TFile(rootDirectoryPath);
			if (!directory.isDirectory())
			{
				directory = null;
			}
		}
		return directory;
	}
}
