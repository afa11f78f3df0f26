/*
 * Issue type with the id ROOT_PATH_NEITHER_AN_ARCHIVE_NOR_DIRECTORY that carries an element and a
 * caller-supplied description.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class RootPathNeitherAnArchiveNorDirectory extends JavaIssue
{
    public RootPathNeitherAnArchiveNorDirectory()
    {
    }

    public RootPathNeitherAnArchiveNorDirectory(final NamedElement element, final String description)
    {
        // The element and description are stored by JavaIssue; this class keeps no fields.
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.ROOT_PATH_NEITHER_AN_ARCHIVE_NOR_DIRECTORY;
    }
}
