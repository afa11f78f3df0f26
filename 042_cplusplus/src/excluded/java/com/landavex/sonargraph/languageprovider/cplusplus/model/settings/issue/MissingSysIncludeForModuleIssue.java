/*
 * Issue carrying a free-text description; every instance reports CPlusPlusIssueId.NO_SYSINCLUDES.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueWithDescription;

public class MissingSysIncludeForModuleIssue extends CPlusPlusIssueWithDescription
{
    /**
     * Passes no element or description to the base class.
     */
    public MissingSysIncludeForModuleIssue()
    {
    }

    public MissingSysIncludeForModuleIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    /**
     * The id is fixed, so it does not vary with the element or description passed in.
     */
    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.NO_SYSINCLUDES;
    }

}
