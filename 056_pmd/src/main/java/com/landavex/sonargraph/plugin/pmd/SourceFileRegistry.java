/*
 * A model visitor that builds a lookup from a file path string to the host's source-file handle.
 * analyze uses it to decide whether there is anything to check, and SonargraphRenderer uses it to
 * map PMD's reported file names back to host files. Keys are absolute paths for plain files and
 * "<archive path>:<entry name>" for archive entries. A violation whose PMD file name has a
 * different form finds no entry and is dropped.
 */
package com.landavex.sonargraph.plugin.pmd;

import com.landavex.sonargraph.api.INamedElementAccess;
import com.landavex.sonargraph.api.ISourceFileAccess;
import com.landavex.sonargraph.api.ITypeAccess;
import com.landavex.sonargraph.api.ModelVisitor;

import de.schlichtherle.truezip.file.TFile;

import java.util.HashMap;
import java.util.Map;

final class SourceFileRegistry extends ModelVisitor
{
    private final Map<String, ISourceFileAccess> m_pathToSourceFile = new HashMap<>();

    @Override
    public void visitNamedElementAccess(INamedElementAccess element)
    {
        assert element != null : "Parameter 'element' of method 'visitNamedElementAccess' must not be null";

        // Returning without calling super also skips all children of an external, excluded or
        // issue-ignoring element.
        if (element.isExternal() || element.isExcluded() || element.ignoreIssues())
        {
            return;
        }

        // A type registers its source file and stops the descent there, while any other element
        // continues into its children through super.
        if (element instanceof ITypeAccess)
        {
            final ITypeAccess typeAccess = (ITypeAccess) element;
            final ISourceFileAccess sourceFileAccess = typeAccess.getSourceFile();
            if (sourceFileAccess != null)
            {
                if (sourceFileAccess.isModified())
                {
                    //Modified source files are skipped
                    return;
                }

                final TFile sourceFile = sourceFileAccess.getFile();
                if (sourceFile != null && sourceFile.exists())
                {
                    if (sourceFile.isEntry())
                    {
                        //Files inside an archive are registered as <PathToArchive>:<PathInArchive>
                        final String archive = sourceFile.getEnclArchive().getAbsolutePath();
                        final String inArchive = sourceFile.getEnclEntryName();
                        // For example, entry "src/A.java" inside "/x/lib.zip" is stored under
                        // "/x/lib.zip:src/A.java". Several types from one file produce the same
                        // key, and the map keeps a single entry for it.
                        m_pathToSourceFile.put(archive + ":" + inArchive, sourceFileAccess);
                    }
                    else
                    {
                        m_pathToSourceFile.put(sourceFile.getAbsolutePath(), sourceFileAccess);
                    }
                }
            }
            return;
        }
        super.visitNamedElementAccess(element);
    }

    ISourceFileAccess getSourceFileAccess(String path)
    {
        // An empty path fails the assertion; a path that was never registered returns null, which
        // the renderer treats as "not reported".
        assert path != null && path.length() > 0 : "Parameter 'path' of method 'getSourceFileAccess' must not be empty";
        return m_pathToSourceFile.get(path);
    }

    boolean isEmpty()
    {
        return m_pathToSourceFile.isEmpty();
    }
}
