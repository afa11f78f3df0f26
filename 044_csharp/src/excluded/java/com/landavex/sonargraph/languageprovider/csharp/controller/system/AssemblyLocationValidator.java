/*
 * Checks a list of assembly references and reports, as a single error, how many of them have not
 * been located.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpAssemblyReferenceInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyLocationValidator;

import java.util.List;

public class AssemblyLocationValidator implements IAssemblyLocationValidator
{

    @Override
    public ValidationResult validate(List<CSharpAssemblyReferenceInfo> assemblies)
    {
        // Starts as success, so an empty or fully located list returns it without errors.
        ValidationResult result = new ValidationResult(true);
        int missingAssemblies = 0;

        for (CSharpAssemblyReferenceInfo next : assemblies)
        {
            if (!next.isLocated())
            {
                ++missingAssemblies;
            }
        }
        if (missingAssemblies > 0)
        {
            // For example, three references with two unlocated give the single error "2 assemblies
            // not found."
            result.addError(String.format("%d assemblies not found.", missingAssemblies));
        }
        return result;
    }
}
