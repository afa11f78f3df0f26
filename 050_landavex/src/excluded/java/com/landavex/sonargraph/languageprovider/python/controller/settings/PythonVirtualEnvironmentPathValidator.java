/*
 * Validates a directory chosen as a Python virtual environment and, on success, remembers the
 * interpreter found inside it. isValid clears the stored interpreter, checks that the path is a
 * directory with a readable pyvenv.cfg, and looks for an executable python in bin and then in
 * Scripts. It then runs PythonInterpreterCreator on that executable and requires major version 3
 * or higher. getInterpreterFile only reports what the latest isValid call found, so callers must
 * validate first.
 */
package com.landavex.sonargraph.languageprovider.python.controller.settings;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.Platform;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.languageprovider.python.model.settings.IPythonVirtualEnvironmentValidator;
import com.landavex.sonargraph.languageprovider.python.model.settings.PythonInterpreter;

import de.schlichtherle.truezip.file.TFile;

final class PythonVirtualEnvironmentPathValidator implements IPythonVirtualEnvironmentValidator
{
    /**
     * Set only when the last isValid call passed every check; null before the first call and after
     * any failed or empty check.
     */
    private TFile interpreterFile;

    public PythonVirtualEnvironmentPathValidator()
    {
    }

    @Override
    public PathType getType()
    {
        return PathType.DIRECTORY;
    }

    @Override
    public TFile getInterpreterFile()
    {
        return interpreterFile;
    }

    @Override
    public ValidationResult isValid(final TFile currentInput, final TFile newInput)
    {
        // The flag records whether the new input differs from the current one; errors are added to
        // this same result below.
        final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));
        // Cleared first so an interpreter from an earlier successful check does not survive a
        // later failing one.
        interpreterFile = null;

        // A null or empty path passes with no error and leaves interpreterFile null.
        if (newInput == null || newInput.getPath().isEmpty())
        {
            return result;
        }

        if (!newInput.isDirectory())
        {
            result.addError("Specified path '" + newInput.getNormalizedAbsolutePath() + "' is not a directory.");
            return result;
        }

        final TFile pyvenvCfg = new TFile(newInput, "pyvenv.cfg");

        if (!pyvenvCfg.canRead())
        {
            result.addError("Specified directory '" + newInput.getNormalizedAbsolutePath() + "' does not contain config file 'pyvenv.cfg'.");
            return result;
        }

        TFile interpreter = null;
        // On Windows the executable is python.exe; elsewhere it is plain python.
        final String ext = Platform.isWindows() ? ".exe" : "";

        // Look for the interpreter in 'bin' first, then in 'Scripts'
        TFile binDir = new TFile(newInput, "bin");
        if (binDir.isDirectory())
        {
            interpreter = new TFile(binDir, "python" + ext);
            if (!interpreter.canExecute())
            {
                interpreter = null;
            }
        }
        // Reached when bin is missing or holds no executable python. Scripts is not checked as a
        // directory, because a missing one just makes canExecute fail.
        if (interpreter == null)
        {
            binDir = new TFile(newInput, "Scripts");
            interpreter = new TFile(binDir, "python" + ext);
            if (!interpreter.canExecute())
            {
                interpreter = null;
            }
        }

        if (interpreter == null)
        {
            result.addError("Selected virtual environment does not contain a Python interpreter");
            return result;
        }

        final PythonInterpreterCreator creator = new PythonInterpreterCreator();
        // Runs the creator on the found executable. A failure or a major version below 3 adds one
        // error and keeps interpreterFile null.
        final OperationResultWithOutcome<PythonInterpreter> creationResult = creator.create(null, interpreter.getNormalizedAbsolutePath());
        if (creationResult.isFailure())
        {
            result.addError("Not a valid interpreter path");
        }
        else if (creationResult.getOutcome().getMajorVersion() < 3)
        {
            result.addError("Interpreter must support Python 3 or higher");
        }
        else
        {
            interpreterFile = interpreter;
        }

        return result;
    }
}
