/*
 * Orders files by normalized absolute path: shorter paths come first, and equal-length paths are
 * ordered lexicographically. The whole order is reversed when descending.
 */
package com.landavex.sonargraph.core.model.system;

import de.schlichtherle.truezip.file.TFile;

import java.util.Comparator;

public final class FileComparator implements Comparator<TFile>
{
    private final boolean m_ascending;

    FileComparator(boolean ascending)
    {
        m_ascending = ascending;
    }

    @Override
    public int compare(TFile file1, TFile file2)
    {
        assert file1 != null : "Parameter 'file1' of method 'compare' must not be null";
        assert file2 != null : "Parameter 'file2' of method 'compare' must not be null";

        int compared = 0;

        if (file1 != file2)
        {
            final String filePath1 = file1.getNormalizedAbsolutePath();
            final String filePath2 = file2.getNormalizedAbsolutePath();
            // Length decides first, so "/a/b" (4 characters) sorts before "/a/bc" (5); only paths
            // of equal length fall back to String.compareTo.
            compared = filePath1.length() - filePath2.length();
            if (compared == 0)
            {
                compared = filePath1.compareTo(filePath2);
            }
        }
        // Negating flips the order for descending sorts; equal paths still give 0.
        return (m_ascending) ? compared : compared * -1;
    }
}
