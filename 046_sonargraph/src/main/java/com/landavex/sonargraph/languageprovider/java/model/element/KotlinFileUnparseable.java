/*
 * Issue type with the id KOTLIN_FILE_UNPARSEABLE that records a line and column along with the
 * description.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class KotlinFileUnparseable extends JavaIssueWithPosition
{
    public KotlinFileUnparseable()
    {
    }

    public KotlinFileUnparseable(final NamedElement element, final String description, final int line, final int column)
    {
        // The position is stored by JavaIssueWithPosition; this class only fixes the id.
        super(element, description, line, column);
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.KOTLIN_FILE_UNPARSEABLE;
    }
}
