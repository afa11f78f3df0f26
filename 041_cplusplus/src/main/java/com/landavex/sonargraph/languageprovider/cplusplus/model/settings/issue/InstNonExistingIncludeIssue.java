/*
 * Defines the issue kind for an include that does not exist. It carries an element and a
 * description through the base class and reports the include-invalid id.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueWithDescription;

public class InstNonExistingIncludeIssue extends CPlusPlusIssueWithDescription
{
    /**
     * Both arguments are forwarded as given; any null handling is left to the superclass.
     */
    public InstNonExistingIncludeIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    /**
     * Differs from SYSTEM_INCLUDE_INVALID, which SystemNonExistingIncludeIssue returns.
     */
    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.INST_INCLUDE_INVALID;
    }
}
