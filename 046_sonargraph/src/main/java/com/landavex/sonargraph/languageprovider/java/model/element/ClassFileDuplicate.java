/*
 * Final issue class carrying a caller-supplied description; getId returning CLASS_FILE_DUPLICATE
 * is what sets it apart, while storage and provider come from JavaIssue.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ClassFileDuplicate extends JavaIssue
{
    // Do not remove! Used during retrieval
    public ClassFileDuplicate()
    {
    }

    public ClassFileDuplicate(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.CLASS_FILE_DUPLICATE;
    }
}
