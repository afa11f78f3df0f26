/*
 * Defines a final issue kind for an invalid system include. It is constructed from an element and
 * a description and reports a single constant id.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueWithDescription;

public final class InvalidSysIncludeIssue extends CPlusPlusIssueWithDescription
{
    /**
     * Forwards the element and description unchanged; because the class is final, it cannot be
     * specialised further.
     */
    public InvalidSysIncludeIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    /**
     * Distinct from SYSTEM_SYSINCLUDE_INVALID, which SystemInvalidSysIncludeIssue returns.
     */
    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.SYSINCLUDE_INVALID;
    }
}
