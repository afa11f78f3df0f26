/*
 * Holds one module's include directories, external include directories and source files; the
 * constructor keeps the given lists by reference and each getter returns that same list, so later
 * changes a caller makes to a list show through the getters.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public final class CPlusPlusVsImportModuleDto
{
    private final List<TFile> m_moduleIncludeDirectories;
    /**
     * May be null, unlike the other two lists, so callers of getExternalIncludeDirectories must
     * handle null.
     */
    private final List<TFile> m_externalIncludeDirectories;
    private final List<SourceFileBean> m_sourceFiles;

    /**
     * @param moduleIncludeDirectories must not be null
     * @param externalIncludeDirectories may be null
     * @param sourceFiles must not be null
     */
    public CPlusPlusVsImportModuleDto(final List<TFile> moduleIncludeDirectories, final List<TFile> externalIncludeDirectories, final List<SourceFileBean> sourceFiles)
    {
        // These checks run only with assertions enabled; otherwise a null argument is stored
        // unchecked.
        assert moduleIncludeDirectories != null : "Parameter 'moduleIncludeDirectories' of method 'CPlusPlusVsImportModuleDto' must not be null";
        assert sourceFiles != null : "Parameter 'sourceFiles' of method 'CPlusPlusVsImportModuleDto' must not be null";

        m_moduleIncludeDirectories = moduleIncludeDirectories;
        m_externalIncludeDirectories = externalIncludeDirectories;
        m_sourceFiles = sourceFiles;
    }

    public List<TFile> getModuleIncludeDirectories()
    {
        return m_moduleIncludeDirectories;
    }

    public List<TFile> getExternalIncludeDirectories()
    {
        return m_externalIncludeDirectories;
    }

    public List<SourceFileBean> getSourceFiles()
    {
        return m_sourceFiles;
    }
}
