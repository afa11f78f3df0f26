/*
 * Keeps one shared registry of plugins and finds or creates the external web-resource elements
 * that plugins report. The first getInstance call creates the manager lazily, and later calls
 * return that same instance with its plugin list. Plugins are registered once per id and found by
 * a linear scan on that id. getOrCreateExternalResource looks under the plugin's external root for
 * an element named by the path, and creates one carrying HTTP-method and path-matching properties
 * only when none exists.
 */
package com.landavex.sonargraph.plugin;

import com.landavex.sonargraph.api.Any;
import com.landavex.sonargraph.api.AnyFactory;
import com.landavex.sonargraph.api.CallToResourceMatcher;
import com.landavex.sonargraph.api.IPluginLanguageBasedAccess;
import com.landavex.sonargraph.api.IPluginProgrammingElementAccess;
import com.landavex.sonargraph.api.PluginProgrammingElementMetaData;
import com.landavex.sonargraph.api.WebProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SonargraphPluginManager
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SonargraphPluginManager.class);
    /**
     * Set on first construction and never cleared, so every caller shares the same plugin list.
     */
    private static SonargraphPluginManager s_instance;
    private final List<SonargraphPlugin> m_plugins;

    private SonargraphPluginManager()
    {
        m_plugins = new ArrayList<>();
        s_instance = this;

        LOGGER.debug("[" + this + "] Instantiated");
    }

    public static SonargraphPluginManager getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new SonargraphPluginManager();
        }
        return s_instance;
    }

    private SonargraphPlugin getPluginById(String id)
    {
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'getPluginById' must not be empty";

        // Returns the first plugin whose id equals the given one, or null when none matches;
        // equals is called on each plugin's id, so registered ids must not be null.
        return m_plugins.stream().filter(plugin -> plugin.getId().equals(id)).findFirst().orElse(null);
    }

    public boolean isAvailable(String pluginId)
    {
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'isAvailable' must not be empty";

        if (getPluginById(pluginId) != null)
        {
            return true;
        }
        return false;
    }

    public void addPlugin(SonargraphPlugin plugin)
    {
        assert plugin != null : "Parameter 'plugin' of method 'addPlugin' must not be null";
        LOGGER.debug("Add Sonargraph Plugin '" + plugin.getId() + "'");
        // A plugin whose id is already registered is not added; the earlier one stays and the
        // duplicate is only logged.
        if (getPluginById(plugin.getId()) == null)
        {
            m_plugins.add(plugin);
        }
        else
        {
            LOGGER.error("Plugin '" + plugin.getId() + "' already added");
        }
    }

    public List<SonargraphPlugin> getPlugins()
    {
        // Read-only view of the live list, so callers see plugins added later but cannot add or
        // remove through it.
        return Collections.unmodifiableList(m_plugins);
    }

    public IPluginProgrammingElementAccess getOrCreateExternalResource(IPluginLanguageBasedAccess coreAccess, String pluginId,
            PluginProgrammingElementMetaData externalWebResourceMetaData, String path, List<String> httpMethods)
    {
        assert coreAccess != null : "Parameter 'javaAccess' of method 'getOrCreateExternalResource' must not be null";
        assert pluginId != null : "Parameter 'pluginId' of method 'getOrCreateExternalResource' must not be null";
        assert externalWebResourceMetaData != null : "Parameter 'externalWebResourceMetaData' of method 'getOrCreateExternalResource' must not be null";
        assert path != null : "Parameter 'path' of method 'getOrCreateExternalResource' must not be null";
        assert (httpMethods != null && !(httpMethods.isEmpty())) : "Parameter 'httpMethods' of method 'getOrCreateExternalResource' must not be empty";

        var externalRoot = coreAccess.getExternalRoot(coreAccess.getLanguageIdentifier(), pluginId);
        assert externalRoot != null : "ExternalRoot for plugin " + pluginId + ", language " + coreAccess.getLanguageIdentifier() + " must not be null";

        // Matches on the exact raw path as short name, so a second call with the same path returns
        // the existing element and its stored HTTP methods stay unchanged.
        IPluginProgrammingElementAccess programmingElement = (IPluginProgrammingElementAccess) coreAccess
                .findFirstMatchingElement(externalRoot, e -> e.getShortName().equals(path));
        if (programmingElement == null)
        {
            final Map<String, Any> properties = new HashMap<>();
            properties.put(WebProperty.HTTP_METHOD.getStandardName(), AnyFactory.createFrom(httpMethods));
            // The matching path has its variables removed, while the element itself is named by
            // the unmodified path.
            properties.put(WebProperty.PATH_TO_MATCH.getStandardName(), AnyFactory.createFrom(CallToResourceMatcher.removeVariablesFromPath(path)));
            programmingElement = coreAccess.createProgrammingElement(pluginId, externalWebResourceMetaData, externalRoot, path, -1, properties);
        }

        return programmingElement;
    }
}
