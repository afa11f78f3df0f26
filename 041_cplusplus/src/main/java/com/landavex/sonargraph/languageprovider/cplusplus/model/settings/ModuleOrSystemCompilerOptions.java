/*
 * Validates a module or system compiler options element and reports the outcome either as a Result
 * or, through Validator, as a ValidationResult. validate checks every child compiler option, the
 * option lines that were skipped and the Groovy template child, and joins all error texts into one
 * message. When addIssues is set, it first clears old issues and then records one issue per
 * problem. These go on the parent settings element, except template errors, which go on this
 * element.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.system.settings.ConfigurationLevel;
import com.landavex.sonargraph.foundation.utilities.Result;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.InvalidSysIncludeIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.SystemCompilerDefinitionTemplateIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.SystemIgnoredOptionLineIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.SystemNonExistingIncludeIssue;

public abstract class ModuleOrSystemCompilerOptions extends CompilerOptions
{
    /**
     * Always validates at MODULE level. With addIssues, the errors reported are the descriptions
     * of issues held by the options element itself; without it, the single error message of the
     * Result is used.
     */
    public static class Validator
    {
        public ValidationResult isValid(final ModuleOrSystemCompilerOptions options, final boolean addIssues)
        {
            final ValidationResult result = new ValidationResult(true);

            final Result optionValidationResult = options.validate(addIssues, ConfigurationLevel.MODULE);

            if (addIssues)
            {
                for (final Issue issue : options.getIssues())
                {
                    result.addError(issue.getDescription());
                }
            }
            else
            {
                if (optionValidationResult.isFailure())
                {
                    result.addError(optionValidationResult.getErrorMessage());
                }
            }

            return result;
        }
    }

    public ModuleOrSystemCompilerOptions(final NamedElement parent, final String name)
    {
        super(parent, name);
    }

    @Override
    public boolean persist(final ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    @Override
    public Result validate(final boolean addIssues, final ConfigurationLevel level)
    {
        final NamedElement settings = getParent();
        assert settings != null : "'settings' must not be null";
        // Clearing both elements first keeps repeated validation from piling up duplicate issues.
        if (addIssues)
        {
            removeIssues();
            settings.removeIssues();
        }

        final StringBuilder errorMessage = new StringBuilder();

        for (final ICompilerOption option : getChildren(ICompilerOption.class))
        {
            final Result optionResult = option.validate();
            if (optionResult.isFailure())
            {
                // Failing IncludeOption and SysInclude children become issues on the settings
                // element; any other failing option type is allowed only when issues are not
                // requested.
                if (addIssues && option instanceof IncludeOption)
                {
                    settings.addIssue(new SystemNonExistingIncludeIssue(settings, optionResult.getErrorMessage()));
                }
                else if (addIssues && option instanceof SysInclude)
                {
                    settings.addIssue(new InvalidSysIncludeIssue(settings, optionResult.getErrorMessage()));
                }
                else
                {
                    assert !addIssues : "Issues of option type '" + option.getClass().getSimpleName() + "' are not supported";
                }

                // The error text is collected for every failing option, whether or not an issue
                // was recorded.
                errorMessage.append(optionResult.getErrorMessage()).append(StringUtility.LINE_SEPARATOR);
            }
        }

        if (!getSkippedOptionLines().isEmpty())
        {
            for (final String line : getSkippedOptionLines())
            {
                if (addIssues)
                {
                    settings.addIssue(new SystemIgnoredOptionLineIssue(settings, line));
                }

                // Each skipped line adds its own message text, so two skipped lines give two "#
                // Ignoring line" entries.
                errorMessage.append("# Ignoring line '" + line + "'");
            }
        }

        final GroovyTemplateElement template = getUniqueChild(GroovyTemplateElement.class);
        if (template != null && template.getErrorMessage() != null)
        {
            // Prefixes the template error with this element's name, for example "Default module
            // compiler options issue:<message>".
            final String errorMsg = getName() + " issue:" + template.getErrorMessage();
            if (addIssues)
            {
                addIssue(new SystemCompilerDefinitionTemplateIssue(this, errorMsg));
            }
            errorMessage.append(StringUtility.LINE_SEPARATOR).append(errorMsg);
        }

        final Result result = new Result();
        // With no collected text, the Result is returned without an error message.
        if (errorMessage.length() > 0)
        {
            result.addErrorMessage(errorMessage.toString());
        }

        return result;
    }
}
