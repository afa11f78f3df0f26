/*
 * Checks the text typed for a wildcard pattern of one filter and collects errors in a
 * ValidationResult. Empty or blank input is always an error. Changed input is rejected if a
 * pattern of the filter already has the same trimmed name, and otherwise must pass
 * WildcardPattern's own syntax check.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.WildcardPattern;
import com.landavex.sonargraph.core.model.filter.WildcardPatternInclude;

final class WildcardPatternValidator implements ITextValidator
{
    private final Filter filter;

    /** Validate a pattern according to the given filter
     *  @param filter The filter to validate towards
     */
    WildcardPatternValidator(Filter filter)
    {
        assert filter != null : "Parameter 'filter' of method 'PatternValidator' must not be null";
        this.filter = filter;
    }

    @Override
    public ValidationResult isValid(String currentInput, String newInput)
    {
        // The modified flag compares the untrimmed values, so changing "abc" to "abc " counts as a
        // change even though the trimmed text is the same.
        final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
        newInput = newInput != null ? newInput.trim() : null;

        if (newInput == null || newInput.isEmpty())
        {
            result.addError("Must not be empty");
        }
        else if (result.inputModified())
        {
            // Names are compared exactly after trimming the new input only, and unchanged input
            // skips this check, so the pattern being edited does not clash with itself.
            boolean checkValidity = true;
            for (WildcardPattern child : filter.getChildren(WildcardPattern.class))
            {
                if (child.getName().equals(newInput))
                {
                    result.addError("Already defined as '" + ((child instanceof WildcardPatternInclude) ? "include" : "exclude") + "'");
                    checkValidity = false;
                    break;
                }
            }
            if (checkValidity)
            {
                // A null result means the pattern is valid; any other value is the reason it is
                // not, and it is added to the error text.
                final String notValid = WildcardPattern.isValid(newInput);
                if (notValid != null)
                {
                    result.addError("Not valid: " + notValid);
                    return result;
                }
            }
        }
        return result;
    }
}
