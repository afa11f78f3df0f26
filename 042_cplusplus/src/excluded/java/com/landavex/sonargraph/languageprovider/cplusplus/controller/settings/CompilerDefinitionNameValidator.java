/*
 * Checks a proposed compiler definition name from the installation's C++ settings and returns a
 * ValidationResult. Blank input is always an error, unchanged input passes, and otherwise the name
 * must not match another definition's name, ignoring case.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CPlusPlusInstallationSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;

public class CompilerDefinitionNameValidator implements ITextValidator
{
    private Installation installation;

    public CompilerDefinitionNameValidator(Installation installation)
    {
        this.installation = installation;
    }

    @Override
    public ValidationResult isValid(final String currentInput, String newInput)
    {
        // The flag records whether the new text differs from the current text; it is computed
        // before trimming, so adding only spaces still counts as a change.
        final ValidationResult result = new ValidationResult(!StringUtility.areEqual(currentInput, newInput));
        newInput = newInput != null ? newInput.trim() : null;

        // The blank check comes before the unchanged check, so an unchanged empty name is still
        // reported as an error.
        if (newInput == null || newInput.isEmpty())
        {
            result.addError("Must not be empty");
            return result;
        }

        if (!result.inputModified())
        {
            return result;
        }

        final CPlusPlusInstallationSettings settings = (CPlusPlusInstallationSettings) installation.getUniqueChild(CPlusPlusInstallationSettings.class);
        for (final InstCompilerDefinition child : settings.getChildren(InstCompilerDefinition.class))
        {
            // The definition whose exact name is currentInput is skipped, so a case-only rename
            // passes: current "Gcc" and new "gcc" skip the own entry and match nothing else.
            if (!child.getName().equals(currentInput) && child.getName().equalsIgnoreCase(newInput))
            {
                result.addError("Compiler definition with name '" + newInput + "' already exists");
                return result;
            }
        }

        return result;
    }
}
