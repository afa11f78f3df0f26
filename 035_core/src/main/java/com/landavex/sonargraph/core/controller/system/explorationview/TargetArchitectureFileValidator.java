/*
 * Checks a name typed for a new architecture file in one fixed directory and collects the findings
 * in a ValidationResult. Input that is empty or only blanks, that is not a valid file name, or
 * that already ends in an architecture extension gives an error. If a plain file with the name
 * plus the default extension already exists, the result gets a warning.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.explorationview.ITargetArchitectureFileValidator;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import de.schlichtherle.truezip.file.TFile;

public final class TargetArchitectureFileValidator implements ITargetArchitectureFileValidator
{
    private final TFile m_directory;

    public TargetArchitectureFileValidator(TFile directory)
    {
        assert directory != null : "Parameter 'directory' of method 'TargetArchitectureFileValidator' must not be null";
        m_directory = directory;
    }

    @Override
    public TFile getDirectory()
    {
        return m_directory;
    }

    @Override
    public ValidationResult isValid(String currentInput, String newInput)
    {
        // The result starts with a flag telling whether the new input equals the current input. It
        // is set before trimming, so " a" and "a" count as different here.
        final ValidationResult result = new ValidationResult(StringUtility.areEqual(currentInput, newInput));

        // Trimming comes before the checks, so "   " is rejected as empty and " foo " is checked
        // as "foo".
        newInput = newInput != null ? newInput.trim() : null;

        if (newInput == null || newInput.isEmpty())
        {
            result.addError("Must not be empty");
        }
        else if (!FileUtility.isValidName(newInput))
        {
            result.addError("Not a valid file name.");
        }
        else
        {
            for (String nextExtension : CoreFileType.ARCHITECTURE.getExtensions())
            {
                boolean valid = true;

                // For example, "foo" plus a known architecture extension gives an error, and the
                // loop stops before the directory is scanned.
                if (newInput.endsWith(nextExtension))
                {
                    result.addError("Extension will be added automatically.");
                    valid = false;
                    break;
                }

                if (valid)
                {
                    final String fileName = newInput + CoreFileType.ARCHITECTURE.getDefaultExtension();
                    // listFiles returns null when the path is not a readable directory, so in that
                    // case no warning is produced.
                    final TFile[] files = m_directory.listFiles();
                    if (files != null)
                    {
                        for (TFile nextFile : files)
                        {
                            // Subdirectories are skipped. The name comparison goes through
                            // FileUtility rather than equals, and the scan stops at the first
                            // match, so at most one warning is added per scan.
                            if (!nextFile.isDirectory() && FileUtility.refersToSameFileName(nextFile.getName(), fileName))
                            {
                                result.addWarning("The directory already contains a file named '" + fileName + "'");
                                break;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }
}
