/*
 * Validates a change to a compiler definition's active flag. The result records whether the flag
 * changes, and activating a definition that has issues adds an error.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.core.foundation.common.base.IBooleanValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;

public final class ActiveDefinitionValidator implements IBooleanValidator<InstCompilerDefinition>
{
    @Override
    public ValidationResult isValid(final InstCompilerDefinition definition, final boolean currentInput, final boolean newInput)
    {
        assert definition != null : "Parameter 'definition' of method 'isValid' must not be null";

        // XOR counts the input as modified only when the old and new flags differ, e.g. false to
        // true.
        final ValidationResult result = new ValidationResult(currentInput ^ newInput);

        // Deactivating never gets an error, even for a definition with issues.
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
