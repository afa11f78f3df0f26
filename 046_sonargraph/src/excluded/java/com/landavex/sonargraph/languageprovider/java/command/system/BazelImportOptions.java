/*
 * Carries the user's choices for a Bazel import: the workspace root, the root modes for classes
 * and sources, the naming mode, an explicit build-file list and the inherited test flag. The
 * commands in this package create it empty and let the interaction fill it through the setters.
 * Each command then reads back only the fields its provider call needs.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.sonargraph.languageprovider.java.model.externalimport.bazel.IBazelImportProvider;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

public final class BazelImportOptions extends AbstractBazelImportCommand.BaseImportOptions
{
    /**
     * Sets every option except buildFiles, which stays null until setBuildFiles is called.
     */
    public BazelImportOptions(final boolean includeTest, final TFile bazelWorkspace, final IBazelImportProvider.RootMode classRootMode,
            final IBazelImportProvider.RootMode sourceRootMode, final IBazelImportProvider.NamingMode namingMode)
    {
        super(includeTest);
        this.bazelWorkspace = bazelWorkspace;
        this.classRootMode = classRootMode;
        this.sourceRootMode = sourceRootMode;
        this.namingMode = namingMode;
    }

    /**
     * Leaves all references null and includeTest false. The commands rely on collectOptions to
     * populate it before any getter is read.
     */
    public BazelImportOptions()
    {
    }

    //bazelWorkspace
    private TFile bazelWorkspace;

    public TFile getBazelWorkspace()
    {
        return bazelWorkspace;
    }

    public void setBazelWorkspace(final TFile bazelWorkspace)
    {
        this.bazelWorkspace = bazelWorkspace;
    }

    //classRoot
    private IBazelImportProvider.RootMode classRootMode;

    public IBazelImportProvider.RootMode getClassRootMode()
    {
        return classRootMode;
    }

    public void setClassRootMode(final IBazelImportProvider.RootMode classRootMode)
    {
        this.classRootMode = classRootMode;
    }

    //sourceRootMode
    private IBazelImportProvider.RootMode sourceRootMode;

    public IBazelImportProvider.RootMode getSourceRootMode()
    {
        return sourceRootMode;
    }

    public void setSourceRootMode(final IBazelImportProvider.RootMode sourceRootMode)
    {
        this.sourceRootMode = sourceRootMode;
    }

    //namingMode
    private IBazelImportProvider.NamingMode namingMode;

    public IBazelImportProvider.NamingMode getNamingMode()
    {
        return namingMode;
    }

    public void setNamingMode(final IBazelImportProvider.NamingMode namingMode)
    {
        this.namingMode = namingMode;
    }

    /** Build files to include in result. */
    private List<TFile> buildFiles;

    /**
     * Returns the stored list itself without copying, so changes made through either reference are
     * visible to the other. Only the directory-per-build-file command reads it.
     */
    public List<TFile> getBuildFiles()
    {
        return buildFiles;
    }

    public void setBuildFiles(final List<TFile> buildFiles)
    {
        this.buildFiles = buildFiles;
    }
}
