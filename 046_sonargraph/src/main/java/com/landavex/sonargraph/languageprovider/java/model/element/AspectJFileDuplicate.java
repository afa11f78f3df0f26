/*
 * Issue whose text comes entirely from the caller and whose kind is given only by its JavaIssueId
 * constant; retrieval uses the empty constructor, then fills in the inherited state.
 */
package com.landavex.sonargraph.languageprovider.java.model.element;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;

public class AspectJFileDuplicate extends JavaIssue
{
    // Do not remove! Used during retrieval
    public AspectJFileDuplicate()
    {
    }

    public AspectJFileDuplicate(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return JavaIssueId.ASPECTJ_FILE_DUPLICATE;
    }
}
