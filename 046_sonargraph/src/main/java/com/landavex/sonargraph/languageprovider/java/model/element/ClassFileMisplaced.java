/*
 * Thin final issue type: the constructor hands element and description to JavaIssue, getId returns
 * CLASS_FILE_MISPLACED, and snapshot reading uses the empty constructor.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ClassFileMisplaced extends JavaIssue
{
    // Do not remove! Used during retrieval
    public ClassFileMisplaced()
    {
    }

    public ClassFileMisplaced(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.CLASS_FILE_MISPLACED;
    }
}
