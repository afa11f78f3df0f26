/*
 * Issue attached to a named element with a free-text description, reporting under the fixed id
 * CoreIssueId.PLUGIN_NOT_INSTALLED.
 */
package com.landavex.sonargraph.core.model.plugin;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class PluginNotInstalledIssue extends CoreIssueWithDescription
{
    public PluginNotInstalledIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        // Every instance returns this same id, whatever its element or description.
        return CoreIssueId.PLUGIN_NOT_INSTALLED;
    }
}
