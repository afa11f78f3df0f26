/*
 * Defines a final issue kind that marks an invalid system-level sysinclude. The element and
 * description go to the base class, and the id is constant.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueWithDescription;

public final class SystemInvalidSysIncludeIssue extends CPlusPlusIssueWithDescription
{
    /**
     * No checks and no extra state here; the arguments are forwarded as given.
     */
    public SystemInvalidSysIncludeIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    /**
     * This id differs from SYSINCLUDE_INVALID, which InvalidSysIncludeIssue uses, so the two kinds
     * stay separate.
     */
    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.SYSTEM_SYSINCLUDE_INVALID;
    }
}
