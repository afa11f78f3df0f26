/*
 * Checks that trimmed text looks like a Java identifier, optionally allowing extra characters, and
 * collects an error message for each problem found.
 */
package com.landavex.sonargraph.core.foundation.common.base;

import java.util.Objects;

public class NameValidator implements ITextValidator
{
    private final String m_extraCharsAllowed;

    public NameValidator()
    {
        this("");
    }

    public NameValidator(String extraCharsAllowed)
    {
        assert extraCharsAllowed != null;
        m_extraCharsAllowed = extraCharsAllowed;
    }

    @Override
    public ValidationResult isValid(String currentInput, String newInput)
    {
        // The result is told whether the new input differs from the current one, compared before
        // trimming.
        final ValidationResult result = new ValidationResult(!Objects.equals(currentInput, newInput));

        if (newInput == null)
        {
            result.addError("Cannot be empty");
        }
        else
        {
            newInput = newInput.trim();
            if (newInput.isEmpty())
            {
                result.addError("Cannot be empty");
            }
            else
            {
                // Any Java identifier start character passes this check, and that includes '_' and
                // '$'.
                if (!Character.isJavaIdentifierStart(newInput.charAt(0)))
                {
                    result.addError("Must start with a letter");
                }
                else
                {
                    for (int i = 1; i < newInput.length(); i++)
                    {
                        final char c = newInput.charAt(i);
                        // Each bad character adds its own error, with the index counted in the
                        // trimmed text. For example, " a b" with no extra characters yields one
                        // error at index 1.
                        if (!Character.isJavaIdentifierPart(c) && m_extraCharsAllowed.indexOf(c) < 0)
                        {
                            result.addError("Invalid character at index " + i);
                        }
                    }
                }
            }
        }

        return result;
    }
}
