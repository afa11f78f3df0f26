/*
 * Validates a user-entered path to the Node.js executable. The path must be non-empty and must
 * point to an existing executable file. Its name must be node.exe on Windows or node elsewhere,
 * compared case-insensitively.
 */
package com.landavex.sonargraph.languageprovider.typescript.controller.settings;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.Platform;

import de.schlichtherle.truezip.file.TFile;

final class TypescriptInterpreterValidator implements IPathValidator
{
    public TypescriptInterpreterValidator()
    {
    }

    @Override
    public PathType getType()
    {
        return PathType.FILE;
    }

    @Override
    public ValidationResult isValid(TFile currentSettingsDir, TFile newInput)
    {
        // The flag passed to the result records whether newInput differs from currentSettingsDir
        // according to FileUtility.areEqual; errors are added afterwards.
        final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentSettingsDir, newInput));

        if (newInput == null || newInput.getPath().isEmpty())
        {
            result.addError("Must not be empty");
            return result;
        }

        // Empty, non-file and non-executable inputs return at their first error, so the name check
        // runs only on an existing executable file and adds its error without returning early.
        if (!newInput.isFile())
        {
            result.addError("Specified path '" + newInput.getNormalizedAbsolutePath() + "' is not a file.");
            return result;
        }
        else if (!newInput.canExecute())
        {
            result.addError("Specified path '" + newInput.getNormalizedAbsolutePath() + "' is not executable.");
            return result;
        }

        if (Platform.isWindows())
        {
            // With equalsIgnoreCase, C:\tools\NODE.EXE passes, while node16.exe fails with an
            // error.
            if (!newInput.getName().equalsIgnoreCase("node.exe"))
            {
                result.addError("File name should be node.exe");
            }
        }
        else
        {
            if (!newInput.getName().equalsIgnoreCase("node"))
            {
                result.addError("File name should be node");
            }
        }

        return result;
    }
}
