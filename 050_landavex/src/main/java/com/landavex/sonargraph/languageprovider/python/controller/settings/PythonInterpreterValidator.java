/*
 * Validates a chosen interpreter file by running cheap file checks first and then a real probe
 * through PythonInterpreterCreator, accepting only Python 3 or newer.
 */
package com.landavex.sonargraph.languageprovider.python.controller.settings;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.python.model.settings.PythonInterpreter;

import de.schlichtherle.truezip.file.TFile;

final class PythonInterpreterValidator implements IPathValidator
{
    public PythonInterpreterValidator()
    {
    }

    @Override
    public PathType getType()
    {
        return PathType.FILE;
    }

    @Override
    public ValidationResult isValid(TFile currentInput, TFile newInput)
    {
        // The flag passed in records whether the input differs from the current one; errors are
        // added afterwards.
        final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));

        // Checks run in order and each returns at its first error, so at most one message is
        // reported.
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
        // A null parent keeps the probe from adding issues to any model element; this call starts
        // the interpreter process.
        final OperationResultWithOutcome<PythonInterpreter> creationResult = creator.create(null, newInput.getNormalizedAbsolutePath());

        if (creationResult.isFailure())
        {
            result.addError("Selected file is not a valid Python interpreter");
            return result;
        }

        // The probe accepts any major version, so a major version of 2 is rejected here.
        if (creationResult.getOutcome().getMajorVersion() < 3)
        {
            result.addError("Interpreter must support Python 3 or higher");
            return result;
        }

        return result;
    }
}
