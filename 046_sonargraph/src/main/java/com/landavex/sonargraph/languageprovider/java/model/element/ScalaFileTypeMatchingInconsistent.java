/*
 * Issue type with the id SCALA_FILE_TYPE_MATCHING_INCONSISTENT; it passes the element and
 * description straight to JavaIssue.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public class ScalaFileTypeMatchingInconsistent extends JavaIssue
{
    public ScalaFileTypeMatchingInconsistent()
    {
    }

    public ScalaFileTypeMatchingInconsistent(final NamedElement element, final String description)
    {
        // The text comes from the caller, so the message can vary between reports.
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.SCALA_FILE_TYPE_MATCHING_INCONSISTENT;
    }
}
