/*
 * Issue with a description attached to an element; every instance reports
 * CPlusPlusIssueId.MAKE_FILE_WARNING.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueWithDescription;

public class MakefileWarningIssue extends CPlusPlusIssueWithDescription
{
    public MakefileWarningIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    /**
     * The id is a constant, so all instances group under one identifier whatever their text.
     */
    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.MAKE_FILE_WARNING;
    }
}
