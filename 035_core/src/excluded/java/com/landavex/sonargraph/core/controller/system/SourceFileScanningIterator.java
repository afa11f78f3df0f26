/*
 * Yields relevant source files one at a time, scanning each file only when it becomes the
 * look-ahead element. The constructor filters and sorts the input into a private work list.
 * advance() then removes that list's head and reads it through a scanner built from the import
 * start tokens, so one scanned file is held ahead of the caller while any remain. hasNext() only
 * checks that held file, and next() hands it over and triggers the next read.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.RelevantSourceFile;
import com.landavex.sonargraph.core.foundation.common.base.RelevantSourceLinesScanner;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.system.IRelevantSourceFileIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SourceFileScanningIterator implements IRelevantSourceFileIterator
{
    private final List<SourceFile> sourceFiles;
    private final RelevantSourceLinesScanner linesScanner;
    private final int totalNumberOfRelevantSourceFiles;

    private RelevantSourceFile currentSourceFile;

    public SourceFileScanningIterator(List<SourceFile> sourceFiles, String[] importStartTokens)
    {
        assert sourceFiles != null : "Parameter 'sourceFiles' of method 'RelevantSourceFileIterator' must not be null";
        assert importStartTokens != null : "Parameter 'importStartTokens' of method 'RelevantSourceFileIterator' must not be null";

        // The caller's list is copied into a new list rather than modified.
        this.sourceFiles = new ArrayList<>(sourceFiles.size());
        for (SourceFile nextSourceFile : sourceFiles)
        {
            // A file is kept only if it is neither excluded nor external and its backing file is
            // non-null and exists on disk.
            if (!nextSourceFile.isExcluded() && !nextSourceFile.isExternal() && nextSourceFile.getFile() != null
                    && nextSourceFile.getFile().exists())
            {
                this.sourceFiles.add(nextSourceFile);
            }
        }
        Collections.sort(this.sourceFiles, SourceFileComparators.sourceFileComparator);
        linesScanner = new RelevantSourceLinesScanner(importStartTokens);
        // Counted after filtering, so the total is the number of files that will be scanned, not
        // the input size.
        totalNumberOfRelevantSourceFiles = this.sourceFiles.size();
        // Primes the look-ahead so that hasNext() is correct before the first next().
        advance();
    }

    @Override
    public int getTotalNumberOfRelevantSourceFiles()
    {
        return totalNumberOfRelevantSourceFiles;
    }

    private void advance()
    {
        if (!sourceFiles.isEmpty())
        {
            final SourceFile nextSourceFile = sourceFiles.remove(0);
            currentSourceFile = linesScanner.read(nextSourceFile, nextSourceFile.getFile());
        }
    }

    @Override
    public boolean hasNext()
    {
        if (currentSourceFile != null)
        {
            return true;
        }
        return false;
    }

    public RelevantSourceFile nextRelevantSourceFile()
    {
        // Once the last file has been handed out, currentSourceFile stays null, so a further call
        // returns null instead of throwing.
        final RelevantSourceFile next = currentSourceFile;
        currentSourceFile = null;
        advance();
        return next;
    }

    @Override
    public void remove()
    {
        assert false : "'remove' not supported";
    }

    @Override
    public RelevantSourceFile next()
    {
        return nextRelevantSourceFile();
    }
}
