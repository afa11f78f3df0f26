/*
 * Issue attached to a named element with a description, whose id is always
 * INCOMPATIBLE_SONARGRAPH_PLUGIN.
 */
package com.landavex.sonargraph.core.model.plugin;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class IncompatibleSonargraphPluginIssue extends CoreIssueWithDescription
{
    public IncompatibleSonargraphPluginIssue(NamedElement element, String description)
    {
        super(element, description);

    }

    @Override
    public IIssueId getId()
    {
        // Every instance reports this one id, so such issues differ only by element and
        // description.
        return CoreIssueId.INCOMPATIBLE_SONARGRAPH_PLUGIN;
    }
}
