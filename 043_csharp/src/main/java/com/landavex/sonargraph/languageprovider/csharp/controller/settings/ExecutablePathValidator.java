/*
 * Validates a path chosen as an executable file: it must be non-empty and must exist, and the
 * first failing check returns its error.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;

import de.schlichtherle.truezip.file.TFile;

public class ExecutablePathValidator implements IPathValidator
{
    public PathType getType()
    {
        return IPathValidator.PathType.FILE;
    }

    @Override
    public ValidationResult isValid(final TFile currentInput, final TFile newInput)
    {
        // The result starts with a flag that is true when FileUtility.areEqual finds the new path
        // different from the current one; errors are added on top of it.
        final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));
        // A null file and a file with an empty path both count as empty, and the existence check
        // is skipped for them.
        if (newInput == null || newInput.getPath().isEmpty())
        {
            result.addError("Must not be empty");
            return result;
        }

        if (!newInput.exists())
        {
            result.addError("Specified executable '" + newInput.getNormalizedAbsolutePath() + "' does not exist.");
            return result;
        }

        return result;
    }
}
