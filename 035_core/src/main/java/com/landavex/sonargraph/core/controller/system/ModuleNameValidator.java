/*
 * Validates a proposed module name for a software system. Input that is null or blank after
 * trimming is rejected. When the input differs from the current value, a trimmed name already used
 * by a module of the system's workspace is also rejected. Errors are collected on a
 * ValidationResult, which also records whether the input changed.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

final class ModuleNameValidator implements ITextValidator
{
    private final SoftwareSystem m_softwareSystem;

    ModuleNameValidator(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'ModuleNameValidator' must not be null";
        m_softwareSystem = softwareSystem;
    }

    @Override
    public ValidationResult isValid(final String currentInput, final String newInput)
    {
        // Records whether the input differs from the current value. The duplicate check below runs
        // only in that case, so keeping a module's own name is not reported as a clash.
        final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
        final String newInputString = newInput != null ? newInput.trim() : null;
        if (newInputString == null || newInputString.isEmpty())
        {
            result.addError("Must not be empty");
        }
        else
        {
            if (result.inputModified())
            {
                final Workspace workspace = m_softwareSystem.getUniqueExistingChild(Workspace.class);
                for (final Module nextModule : workspace.getChildren(Module.class))
                {
                    // The comparison is a case-sensitive equals against the trimmed input. The
                    // first match adds a single error and stops the scan.
                    if (nextModule.getName().equals(newInputString))
                    {
                        result.addError("Module with name '" + newInputString + "' already exists");
                        break;
                    }
                }
            }
        }
        return result;
    }

}
