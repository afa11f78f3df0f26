/*
 * Builds a search path of assembly directories from an installation profile's template text. The
 * template is resolved and split into lines, and each line becomes one directory. A relative line
 * is resolved against the profile's base directory and normalized, while an absolute line is used
 * as written. If the template reports an error, the search path comes back empty rather than
 * partly filled.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.system;

import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.core.foundation.common.base.GroovyTemplate;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.AbstractProfileDelta;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.IAssemblyDirectoryResolver;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.InstallationProfileDelta;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.List;

public class AssemblyDirectoryResolver2 implements IAssemblyDirectoryResolver
{
    @Override
    public SearchPath resolveToSearchPath(AbstractProfileDelta<?> delta)
    {
        // The assertion is checked only when assertions are enabled; without them, another delta
        // type fails at the cast below with a ClassCastException.
        assert delta instanceof InstallationProfileDelta : "Unexpected class: " + delta.getClass().getName();

        final InstallationProfileDelta instDelta = (InstallationProfileDelta) delta;

        final String assemblyDirectoryText = delta.getAssemblyDirectoriesTemplateText();
        final GroovyTemplate template = new GroovyTemplate(assemblyDirectoryText);
        final List<TFile> directories = new ArrayList<TFile>();
        // Only a template without an error message contributes directories; otherwise the loop is
        // skipped and an empty SearchPath is still returned.
        if (template.getErrorMessage() == null)
        {
            final TFile baseDirectory = instDelta.getBaseDirectory();
            final List<String> lines = StringUtility.multiLineStringToList(template.getResolvedText());

            for (final String line : lines)
            {
                final TFile dir;
                // For example, with base directory /opt/inst the line "lib" becomes /opt/inst/lib,
                // while an absolute line is not normalized.
                if (FileUtility.isRelativePath(line))
                {
                    dir = new TFile(baseDirectory, line).getNormalizedAbsoluteFile();
                }
                else
                {
                    dir = new TFile(line);
                }
                directories.add(dir);
            }
        }
        return new SearchPath(directories);
    }
}
