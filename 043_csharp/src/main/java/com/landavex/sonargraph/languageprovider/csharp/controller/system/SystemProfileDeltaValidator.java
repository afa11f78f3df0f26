/*
 * Gathers every problem in a system or module profile delta into one ValidationResult that starts
 * out valid. It copies messages from a failed preprocessor template validation and adds one error
 * per assembly that cannot be located. It also adds one error per invalid profile reference. It
 * does not stop at the first problem.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.ISystemOrModuleProfileDeltaValidator;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.SystemOrModuleProfileDelta;

/**
 * Validates a system or module profile delta.
 */
public class SystemProfileDeltaValidator implements ISystemOrModuleProfileDeltaValidator
{
    @Override
    public ValidationResult validate(final SystemOrModuleProfileDelta delta)
    {
        final ValidationResult result = new ValidationResult(true);
        // Template messages are copied only when that validation is a failure; otherwise none of
        // its messages are carried over.
        if (delta.getPreprocessorTemplateValidationResult().isFailure())
        {
            result.addMessagesFrom(delta.getPreprocessorTemplateValidationResult());
        }

        // Each assembly that is not located adds its own error, so a delta with three missing
        // assemblies yields three errors.
        for (final CSharpAssemblyReferenceInfo assemblyInfo : delta.getAssemblies())
        {
            if (!assemblyInfo.isLocated())
            {
                result.addError("Assembly '" + assemblyInfo.getName() + "' cannot be located");
            }
        }

        for (final String invalidReference : delta.getInvalidReferences())
        {
            result.addError("Referenced profile '" + invalidReference + "' cannot be located");
        }
        return result;
    }

}
