/*
 * Describes one kind of issue a plugin can report: the plugin, its provider, an identifier, a
 * display name, a single severity and whether it targets elements or dependencies. Plugin-side
 * severity and type values are translated into core Severity and PatternEditMode by constant name.
 * Equality rests only on provider and identifier. PluginDependencyIssue and PluginElementIssue
 * each hold one of these and take their provider from it.
 */
package com.landavex.sonargraph.core.model.plugin;

import com.landavex.sonargraph.api.IPluginIssueId;
import com.landavex.sonargraph.api.PluginIssueSeverity;
import com.landavex.sonargraph.api.PluginIssueType;
import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.core.model.element.DynamicIssueId;
import com.landavex.sonargraph.plugin.SonargraphPlugin;

import java.util.Collections;
import java.util.List;

public final class PluginIssueId extends DynamicIssueId implements IPluginIssueId
{
    public static final String ISSUE_TYPE_CLASS = "Plugin";

    private final SonargraphPlugin m_plugin;
    private final PluginProviderId m_pluginIssueProviderId;
    /**
     * Serves as both the identifier and the standard name.
     */
    private final String m_id;
    private final String m_presentationName;
    private final PluginIssueSeverity m_severity;
    private final PluginIssueType m_type;

    public PluginIssueId(SonargraphPlugin plugin, PluginProviderId pluginIssueProviderId, String id, String presentationName,
            PluginIssueSeverity severity, PluginIssueType type)
    {
        assert plugin != null : "Parameter 'plugin' of method 'PluginIssueMetaId' must not be null";
        assert pluginIssueProviderId != null : "Parameter 'pluginIssueProviderId' of method 'PluginIssueMetaId' must not be null";
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'PluginIssueMetaId' must not be empty";
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'PluginIssueMetaId' must not be empty";
        assert severity != null : "Parameter 'severity' of method 'PluginIssueMetaId' must not be null";
        assert type != null : "Parameter 'type' of method 'PluginIssueId' must not be null";
        m_plugin = plugin;
        m_pluginIssueProviderId = pluginIssueProviderId;
        m_id = id;
        m_presentationName = presentationName;
        m_severity = severity;
        m_type = type;
    }

    public PluginProviderId getProvider()
    {
        return m_pluginIssueProviderId;
    }

    @Override
    public String getProviderName()
    {
        return m_pluginIssueProviderId.getStandardName();
    }

    @Override
    public String getPluginId()
    {
        return m_plugin.getId();
    }

    @Override
    public String getId()
    {
        return m_id;
    }

    public PluginIssueType getType()
    {
        return m_type;
    }

    @Override
    public IssueCategory getCategory()
    {
        return IssueCategory.PLUGIN_BASED;
    }

    @Override
    public List<Severity> getSupportedSeverities()
    {
        // Translates by constant name, so Severity must contain a constant named like the plugin
        // severity or Enum.valueOf throws IllegalArgumentException; the list always holds exactly
        // one severity.
        return Collections.singletonList(Severity.valueOf(Severity.class, m_severity.name()));
    }

    @Override
    public IIssueId.PatternEditMode getPatternEditMode()
    {
        // Same name-based translation: a type named ELEMENT yields PatternEditMode.ELEMENT, which
        // is what PluginElementIssue checks for, and an unmatched name throws
        // IllegalArgumentException.
        return IIssueId.PatternEditMode.valueOf(IIssueId.PatternEditMode.class, m_type.name());
    }

    @Override
    public boolean isParserModelIssue()
    {
        return false;
    }

    @Override
    public String getStandardName()
    {
        return m_id;
    }

    @Override
    public String getPresentationName()
    {
        return m_presentationName;
    }

    @Override
    public int hashCode()
    {
        // Hashes only provider and identifier, consistent with equals; plugin, presentation name,
        // severity and type take no part.
        final int prime = 31;
        int result = 1;
        result = prime * result + m_pluginIssueProviderId.hashCode();
        result = prime * result + m_id.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        PluginIssueId other = (PluginIssueId) obj;
        // Two ids from the same provider with the same identifier are equal even when their
        // severity, type or presentation name differ.
        if (!m_pluginIssueProviderId.equals(other.m_pluginIssueProviderId) || !m_id.equals(other.m_id))
        {
            return false;
        }

        return true;
    }

    @Override
    public String getDebugInfo()
    {
        // Appends the provider's identifier to the inherited debug text to name where this issue
        // id is defined.
        return super.getDebugInfo() + " defined in '" + m_pluginIssueProviderId.getIdentifier() + "'";
    }
}
