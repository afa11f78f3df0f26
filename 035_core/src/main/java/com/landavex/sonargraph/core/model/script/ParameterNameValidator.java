/*
 * Checks names entered for script parameters. The constructor fills the unique-name set from the
 * existing parameter builders. The editing constructor then removes the edited parameter's own
 * name, so keeping that name is not reported as a duplicate. isValid tests in order for emptiness,
 * then uniqueness, then Java identifier syntax, and adds at most one error.
 */
package com.landavex.sonargraph.core.model.script;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.List;

import org.codehaus.groovy.tools.Utilities;

public final class ParameterNameValidator extends UniqueNameValidator implements ITextValidator
{
    public ParameterNameValidator(List<ParameterDefinition.Builder> parameters)
    {
        assert parameters != null : "Parameter 'parameters' of method 'ParameterNameValidator' must not be null";
        for (ParameterDefinition.Builder<?> parameter : parameters)
        {
            // A list that holds the same name twice makes addName return false and trips this
            // assertion.
            final boolean added = addName(parameter.getName());
            assert added : "Duplicate parameter names are not allowed";
        }
    }

    public ParameterNameValidator(List<ParameterDefinition.Builder> parameters, ParameterDefinition.Builder parameterToBeEdited)
    {
        this(parameters);
        assert parameterToBeEdited != null : "Parameter 'parameterToBeEdited' of method 'ParameterNameValidator' must not be null";
        // This must run after this(parameters) has seeded the names; otherwise the edited name
        // would simply be added back.
        removeName(parameterToBeEdited.getName());
    }

    @Override
    public ValidationResult isValid(String initialInput, String newInput)
    {
        // The change flag compares the raw strings, so "size" against "size " counts as changed.
        final boolean inputHasChanged = !StringUtility.areEqual(initialInput, newInput);
        final ValidationResult result = new ValidationResult(inputHasChanged);
        // Only blank input is caught by trimming; non-blank input reaches the uniqueness and
        // identifier checks untrimmed.
        if (newInput == null || newInput.trim().length() == 0)
        {
            result.addError("Parameter name must not be empty");
        }
        else
        {
            if (!isNameUnique(newInput))
            {
                result.addError("Parameter name already exists");
            }
            else
            {
                // Reached only for a non-blank name that no other parameter uses.
                if (!Utilities.isJavaIdentifier(newInput))
                {
                    result.addError("Parameter name must be a valid Java Identifier");
                }
            }
        }
        return result;
    }
}
