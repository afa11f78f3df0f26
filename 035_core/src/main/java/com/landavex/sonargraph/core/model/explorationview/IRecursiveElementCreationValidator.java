package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.refactoring.RecursiveElementRefactoringDescriptor;

/**
 * Validates the name of a recursive element that is about to be created and tells, after a
 * successful check, whether the element has to be created or an existing one only needs a focus
 * change.
 */
public interface IRecursiveElementCreationValidator extends ITextValidator
{
    public enum Action
    {
        NONE,
        CREATE_ELEMENT,
        MODIFY_FOCUS
    }

    RecursiveElementRefactoringDescriptor getDescriptor();

    Action getAction();

    /**
     * The node the action applies to; only set for MODIFY_FOCUS.
     */
    ArchitecturalViewNode getNodeForAction();

    ArchitecturalViewNode getRootNode();

    ValidationResult isNewElementNameValid(String newInput);
}
