/*
 * Checks a path given for a C# project file. An empty or null path is rejected outright; otherwise
 * the file must exist and its absolute path must end with the Visual Studio project file
 * extension, and the first failing check adds its error and returns.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpVisualStudio;

import de.schlichtherle.truezip.file.TFile;

final class ProjectFileValidator implements IPathValidator
{

	@Override
	public PathType getType()
	{
		return PathType.FILE;
	}

	@Override
	public ValidationResult isValid(final TFile currentInput, final TFile newInput)
	{
		// The checks run only for a non-empty new path. Otherwise the "Must not be empty" error is
		// returned.
		if (newInput != null && !newInput.getPath().isEmpty())
		{
			// The result is built with a flag telling whether the new path equals the current one.
			final ValidationResult result = new ValidationResult(FileUtility.areEqual(currentInput, newInput));

			if (!newInput.exists())
			{
				result.addError("Specified C# project file '" + newInput.getNormalizedAbsolutePath() + "' does not exist.");
				return result;
			}

			// String.endsWith is case-sensitive, so an extension that differs only in letter case
			// fails this check.
			if (!newInput.getAbsolutePath().endsWith(CSharpVisualStudio.PROJECT_FILE_EXTENSION.getPresentationName()))
			{
				result.addError("Specified file '" + newInput.getNormalizedAbsolutePath() + "'" + StringUtility.LINE_SEPARATOR
						+ "does not have the expected file extension '" + CSharpVisualStudio.PROJECT_FILE_EXTENSION.getPresentationName());
				return result;
			}
			return result;
		}

		// This is reached for a null or empty path, which always gets the error below.
		final ValidationResult result = new ValidationResult(FileUtility.areEqual(null, newInput));
		result.addError("Must not be empty");
		return result;
	}
}
