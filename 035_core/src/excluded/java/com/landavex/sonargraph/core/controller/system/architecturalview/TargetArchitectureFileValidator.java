/*
 * Checks a proposed architecture file name against a directory and collects errors and warnings in
 * a ValidationResult.
 */
package com.landavex.sonargraph.core.controller.system.architecturalview;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.architecturalview.ITargetArchitectureFileValidator;
import com.landavex.sonargraph.core.model.path.CoreFileType;

import de.schlichtherle.truezip.file.TFile;

public final class TargetArchitectureFileValidator implements ITargetArchitectureFileValidator
{
    private final TFile directory;

    public TargetArchitectureFileValidator(TFile directory)
    {
        assert directory != null : "Parameter 'directory' of method 'TargetArchitectureFileValidator' must not be null";
        this.directory = directory;
    }

    @Override
    public TFile getDirectory()
    {
        return directory;
    }

    @Override
    public ValidationResult isValid(String currentInput, String newInput)
    {
        // The result is created with whether current and new input are equal, compared before the
        // new input is trimmed.
        final ValidationResult result = new ValidationResult(StringUtility.areEqual(currentInput, newInput));
        newInput = newInput != null ? newInput.trim() : null;

        // Null, empty or whitespace-only input yields only the empty-name error.
        if (newInput == null || newInput.isEmpty())
        {
            result.addError("Must not be empty");
        }
        else
        {
            for (final String nextExtension : CoreFileType.ARCHITECTURE.getExtensions())
            {

                boolean valid = true;

                // Names are entered without extension: input ending in any architecture extension
                // gets an error and the loop stops at once, so no further checks run.
                if (newInput.endsWith(nextExtension))
                {
                    result.addError("Extension will be added automatically.");
                    valid = false;
                    break;
                }

                if (valid)
                {
                    // The checked name is the trimmed input plus the default extension, matched
                    // case-insensitively against non-directory entries only. A null listing adds
                    // nothing, and a name clash is reported as a warning, not an error.
                    final String fileName = newInput + CoreFileType.ARCHITECTURE.getDefaultExtension();
                    final TFile[] files = directory.listFiles();
                    if (files != null)
                    {
                        for (final TFile nextFile : files)
                        {
                            if (!nextFile.isDirectory() && nextFile.getName().equalsIgnoreCase(fileName))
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
