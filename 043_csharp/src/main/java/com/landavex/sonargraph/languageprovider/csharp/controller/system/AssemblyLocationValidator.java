/*
 * Reports whether every assembly reference has been located. Unlocated references are counted, and
 * if there are any, a single error giving the count is added; otherwise the result is returned as
 * created.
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
        final ValidationResult result = new ValidationResult(true);
        int missingAssemblies = 0;

        for (final CSharpAssemblyReferenceInfo next : assemblies)
        {
            if (!next.isLocated())
            {
                missingAssemblies++;
            }
        }

        if (missingAssemblies > 0)
        {
            // For example, three unlocated references give "3 assemblies not found.".
            result.addError(String.format("%d assemblies not found.", Integer.valueOf(missingAssemblies)));
            return result;
        }

        return result;
    }
}
