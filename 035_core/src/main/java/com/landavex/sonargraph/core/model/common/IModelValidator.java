package com.landavex.sonargraph.core.model.common;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;

/**
 * Checks a part of the model, e.g. settings that are about to be stored.
 */
public interface IModelValidator
{
    ValidationResult validate();

    /**
     * Validators that can attach issues to the checked elements override this; by default no
     * issues are added.
     */
    default ValidationResult validate(final boolean addIssues)
    {
        return validate();
    }
}
