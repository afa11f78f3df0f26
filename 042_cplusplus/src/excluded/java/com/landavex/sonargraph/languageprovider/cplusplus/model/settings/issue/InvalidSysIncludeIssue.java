/*
 * Final issue class with a description attached to an element; every instance reports
 * CPlusPlusIssueId.SYSINCLUDE_INVALID.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueWithDescription;

public final class InvalidSysIncludeIssue extends CPlusPlusIssueWithDescription
{
    public InvalidSysIncludeIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    /**
     * The id is a constant, whatever the element or description.
     */
    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.SYSINCLUDE_INVALID;
    }
}
