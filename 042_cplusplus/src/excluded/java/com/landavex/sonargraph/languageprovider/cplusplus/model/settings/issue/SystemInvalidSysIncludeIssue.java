/*
 * Final issue class with a description attached to an element; every instance reports
 * CPlusPlusIssueId.SYSTEM_SYSINCLUDE_INVALID.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueWithDescription;

public final class SystemInvalidSysIncludeIssue extends CPlusPlusIssueWithDescription
{
    public SystemInvalidSysIncludeIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    /**
     * A separate id from the one InvalidSysIncludeIssue returns, so the two kinds are reported
     * apart.
     */
    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.SYSTEM_SYSINCLUDE_INVALID;
    }
}
