/*
 * Checks a path entered for a C# project file. It rejects a null or empty path, a file that does
 * not exist, and a path whose absolute form does not end with the project file extension's
 * presentation name. Every result is built with whether FileUtility.areEqual finds the current and
 * new inputs equal, and each failure adds exactly one error.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.languageprovider.csharp.foundation.common.CSharpVisualStudio;

import de.schlichtherle.truezip.file.TFile;

final class CSharpProjectFileValidator implements IPathValidator
{
    /**
     * Reports that this validator checks file paths.
     */
    @Override
    public IPathValidator.PathType getType()
    {
        return IPathValidator.PathType.FILE;
    }

    @Override
    public ValidationResult isValid(final TFile currentInput, final TFile newInput)
    {
        // An empty new input is always rejected.
        if(newInput == null || newInput.getPath().isEmpty())
        {
            final ValidationResult result = new ValidationResult(FileUtility.areEqual(currentInput, newInput));
            result.addError("Must not be empty");
            return result;
        }

        final ValidationResult result = new ValidationResult(FileUtility.areEqual(currentInput, newInput));
        // Existence is checked before the extension, so a missing file gets only the "does not
        // exist" error.
        if (!newInput.exists())
        {
            result.addError("Specified C# project file '" + newInput.getNormalizedAbsolutePath() + "' does not exist.");
            return result;
        }
        else
        {
            // This is a case-sensitive suffix match against the whole absolute path, not a lookup
            // of a parsed extension.
            if (!newInput.getAbsolutePath().endsWith(CSharpVisualStudio.PROJECT_FILE_EXTENSION.getPresentationName()))
            {
                result.addError("Specified file '" + newInput.getNormalizedAbsolutePath() + "'" + StringUtility.LINE_SEPARATOR + "does not have the expected file extension" //
                        + " '" + CSharpVisualStudio.PROJECT_FILE_EXTENSION.getPresentationName() + "'");
                return result;
            }
        }
        // This is reached only when both checks pass, so the result carries no error.
        return result;
    }
}
