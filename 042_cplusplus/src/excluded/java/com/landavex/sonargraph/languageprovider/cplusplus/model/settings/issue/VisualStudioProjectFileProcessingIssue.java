/*
 * An issue for a named element with a description that always reports
 * VISUAL_STUDIO_PROJECT_FILE_PROCESSING_ERROR as its identifier. Element and text are handed to
 * the superclass constructor as given, so the category comes only from the fixed id.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueWithDescription;

public class VisualStudioProjectFileProcessingIssue extends CPlusPlusIssueWithDescription
{
    public VisualStudioProjectFileProcessingIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.VISUAL_STUDIO_PROJECT_FILE_PROCESSING_ERROR;
    }
}
