/*
 * Differs from its sibling issues only in the JavaIssueId it returns; element and description pass
 * unchanged to JavaIssue, and snapshot storage is wholly inherited.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public class AspectJFileTypeMatchingInconsistent extends JavaIssue
{
    // Do not remove! Used during retrieval
    public AspectJFileTypeMatchingInconsistent()
    {
    }

    public AspectJFileTypeMatchingInconsistent(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.ASPECTJ_FILE_TYPE_MATCHING_INCONSISTENT;
    }
}
