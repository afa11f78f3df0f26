/*
 * Validates a template whose resolved text must be a list of properties. Base Groovy template
 * validation runs first, and only changed input that passed it is checked line by line.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.system;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.GroovyTemplateValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;

import java.util.List;

public class PropertiesTemplateValidator extends GroovyTemplateValidator
{
    @Override
    public ValidationResult isValid(String initialInput, String newInput)
    {
        final ValidationResult result = super.isValid(initialInput, newInput);

        // A failed or unchanged input is returned as the base validator produced it, with no
        // property check.
        if (result.isFailure() || !result.inputModified())
        {
            return result;
        }

        // The check runs on the resolved template text, not on the raw input.
        final String text = super.getResolvedText();
        final List<String> lines = StringUtility.multiLineStringToList(text);

        // every line must have the form 'name=value' with a non-empty name
        for (final String line : lines)
        {
            // The limit of 2 keeps later '=' signs in the value: "a=b=c" gives the name "a", while
            // "=x" fails for its empty name and "abc" fails for having no '='.
            final String[] parts = line.split("=", 2);

            final String name = parts[0].trim();

            if (parts.length < 2 || name.length() == 0)
            {
                result.addError("Invalid property: " + line);
            }
        }

        return result;
    }

}
