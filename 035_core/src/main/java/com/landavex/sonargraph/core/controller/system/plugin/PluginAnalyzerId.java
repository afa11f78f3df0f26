/*
 * Presents a SonargraphPlugin as an analyzer id, so a plugin can be handled like any other
 * analyzer. The standard name, presentation name and description are read from the wrapped plugin,
 * while feature, group, affected groups and execution level are fixed plugin-related constants. No
 * language and no configuration are offered. Equality and hash code delegate to the plugin, so ids
 * built from equal plugins are interchangeable as set members or map keys.
 */
package com.landavex.sonargraph.core.controller.system.plugin;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.analysis.IConfigurableAnalyzerId;
import com.landavex.sonargraph.core.model.analysis.IConfigurationCreator;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.common.SonargraphFeature;
import com.landavex.sonargraph.plugin.SonargraphPlugin;

import java.util.Collections;
import java.util.Set;

/**
 * Implementation of {@link IConfigurableAnalyzerId} that identifies
 * the analyzer of a Sonargraph plugin.
 *
 */
public final class PluginAnalyzerId implements IConfigurableAnalyzerId
{
    /**
     * Sole source of this id's identity and of every text value it returns.
     */
    private final SonargraphPlugin m_plugin;

    public PluginAnalyzerId(SonargraphPlugin plugin)
    {
        assert plugin != null : "Parameter 'plugin' of method 'PluginAnalyzerId' must not be null";
        m_plugin = plugin;
    }

    @Override
    public Language getLanguage()
    {
        // No language is bound to a plugin analyzer, so callers must expect null here.
        return null;
    }

    @Override
    public String getStandardName()
    {
        return m_plugin.getId();
    }

    @Override
    public String getPresentationName()
    {
        return m_plugin.getPresentationName();
    }

    @Override
    public SonargraphFeature getFeature()
    {
        return SonargraphFeature.PLUGINS;
    }

    @Override
    public String getDescription()
    {
        return m_plugin.getDescription();
    }

    @Override
    public AnalyzerGroup getGroup()
    {
        return AnalyzerGroup.PLUGINS;
    }

    @Override
    public AnalyzerExecutionLevel getExecutionLevel()
    {
        return AnalyzerExecutionLevel.FULL;
    }

    @Override
    public boolean hasConfiguration()
    {
        // Kept consistent with getConfigurationCreator returning null: nothing to configure.
        return false;
    }

    @Override
    public IConfigurationCreator getConfigurationCreator()
    {
        return null;
    }

    @Override
    public Set<AnalyzerGroup> getAffectedGroups()
    {
        // The analyzer affects only the plugin group; the returned set is immutable.
        return Collections.singleton(AnalyzerGroup.PLUGINS);
    }

    @Override
    public int hashCode()
    {
        return m_plugin.hashCode();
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

        final PluginAnalyzerId other = (PluginAnalyzerId) obj;
        // Compares only the wrapped plugins, matching hashCode which uses the plugin's hash code.
        return m_plugin.equals(other.m_plugin);
    }

    @Override
    public String toString()
    {
        // Yields the same plugin id as getStandardName.
        return m_plugin.getId();
    }
}
