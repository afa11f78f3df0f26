/*
 * Defines the issue kind for an ignored compiler option line. It is built from an element and a
 * description and identified by an invalid-compiler-options id.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueWithDescription;

public class InstIgnoredOptionLineIssue extends CPlusPlusIssueWithDescription
{
    /**
     * Passes both arguments unchanged to the superclass constructor; no validation happens here.
     */
    public InstIgnoredOptionLineIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    /**
     * The id is a constant and ignores the element and description.
     */
    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.INST_INVALID_COMPILER_OPTIONS;
    }
}
