/*
 * An issue tied to a named element and a free-text description whose identifier is always
 * SYSTEM_INCLUDE_INVALID. The element and the text go straight to the superclass constructor, so
 * only the fixed id distinguishes it from its sibling issue classes.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueWithDescription;

public class SystemNonExistingIncludeIssue extends CPlusPlusIssueWithDescription
{
    public SystemNonExistingIncludeIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.SYSTEM_INCLUDE_INVALID;
    }
}
