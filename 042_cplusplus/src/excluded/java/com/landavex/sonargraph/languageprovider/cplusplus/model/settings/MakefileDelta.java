/*
 * Collects the outcome of comparing makefile state: source files dropped, files whose compiler
 * options changed, and optionally a root makefile directory to remove. Callers fill it through the
 * add and set methods and read it through getters that return read-only views.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.languageprovider.cplusplus.model.path.CPlusPlusMakefileDirectoryPath;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MakefileDelta
{
    private List<TFile> m_removedFiles = new ArrayList<>();
    private List<TFile> m_filesWithModifiedOptions = new ArrayList<>();
    private CPlusPlusMakefileDirectoryPath m_rootDirectoryToRemove;

    public void addToRemovedFiles(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'addToRemovedFiles' must not be null";
        m_removedFiles.add(file);
    }

    public void setRemovedFiles(List<TFile> files)
    {
        assert files != null : "Parameter 'files' of method 'setRemovedFiles' must not be null";
        // The caller's list is kept as is, so later addToRemovedFiles calls append to that same
        // list.
        m_removedFiles = files;
    }

    public List<TFile> getRemovedFiles()
    {
        // The view is live, so files added after this call also show up in it.
        return Collections.unmodifiableList(m_removedFiles);
    }

    public void addToFilesWithModifiedOptions(TFile file)
    {
        assert file != null : "Parameter 'file' of method 'addToFilesWithModifiedOptions' must not be null";
        m_filesWithModifiedOptions.add(file);
    }

    public List<TFile> getFilesWithModifiedOptions()
    {
        return Collections.unmodifiableList(m_filesWithModifiedOptions);
    }

    public void setRootDirectoryToRemove(CPlusPlusMakefileDirectoryPath rootDir)
    {
        assert rootDir != null : "Parameter 'rootDir' of method 'setRootDirectoryToRemove' must not be null";
        this.m_rootDirectoryToRemove = rootDir;
    }

    public CPlusPlusMakefileDirectoryPath getRootDirectoryToRemove()
    {
        // Null until setRootDirectoryToRemove is called.
        return m_rootDirectoryToRemove;
    }
}
