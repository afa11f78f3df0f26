/*
 * Issue with fixed text about a missing corresponding class file, identified by its own
 * JavaIssueId constant; the no-argument constructor lets retrieval create an instance before the
 * inherited state is read back.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public class AspectJFileCorrespondingClassFileMissing extends JavaIssue
{
    // Do not remove! Used during retrieval
    public AspectJFileCorrespondingClassFileMissing()
    {
    }

    public AspectJFileCorrespondingClassFileMissing(final NamedElement element)
    {
        super(element, "Corresponding class file not found");
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.ASPECTJ_FILE_CORRESPONDING_CLASS_FILE_MISSING;
    }
}
