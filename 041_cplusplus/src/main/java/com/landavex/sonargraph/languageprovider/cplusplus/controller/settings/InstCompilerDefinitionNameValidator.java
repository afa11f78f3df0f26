/*
 * Validates a new name for a compiler definition against blanks and against names already in use.
 * The comparison ignores case and surrounding whitespace.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.util.Set;
import java.util.stream.Collectors;

public class InstCompilerDefinitionNameValidator implements ITextValidator
{
    private final Set<String> m_presentDefinitionNames;

    public InstCompilerDefinitionNameValidator(Set<String> presentDefinitionNames)
    {
        assert presentDefinitionNames != null : "Parameter 'presentDefinitionNames' of method 'InstCompilerDefinitionNameValidator' must not be null";

        // Names are stored lowercased so that the duplicate check in isValid ignores case.
        m_presentDefinitionNames = presentDefinitionNames.stream().map(name -> name.toLowerCase()).collect(Collectors.toSet());
    }

    @Override
    public ValidationResult isValid(String currentInput, String newInput)
    {
        // Modification is judged on the untrimmed inputs, before trimming.
        ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));

        newInput = newInput != null ? newInput.trim() : null;

        if (newInput == null || newInput.isEmpty())
        {
            result.addError("Must not be empty");
        }
        else if (result.inputModified() && m_presentDefinitionNames.contains(newInput.toLowerCase()))
        {
            result.addError("Compiler definition with name '" + newInput + "' already exists");
        }
        return result;
    }
}
