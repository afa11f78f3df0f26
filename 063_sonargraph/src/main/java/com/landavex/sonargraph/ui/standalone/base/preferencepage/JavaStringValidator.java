/*
 * Stateless text validator shared through one instance. Its result depends only on whether the new
 * text differs from the initial text, so it suits free-form string preferences where the only
 * question is whether anything was edited.
 */
package com.landavex.sonargraph.ui.standalone.base.preferencepage;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

/**
 * Validator that accepts any string; it only reports whether the input has changed.
 */
final class JavaStringValidator implements ITextValidator
{
    public static final JavaStringValidator INSTANCE = new JavaStringValidator();

    private JavaStringValidator()
    {
    }

    @Override
    public ValidationResult isValid(String initialInput, String newInput)
    {
        assert newInput != null : "Parameter 'newInput' of method 'isValid' must not be null";

        // The flag passed is true exactly when StringUtility.areEqual reports a difference. For
        // example, "a" against "a" gives false, and "a" against "b" gives true.
        final ValidationResult result = new ValidationResult(!StringUtility.areEqual(initialInput, newInput));

        return result;
    }
}
