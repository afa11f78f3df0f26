/*
 * Locates compiler definition files on a search path tied to an installation directory. The
 * instance method builds the inherited effective search path and passes it to the static method,
 * which matches file names against a regular expression built from the compiler definition
 * extension. Both the regular expression and getFileExtension read that same extension.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.InstallationSearchPath;
import com.landavex.sonargraph.foundation.file.SearchPath;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusResourceProviderAdapter;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public class CompilerDefinitionSearchPath extends InstallationSearchPath
{
    /**
     * The backslash escapes the first character of the extension, so if the extension begins with
     * a dot the dot must match literally and only names ending in the extension are found.
     */
    public static final String COMPILER_DEF_FILE_REGEXP = ".*\\" + CPlusPlusResourceProviderAdapter.CPlusPlusResourceType.COMPILER_DEFINITION.getExtension();

    public CompilerDefinitionSearchPath(final NamedElement parent, final TFile instSpecDir)
    {
        super(parent, "Search path for C,C++ compiler definitions", instSpecDir);
    }

    public List<TFile> getCompilerDefinitionFiles()
    {
        // Delegates to the static variant so that instance calls and direct calls share one
        // regular expression.
        return getCompilerDefinitionFiles(createEffectiveSearchPath());
    }

    public static List<TFile> getCompilerDefinitionFiles(final SearchPath searchPath)
    {
        assert searchPath != null : "Parameter 'searchPath' of method 'getCompilerDefinitionFiles' must not be null";
        return searchPath.locateFiles(COMPILER_DEF_FILE_REGEXP);
    }

    /**
     * @see com.landavex.sonargraph.core.model.system.settings.InstallationSearchPath#getFileExtension()
     */
    @Override
    protected String getFileExtension()
    {
        return CPlusPlusResourceProviderAdapter.CPlusPlusResourceType.COMPILER_DEFINITION.getExtension();
    }
}
