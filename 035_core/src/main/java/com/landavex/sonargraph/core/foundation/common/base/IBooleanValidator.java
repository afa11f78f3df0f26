/*
 * Validates a proposed change of a boolean property on a given object.
 */
package com.landavex.sonargraph.core.foundation.common.base;

public interface IBooleanValidator<T>
{
    ValidationResult isValid(T object, boolean currentValue, boolean newValue);
}
