/*
 * Validates a wildcard pattern to be added to a filter. Blank input is rejected. A trimmed pattern
 * already present among the filter's patterns is rejected, naming whether it is an include or an
 * exclude. Any other input gets its syntax checked by WildcardPattern.isValid.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.WildcardPattern;
import com.landavex.sonargraph.core.model.filter.WildcardPatternInclude;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

final class PatternValidator implements ITextValidator
{
    private final Filter m_filter;

    PatternValidator(final Filter filter)
    {
        assert filter != null : "Parameter 'filter' of method 'PatternValidator' must not be null";
        m_filter = filter;
    }

    @Override
    public ValidationResult isValid(final String currentInput, String newInput)
    {
        // The duplicate check below runs whether or not the input changed, so an unchanged pattern
        // that already belongs to the filter is reported as already defined.
        final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
        newInput = newInput != null ? newInput.trim() : null;
        if (newInput == null || newInput.isEmpty())
        {
            result.addError("Must not be empty");
        }
        else
        {
            // The syntax check is skipped once a duplicate is found, so a non-empty input yields
            // at most one error.
            boolean checkValidity = true;
            for (final WildcardPattern next : m_filter.getChildren(WildcardPattern.class))
            {
                if (next.getName().equals(newInput))
                {
                    result.addError("Already defined as '" + (next instanceof WildcardPatternInclude ? "include" : "exclude") + "'");
                    checkValidity = false;
                    break;
                }
            }
            if (checkValidity)
            {
                // A null return means the pattern is valid; otherwise the returned text describes
                // the problem and is appended to the message.
                final String notValid = WildcardPattern.isValid(newInput);
                if (notValid != null)
                {
                    result.addError("Not valid: " + notValid);
                }
            }
        }
        return result;
    }
}
