/*
 * Holds the compiler options of one module and checks them. validate asks every child option to
 * validate itself and joins the failure messages into one result. It also adds ignored option
 * lines and any template error. When asked, it turns those failures into issues on the parent
 * ModuleSettings or on this element. Validator wraps that result into a ValidationResult for
 * callers.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.utilities.Result;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.system.settings.ConfigurationLevel;
import com.landavex.sonargraph.core.model.system.settings.ModuleSettings;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.InvalidSysIncludeIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.SystemCompilerDefinitionTemplateIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.SystemIgnoredOptionLineIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.SystemNonExistingIncludeIssue;

public class ModuleCompilerOptions extends CompilerOptions
{
    public final static String DEFAULT_MODULE_OPTIONS_NAME = "Default module compiler options";

    public static class Validator
    {
        /**
         * With addIssues, errors come from the issues attached to the options element and its module settings.
         * Otherwise the combined failure message of validate is used.
         */
        public ValidationResult isValid(ModuleCompilerOptions options, boolean addIssues)
        {
            final ValidationResult result = new ValidationResult(true);

            // Runs even when addIssues is set, because that call clears and rebuilds the issues
            // read just below.
            final Result optionValidationResult = options.validate(addIssues, ConfigurationLevel.MODULE);

            if (addIssues)
            {
                for (final Issue issue : options.getIssues())
                {
                    result.addError(issue.getDescription());
                }
                // Include, sys-include and ignored-line issues are attached to the module settings
                // rather than to the options element, so both lists must be read.
                for (final Issue issue : options.getParent(ModuleSettings.class).getIssues())
                {
                    result.addError(issue.getDescription());
                }
            }
            else if (optionValidationResult.isFailure())
            {
                result.addError(optionValidationResult.getErrorMessage());
            }

            return result;
        }
    };

    public ModuleCompilerOptions(NamedElement parent)
    {
        // Options made without an explicit id take the fixed default name as their id.
        this(parent, DEFAULT_MODULE_OPTIONS_NAME);
    }

    public ModuleCompilerOptions(NamedElement parent, String instCompilerDefId)
    {
        super(parent, instCompilerDefId);

        // The check runs only with assertions enabled, and only after the superclass constructor
        // has already taken the value.
        assert instCompilerDefId != null : "Parameter 'instCompilerDefId' of method 'ModuleCompilerOptions' must not be null";
    }

    @Override
    public boolean persist(ISnapshotProcessor.Mode mode)
    {
        return false;
    }

    /**
     * Validates the options and, if addIssues is set to true, adds the found issues to the module settings.
     */
    @Override
    public Result validate(boolean addIssues, ConfigurationLevel configurationLevel)
    {
        final ModuleSettings settings = getParent(ModuleSettings.class);
        assert settings != null : "'settings' must not be null";
        // Old issues are removed first, so repeated validation does not pile up duplicates.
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
                // Only failing IncludeOption and SysInclude options become issues. Any other
                // failing type trips the assertion when addIssues is true, but its message is
                // still collected below.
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
                // Every failure message is followed by a line separator, whether or not an issue
                // was added.
                errorMessage.append(optionResult.getErrorMessage()).append(StringUtility.LINE_SEPARATOR);
            }
        }

        //check skipped system include directories / macros 
        if (!getSkippedOptionLines().isEmpty())
        {
            // Each skipped line adds text to the message, so validation fails whenever any option
            // line was ignored, even without addIssues.
            for (final String line : getSkippedOptionLines())
            {
                if (addIssues)
                {
                    settings.addIssue(new SystemIgnoredOptionLineIssue(settings, line));
                }
                errorMessage.append("# Ignoring line '").append(line).append("'");
            }
        }

        final OptionsGroovyTemplate template = getUniqueChild(OptionsGroovyTemplate.class);
        // A template error is prefixed with this element's name and separated from earlier
        // messages by a line separator.
        if (template != null && template.getErrorMessage() != null)
        {
            final String errorMsg = getName() + " issue:" + template.getErrorMessage();
            if (addIssues)
            {
                addIssue(new SystemCompilerDefinitionTemplateIssue(this, errorMsg));
            }
            errorMessage.append(StringUtility.LINE_SEPARATOR).append(errorMsg);
        }

        final Result result = new Result();
        // Only a non-empty message is added as an error, so without failures the returned Result
        // carries no error message.
        if (errorMessage.length() > 0)
        {
            result.addErrorMessage(errorMessage.toString());
        }

        return result;
    }

    @Override
    public String getImageResourceName()
    {
        return "ModuleOptions";
    }
}
