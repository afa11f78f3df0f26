/*
 * An issue tied to a named element and a description whose identifier is always
 * VISUAL_STUDIO_PROJECT_FILE_NOT_FOUND. The constructor passes both arguments unchanged to the
 * superclass, and getId is the only behavior added here.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue;

import com.landavex.sonargraph.core.model.element.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueWithDescription;

public class VisualProjectFileNotFound extends CPlusPlusIssueWithDescription
{
    public VisualProjectFileNotFound(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.VISUAL_STUDIO_PROJECT_FILE_NOT_FOUND;
    }
}
