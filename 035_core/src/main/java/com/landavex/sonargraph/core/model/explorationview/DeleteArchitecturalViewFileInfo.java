/*
 * Collects the architectural view files chosen for deletion together with the files that depend on
 * them, so both groups can be counted and listed together. The chosen files are fixed at
 * construction. Depending files are added by any number of addDependingFiles calls, and every
 * getter returns a read-only view or a count.
 */
package com.landavex.sonargraph.core.model.explorationview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DeleteArchitecturalViewFileInfo
{
    private final List<ArchitecturalViewFile> m_files;
    private final List<ArchitecturalViewFile> m_dependingFiles = new ArrayList<>(2);

    public DeleteArchitecturalViewFileInfo(List<ArchitecturalViewFile> files)
    {
        assert files != null && !files.isEmpty() : "Parameter 'files' of method 'DeleteArchitecturalViewFileInfo' must not be empty";
        m_files = new ArrayList<>(files);
    }

    public void addDependingFiles(List<ArchitecturalViewFile> depending)
    {
        assert depending != null : "Parameter 'depending' of method 'addDependingFiles' must not be null";
        // Duplicates are not filtered out, so a file added twice is counted twice by
        // getNumberOfAllFiles.
        m_dependingFiles.addAll(depending);
    }

    public List<ArchitecturalViewFile> getFiles()
    {
        return Collections.unmodifiableList(m_files);
    }

    public List<ArchitecturalViewFile> getDependingFiles()
    {
        return Collections.unmodifiableList(m_dependingFiles);
    }

    public int getNumberOfAllFiles()
    {
        return m_files.size() + m_dependingFiles.size();
    }

    public int getNumberOfFiles()
    {
        return m_files.size();
    }

    public int getNumberOfDependingFiles()
    {
        return m_dependingFiles.size();
    }

    public List<ArchitecturalViewFile> getAllFiles()
    {
        // Chosen files come first, then depending files, each group in insertion order. The result
        // is a fresh list, not a view of the fields.
        final List<ArchitecturalViewFile> all = new ArrayList<>(m_files);
        all.addAll(m_dependingFiles);
        return Collections.unmodifiableList(all);
    }
}
