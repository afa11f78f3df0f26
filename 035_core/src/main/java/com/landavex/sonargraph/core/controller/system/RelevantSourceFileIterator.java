/*
 * Keeps only source files that are not excluded, not external and present on disk, sorts them with
 * SourceFileComparator, and reads them one by one through a RelevantSourceLinesScanner. One
 * scanned result is read ahead, so hasNext just checks whether that result is present. The total
 * counts the files that passed the filter, fixed in the constructor.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.RelevantSourceFile;
import com.landavex.sonargraph.core.foundation.common.base.RelevantSourceLinesScanner;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.system.IRelevantSourceFileIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An Iterator to iterate over all relevant files
 */
public final class RelevantSourceFileIterator implements IRelevantSourceFileIterator
{
    private final List<SourceFile> m_sourcefiles;
    private final RelevantSourceLinesScanner m_scanner;
    private final int m_totalNumberOfRelevantSourceFiles;
    private RelevantSourceFile m_next;

    public RelevantSourceFileIterator(List<SourceFile> sourceFiles, RelevantSourceLinesScanner.ScannerInfo scannerInfo)
    {
        assert sourceFiles != null : "Parameter 'sourceFiles' of method 'RelevantSourceFileIterator' must not be null";
        assert scannerInfo != null : "Parameter 'scannerInfo' of method 'RelevantSourceFileIterator' must not be null";

        // A separate list, so removing files as they are read never changes the caller's list.
        m_sourcefiles = new ArrayList<>(sourceFiles.size());

        for (SourceFile nextSourceFile : sourceFiles)
        {
            // getFile() is checked for null before exists() is called on it.
            if (!nextSourceFile.isExcluded() && !nextSourceFile.isExternal() && nextSourceFile.getFile() != null
                    && nextSourceFile.getFile().exists())
            {
                m_sourcefiles.add(nextSourceFile);
            }
        }

        Collections.sort(m_sourcefiles, SourceFileComparator.INSTANCE);

        m_scanner = new RelevantSourceLinesScanner(scannerInfo);

        // The count is taken before readNextSourceFile removes the first file.
        m_totalNumberOfRelevantSourceFiles = m_sourcefiles.size();

        // Reads the first file ahead so hasNext is correct right after construction.
        readNextSourceFile();
    }

    @Override
    public int getTotalNumberOfRelevantSourceFiles()
    {
        return m_totalNumberOfRelevantSourceFiles;
    }

    private void readNextSourceFile()
    {
        if (!m_sourcefiles.isEmpty())
        {
            final SourceFile nextSourceFile = m_sourcefiles.remove(0);
            // If read returns null, hasNext reports false and any files still in the list are
            // never visited.
            m_next = m_scanner.read(nextSourceFile, nextSourceFile.getFile());
        }
    }

    @Override
    public boolean hasNext()
    {
        if (m_next != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public RelevantSourceFile next()
    {
        // After the last file, next returns null, because readNextSourceFile leaves m_next unset
        // once the list is empty.
        final RelevantSourceFile next = m_next;
        m_next = null;
        readNextSourceFile();
        return next;
    }

    @Override
    public void remove()
    {
        // With assertions disabled, remove silently does nothing.
        assert false : "'remove' not supported";
    }
}
