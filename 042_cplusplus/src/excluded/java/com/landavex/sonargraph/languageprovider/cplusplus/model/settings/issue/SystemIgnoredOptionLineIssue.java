/*
 * Issue with a description attached to an element; every instance reports
 * CPlusPlusIssueId.INST_INVALID_COMPILER_OPTIONS.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueWithDescription;

public class SystemIgnoredOptionLineIssue extends CPlusPlusIssueWithDescription
{
    public SystemIgnoredOptionLineIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    /**
     * Returns the same id as InstIgnoredOptionLineIssue, so issues of both classes share one
     * identifier.
     */
    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.INST_INVALID_COMPILER_OPTIONS;
    }
}
