/*
 * Checks that a chosen directory is a usable Python 3 virtual environment and remembers its
 * interpreter. isValid requires a directory with a readable pyvenv.cfg and looks for an executable
 * python (python.exe on Windows), first in bin and then in Scripts. It then runs the file through
 * PythonInterpreterCreator, and getInterpreterFile returns the file only if the latest isValid
 * passed every check, otherwise null.
 */
package com.landavex.sonargraph.languageprovider.python.controller.settings;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.languageprovider.python.model.settings.IPythonVirtualEnvironmentValidator;
import com.landavex.sonargraph.languageprovider.python.model.settings.PythonInterpreter;

import de.schlichtherle.truezip.file.TFile;

final class PythonVirtualEnvironmentValidator implements IPythonVirtualEnvironmentValidator
{
    /**
     * Reset at the start of each isValid and set only when every check passes, so it always
     * reflects the most recent call.
     */
    private TFile m_interpreterFile;

    public PythonVirtualEnvironmentValidator()
    {
    }

    public IPathValidator.PathType getType()
    {
        return IPathValidator.PathType.DIRECTORY;
    }

    @Override
    public TFile getInterpreterFile()
    {
        return m_interpreterFile;
    }

    @Override
    public ValidationResult isValid(final TFile currentInput, final TFile newInput)
    {
        // The result is built from whether the new input differs from the current one according to
        // FileUtility.areEqual.
        final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));
        m_interpreterFile = null;

        // An empty or null path raises no error, so an empty field is accepted and no interpreter
        // file is kept.
        if (newInput == null || newInput.getPath().isEmpty())
        {
            return result;
        }

        if (!newInput.isDirectory())
        {
            result.addError("Specified path '" + newInput.getNormalizedAbsolutePath() + "' is not a directory.");
            return result;
        }

        // check for pyvenv.cfg file
        final TFile pyvenvCfg = new TFile(newInput, "pyvenv.cfg");
        if (!pyvenvCfg.canRead())
        {
            result.addError("Specified directory '" + newInput.getNormalizedAbsolutePath()
                    + "' does not contain config file 'pyvenv.cfg'.");
            return result;
        }

        // now search the python interpreter
        TFile interpreterFile = null;
        final String ext = Platform.isWindows() ? ".exe" : "";
        // Example: a venv whose interpreter sits in Scripts has no executable in bin, so the
        // second lookup below finds it.
        TFile binDir = new TFile(newInput, "bin");
        if (binDir.isDirectory())
        {
            interpreterFile = new TFile(binDir, "python" + ext);
            if (!interpreterFile.canExecute())
            {
                interpreterFile = null;
            }
        }

        if (interpreterFile == null)
        {
            binDir = new TFile(newInput, "Scripts");
            interpreterFile = new TFile(binDir, "python" + ext);
            if (!interpreterFile.canExecute())
            {
                interpreterFile = null;
            }
        }

        if (interpreterFile == null)
        {
            result.addError("Selected virtual environment does not contain a Python interpreter");
            return result;
        }

        // make sure the interpreter is usable and supports Python 3
        final PythonInterpreterCreator creator = new PythonInterpreterCreator();
        // Only the path is given, with no parent; a successful outcome supplies the major version
        // checked next.
        final OperationResultWithOutcome<PythonInterpreter> creationResult = creator
                .create(null, interpreterFile.getNormalizedAbsolutePath());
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
            m_interpreterFile = interpreterFile;
        }

        return result;
    }
}
