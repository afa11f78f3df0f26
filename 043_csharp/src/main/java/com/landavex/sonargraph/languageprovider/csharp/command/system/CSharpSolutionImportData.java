/*
 * Holds the solution file and the projects chosen for a C# solution import. The no-arg constructor
 * starts with no solution file and empty project and module collections. The system constructor
 * reads the solution file and its projects from the system's workspace extension and records the
 * existing module names. The setters replace the file and the project list, while the original
 * module names stay fixed once constructed.
 */
package com.landavex.sonargraph.languageprovider.csharp.command.system;

import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.languageprovider.csharp.controller.system.ICSharpWorkspaceExtension;
import com.landavex.sonargraph.languageprovider.csharp.model.roslyn.ProjectInfo;
import com.landavex.sonargraph.languageprovider.csharp.model.system.CSharpProjectFileBasedModule;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The solution file and the projects selected for import. Filled by the interaction, or prefilled
 * from an open system with its solution file, that solution's projects and the names of the
 * modules imported from it.
 */
public final class CSharpSolutionImportData implements ICommandInteractionData
{
    /**
     * Stays null after the no-arg constructor until setSolutionFileInfo is called.
     */
    private TFile m_solutionFile;
    private List<ProjectInfo> m_projectsToImport = Collections.emptyList();
    /**
     * Set only in the constructors and holds short names, so modules sharing a short name collapse
     * into one entry.
     */
    private final Set<String> m_originalModules;

    public CSharpSolutionImportData()
    {
        m_originalModules = Collections.emptySet();
    }

    public CSharpSolutionImportData(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'CSharpSolutionImportData' must not be null";

        // The system must carry this extension, since its getters are called without a null check.
        final ICSharpWorkspaceExtension extension = softwareSystem.getExtension(ICSharpWorkspaceExtension.class);
        m_solutionFile = extension.getSolutionFile();
        m_projectsToImport = extension.getProjectsFromSolution();
        // Counts only CSharpProjectFileBasedModule children of the system's single workspace.
        m_originalModules = softwareSystem.getUniqueExistingChild(Workspace.class).getChildren(CSharpProjectFileBasedModule.class).stream()
                .map(m -> m.getShortName()).collect(Collectors.toSet());
    }

    public void setSolutionFileInfo(final TFile solutionFile)
    {
        assert solutionFile != null : "Parameter 'solutionFile' of method 'setSolutionFileInfo' must not be null";
        m_solutionFile = solutionFile;
    }

    public TFile getSolutionFile()
    {
        return m_solutionFile;
    }

    public void setProjectsToImport(final List<ProjectInfo> projectsToImport)
    {
        assert projectsToImport != null : "Parameter 'projectsToImport' of method 'setProjectsToImport' must not be null";
        // Stores the caller's list itself, so later changes to it show through
        // getProjectsToImport.
        m_projectsToImport = projectsToImport;
    }

    public List<ProjectInfo> getProjectsToImport()
    {
        return m_projectsToImport;
    }

    public Set<String> getOriginalModules()
    {
        return m_originalModules;
    }
}
