/*
 * Issue reported against a named architectural view element that has assigned elements, carrying a
 * description that is handed to CoreIssueWithDescription.
 */
package com.landavex.sonargraph.core.model.explorationview;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class ArchitecturalViewElementHasAssignedElementsIssue extends CoreIssueWithDescription
{
    public ArchitecturalViewElementHasAssignedElementsIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    //---------------------------------------------------------------------------
    // OVERRIDDEN
    //---------------------------------------------------------------------------

    @Override
    public IIssueId getId()
    {
        // This fixed id is what sets this class apart from
        // ArchitecturalViewElementHasNoAssignedElementsIssue, whose code otherwise matches.
        return CoreIssueId.ARCHITECTURAL_VIEW_ELEMENT_HAS_ASSIGNED_ELEMENTS;
    }
}
