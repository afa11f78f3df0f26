/*
 * Defines the issue kind for a compiler definition search path that is invalid or missing. The
 * constructor hands the element and description to the base class, and getId names the category.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings.issue;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueWithDescription;

public class CppCompilerDefinitionSearchPathIssue extends CPlusPlusIssueWithDescription
{
    /**
     * Adds no validation of its own, so null arguments go straight through to the superclass
     * constructor.
     */
    public CppCompilerDefinitionSearchPathIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    /**
     * A fixed id shared by all instances, whatever element they refer to.
     */
    @Override
    public IIssueId getId()
    {
        return CPlusPlusIssueId.SEARCH_PATH_INVALID_OR_MISSING;
    }
}
