/*
 * Accepts text only when all of it matches a fixed regular expression, and names the pattern in
 * the error.
 */
package com.landavex.sonargraph.core.foundation.common.base;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.regex.Pattern;

public class RegexValidator implements ITextValidator
{
    private final Pattern m_regex;

    public RegexValidator(String regex)
    {
        // Canonical equivalence makes differently composed Unicode forms of a character match
        // alike.
        m_regex = Pattern.compile(regex, Pattern.CANON_EQ);
    }

    @Override
    public ValidationResult isValid(String initialInput, String newInput)
    {
        final ValidationResult result = new ValidationResult(!StringUtility.areEqual(initialInput, newInput));

        // A null input is checked as an empty string, so a pattern that allows empty text also
        // accepts null.
        final String input = newInput != null ? newInput : "";

        if (!m_regex.matcher(input).matches())
        {
            result.addError("Input does not match required pattern '" + m_regex.toString() + "'.");
        }

        return result;
    }
}
