/*
 * An issue that attaches a description to a model element and always reports the
 * ARCHITECTURAL_VIEW_OPERATION_NOT_APPLICABLE id, so issue handling can tell it apart from other
 * core issues with descriptions.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ArchitecturalViewOperationNotApplicable extends CoreIssueWithDescription
{
    public ArchitecturalViewOperationNotApplicable(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.ARCHITECTURAL_VIEW_OPERATION_NOT_APPLICABLE;
    }
}
