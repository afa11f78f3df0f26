/*
 * Holds the input for one Bazel detection run: the workspace directory, the modes for choosing
 * class roots, source roots and module names, an optional explicit list of build files, and the
 * inherited include-test flag. The detect commands create it empty and let the interaction's
 * collect method fill it through the setters. Each command reads only the fields it needs. The
 * argument constructor leaves the build file list null.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.sonargraph.languageprovider.java.model.externalimport.bazel.IBazelImportProvider;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

/**
 * Command data
 */
public final class DetectFromBazelData extends DetectImportCandidatesCommand.DetectImportCandidatesData
{
    private TFile m_bazelWorkspace;
    private IBazelImportProvider.RootMode m_classRootMode;
    private IBazelImportProvider.RootMode m_sourceRootMode;
    private IBazelImportProvider.NamingMode m_namingMode;
    /**
     * Read only by the directory-per-build-file command, which passes it to the provider in place
     * of the workspace; the workspace-based commands ignore it.
     */
    private List<TFile> m_buildFiles;

    public DetectFromBazelData(boolean includeTest, TFile bazelWorkspace, IBazelImportProvider.RootMode classRootMode,
            IBazelImportProvider.RootMode sourceRootMode, IBazelImportProvider.NamingMode namingMode)
    {
        super(includeTest);
        m_bazelWorkspace = bazelWorkspace;
        m_classRootMode = classRootMode;
        m_sourceRootMode = sourceRootMode;
        m_namingMode = namingMode;
    }

    /**
     * Leaves every field null and includeTest false; every detect command uses this form and
     * relies on collect to set the fields it reads.
     */
    public DetectFromBazelData()
    {
    }

    public TFile getBazelWorkspace()
    {
        return m_bazelWorkspace;
    }

    public void setBazelWorkspace(TFile bazelWorkspace)
    {
        m_bazelWorkspace = bazelWorkspace;
    }

    public IBazelImportProvider.RootMode getClassRootMode()
    {
        return m_classRootMode;
    }

    public void setClassRootMode(IBazelImportProvider.RootMode classRootMode)
    {
        m_classRootMode = classRootMode;
    }

    public IBazelImportProvider.RootMode getSourceRootMode()
    {
        return m_sourceRootMode;
    }

    public void setSourceRootMode(IBazelImportProvider.RootMode sourceRootMode)
    {
        m_sourceRootMode = sourceRootMode;
    }

    public IBazelImportProvider.NamingMode getNamingMode()
    {
        return m_namingMode;
    }

    public void setNamingMode(IBazelImportProvider.NamingMode namingMode)
    {
        m_namingMode = namingMode;
    }

    public List<TFile> getBuildFiles()
    {
        return m_buildFiles;
    }

    public void setBuildFiles(List<TFile> buildFiles)
    {
        m_buildFiles = buildFiles;

    }

}
