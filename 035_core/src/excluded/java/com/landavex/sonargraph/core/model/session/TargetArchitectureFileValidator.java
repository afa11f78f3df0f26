/*
 * Checks a proposed architecture file base name, entered as text, against one directory. isValid
 * trims the input and rejects it if it is empty or already ends with an architecture file
 * extension. Otherwise it warns if the directory already holds a file with that name plus the
 * default extension. Errors and warnings are collected in one ValidationResult.
 */
package com.landavex.sonargraph.core.model.session;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.path.CoreFileType;

import de.schlichtherle.truezip.file.TFile;

public final class TargetArchitectureFileValidator implements ITextValidator
{
    private final TFile m_directory;

    public TargetArchitectureFileValidator(final TFile directory)
    {
        assert directory != null : "Parameter 'directory' of method 'TargetArchitectureFileValidator' must not be null";
        // Both asserts run only with assertions enabled, so without them a plain file is accepted
        // here and listFiles later operates on it.
        assert directory.isDirectory() : "Not a directory: " + directory;

        m_directory = directory;
    }

    public TFile getDirectory()
    {
        return m_directory;
    }

    @Override
    public ValidationResult isValid(final String currentInput, String newInput)
    {
        // The equality flag compares the raw inputs before trimming, so inputs that differ only in
        // surrounding spaces count as changed.
        final ValidationResult result = new ValidationResult(StringUtility.areEqual(currentInput, newInput));

        newInput = newInput != null ? newInput.trim() : null;

        if (newInput == null || newInput.isEmpty())
        {
            result.addError("Must not be empty");

            return result;
        }

        for (final String nextExtension : CoreFileType.ARCHITECTURE_FILE.getExtensions())
        {
            boolean valid = true;

            // For example, a name typed with an architecture extension already on it is rejected,
            // since the default extension is appended later.
            if (newInput.endsWith(nextExtension))
            {
                result.addError("Extension will be added automatically.");
                valid = false;
                break;
            }

            if (valid)
            {
                // For input "core", the lookup name is "core" followed by the default extension.
                final String fileName = newInput + CoreFileType.ARCHITECTURE_FILE.getDefaultExtension();

                for (final TFile nextFile : m_directory.listFiles())
                {
                    // Subdirectories are skipped and case is ignored, so "CORE" matches an
                    // existing "core" file.
                    if (!nextFile.isDirectory() && nextFile.getName().equalsIgnoreCase(fileName))
                    {
                        result.addWarning("The directory already contains a file named '" + fileName + "'");
                        break;
                    }
                }
            }
        }

        return result;
    }
}
