/*
 * Validates a system or module profile delta and returns the outcome as a ValidationResult.
 */
package com.landavex.sonargraph.languageprovider.csharp.model.settings;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;

public interface ISystemOrModuleProfileDeltaValidator
{
    public ValidationResult validate(SystemOrModuleProfileDelta delta);
}
