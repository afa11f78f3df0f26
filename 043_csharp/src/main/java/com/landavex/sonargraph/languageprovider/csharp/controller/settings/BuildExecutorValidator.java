/*
 * Checks a build executor choice: a type must be given, and every type except PROJECT_FILE_PARSER
 * also needs an executable file that exists. Each failed check adds one error and returns at once,
 * so at most one problem is reported.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.common.IModelValidator;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.CSharpBuildExecutorType;

import de.schlichtherle.truezip.file.TFile;

public class BuildExecutorValidator implements IModelValidator
{
    @Override
    public ValidationResult validate()
    {
        final ValidationResult result = new ValidationResult(true);
        if (executorType == null)
        {
            result.addError("Executor type must not be null");
            return result;
        }

        // For PROJECT_FILE_PARSER the executable is not looked at, so it may be null or missing
        // without an error.
        if (executorType != CSharpBuildExecutorType.PROJECT_FILE_PARSER)
        {
            if (executable == null || !executable.exists())
            {
                result.addError("Executable for type '" + executorType.getStandardName() + "' must be an existing file");
                return result;
            }
        }

        return result;
    }

    private TFile executable;
    private CSharpBuildExecutorType executorType;

    public BuildExecutorValidator(final CSharpBuildExecutorType executorType, final TFile executable)
    {
        this.executorType = executorType;
        this.executable = executable;
    }
}
