/*
 * Checks run configuration names against the set of existing names handed to the superclass. The
 * parameter definitions are only asserted non-null and are not kept. isValid trims the input and
 * rejects blank names. Only when the input differs from the current value does it reject '#' and
 * names already taken.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.List;
import java.util.Set;

public final class RunConfigurationNameValidator extends UniqueNameValidator implements ITextValidator
{
    public RunConfigurationNameValidator(Set<String> existingNames, List<ParameterDefinition<?>> parameterDefinitions)
    {
        super(existingNames);
        assert parameterDefinitions != null : "Parameter 'parameterDefinitions' of method 'RunConfigurationValidator' must not be null";
    }

    @Override
    public ValidationResult isValid(String currentInput, String newInput)
    {
        // The modified flag is computed before trimming. So current "Main" with new "Main " counts
        // as modified, and the trimmed "Main" is then checked against the existing names.
        final ValidationResult result = new ValidationResult(!(StringUtility.areEqual(currentInput, newInput)));

        newInput = newInput != null ? newInput.trim() : null;

        if (newInput == null || newInput.isEmpty())
        {
            result.addError("Must not be empty");
        }
        else
        {
            // Unchanged input skips the '#' and uniqueness checks, so a name that is already in
            // the set is not flagged against itself.
            if (result.inputModified())
            {
                // '#' is tested before uniqueness, so a name with '#' only ever gets this error.
                if (newInput.indexOf("#") != -1)
                {
                    result.addError("'#' may not be used in name");
                }
                else if (!isNameUnique(newInput))
                {
                    result.addError("Run configuration with name '" + newInput + "' already exists");
                }
            }
        }
        return result;
    }
}
