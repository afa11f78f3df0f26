/*
 * Positioned issue of kind JAVA_FILE_UNPARSEABLE; callers give the line and column, which
 * JavaIssueWithPosition keeps, reports through getLineNumber and getColumn, and writes to
 * snapshots.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class JavaFileUnparseable extends JavaIssueWithPosition
{
    // Do not remove! Used during retrieval
    public JavaFileUnparseable()
    {
    }

    public JavaFileUnparseable(NamedElement element, String description, int line, int column)
    {
        super(element, description, line, column);
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.JAVA_FILE_UNPARSEABLE;
    }
}
