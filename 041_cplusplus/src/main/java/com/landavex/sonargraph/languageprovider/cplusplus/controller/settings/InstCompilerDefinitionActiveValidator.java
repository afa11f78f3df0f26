/*
 * Decides whether an installed compiler definition may have its active flag changed. Clearing the
 * flag is always accepted; setting it is refused when the definition has issues.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.core.foundation.common.base.IBooleanValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;

public final class InstCompilerDefinitionActiveValidator implements IBooleanValidator<InstCompilerDefinition>
{
    @Override
    public ValidationResult isValid(InstCompilerDefinition definition, boolean currentInput, boolean newInput)
    {
        assert definition != null : "Parameter 'definition' of method 'isValid' must not be null";

        // The result counts as modified when the flag flips; for example, current false and new
        // true gives true.
        ValidationResult result = new ValidationResult(currentInput ^ newInput);

        // Deactivation, or leaving the flag off, needs no further check.
        if (!newInput)
        {
            return result;
        }

        if (definition.hasIssues())
        {
            result.addError("Compiler definition with issues cannot be set as active definition");
        }

        return result;
    }
}
