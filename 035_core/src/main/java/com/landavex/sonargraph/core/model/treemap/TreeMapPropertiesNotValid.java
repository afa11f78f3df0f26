package com.landavex.sonargraph.core.model.treemap;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;

/**
 * Issue attached to a treemap file whose properties do not pass validation. The description lists
 * the validation messages.
 */
public final class TreeMapPropertiesNotValid extends CoreIssueWithDescription
{
    public TreeMapPropertiesNotValid(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.TREEMAP_PROPERTIES_NOT_VALID;
    }
}
