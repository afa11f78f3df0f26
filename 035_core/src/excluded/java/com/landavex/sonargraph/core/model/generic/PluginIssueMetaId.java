/*
 * Holds the fixed description of one issue type that a plugin declares: its plugin, id, display
 * name, severity and two flags. All fields are set once in the constructor and never change. The
 * category is always PLUGIN_BASED, and the pattern edit mode follows from the element-issue flag.
 * PluginIssueId instances wrap one of these and forward their getters to it.
 */
package com.landavex.sonargraph.core.model.generic;

import com.landavex.sonargraph.core.model.common.IIssueId;
import com.landavex.sonargraph.core.model.common.IssueCategory;
import com.landavex.sonargraph.core.model.common.Severity;
import com.landavex.sonargraph.plugin.api.IPluginIssueId;
import com.landavex.sonargraph.plugin.api.ISonargraphPlugin;
import com.landavex.sonargraph.plugin.api.PluginIssueSeverity;

/**
 * Describes an issue id declared by a plugin.
 */
public final class PluginIssueMetaId implements IPluginIssueId
{
    private final String m_pluginId;
    private final ISonargraphPlugin m_plugin;
    private final String m_id;
    private final String m_presentationName;
    /**
     * Both forms of the severity are kept: the plugin API value serves getIssueSeverity and the
     * core value serves getSeverity.
     */
    private final PluginIssueSeverity m_pluginSeverity;
    private final Severity m_severity;
    private final boolean m_isElementIssue;
    private final boolean m_isParserModelIssue;

    public PluginIssueMetaId(final String pluginId, final ISonargraphPlugin plugin, final String id,
    final String presentationName, final PluginIssueSeverity severity, final boolean isElementIssue, final boolean isParserModelIssue)
    {
        m_pluginId = pluginId;
        m_plugin = plugin;
        m_id = id;
        m_presentationName = presentationName;
        m_pluginSeverity = severity;
        // The plugin severity maps by name onto the core severity
        m_severity = Severity.valueOf(Severity.class, severity.name());
        m_isElementIssue = isElementIssue;
        m_isParserModelIssue = isParserModelIssue;
    }

    @Override
    public String getPluginId()
    {
        return m_pluginId;
    }

    public ISonargraphPlugin getPlugin()
    {
        return m_plugin;
    }

    public boolean isElementIssue()
    {
        return m_isElementIssue;
    }

    @Override
    public String getId()
    {
        return m_id;
    }

    public PluginIssueSeverity getIssueSeverity()
    {
        return m_pluginSeverity;
    }

    public IssueCategory getCategory()
    {
        return IssueCategory.PLUGIN_BASED;
    }

    public Severity getSeverity()
    {
        return Severity.valueOf(Severity.class, m_severity.name());
    }

    public IIssueId.PatternEditMode getPatternEditMode()
    {
        // For example, isElementIssue true gives ELEMENT and false gives DEPENDENCY.
        return m_isElementIssue ? IIssueId.PatternEditMode.ELEMENT : IIssueId.PatternEditMode.DEPENDENCY;
    }

    public boolean isParserModelIssue()
    {
        return m_isParserModelIssue;
    }

    public String getStandardName()
    {
        // The standard name is the plain id, identical to what getId returns.
        return m_id;
    }

    public String getPresentationName()
    {
        return m_presentationName;
    }
}
