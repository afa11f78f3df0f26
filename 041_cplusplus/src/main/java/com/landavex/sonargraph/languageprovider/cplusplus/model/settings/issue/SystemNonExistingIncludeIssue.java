/*
 * Defines the issue kind for a system include that does not exist. It forwards its element and
 * description to the base class and reports a fixed id.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueWithDescription;

public class SystemNonExistingIncludeIssue extends CPlusPlusIssueWithDescription
{
    /**
     * Both arguments reach the superclass unchanged.
     */
    public SystemNonExistingIncludeIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    /**
     * Paired with InstNonExistingIncludeIssue, which reports INST_INCLUDE_INVALID instead of this
     * id.
     */
    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.SYSTEM_INCLUDE_INVALID;
    }
}
