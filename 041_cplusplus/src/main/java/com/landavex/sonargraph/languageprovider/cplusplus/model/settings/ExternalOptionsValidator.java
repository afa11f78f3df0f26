/*
 * Checks the include options among a compiler options element's children and combines their
 * failure messages into one result. It can also record each failure as an issue on that element.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.foundation.utilities.Result;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.SystemNonExistingIncludeIssue;

public class ExternalOptionsValidator
{
    private final CompilerOptions m_options;

    public ExternalOptionsValidator(CompilerOptions optionsToValidate)
    {
        assert optionsToValidate != null : "Parameter 'optionsToValidate' of method 'ExternalOptionsValidator' must not be null";

        m_options = optionsToValidate;
    }

    public Result validateExternalOptions(boolean addIssues)
    {
        if (addIssues)
        {
            // Issues are removed before the loop adds new ones, so each validation with issues
            // enabled starts anew.
            m_options.removeIssues();
        }
        StringBuilder errorMessage = new StringBuilder();
        for (ICompilerOption option : m_options.getChildren(ICompilerOption.class))
        {
            if (option instanceof IncludeOption)
            {
                Result optionResult = option.validate();
                if (optionResult.isFailure())
                {
                    if (addIssues)
                    {
                        m_options.addIssue(new SystemNonExistingIncludeIssue(m_options, optionResult.getErrorMessage()));
                    }
                    // Each failure adds one line, so two missing includes yield a two-line
                    // message; with none, the result gets no error message.
                    errorMessage.append(optionResult.getErrorMessage()).append(StringUtility.LINE_SEPARATOR);
                }
            }
        }
        final Result result = new Result();
        if (errorMessage.length() > 0)
        {
            result.addErrorMessage(errorMessage.toString());
        }
        return result;
    }
}
