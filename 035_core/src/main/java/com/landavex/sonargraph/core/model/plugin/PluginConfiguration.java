/*
 * Holds one plugin's configuration as a modifiable file element, mapping attribute definitions to
 * values. Callers register the known definitions with setAttributeDefinitions, then fill values
 * from a Dictionary through setDictionary, which converts strings by each definition's type, or
 * set single values by name through the typed overloads. getDictionary turns the map back into
 * id-keyed entries, and isEnabled reads the value under the id "enabled".
 */
package com.landavex.sonargraph.core.model.plugin;

import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.propertyreader.Property;
import com.landavex.sonargraph.core.model.element.ISoftwareSystemDefinitionElement;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.IModifiablePathListener;
import com.landavex.sonargraph.core.model.path.ModifiableFile;
import com.landavex.sonargraph.plugin.manager.ISonargraphAttributeDefinition;
import com.landavex.sonargraph.plugin.manager.PluginStateAttributeDefinition;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PluginConfiguration extends ModifiableFile implements ISoftwareSystemDefinitionElement
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PluginConfiguration.class);

    public static String getFileName(String pluginId)
    {
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'getFileName' must not be empty";
        return pluginId + CoreFileType.PLUGIN_CONFIGURATION.getDefaultExtension();
    }

    /**
     * Insertion order is kept, so isEnabled and getDictionary visit values in the order they were
     * set; NameValueAttributeDefinition does not override equals, so two such definitions with the
     * same id stay separate keys.
     */
    private final Map<ISonargraphAttributeDefinition, Object> m_configurationProperties = new LinkedHashMap<>();
    /**
     * setDictionary reads only the ids listed here, and lookup by name takes the first match.
     */
    private final List<ISonargraphAttributeDefinition> m_ads = new ArrayList<>();
    private final String m_pluginId;

    public PluginConfiguration(NamedElement parent, TFile file, IModifiablePathListener listener, String pluginId)
    {
        super(parent, file, listener);
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'PluginConfiguration' must not be empty";
        m_pluginId = pluginId;
    }

    public void setAttributeDefinitions(ISonargraphAttributeDefinition[] ads)
    {
        assert ads != null : "Parameter 'ads' of method 'setAttributeDefinitions' must not be null";
        // Replaces the whole list, including definitions added by the named setters, but leaves
        // stored values untouched.
        m_ads.clear();
        for (ISonargraphAttributeDefinition ad : ads)
        {
            m_ads.add(ad);
        }
    }

    @Override
    public IFileType getFileType()
    {
        return CoreFileType.PLUGIN_CONFIGURATION;
    }

    @Override
    public final String getImageResourceName()
    {
        return "PluginConfiguration";
    }

    @Override
    public String getPresentationKind()
    {
        return "Plugin Configuration";
    }

    public String getPluginId()
    {
        return m_pluginId;
    }

    @Property
    public boolean isEnabled()
    {
        // A linear scan is needed because the map is keyed by definition objects, not ids; without
        // an "enabled" entry the plugin counts as disabled.
        for (Map.Entry<ISonargraphAttributeDefinition, Object> nextEntry : m_configurationProperties.entrySet())
        {
            if ("enabled".equals(nextEntry.getKey().getId()))
            {
                return PluginStateAttributeDefinition.getEnabledValue(nextEntry.getValue());
            }
        }
        return false;
    }

    public Map<ISonargraphAttributeDefinition, Object> getConfigurationProperties()
    {
        // Returns the live map, so changes made through it skip the type checks of the named
        // setters.
        return m_configurationProperties;
    }

    public Dictionary<String, Object> getDictionary()
    {
        Dictionary<String, Object> result = new Hashtable<>();
        for (ISonargraphAttributeDefinition ad : m_configurationProperties.keySet())
        {
            Object value = m_configurationProperties.get(ad);
            // Hashtable rejects null values with NullPointerException, so null entries are left
            // out.
            if (value != null)
            {
                result.put(ad.getId(), value);
            }
        }
        return result;
    }

    public void setDictionary(Dictionary<String, Object> properties)
    {
        assert properties != null : "Parameter 'properties' of method 'setDictionary' must not be null";
        // Old values are dropped first, so a dictionary key with no definition in m_ads, or with a
        // value that is not converted, ends up unset.
        m_configurationProperties.clear();
        for (ISonargraphAttributeDefinition ad : m_ads)
        {
            Object value = properties.get(ad.getId());
            if (value != null)
            {
                switch (ad.getType())
                {
                case 1:
                case 12:
                    setConfigurationProperty(ad, value);
                    break;
                // Only String and Integer values are taken here; a value of any other class, such
                // as Long, is dropped without a warning.
                case 3:
                case 4:
                    if (value instanceof String)
                    {
                        // A string such as "42" becomes Integer 42; a non-numeric string throws
                        // NumberFormatException and stops the remaining definitions from loading.
                        setConfigurationProperty(ad, Integer.parseInt((String) value));
                    }
                    else if (value instanceof Integer)
                    {
                        setConfigurationProperty(ad, value);
                    }
                    break;
                case 8:
                    if (value instanceof String)
                    {
                        // A string such as "1.5" becomes Float 1.5; a Double value matches neither
                        // branch and is dropped.
                        setConfigurationProperty(ad, Float.parseFloat((String) value));
                    }
                    else if (value instanceof Float)
                    {
                        setConfigurationProperty(ad, value);
                    }
                    break;
                case 11:
                    if (value instanceof String)
                    {
                        // parseBoolean never throws: only "true", in any case, gives true, and
                        // every other string, including "yes", gives false.
                        setConfigurationProperty(ad, Boolean.parseBoolean((String) value));
                    }
                    else if (value instanceof Boolean)
                    {
                        setConfigurationProperty(ad, value);
                    }
                    break;
                default:
                    LOGGER.warn("Unsupported type {} of ISonargraphAttributeDefinition {}", ad.getType(), ad.getId());
                    break;
                }
            }
        }
    }

    public void setConfigurationProperty(String entryName, int value)
    {
        // Uses type code 3, which setDictionary also converts to Integer; a definition registered
        // with 4 rejects this overload with a warning.
        checkAttributeDefinition(entryName, 3, Integer.valueOf(value));
    }

    public void setConfigurationProperty(String entryName, float value)
    {
        checkAttributeDefinition(entryName, 8, Float.valueOf(value));
    }

    public void setConfigurationProperty(String entryName, boolean value)
    {
        checkAttributeDefinition(entryName, 11, Boolean.valueOf(value));
    }

    public void setConfigurationProperty(String entryName, String value)
    {
        checkAttributeDefinition(entryName, 1, value);
    }

    public void setConfigurationProperty(ISonargraphAttributeDefinition ad, Object value)
    {
        // Stores without a type check, and the definition need not be in m_ads, so the next
        // setDictionary call discards this value.
        m_configurationProperties.put(ad, value);
    }

    /**
     * None of the setters mark the file as changed on their own; callers invoke this after
     * in-memory edits.
     */
    public void setModified()
    {
        resetTimestamp();
        modified();
    }

    private ISonargraphAttributeDefinition getAttributeDefinition(String entryName)
    {
        for (ISonargraphAttributeDefinition ad : m_ads)
        {
            // Exact, case-sensitive match on id; the first definition with that id wins.
            if (ad.getId().equals(entryName))
            {
                return ad;
            }
        }
        return null;
    }

    private void checkAttributeDefinition(String entryName, int type, Object value)
    {
        ISonargraphAttributeDefinition ad = getAttributeDefinition(entryName);
        if (ad == null)
        {
            // An unknown name gets a new definition of the caller's type, so the first setter used
            // for a name fixes its type for later calls.
            ad = new NameValueAttributeDefinition(entryName, type);
            m_ads.add(ad);
        }

        if (ad.getType() == type)
        {
            m_configurationProperties.put(ad, value);
        }
        else
        {
            // For example, after setConfigurationProperty("limit", 5) creates "limit" with type 3,
            // setConfigurationProperty("limit", 2.5f) asks for 8, logs this warning and keeps 5.
            LOGGER.warn("Wrong type {} of ISonargraphAttributeDefinition {}, expected {}", ad.getType(), entryName, type);
        }
    }
}
