/*
 * Checks a C# build executor setting before use: a null executor type is an error, and a dynamic
 * executor type also needs an executable that exists on disk. Each failed check adds one error and
 * returns at once, so the result holds at most one error.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.common.IModelValidator;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpBuildExecutorType;

import de.schlichtherle.truezip.file.TFile;

public class BuildExecutorValidator implements IModelValidator
{
    private final TFile executable;
    private final CSharpBuildExecutorType executorType;

    public BuildExecutorValidator(CSharpBuildExecutorType executorType, TFile executable)
    {
        this.executorType = executorType;
        this.executable = executable;
    }

    @Override
    public ValidationResult validate()
    {
        // Non-dynamic executor types pass whatever the executable is, even when it is null.
        final ValidationResult result = new ValidationResult(true);

        if (executorType == null)
        {
            result.addError("Executor type must not be null");
            return result;
        }

        // Dynamic executor types need an existing executable file
        if (CSharpBuildExecutorType.isDynamic(executorType))
        {
            if (executable == null || !executable.exists())
            {
                result.addError("Executable for type '" + executorType.getStandardName() + "' must be an existing file");
                return result;
            }
        }

        return result;
    }
}
