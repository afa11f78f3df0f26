/*
 * Checks a CompilerOptions element. Generic options are skipped. System include and include
 * directories must exist, be directories and be readable. Each skipped option line is reported as
 * well. Every problem becomes an error in the returned ValidationResult. When issues are
 * requested, the old issues of the target element are removed first, and then one issue is
 * attached per problem to the element given by getElementToAddIssues.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.core.model.common.IModelValidator;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.CompilerOptions;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.GenericCompilerOption;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICompilerOption;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IncludeOption;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SysInclude;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.InstIgnoredOptionLineIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.InvalidSysIncludeIssue;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue.SystemNonExistingIncludeIssue;

import de.schlichtherle.truezip.file.TFile;

class CompilerOptionsValidator implements IModelValidator
{
    private final CompilerOptions m_options;

    public CompilerOptionsValidator(CompilerOptions options)
    {
        assert options != null : "Parameter 'options' of method 'CompilerOptionsValidator' must not be null";
        m_options = options;
    }

    @Override
    public final ValidationResult validate()
    {
        // The plain form only computes the result and leaves the model's issues untouched.
        return validate(false);
    }

    @Override
    public ValidationResult validate(boolean addIssues)
    {
        if (addIssues)
        {
            // Removing first means that, after this call, the element carries only the issues
            // found in this run.
            getElementToAddIssues().removeIssues();
        }
        final ValidationResult result = new ValidationResult(true);

        for (final ICompilerOption option : m_options.getChildren(ICompilerOption.class))
        {
            // Generic options have no check.
            if (option instanceof GenericCompilerOption)
            {
                continue;
            }
            if (option instanceof SysInclude)
            {
                final SysInclude sysInclude = (SysInclude) option;
                final TFile directory = sysInclude.getFile();
                // Any one failure is enough, for example a path that names a regular file instead
                // of a directory.
                if (!directory.exists() || !directory.isDirectory() || !directory.canRead())
                {
                    final String message = "System include directory '" + directory.getAbsolutePath() + "' does not exist or cannot be read";
                    if (addIssues)
                    {
                        // Unusable system include directories are reported as
                        // InvalidSysIncludeIssue.
                        getElementToAddIssues().addIssue(new InvalidSysIncludeIssue(getElementToAddIssues(), message));
                    }
                    result.addError(message);
                }
            }
            if (option instanceof IncludeOption)
            {
                final IncludeOption includeOption = (IncludeOption) option;
                final TFile directory = includeOption.getFile();
                if (!directory.exists() || !directory.isDirectory() || !directory.canRead())
                {
                    final String message = "Include directory '" + directory.getAbsolutePath() + "' does not exist or cannot be read";
                    if (addIssues)
                    {
                        // Unusable include directories are reported as
                        // SystemNonExistingIncludeIssue.
                        getElementToAddIssues().addIssue(new SystemNonExistingIncludeIssue(getElementToAddIssues(), message));
                    }
                    result.addError(message);
                }
            }
        }

        if (!m_options.getSkippedOptionLines().isEmpty())
        {
            // Each skipped line adds its own error text, prefixed "# Ignoring line", plus an issue
            // when issues are requested.
            for (final String line : m_options.getSkippedOptionLines())
            {
                if (addIssues)
                {
                    getElementToAddIssues().addIssue(new InstIgnoredOptionLineIssue(getElementToAddIssues(), line));
                }
                result.addError("# Ignoring line '" + line + "'");
            }
            return result;
        }
        return result;
    }

    /**
     * Protected hook that chooses where issues are removed and added; by default it is the options
     * element itself.
     */
    protected NamedElement getElementToAddIssues()
    {
        return m_options;
    }

    public CompilerOptions getOptions()
    {
        return m_options;
    }
}
