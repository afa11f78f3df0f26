/*
 * Walks, one file ahead, through the source files that are neither excluded nor external and whose
 * file exists, in path order, returning what the shared lines scanner reads from each in turn. The
 * constructor filters, sorts and reads the first file. takeNext hands back the buffered result and
 * reads the following one, so hasNext only checks whether a result is buffered.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.foundation.common.base.RelevantSourceFile;
import com.landavex.sonargraph.core.foundation.common.base.RelevantSourceLinesScanner;
import com.landavex.sonargraph.core.model.path.SourceFile;
import com.landavex.sonargraph.core.model.system.IRelevantSourceFileIterator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class OrderedRelevantSourceFileIterator implements IRelevantSourceFileIterator
{
    private final List<SourceFile> pendingFiles;
    private final RelevantSourceLinesScanner linesScanner;
    /**
     * Set once after filtering, so it stays fixed as files are consumed; for example, three files
     * with one excluded gives 2.
     */
    private final int totalRelevantSourceFiles;

    /**
     * The file read ahead of the caller; null means the iteration has ended.
     */
    private RelevantSourceFile nextRelevantSourceFile;

    public OrderedRelevantSourceFileIterator(List<SourceFile> sourceFiles, String[] importStartTokens)
    {
        assert sourceFiles != null : "Parameter 'sourceFiles' of method 'RelevantSourceFileIterator' must not be null";
        assert importStartTokens != null : "Parameter 'importStartTokens' of method 'RelevantSourceFileIterator' must not be null";
        pendingFiles = new ArrayList<>(sourceFiles.size());
        for (SourceFile nextSourceFile : sourceFiles)
        {
            if (nextSourceFile.isExcluded() == false && nextSourceFile.isExternal() == false && nextSourceFile.getFile() != null
                    && nextSourceFile.getFile().exists())
            {
                pendingFiles.add(nextSourceFile);
            }
        }
        //Sorted so that the files are always processed in the same order
        Collections.sort(pendingFiles, SourceFilePathComparator.instance);
        linesScanner = new RelevantSourceLinesScanner(importStartTokens);
        totalRelevantSourceFiles = pendingFiles.size();
        // Reads the first file now so hasNext is correct before any takeNext call.
        advance();
    }

    @Override
    public int getTotalNumberOfRelevantSourceFiles()
    {
        return totalRelevantSourceFiles;
    }

    private void advance()
    {
        if (!pendingFiles.isEmpty())
        {
            // Taking from the front keeps the sorted order.
            SourceFile nextSourceFile = pendingFiles.remove(0);
            nextRelevantSourceFile = linesScanner.read(nextSourceFile, nextSourceFile.getFile());
        }
    }

    @Override
    public boolean hasNext()
    {
        if (nextRelevantSourceFile != null)
        {
            return true;
        }
        return false;
    }

    public RelevantSourceFile takeNext()
    {
        RelevantSourceFile next = nextRelevantSourceFile;
        // Cleared first because advance leaves the field unchanged when no files remain, which is
        // what makes hasNext turn false.
        nextRelevantSourceFile = null;
        advance();
        return next;
    }

    @Override
    public void remove()
    {
        assert false : "'remove' not supported";

    }

    @Override
    public Object next()
    {
        return takeNext();
    }
}
