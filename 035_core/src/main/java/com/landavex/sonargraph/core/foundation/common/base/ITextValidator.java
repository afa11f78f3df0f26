/*
 * Checks new text input against the current value and returns a validation result.
 */
package com.landavex.sonargraph.core.foundation.common.base;

@FunctionalInterface
public interface ITextValidator
{
    ValidationResult isValid(String current, String text);
}
