/*
 * Represents one plugin's configuration file in the software system, tying the file on disk to a
 * plugin identifier and that plugin's parsed configuration. The file name is built from the plugin
 * identifier. The enabled state is read from the configuration. setModified marks the file as
 * changed.
 */
package com.landavex.sonargraph.core.model.plugin;

import com.landavex.sonargraph.core.model.element.ISoftwareSystemDefinitionElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.IModifiablePathListener;
import com.landavex.sonargraph.core.model.path.ModifiableFile;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.plugin.SonargraphPluginConfiguration;

import de.schlichtherle.truezip.file.TFile;

public final class PluginConfigurationFile extends ModifiableFile implements ISoftwareSystemDefinitionElement
{
    /**
     * Appends the plugin configuration file type's default extension to the identifier, so a given
     * plugin identifier always yields the same file name.
     */
    public static String getFileName(String pluginId)
    {
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'getFileName' must not be empty";

        return pluginId + CoreFileType.PLUGIN_CONFIGURATION.getDefaultExtension();
    }

    private final String m_pluginId;
    /**
     * May be null, in which case isEnabled reports false rather than failing.
     */
    private final SonargraphPluginConfiguration m_configuration;

    public PluginConfigurationFile(NamedElement parent, TFile file, IModifiablePathListener listener, String pluginId,
            SonargraphPluginConfiguration configuration)
    {
        super(parent, file, listener);
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'PluginConfigurationFile' must not be empty";
        m_pluginId = pluginId;
        m_configuration = configuration;
    }

    @Override
    public IFileType getFileType()
    {
        return CoreFileType.PLUGIN_CONFIGURATION;
    }

    public String getPluginId()
    {
        return m_pluginId;
    }

    public SonargraphPluginConfiguration getPluginConfiguration()
    {
        return m_configuration;
    }

    @Property
    public boolean isEnabled()
    {
        return m_configuration != null ? m_configuration.isEnabled() : false;
    }

    /**
     * Clears the stored timestamp first, then reports the change through modified().
     */
    public void setModified()
    {
        resetTimestamp();
        modified();
    }
}
