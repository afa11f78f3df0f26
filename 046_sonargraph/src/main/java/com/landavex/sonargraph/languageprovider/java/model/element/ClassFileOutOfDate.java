/*
 * Marks an element with a caller-written description under the CLASS_FILE_OUT_OF_DATE id; it adds
 * no fields, so its snapshot form is exactly that of JavaIssue.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ClassFileOutOfDate extends JavaIssue
{
    // Do not remove! Used during retrieval
    public ClassFileOutOfDate()
    {
    }

    public ClassFileOutOfDate(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.CLASS_FILE_OUT_OF_DATE;
    }
}
