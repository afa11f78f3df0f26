/*
 * Collects the files chosen for deletion, plus the files found to depend on them. The two groups
 * are kept apart, while the class also offers separate counts, a total and a combined list with
 * the chosen files first. Both lists are private copies that callers can only read.
 */
package com.landavex.sonargraph.core.model.architecturalview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DeleteArchitecturalViewFileInfo
{
    private final List<ArchitecturalViewFile> m_files;
    /**
     * Grows only through addDependingFiles; entries are not filtered, so a file added twice is
     * counted twice.
     */
    private final List<ArchitecturalViewFile> m_dependingFiles = new ArrayList<>(2);

    public DeleteArchitecturalViewFileInfo(List<ArchitecturalViewFile> files)
    {
        assert files != null
                && !files.isEmpty() : "Parameter 'files' of method 'DeleteArchitecturalViewFileInfo' must not be empty";

        m_files = new ArrayList<>(files);
    }

    public void addDependingFiles(List<ArchitecturalViewFile> depending)
    {
        assert depending != null : "Parameter 'depending' of method 'addDependingFiles' must not be null";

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
        // A new list is built on each call, with the chosen files first; for example, 2 files and
        // 1 depending file give 3 entries, matching getNumberOfAllFiles.
        final List<ArchitecturalViewFile> all = new ArrayList<>(m_files);
        all.addAll(m_dependingFiles);
        return Collections.unmodifiableList(all);
    }
}
