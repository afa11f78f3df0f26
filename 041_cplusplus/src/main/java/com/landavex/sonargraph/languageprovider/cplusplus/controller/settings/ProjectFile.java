/*
 * Records one file of a project: its path, its file type, the include references found in it, the
 * include directories it needs directly and the project files it includes.
 * getRequiredIncludeDirectories gathers the needed directories across the whole include graph. The
 * mutators are package-private, so only this package fills the data in.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.controller.settings;

import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IncludeReference;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class ProjectFile
{
    private final TFile m_file;
    private final String m_path;
    private final IFileType m_fileType;
    private final List<IncludeReference> m_references = new ArrayList<>();
    /**
     * LinkedHashSet drops duplicate directories and included files while keeping the order in
     * which they were added.
     */
    private final Collection<TFile> m_requiredIncludeDirectories = new LinkedHashSet<>();
    private final Collection<ProjectFile> m_included = new LinkedHashSet<>();

    ProjectFile(TFile file, String path, IFileType fileType)
    {
        m_file = file;
        m_path = path;
        m_fileType = fileType;
    }

    TFile getFile()
    {
        return m_file;
    }

    String getPath()
    {
        return m_path;
    }

    IFileType getFileType()
    {
        return m_fileType;
    }

    void addReference(IncludeReference ref)
    {
        m_references.add(ref);
    }

    List<IncludeReference> getReferences()
    {
        return m_references;
    }

    /**
     * Depth-first walk of the include graph. The visited set makes each file contribute only once,
     * which also stops cycles.
     */
    private void getRequiredIncludeDirectories(Set<TFile> result, Set<ProjectFile> visited)
    {
        result.addAll(m_requiredIncludeDirectories);
        for (ProjectFile pf : m_included)
        {
            if (visited.add(pf))
            {
                pf.getRequiredIncludeDirectories(result, visited);
            }
        }
    }

    Collection<TFile> getRequiredIncludeDirectories()
    {
        Set<TFile> result = new HashSet<>();
        Set<ProjectFile> visited = new HashSet<>();
        // The starting file is marked visited up front, so a cycle back to it ends the walk. For
        // example, if A includes B and B includes A, the result holds the directories of A and B,
        // and A is not revisited.
        visited.add(this);
        getRequiredIncludeDirectories(result, visited);
        return result;
    }

    void addRequiredIncludeDirectories(Collection<TFile> dirs)
    {
        m_requiredIncludeDirectories.addAll(dirs);
    }

    void addIncludedFile(ProjectFile included)
    {
        m_included.add(included);
    }

    @Override
    public String toString()
    {
        return "ProjectFile [m_path=" + m_path + ", m_fileType=" + m_fileType + ", m_references=" + m_references + "]";
    }
}
