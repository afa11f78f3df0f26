package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.foundation.file.SearchPath;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.settings.InstallationSearchPath;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusResourceProviderAdapter;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

/**
 * A search path in the installation that finds compiler definition files by name pattern. The
 * instance method builds the effective search path first, and the static variant lets callers scan
 * any search path they already have.
 */
public class CompilerDefinitionSearchPath extends InstallationSearchPath
{
    /**
     * Matches names made of letters, digits, underscores, dots and hyphens, directly followed by
     * the compiler definition extension.
     */
    public final static String COMPILER_DEF_FILE_REGEXP = "[a-zA-Z0-9_.-]+"
            + CPlusPlusResourceProviderAdapter.CPlusPlusResourceType.COMPILER_DEFINITION.getExtension();

    public CompilerDefinitionSearchPath(NamedElement parent, TFile instSpecDir)
    {
        super(parent, "Search path for C++ compiler definitions", instSpecDir);
    }

    public List<TFile> getCompilerDefinitionFiles()
    {
        // Builds the effective path from this element's settings on each call, so the result
        // reflects the current configuration.
        final SearchPath effectiveSearchPath = createEffectiveSearchPath();
        return getCompilerDefinitionFiles(effectiveSearchPath);
    }

    public static List<TFile> getCompilerDefinitionFiles(SearchPath searchPath)
    {
        assert searchPath != null : "Parameter 'searchPath' of method 'getCompilerDefinitionFiles' must not be null";
        return searchPath.locateFiles(COMPILER_DEF_FILE_REGEXP);
    }

    @Override
    protected String getFileExtension()
    {
        return CPlusPlusResourceProviderAdapter.CPlusPlusResourceType.COMPILER_DEFINITION.getExtension();
    }
}
