/*
 * Orders source files by the length of their normalized absolute path, shorter first, and breaks
 * ties alphabetically; one shared instance serves all callers.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.model.path.SourceFile;

import de.schlichtherle.truezip.file.TFile;

import java.util.Comparator;

final class SourceFileComparator implements Comparator<SourceFile>
{
    static final SourceFileComparator INSTANCE = new SourceFileComparator();

    private SourceFileComparator()
    {
    }

    @Override
    public int compare(SourceFile f1, SourceFile f2)
    {
        assert f1 != null : "Parameter 'f1' of method 'compare' must not be null"; //$NON-NLS-1$
        assert f2 != null : "Parameter 'f2' of method 'compare' must not be null"; //$NON-NLS-1$

        int compared = 0;
        final TFile file1 = f1.getFile();
        final TFile file2 = f2.getFile();

        // The same TFile object compares as equal without building path strings.
        if (file1 != file2)
        {
            final String filePath1 = file1.getNormalizedAbsolutePath();
            final String filePath2 = file2.getNormalizedAbsolutePath();
            // For example, /a/b.java (9 characters) against /a/bc.java (10) gives -1, so the first
            // sorts ahead; lengths are non-negative, so the difference cannot overflow.
            compared = filePath1.length() - filePath2.length();
            if (compared == 0)
            {
                compared = filePath1.compareTo(filePath2);
            }
        }
        return compared;
    }
}
