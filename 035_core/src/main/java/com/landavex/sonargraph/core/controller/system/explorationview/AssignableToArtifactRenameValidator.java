/*
 * Checks a proposed new name for an assignable-to-artifact node against the nodes it must not
 * clash with and against the refactoring descriptor's naming rules. The result records whether the
 * input differs from the current text. Errors are added for an empty name, for a name that matches
 * another contained node ignoring case, or for a name the descriptor rejects.
 */
package com.landavex.sonargraph.core.controller.system.explorationview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewNode;
import com.landavex.sonargraph.core.model.explorationview.AssignableToArtifactNode;
import com.landavex.sonargraph.core.model.refactoring.AssignableToArtifactRefactoringDescriptor;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.Set;

final class AssignableToArtifactRenameValidator implements ITextValidator
{
    private final AssignableToArtifactRefactoringDescriptor m_descriptor;
    private final AssignableToArtifactNode m_element;
    /**
     * Holds the nodes the new name must not clash with; the element itself may be among them and
     * is skipped.
     */
    private final Set<ArchitecturalViewNode> m_alreadyContained;

    AssignableToArtifactRenameValidator(AssignableToArtifactRefactoringDescriptor descriptor, AssignableToArtifactNode element, Set<ArchitecturalViewNode> alreadyContained)
    {
        assert descriptor != null : "Parameter 'descriptor' of method 'AssignableToArtifactRenameValidator' must not be null";
        assert element != null : "Parameter 'element' of method 'AssignableToArtifactRenameValidator' must not be null";
        assert alreadyContained != null : "Parameter 'alreadyContained' of method 'AssignableToArtifactRenameValidator' must not be null";

        m_descriptor = descriptor;
        m_element = element;
        m_alreadyContained = alreadyContained;
    }

    @Override
    public ValidationResult isValid(String currentInput, String newInput)
    {
        // The flag given to the result is computed from the untrimmed inputs, so a name that
        // differs only in surrounding spaces counts as different.
        final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));

        if (newInput != null)
        {
            newInput = newInput.trim();
        }

        if (newInput == null || newInput.isEmpty())
        {
            result.addError("Must not be empty");
        }
        else
        {
            for (ArchitecturalViewNode nextExistingChild : m_alreadyContained)
            {
                // Other nodes are compared by the part of their name the descriptor picks for
                // renaming, ignoring case: if that part is Core for a sibling, the input core is
                // rejected.
                if (nextExistingChild != m_element && newInput.equalsIgnoreCase(m_descriptor.getRelevantNamePartForRename(nextExistingChild.getName())))
                {
                    result.addError("Element '" + newInput + "' already exists");
                    break;
                }
            }

            // The descriptor's name check runs only while the result still reports success, so it
            // is skipped after a clash.
            if (result.isSuccess() && !m_descriptor.isValidNameForRename(newInput))
            {
                result.addError("Not a valid name");
            }
        }
        return result;
    }
}
