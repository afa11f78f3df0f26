/*
 * Validates a path chosen as a Visual Studio C++ project file and, when every check passes, stores
 * the imported project data on the module delta. isValid checks in order that the input is
 * non-empty, that it exists, that it has the project extension, and that it imports without a
 * solution directory. The first failing check adds one error and returns. Every result is built
 * with the negation of FileUtility.areEqual on the current and new input.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusVsProjectImportDto;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.VsProjectFileBasedModuleDelta;

import de.schlichtherle.truezip.file.TFile;

class VisualStudioProjectFileValidator implements IPathValidator
{
    private final VsProjectFileBasedModuleDelta moduleDelta;

    public VisualStudioProjectFileValidator(VsProjectFileBasedModuleDelta moduleDelta)
    {
        assert moduleDelta != null : "Parameter 'moduleDelta' of method 'VisualStudioProjectFileValidator' must not be null";
        this.moduleDelta = moduleDelta;
    }

    @Override
    public PathType getType()
    {
        return PathType.FILE;
    }

    @Override
    public ValidationResult isValid(TFile currentInput, TFile newInput)
    {
        // A null input and an empty path are both treated as empty.
        if (newInput == null || newInput.getPath().isEmpty())
        {
            final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));
            result.addError("Must not be empty");
            return result;
        }

        final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));

        if (!newInput.exists())
        {
            result.addError("Specified C++ project file '" + newInput.getNormalizedAbsolutePath() + "' does not exist.");
            return result;
        }

        // The check is String.endsWith on the absolute path, so it is case sensitive.
        if (!newInput.getAbsolutePath().endsWith(CPlusPlusFileType.VISUAL_STUDIO_PROJECT_FILE.getDefaultExtension()))
        {
            result.addError("Specified file '" + newInput.getNormalizedAbsolutePath() + "'" + StringUtility.LINE_SEPARATOR
                    + "does not have the expected file extension '" + CPlusPlusFileType.VISUAL_STUDIO_PROJECT_FILE.getDefaultExtension());
            return result;
        }

        // A full import runs as part of validation, so a successful result means the file could be
        // read.
        final VisualStudioModuleImporter importer = new VisualStudioModuleImporter(newInput, null);
        final OperationResultWithOutcome<CPlusPlusVsProjectImportDto> operationResult = importer.importProject();

        if (operationResult.isFailure())
        {
            result.addError("Failed to process C# project file " + StringUtility.LINE_SEPARATOR + "'" + newInput.getNormalizedAbsolutePath()
                    + "'");
            return result;
        }

        final CPlusPlusVsProjectImportDto importDto = operationResult.getOutcome();
        // Only after all checks pass is the delta's import DTO replaced; a failing check leaves it
        // unchanged.
        moduleDelta.setImportDto(importDto);
        return result;
    }
}
