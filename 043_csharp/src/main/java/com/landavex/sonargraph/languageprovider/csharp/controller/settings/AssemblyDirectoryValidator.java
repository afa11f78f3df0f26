/*
 * Validates the assembly directory template text. The Groovy template is resolved first by the
 * superclass. Each resolved line is then checked as a readable directory, with relative lines
 * taken against the base directory. The normalized directory list and resolved text are kept for
 * later reads through getResolvedText and getResolvedDirectories.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.core.foundation.common.base.GroovyTemplateValidator;
import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.StandardDirectoryValidator;
import com.landavex.sonargraph.core.foundation.common.base.ValidationResult;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractProfile;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyDirectoryValidator;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AssemblyDirectoryValidator<P extends AbstractProfile> extends GroovyTemplateValidator implements IAssemblyDirectoryValidator
{
    /**
     * State from the latest isValid call; set to empty on any failure.
     */
    private String resolvedText;
    private List<TFile> resolvedDirectories;

    @Override
    public ValidationResult isValid(String initialInput, String newInput)
    {
        // Cleared on every call, so directories from an earlier input are not kept; on a template
        // failure it stays empty.
        resolvedDirectories = new ArrayList<TFile>();

        final ValidationResult result = super.isValid(initialInput, newInput);
        if (result.isFailure())
        {
            resolvedText = "";
            return result;
        }

        final String resolvedTemplateText = super.getResolvedText();

        final StringBuilder resolvedAssemblyDirectories = new StringBuilder();

        for (final String line : StringUtility.multiLineStringToList(resolvedTemplateText))
        {
            // Blank lines add nothing to the resolved text, so they are effectively dropped.
            if (line.equals(""))
            {
                resolvedAssemblyDirectories.append(line);
                continue;
            }

            TFile dir = null;

            // Relative lines resolve against the base directory, for example "lib" gives base/lib.
            if (FileUtility.isAbsolutePath(line))
            {
                dir = new TFile(line);
            }
            else
            {
                dir = new TFile(getBaseDirectory(), line);
            }

            // Invalid lines add an error but do not stop the loop, so one result lists every bad
            // line.
            if (dir.exists() && dir.isDirectory() && dir.canRead())
            {
                resolvedAssemblyDirectories.append(dir.getNormalizedAbsolutePath()).append(StringUtility.LINE_SEPARATOR);
                resolvedDirectories.add(dir);
            }
            else
            {
                result.addError("Invalid assembly directory. '" + dir.getAbsolutePath() + "' is not an accessible directory.");
            }
        }

        // A single bad line empties the resolved text, while resolvedDirectories still holds the
        // valid directories found before and after it.
        if (result.isFailure())
        {
            resolvedText = "";
        }
        else
        {
            resolvedText = resolvedAssemblyDirectories.toString();
        }

        return result;
    }

    @Override
    public String getResolvedText()
    {
        return resolvedText;
    }

    @Override
    public List<TFile> getResolvedDirectories()
    {
        // Read-only view of the list built by the last isValid call.
        return Collections.unmodifiableList(resolvedDirectories);
    }

    @Override
    public IPathValidator getPathValidator()
    {
        return new StandardDirectoryValidator(StandardDirectoryValidator.Permission.READ);
    }
}
