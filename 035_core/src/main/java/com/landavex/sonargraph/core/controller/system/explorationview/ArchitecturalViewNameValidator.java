/*
 * Checks a proposed architectural view name and collects every problem it finds rather than
 * stopping at the first. The problems are an invalid file name, a name that already carries the
 * view file extension, and a clash with an existing view. Each check runs in turn, so one input
 * can collect several errors.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.List;

public final class ArchitecturalViewNameValidator implements ITextValidator
{
    /**
     * Views that already exist; the new name is tested against each of these for a clash.
     */
    private final List<ArchitecturalViewFile> m_available;

    public ArchitecturalViewNameValidator(List<ArchitecturalViewFile> available)
    {
        assert available != null : "Parameter 'available' of method 'ArchitecturalViewNameValidator' must not be null";

        m_available = available;
    }

    @Override
    public ValidationResult isValid(String currentInput, String newInput)
    {
        // The result starts with a flag for whether the new input differs from the current one,
        // and errors are then added to it.
        final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));

        if (!FileUtility.isValidName(newInput))
        {
            result.addError("Architectural view name is not valid");
        }
        if (newInput.endsWith(CoreFileType.ARCHITECTURAL_VIEW.getDefaultExtension()))
        {
            result.addError("Architectural view name needs to be specified without file extension");
        }

        // Existing views are named as "./" plus name plus extension, so input "Layers" is compared
        // as "./Layers" followed by the view extension.
        final String newName = "./" + newInput + CoreFileType.ARCHITECTURAL_VIEW.getDefaultExtension();

        for (ArchitecturalViewFile next : m_available)
        {
            // Case is ignored, so "layers" clashes with "Layers"; the loop stops at the first
            // clash so that the error is added only once.
            if (next.getName().equalsIgnoreCase(newName))
            {
                result.addError("Architectural view with name '" + newInput + "' already exists");
                break;
            }
        }

        return result;
    }

}
