/*
 * Unpositioned issue reported as JAVA_FILE_DUPLICATE with a description chosen by the caller; the
 * empty constructor exists for retrieval from snapshots.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class JavaFileDuplicate extends JavaIssue
{
    // Do not remove! Used during retrieval
    public JavaFileDuplicate()
    {
    }

    public JavaFileDuplicate(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.JAVA_FILE_DUPLICATE;
    }
}
