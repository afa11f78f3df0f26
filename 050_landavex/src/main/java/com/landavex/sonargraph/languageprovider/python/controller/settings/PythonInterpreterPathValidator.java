/*
 * Validates a file chosen as a Python interpreter. It rejects empty input, paths that are not
 * files and files that cannot be executed. It then runs PythonInterpreterCreator on the path and
 * requires major version 3 or higher. Each check returns at its first error, so a result holds at
 * most one error.
 */
package com.landavex.sonargraph.languageprovider.python.controller.settings;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.languageprovider.python.model.settings.PythonInterpreter;

import de.schlichtherle.truezip.file.TFile;

final class PythonInterpreterPathValidator implements IPathValidator
{
    public PythonInterpreterPathValidator()
    {
    }

    @Override
    public PathType getType()
    {
        return PathType.FILE;
    }

    @Override
    public ValidationResult isValid(final TFile currentInput, final TFile newInput)
    {
        // The flag records whether the new input differs from the current one.
        final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));

        // Unlike the virtual environment validator, an empty or null path is an error here.
        if (newInput == null || newInput.getPath().isEmpty())
        {
            result.addError("Must not be empty");
            return result;
        }

        if (!newInput.isFile())
        {
            result.addError("Specified path '" + newInput.getNormalizedAbsolutePath() + "' is not a file.");
            return result;
        }

        if (!newInput.canExecute())
        {
            result.addError("Specified path '" + newInput.getNormalizedAbsolutePath() + "' is not executable.");
            return result;
        }

        final PythonInterpreterCreator creator = new PythonInterpreterCreator();
        // Only reached for an existing executable file. Creation failure and version are checked
        // separately so each gets its own message.
        final OperationResultWithOutcome<PythonInterpreter> creationResult = creator.create(null, newInput.getNormalizedAbsolutePath());

        if (creationResult.isFailure())
        {
            result.addError("Selected file is not a valid Python interpreter");
            return result;
        }

        if (creationResult.getOutcome().getMajorVersion() < 3)
        {
            result.addError("Interpreter must support Python 3 or higher");
            return result;
        }

        return result;
    }
}
