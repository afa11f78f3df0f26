/*
 * Validates a newly chosen project file for a module delta. The path must be non-empty, the file
 * must exist and carry the expected project extension, and VisualStudioProjectImporter must be
 * able to import it. A successful check also stores the imported settings in the module delta, so
 * validation has a side effect. Every result records whether the new path differs from the current
 * one.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusVsProjectImportDto;
import com.landavex.sonargraph.languageprovider.cplusplus.model.system.VsProjectFileBasedModuleDelta;

import de.schlichtherle.truezip.file.TFile;

class VisualStudioProjectFileValidator implements IPathValidator
{
    private final VsProjectFileBasedModuleDelta m_moduleDelta;

    public VisualStudioProjectFileValidator(VsProjectFileBasedModuleDelta moduleDelta)
    {
        assert moduleDelta != null : "Parameter 'moduleDelta' of method 'VisualStudioProjectFileValidator' must not be null";
        m_moduleDelta = moduleDelta;
    }

    @Override
    public PathType getType()
    {
        return PathType.FILE;
    }

    @Override
    public ValidationResult isValid(TFile currentInput, TFile newInput)
    {
        // A null path and an empty path are handled alike: both fall through to the "Must not be
        // empty" error below.
        if (newInput != null && !newInput.getPath().isEmpty())
        {
            // The flag is the negation of FileUtility.areEqual, so it is true when the new file
            // differs from the current one.
            final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));

            if (!newInput.exists())
            {
                result.addError("Specified C++ project file '" + newInput.getNormalizedAbsolutePath() + "' does not exist.");
                return result;
            }

            // Each check returns on its first error, so a result carries at most one error
            // message.
            if (!newInput.getAbsolutePath().endsWith(CPlusPlusFileType.VISUAL_STUDIO_PROJECT_FILE.getDefaultExtension()))
            {
                result.addError("Specified file '" + newInput.getNormalizedAbsolutePath() + "'" + StringUtility.LINE_SEPARATOR
                        + "does not have the expected file extension '" + CPlusPlusFileType.VISUAL_STUDIO_PROJECT_FILE.getDefaultExtension());
                return result;
            }

            // The file is imported here with no solution directory to prove it can be read; a
            // failed import adds one generic error and leaves the module delta unchanged.
            final VisualStudioProjectImporter importer = new VisualStudioProjectImporter(newInput, null);
            final OperationResultWithOutcome<CPlusPlusVsProjectImportDto> operationResult = importer.process();

            if (operationResult.isFailure())
            {
                result.addError("Failed to process C++ project file " + StringUtility.LINE_SEPARATOR + "'" + newInput.getNormalizedAbsolutePath() + "'");
                return result;
            }

            final CPlusPlusVsProjectImportDto importDto = operationResult.getOutcome();

            // Only a successful import reaches this line, so the delta is updated just for valid
            // input.
            m_moduleDelta.setImportDto(importDto);

            return result;
        }

        final ValidationResult result = new ValidationResult(!FileUtility.areEqual(currentInput, newInput));
        result.addError("Must not be empty");

        return result;
    }
}
