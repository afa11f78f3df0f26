/*
 * Issue attached to a model element with a description, always identified as a plugin exception
 * issue whatever the element or text.
 */
package com.landavex.sonargraph.core.model.plugin;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueId;
import com.landavex.sonargraph.core.model.element.CoreIssueWithDescription;
import com.landavex.sonargraph.core.model.element.NamedElement;

public final class PluginExceptionIssue extends CoreIssueWithDescription
{
    public PluginExceptionIssue(NamedElement element, String description)
    {
        super(element, description);
    }

    @Override
    public IIssueId getId()
    {
        return CoreIssueId.PLUGIN_EXCEPTION;
    }
}
