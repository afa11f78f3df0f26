/*
 * Wraps a plugin issue id as a named model element under a given parent. Its display name comes
 * from the id's presentation name, and its debug text adds the id's severity and element-issue
 * flag.
 */
package com.landavex.sonargraph.core.model.plugin;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.plugin.api.IPluginIssueId;

public class PluginIssueIdElement extends NamedElement
{
    private final IPluginIssueId m_issueId;

    public PluginIssueIdElement(NamedElement parent, IPluginIssueId issueId)
    {
        super(parent);
        assert issueId != null : "Parameter 'issueId' of method 'PluginIssueId' must not be null";
        m_issueId = issueId;
    }

    IPluginIssueId getPluginIssueId()
    {
        return m_issueId;
    }

    @Override
    public String getShortName()
    {
        // The short name is the same fixed string for every instance, while getName varies with
        // the wrapped id.
        return "PluginIssueId";
    }

    @Override
    public String getName()
    {
        return m_issueId.getPresentationName();
    }

    @Override
    public String getDebugInfo()
    {
        final StringBuffer result = new StringBuffer(getName());
        result.append(" Severity: ").append(m_issueId.getIssueSeverity());
        result.append(" ElementIssue: ").append(m_issueId.isElementIssue());

        return result.toString();
    }
}
