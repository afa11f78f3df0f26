/*
 * Builds the display name of a root directory path candidate node relative to the path of its
 * parent module, so child entries under a module show short paths.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.model.workspaceimport.ImportRootDirectoryPathCandidate;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

final class ImportRootDirectoryPathCandidateUINode extends ImportCandidateUINode<ImportRootDirectoryPathCandidate>
{
    private final String m_parentModulePath;

    ImportRootDirectoryPathCandidateUINode(final ImportRootDirectoryPathCandidate rootDirectoryPathCandidate, final String parentModulePath)
    {
        super(rootDirectoryPathCandidate);

        assert parentModulePath != null : "Parameter 'parentModulePath' of method 'ImportRootDirectoryPathCandidateUINode' must not be null";
        m_parentModulePath = parentModulePath;
    }

    @Override
    public String getName()
    {
        // A candidate whose path equals the parent module path is shown as ".".
        if (getImportCandidate().getName().equals(m_parentModulePath))
        {
            return ".";
        }

        final String longestCommonPrefix = StringUtility.findLongestCommonPrefix(new String[] { m_parentModulePath, getImportCandidate().getName() });
        // With no shared prefix, or when the candidate path is itself the shared prefix, the full path is shown.
        if (longestCommonPrefix.isEmpty() || longestCommonPrefix.equals(getImportCandidate().getName()))
        {
            return getImportCandidate().getName();
        }

        // The separator after the shared prefix is skipped as well: parent "C:/p/m" and candidate
        // "C:/p/m/src" share "C:/p/m", so the index becomes 7 and "src" is returned, while a
        // prefix already ending in "/" or "\" is cut at its own length.
        int trimIndex = longestCommonPrefix.length();
        if (!(longestCommonPrefix.endsWith("\\") || longestCommonPrefix.endsWith("/")))
        {
            ++trimIndex;
        }

        return getImportCandidate().getName().substring(trimIndex);
    }
}
