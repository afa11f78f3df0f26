/*
 * Holds system-wide extra settings: a compiler definition id, a directory stored as a TFile,
 * option strings and excluded file entries. Options and excluded files build up in insertion order
 * and are returned as the live lists. The id and the directory stay null until their setters run.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.system;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class SystemExtraInfo
{
    private final List<String> m_options = new ArrayList<>();
    private final List<String> m_excludedFiles = new ArrayList<>();
    private String m_compilerDefinitionId;
    private TFile m_ccspyDirectory;

    public SystemExtraInfo()
    {
    }

    public String getCompilerDefinitionId()
    {
        return m_compilerDefinitionId;
    }

    public void setCompilerDefinitionId(String compilerDefinitionId)
    {
        m_compilerDefinitionId = compilerDefinitionId;
    }

    public void addExcludedFiles(Collection<String> excludedFiles)
    {
        // Every element of the collection is appended, so adding the same entries twice keeps
        // duplicates.
        m_excludedFiles.addAll(excludedFiles);
    }

    public void addOption(String opt)
    {
        m_options.add(opt);
    }

    public List<String> getOptions()
    {
        return m_options;
    }

    public List<String> getExcludedFiles()
    {
        return m_excludedFiles;
    }

    public TFile getCcspyDirectory()
    {
        return m_ccspyDirectory;
    }

    public void setCcspyDirectory(TFile ccspyDirectory)
    {
        m_ccspyDirectory = ccspyDirectory;
    }
}
