/*
 * Orders source files by the length of their normalized absolute paths, shorter first, and breaks
 * ties by string comparison; one shared instance serves all callers.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.path.SourceFile;

import de.schlichtherle.truezip.file.TFile;

import java.util.Comparator;

final class SourceFilePathComparator implements Comparator
{
    static final SourceFilePathComparator instance = new SourceFilePathComparator();

    private SourceFilePathComparator() // NOPMD
    {
    }

    public int compareByPath(SourceFile f1, SourceFile f2)
    {
        assert f1 != null : "Parameter 'f1' of method 'compare' must not be null";
        assert f2 != null : "Parameter 'f2' of method 'compare' must not be null";
        int compared = 0;

        final TFile file1 = f1.getFile();
        final TFile file2 = f2.getFile();

        // The same TFile object gives 0 at once. Example: a path of length 9 against one of length
        // 10 gives -1, so the shorter path sorts first whatever its letters.
        if (file1 != file2)
        {
            final String filePath1 = file1.getNormalizedAbsolutePath();
            final String filePath2 = file2.getNormalizedAbsolutePath();

            compared = filePath1.length() - filePath2.length();
            if (compared == 0)
            {
                compared = filePath1.compareTo(filePath2);
            }
        }

        return compared;
    }

    @Override
    public int compare(Object o, Object o1)
    {
        // The arguments are cast, so anything but a SourceFile fails with ClassCastException.
        return compareByPath((SourceFile) o, (SourceFile) o1);
    }
}
