/*
 * Defines an issue reported against a named element, with a description supplied by the caller;
 * the only behaviour it adds is its fixed issue id.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ArchitecturalViewFileInvalidBasedOnIssue extends CoreIssueWithDescription
{
    public ArchitecturalViewFileInvalidBasedOnIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.ARCHITECTURAL_VIEW_FILE_INVALID_BASED_ON;
    }
}
