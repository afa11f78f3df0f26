/*
 * Represents a plugin-declared issue type as reported by one particular issue provider. It holds
 * only two references: the shared PluginIssueMetaId and the provider id. All instances built from
 * one meta id therefore report identical names, severities, category and pattern edit mode, and
 * differ only in the provider they return.
 */
package com.landavex.sonargraph.core.model.generic;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.DynamicIssueId;
import com.landavex.sonargraph.core.model.element.IIssueProviderId;
import com.landavex.sonargraph.plugin.api.IPluginIssueId;
import com.landavex.sonargraph.plugin.api.ISonargraphPlugin;
import com.landavex.sonargraph.plugin.api.PluginIssueSeverity;

/**
 * Issue id bound to an issue provider; all other properties are taken from the wrapped {@link PluginIssueMetaId}.
 */
public class PluginIssueId extends DynamicIssueId implements IPluginIssueId
{
    public static final String ISSUE_TYPE_CLASS = "Plugin";

    private final PluginIssueMetaId m_metaId;
    private final IIssueProviderId m_providerId;

    /**
     * Both arguments are required, but the asserts fire only when assertions are enabled; without
     * them a null meta id surfaces later as a NullPointerException on the first forwarded getter.
     */
    public PluginIssueId(final PluginIssueMetaId id, final IIssueProviderId providerId)
    {
        assert id != null : "Parameter 'id' of method 'PluginIssueId' must not be null";
        assert providerId != null : "Parameter 'providerId' of method 'PluginIssueId' must not be null";

        m_metaId = id;
        m_providerId = providerId;
    }

    public IIssueProviderId getProvider()
    {
        return m_providerId;
    }

    public boolean isElementIssue()
    {
        return m_metaId.isElementIssue();
    }

    @Override
    public String getId()
    {
        return m_metaId.getId();
    }

    @Override
    public String getPluginId()
    {
        return m_metaId.getPluginId();
    }

    /**
     * This is the plugin API severity; getSeverity returns the core Severity that the meta id
     * mapped from it by constant name.
     */
    public PluginIssueSeverity getIssueSeverity()
    {
        return m_metaId.getIssueSeverity();
    }

    public ISonargraphPlugin getPlugin()
    {
        return m_metaId.getPlugin();
    }

    @Override
    public IssueCategory getCategory()
    {
        return m_metaId.getCategory();
    }

    @Override
    public Severity getSeverity()
    {
        return m_metaId.getSeverity();
    }

    @Override
    public IIssueId.PatternEditMode getPatternEditMode()
    {
        // The meta id's element-issue flag decides between ELEMENT and DEPENDENCY.
        return m_metaId.getPatternEditMode();
    }

    @Override
    public boolean isParserModelIssue()
    {
        return m_metaId.isParserModelIssue();
    }

    @Override
    public String getStandardName()
    {
        return m_metaId.getStandardName();
    }

    @Override
    public String getPresentationName()
    {
        return m_metaId.getPresentationName();
    }
}
