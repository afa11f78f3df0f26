/*
 * An issue with a description, attached to a named element, whose id is always the
 * search-path-invalid core issue id.
 */
package com.landavex.sonargraph.core.model.system.settings;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;

public class SearchPathInvalidDirectoryIssue extends CoreIssueWithDescription
{
    public SearchPathInvalidDirectoryIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.SEARCH_PATH_INVALID;
    }
}
