/*
 * Defines an issue type that reports the CLASS_FILE_MISSING id, whether it was built empty or from
 * an element and description.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ClassFileMissing extends JavaIssue
{
    public ClassFileMissing()
    {
    }

    public ClassFileMissing(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        // The id is fixed per type, not per instance.
        return JavaIssueId.CLASS_FILE_MISSING;
    }
}
