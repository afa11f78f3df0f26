/*
 * Checks that a directory is a Python virtual environment and finds its interpreter, storing it
 * for getInterpreterFile. Each isValid call first clears the stored file, and every error path
 * leaves it null. It is therefore non-null only when the last call found an executable interpreter
 * with major version 3 or higher.
 */
package com.landavex.sonargraph.languageprovider.python.model.settings;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.Platform;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;

import de.schlichtherle.truezip.file.TFile;

public class PythonVirtualEnvironmentValidator implements IPathValidator
{
    private final boolean m_allowEmpty;
    /**
     * Result of the most recent isValid call; callers should read it through getInterpreterFile
     * after validating.
     */
    private TFile m_interpreterFile = null;

    public PythonVirtualEnvironmentValidator(boolean allowEmpty)
    {
        m_allowEmpty = allowEmpty;
    }

    @Override
    public PathType getType()
    {
        return PathType.DIRECTORY;
    }

    @Override
    public ValidationResult isValid(TFile currentInput, TFile newInput)
    {
        ValidationResult result = new ValidationResult(FileUtility.areEqual(currentInput, newInput) == false);
        // Cleared so that a stale interpreter from an earlier directory never survives a new
        // validation.
        m_interpreterFile = null;
        if (newInput == null || newInput.getPath().isEmpty() == true)
        {
            if (m_allowEmpty == false)
            {
                result.addError("Must not be empty");
            }
            return result;
        }

        if (newInput.isDirectory() == false)
        {
            result.addError("Specified path '" + newInput.getNormalizedAbsolutePath() + "' is not a directory.");
            return result;
        }

        // A readable pyvenv.cfg inside the directory is what marks it as a virtual environment.
        final TFile pyvenvCfg = new TFile(newInput, "pyvenv.cfg");
        if (pyvenvCfg.canRead() == false)
        {
            result.addError("Specified directory '" + newInput.getNormalizedAbsolutePath() + "' does not contain config file 'pyvenv.cfg'.");
            return result;
        }

        // For example, this gives bin/python.exe on Windows and bin/python elsewhere.
        String ext = "";
        if (Platform.isWindows() == true)
        {
            ext = ".exe";
        }
        // The bin layout is tried first; its interpreter counts only if it can be executed.
        TFile binDir = new TFile(newInput, "bin");
        if (binDir.isDirectory() == true)
        {
            m_interpreterFile = new TFile(binDir, "python" + ext);
            if (m_interpreterFile.canExecute() == false)
            {
                m_interpreterFile = null;
            }
        }

        if (m_interpreterFile == null)
        {
            // Scripts is the fallback and is not checked as a directory; a missing file simply
            // fails canExecute.
            binDir = new TFile(newInput, "Scripts");
            m_interpreterFile = new TFile(binDir, "python" + ext);
            if (m_interpreterFile.canExecute() == false)
            {
                m_interpreterFile = null;
            }
        }

        if (m_interpreterFile == null)
        {
            result.addError("Selected virtual environment does not contain a Pythjin interpreter");
            return result;
        }

        // Only the major version is checked here; there is no separate isValid probe as in
        // PythonInterpreterValidator.
        final PythonInterpreter interpreter = new PythonInterpreter(m_interpreterFile.getNormalizedAbsolutePath());
        if (interpreter.getMajorVersion() < 3)
        {
            result.addError("Interpreter must support Python 3 or higher");
            // Dropped so that getInterpreterFile does not return an interpreter older than Python
            // 3.
            m_interpreterFile = null;
        }
        return result;
    }

    /**
     * Null unless the last isValid call succeeded with an interpreter found.
     */
    public TFile getInterpreterFile()
    {
        return m_interpreterFile;
    }
}
