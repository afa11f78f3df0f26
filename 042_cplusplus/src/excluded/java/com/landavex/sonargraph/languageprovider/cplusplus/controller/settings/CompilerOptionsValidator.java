/*
 * Checks a set of compiler options for include and system include directories that are missing,
 * are not directories or cannot be read, and reports every option line that was skipped. validate
 * runs the check without touching model issues. validateWithIssues(true) first clears the owner's
 * issues and then adds one issue next to each error message. The issue owner is the wrapped
 * CompilerOptions unless a subclass overrides getIssueOwner. Generic options are never checked,
 * and each problem adds one error to the result.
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
    private final CompilerOptions compilerOptions;

    public CompilerOptionsValidator(CompilerOptions options)
    {
        assert options != null : "Parameter 'options' of method 'CompilerOptionsValidator' must not be null";

        compilerOptions = options;
    }

    @Override
    public final ValidationResult validate()
    {
        return validateWithIssues(false);
    }

    /**
     * When addIssues is true, all existing issues of the owner are removed first, so repeated runs
     * do not pile up duplicate issues.
     */
    public ValidationResult validateWithIssues(boolean addIssues)
    {
        if (addIssues)
        {
            getIssueOwner().removeIssues();
        }

        // The result starts as a success, and each addError below records one problem.
        final ValidationResult result = new ValidationResult(true);
        for (final ICompilerOption option : compilerOptions.getChildren(ICompilerOption.class))
        {
            // Generic options carry no directory and are skipped.
            if (option instanceof GenericCompilerOption)
            {
                continue;
            }

            if (option instanceof SysInclude)
            {
                final SysInclude sysInclude = (SysInclude) option;
                final TFile directory = sysInclude.getFile();
                // The directory must exist, must be a directory and must be readable; failing any
                // of the three produces a single message.
                if (!directory.exists() || !directory.isDirectory() || !directory.canRead())
                {
                    final String message = "System include directory '" + directory.getAbsolutePath() + "' does not exist or cannot be read";
                    if (addIssues)
                    {
                        getIssueOwner().addIssue(new InvalidSysIncludeIssue(getIssueOwner(), message));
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
                        getIssueOwner().addIssue(new SystemNonExistingIncludeIssue(getIssueOwner(), message));
                    }

                    result.addError(message);
                }
            }
        }

        // Each line skipped while building the options becomes an error prefixed with '# Ignoring
        // line' and, when requested, an issue as well.
        if (!compilerOptions.getSkippedOptionLines().isEmpty())
        {
            for (String line : compilerOptions.getSkippedOptionLines())
            {
                if (addIssues)
                {
                    getIssueOwner().addIssue(new InstIgnoredOptionLineIssue(getIssueOwner(), line));
                }
                result.addError("# Ignoring line '" + line + "'");
            }
            return result;
        }

        return result;
    }

    /**
     * The method is protected, so a subclass can attach issues to a different element.
     */
    protected NamedElement getIssueOwner()
    {
        return compilerOptions;
    }

    public CompilerOptions getCompilerOptions()
    {
        return compilerOptions;
    }
}
