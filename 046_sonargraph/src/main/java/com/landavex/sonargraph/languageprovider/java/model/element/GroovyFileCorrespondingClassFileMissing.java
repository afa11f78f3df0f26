/*
 * Fixed-text issue reported under GROOVY_FILE_CORRESPONDING_CLASS_FILE_MISSING; callers supply
 * only the element, and the empty constructor lets retrieval rebuild the issue from a snapshot.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class GroovyFileCorrespondingClassFileMissing extends JavaIssue
{
    // Do not remove! Used during retrieval
    public GroovyFileCorrespondingClassFileMissing()
    {
    }

    public GroovyFileCorrespondingClassFileMissing(final NamedElement element)
    {
        super(element, "Corresponding class file not found");
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.GROOVY_FILE_CORRESPONDING_CLASS_FILE_MISSING;
    }
}
