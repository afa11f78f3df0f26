/*
 * Issue type with the id KOTLIN_FILE_TYPE_MATCHING_INCONSISTENT; the element and the caller's
 * description are passed straight to JavaIssue.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class KotlinFileTypeMatchingInconsistent extends JavaIssue
{
    public KotlinFileTypeMatchingInconsistent()
    {
    }

    public KotlinFileTypeMatchingInconsistent(final NamedElement element, final String description)
    {
        // Adds no state of its own, so only the id sets it apart.
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.KOTLIN_FILE_TYPE_MATCHING_INCONSISTENT;
    }
}
