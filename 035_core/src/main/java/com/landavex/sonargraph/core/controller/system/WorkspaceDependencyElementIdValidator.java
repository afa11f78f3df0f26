/*
 * Validates a proposed id for a workspace dependency element. Blank input, after trimming, is
 * always an error; when the input differs from the current value, the id is also rejected if an
 * element with it already exists directly in the workspace or under any External child. Lookups
 * use the id filter against live workspace children.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.programming.IWorkspaceDependencyElement;
import com.landavex.sonargraph.core.model.programming.WorkspaceDependencyElementIdFilter;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.List;

final class WorkspaceDependencyElementIdValidator implements ITextValidator
{
    private final SoftwareSystem m_softwareSystem;

    WorkspaceDependencyElementIdValidator(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'WorkspaceDependencyElementIdValidator' must not be null";
        m_softwareSystem = softwareSystem;
    }

    @Override
    public ValidationResult isValid(final String currentInput, final String newInput)
    {
        // The modified flag compares the raw strings, before trimming.
        final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
        // Trimming makes all-whitespace input count as empty and checks " abc " as "abc".
        final String newInputString = newInput != null ? newInput.trim() : null;
        if (newInputString == null || newInputString.isEmpty())
        {
            result.addError("Must not be empty");
        }
        else if (result.inputModified())
        {
            final Workspace workspace = m_softwareSystem.getUniqueExistingChild(Workspace.class);
            // First searches elements held directly by the workspace for the trimmed id.
            final List<IWorkspaceDependencyElement> existingElements = workspace.getChildren(new WorkspaceDependencyElementIdFilter(
                    newInputString), IWorkspaceDependencyElement.class);
            if (existingElements.size() > 0)
            {
                result.addError("Element with id '" + newInputString + "' already exists");
                return result;
            }

            // Then searches each External in turn; the first one holding the id ends validation
            // with a single error.
            final List<External> externals = workspace.getChildren(External.class);
            for (final External nextExternal : externals)
            {
                final List<IWorkspaceDependencyElement> existingExternalElements = nextExternal.getChildren(
                        new WorkspaceDependencyElementIdFilter(newInputString), IWorkspaceDependencyElement.class);
                if (existingExternalElements.size() > 0)
                {
                    result.addError("Element with id '" + newInputString + "' already exists");
                    return result;
                }
            }
        }
        return result;
    }
}
