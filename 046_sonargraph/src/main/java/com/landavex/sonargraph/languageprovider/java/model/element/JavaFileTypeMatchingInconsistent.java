/*
 * Unpositioned issue of kind JAVA_FILE_TYPE_MATCHING_INCONSISTENT; element and description go
 * straight to JavaIssue, and because it declares no fields, its snapshot form adds nothing.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class JavaFileTypeMatchingInconsistent extends JavaIssue
{
    // Do not remove! Used during retrieval
    public JavaFileTypeMatchingInconsistent()
    {
    }

    public JavaFileTypeMatchingInconsistent(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.JAVA_FILE_TYPE_MATCHING_INCONSISTENT;
    }
}
