/*
 * Collects the changes found for a Visual Studio project: the files removed, the source files
 * whose compiler options changed, and optionally one root directory to remove. Callers fill it
 * through the add and set methods and read it through unmodifiable views.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.path.RootDirectoryPath;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class VisualStudioProjectFileDelta
{
    /**
     * Additions are not checked for duplicates, unlike m_filesWithModifiedOptions.
     */
    private List<TFile> m_removedFiles = new ArrayList<>();
    private List<TFile> m_filesWithModifiedOptions = new ArrayList<>();
    /**
     * Stays null until setRootDirectoryToRemove is called, which callers of the getter must
     * handle.
     */
    private RootDirectoryPath m_rootToRemove;

    public void addToRemovedFiles(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'addToRemovedFiles' must not be null";
        m_removedFiles.add(file);
    }

    public void setRemovedFiles(List<TFile> files)
    {
        assert files != null : "Parameter 'files' of method 'setRemovedFiles' must not be null";
        // Stores the caller's list itself, so later addToRemovedFiles calls write into it.
        m_removedFiles = files;
    }

    public List<TFile> getRemovedFiles()
    {
        return Collections.unmodifiableList(m_removedFiles);
    }

    public List<TFile> getFilesWithModifiedOptions()
    {
        return Collections.unmodifiableList(m_filesWithModifiedOptions);
    }

    public void addFileWithModifiedOptions(TFile sourceFile)
    {
        assert sourceFile != null : "Parameter 'sourceFile' of method 'addFileWithModifiedOptions' must not be null";
        // The contains check by equals keeps each file listed at most once when added through this
        // method.
        if (!m_filesWithModifiedOptions.contains(sourceFile))
        {
            m_filesWithModifiedOptions.add(sourceFile);
        }
    }

    public void setFilesWithModifiedOptions(List<TFile> sourceFiles)
    {
        assert sourceFiles != null : "Parameter 'sourceFiles' of method 'setFilesWithModifiedOptions' must not be null";
        // Replaces the list with the caller's own list without checking it for duplicates.
        m_filesWithModifiedOptions = sourceFiles;
    }

    public RootDirectoryPath getRootDirectoryToRemove()
    {
        return m_rootToRemove;
    }

    public void setRootDirectoryToRemove(RootDirectoryPath rootPath)
    {
        assert rootPath != null : "Parameter 'rootPath' of method 'setRootDirectoryToRemove' must not be null";
        m_rootToRemove = rootPath;
    }
}
