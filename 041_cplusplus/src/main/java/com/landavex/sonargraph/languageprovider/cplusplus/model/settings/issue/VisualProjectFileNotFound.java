/*
 * Defines the issue kind for a project file that cannot be found. It passes its element and
 * description to the base class and reports a constant id.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueWithDescription;

public class VisualProjectFileNotFound extends CPlusPlusIssueWithDescription
{
    /**
     * Forwards the element and description unchanged; no file lookup happens here.
     */
    public VisualProjectFileNotFound(NamedElement element, String description)
    {
        super(element, description);
    }

    /**
     * Every instance returns this same constant.
     */
    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.VISUAL_STUDIO_PROJECT_FILE_NOT_FOUND;
    }
}
