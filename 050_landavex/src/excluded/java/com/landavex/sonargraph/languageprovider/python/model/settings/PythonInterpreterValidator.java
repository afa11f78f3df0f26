/*
 * Checks that a chosen path is an executable Python 3 interpreter and collects any problem in a
 * ValidationResult. The checks run in a fixed order (empty, regular file, executable, interpreter
 * probe, major version), and each failure returns at once, so at most one error is added.
 */
package com.landavex.sonargraph.languageprovider.python.model.settings;

import com.landavex.foundation.file.FileUtility;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;

import de.schlichtherle.truezip.file.TFile;

public class PythonInterpreterValidator implements IPathValidator
{
    /**
     * When true, a null or empty path passes with no error.
     */
    private final boolean m_allowEmpty;

    public PythonInterpreterValidator(boolean allowEmpty)
    {
        m_allowEmpty = allowEmpty;
    }

    @Override
    public PathType getType()
    {
        return PathType.FILE;
    }

    @Override
    public ValidationResult isValid(TFile currentInput, TFile newInput)
    {
        // The flag passed in is true when the new path differs from the current one, so a changed
        // path is reported as changed even if it fails validation.
        ValidationResult result = new ValidationResult(FileUtility.areEqual(currentInput, newInput) == false);
        // Handled first because a null input cannot reach the file checks below.
        if (newInput == null || newInput.getPath().isEmpty() == true)
        {
            if (m_allowEmpty == false)
            {
                result.addError("Must not be empty");
            }
            return result;
        }

        if (newInput.isFile() == false)
        {
            result.addError("Specified path '" + newInput.getNormalizedAbsolutePath() + "' is not a file.");
            return result;
        }

        if (newInput.canExecute() == false)
        {
            result.addError("Specified path '" + newInput.getNormalizedAbsolutePath() + "' is not executable.");
            return result;
        }

        // The interpreter is only built once the path is known to be an executable file, and
        // isValid is checked before the version is read.
        final PythonInterpreter interpreter = new PythonInterpreter(newInput.getNormalizedAbsolutePath());
        if (interpreter.isValid() == false)
        {
            result.addError("Selected file is not a valid Python interpreter");
            return result;
        }

        // A major version of 2 gives an error; 3 or higher passes.
        if (interpreter.getMajorVersion() < 3)
        {
            result.addError("Interpreter must support Python 3 or higher");
        }
        return result;
    }
}
