/*
 * Validates multi-line compiler option text and builds a resolved copy in which include
 * directories become absolute paths. The Groovy template check of the superclass runs first. Each
 * line is then handled by its prefix: comments and other options are copied unchanged, include and
 * system include lines are checked against the file system, and anything else is an error. Errors
 * accumulate on the result object returned by the superclass. The resolved text is stored only
 * when that result is still a success, so getResolvedText reflects the most recent isValid call.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.GroovyTemplateValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IncludeOption;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.SysInclude;

import de.schlichtherle.truezip.file.TFile;

public class CompilerOptionsResolver extends GroovyTemplateValidator
{
    /**
     * Holds the resolved options of the latest successful isValid call, or an empty string after a
     * failed one; it stays empty until isValid has run.
     */
    private String resolvedText = "";

    @Override
    public ValidationResult isValid(String initialInput, String newInput)
    {
        // Every error found below is added to this same result object, so a template failure
        // returns before any line is parsed.
        final ValidationResult result = super.isValid(initialInput, newInput);
        if (result.isFailure())
        {
            return result;
        }

        final StringBuilder resolvedOptions = new StringBuilder();

        for (String line : StringUtility.multiLineStringToList(newInput))
        {
            // Comment lines are kept unchanged in the resolved text.
            if (line.startsWith("#"))
            {
                resolvedOptions.append(line).append(StringUtility.LINE_SEPARATOR);
                continue;
            }

            if (line.startsWith("-I"))
            {
                final String path = IncludeOption.getPathFromOptionLine(line).trim();

                // An include option with no path is copied as written rather than checked against
                // the file system.
                if (path.equals(""))
                {
                    resolvedOptions.append(line).append(StringUtility.LINE_SEPARATOR);
                    continue;
                }

                // A relative path is resolved against the base directory of the superclass: a base
                // of /proj and a path of inc give /proj/inc, which is written as -I followed by
                // its normalized absolute path.
                TFile dir = null;
                if (FileUtility.isAbsolutePath(path))
                {
                    dir = new TFile(path);
                }
                else
                {
                    dir = new TFile(getBaseDirectory(), path);
                }

                // Only an existing, readable directory is written; otherwise an error naming the
                // absolute path is added and the line is left out of the resolved text.
                if (dir.exists() && dir.isDirectory() && dir.canRead())
                {
                    resolvedOptions.append("-I").append(dir.getNormalizedAbsolutePath()).append(StringUtility.LINE_SEPARATOR);
                }
                else
                {
                    result.addError("Invalid include option. '" + dir.getAbsolutePath() + "' is not an accessible directory.");
                }
            }
            else if (line.startsWith("--sys_include"))
            {
                final String path = SysInclude.getPathFromOptionLine(line);
                // The null check covers a line from which no path could be extracted; such a line,
                // like a blank path, is copied unchanged.
                if (path == null || path.trim().equals(""))
                {
                    resolvedOptions.append(line).append(StringUtility.LINE_SEPARATOR);
                    continue;
                }

                TFile dir = null;
                if (FileUtility.isAbsolutePath(path))
                {
                    dir = new TFile(path);
                }
                else
                {
                    dir = new TFile(getBaseDirectory(), path);
                }

                if (dir.exists() && dir.isDirectory() && dir.canRead())
                {
                    // The rewritten line uses the '=' form followed by the normalized absolute
                    // path.
                    resolvedOptions.append("--sys_include").append("=").append(dir.getNormalizedAbsolutePath()).append(StringUtility.LINE_SEPARATOR);
                }
                else
                {
                    result.addError("Invalid system include option. '" + dir.getAbsolutePath() + "' is not an accessible directory.");
                }
            }
            else if (line.startsWith("-D"))
            {
                resolvedOptions.append(line).append(StringUtility.LINE_SEPARATOR);
            }
            else if (line.startsWith("-"))
            {
                //any other option
                resolvedOptions.append(line).append(StringUtility.LINE_SEPARATOR);
            }
            else
            {
                // Any line not starting with '#' or '-' is rejected as an invalid option.
                result.addError("Invalid option '" + line + "'");
            }
        }

        // Resolved text is published only when no error was added, so callers never see a
        // partially resolved option list.
        if (result.isSuccess())
        {
            resolvedText = resolvedOptions.toString();
        }
        else
        {
            resolvedText = "";
        }

        return result;
    }

    @Override
    public String getResolvedText()
    {
        return resolvedText;
    }
}
