/*
 * Defines the issue kind for an ignored system compiler option line. It holds an element and a
 * description via the base class and reports a constant id.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueWithDescription;

public class SystemIgnoredOptionLineIssue extends CPlusPlusIssueWithDescription
{
    /**
     * Passes both arguments unchanged; this class adds no state of its own.
     */
    public SystemIgnoredOptionLineIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.INST_INVALID_COMPILER_OPTIONS;
    }
}
