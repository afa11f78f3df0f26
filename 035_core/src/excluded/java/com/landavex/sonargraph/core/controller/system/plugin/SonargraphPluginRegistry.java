/*
 * Tracks installed plugins and the issue ids they create, and keeps every software-system provider
 * in step with them. Installing a plugin calls a on the m extension of each current provider's
 * installation and registers this registry as a provider listener, so any provider added later
 * gets every installed plugin through added(). Uninstalling calls b on each provider and drops the
 * plugin's issue ids. Issue ids are stored under "pluginId:id" keys. The provider registry
 * reference must be injected before install or uninstall, and shared state is only touched from
 * synchronized methods.
 */
package com.landavex.sonargraph.core.controller.system.plugin;

import com.landavex.foundation.activity.DefaultWorkerContext;
import com.landavex.sonargraph.core.controllerinterface.system.m;
import com.landavex.sonargraph.core.model.generic.GenericDependencyType;
import com.landavex.sonargraph.core.model.generic.PluginIssueMetaId;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProviderRegistry;
import com.landavex.sonargraph.plugin.api.DependencyKind;
import com.landavex.sonargraph.plugin.api.IDependencyKind;
import com.landavex.sonargraph.plugin.api.IParserDependencyType;
import com.landavex.sonargraph.plugin.api.IPluginIssueId;
import com.landavex.sonargraph.plugin.api.ISonargraphModelPlugin;
import com.landavex.sonargraph.plugin.api.ISonargraphPlugin;
import com.landavex.sonargraph.plugin.api.ISonargraphPluginRegistry;
import com.landavex.sonargraph.plugin.api.PluginIssueSeverity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.component.annotations.ReferenceCardinality;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OSGi component whose single mandatory reference is the provider registry, so activation happens
 * only once that field is set.
 */
@SuppressWarnings("boxing")
//@formatter:off
@Component(name = "SonargraphPluginRegistry")
//@formatter:on
public final class SonargraphPluginRegistry implements ISoftwareSystemProviderRegistry.IListener, ISonargraphPluginRegistry
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SonargraphPluginRegistry.class);

    /**
     * Keys join plugin id and issue id with a colon, e.g. plugin "p1" and id "cycle" give
     * "p1:cycle". Creating an id under an existing key replaces the earlier entry.
     */
    private final Map<String, PluginIssueMetaId> m_issueKeyToMetaId = new HashMap<>();
    /**
     * Insertion order is kept, so added() hands plugins to a new provider in install order.
     * Installing the same plugin twice leaves one entry.
     */
    private final Set<ISonargraphPlugin> m_plugins = new LinkedHashSet<>();

    //@formatter:off
	@Reference(cardinality = ReferenceCardinality.MANDATORY)
	//@formatter:on
    private ISoftwareSystemProviderRegistry m_softwareSystemProviderRegistry;

    @Activate
    public void activate()
    {
        LOGGER.info("Activate: " + this);
    }

    @Deactivate
    public void deactivate()
    {
        LOGGER.info("Deactivate: " + this);
        // Removing the listener stops later provider additions from calling back into added().
        if (m_softwareSystemProviderRegistry != null)
        {
            m_softwareSystemProviderRegistry.removeListener(this);
        }
    }

    public synchronized void installPlugin(ISonargraphPlugin plugin)
    {
        assert plugin != null : "Parameter 'plugin' of method 'addPlugin' must not be null";
        assert m_softwareSystemProviderRegistry != null : "'m_softwareSystemProviderRegistry' of method 'installPlugin' must not be null";

        LOGGER.info("Add plugin {}...", plugin.getPresentationName());

        final Collection<ISoftwareSystemProvider> softwareSystemProviders = m_softwareSystemProviderRegistry.getSoftwareSystemProviders();

        LOGGER.info("... to {} SoftwareSystemProvider", softwareSystemProviders.size());

        // Covers only providers that exist now; providers registered later are handled by added().
        for (ISoftwareSystemProvider nextProvider : softwareSystemProviders)
        {
            nextProvider.getInstallation().getExtension(m.class).a(DefaultWorkerContext.INSTANCE, plugin);
        }

        // The plugin is recorded and the listener registered after existing providers are handled,
        // so later providers also receive it.
        m_plugins.add(plugin);
        m_softwareSystemProviderRegistry.addListener(this);
    }

    @Override
    public synchronized void added(ISoftwareSystemProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'added' must not be null";

        // Replays every installed plugin onto the newly added provider.
        for (ISonargraphPlugin nextPlugin : m_plugins)
        {
            provider.getInstallation().getExtension(m.class).a(DefaultWorkerContext.INSTANCE, nextPlugin);
        }
    }

    public synchronized void uninstallPlugin(ISonargraphPlugin plugin)
    {
        assert plugin != null : "Parameter 'plugin' of method 'removePlugin' must not be null";
        assert m_softwareSystemProviderRegistry != null : "'m_softwareSystemProviderRegistry' of method 'uninstallPlugin' must not be null";

        LOGGER.info("Remove plugin {}", plugin.getPresentationName());

        final Collection<ISoftwareSystemProvider> softwareSystemProviders = m_softwareSystemProviderRegistry.getSoftwareSystemProviders();

        for (ISoftwareSystemProvider nextProvider : softwareSystemProviders)
        {
            // Each provider gets b for this plugin, mirroring the a call made on install.
            nextProvider.getInstallation().getExtension(m.class).b(DefaultWorkerContext.INSTANCE, plugin);
        }

        // The trailing colon keeps the prefix exact: removing "p1" matches "p1:cycle" but not
        // "p10:cycle".
        final String keyStart = plugin.getId() + ':';
        final Iterator<String> iter = m_issueKeyToMetaId.keySet().iterator();
        while (iter.hasNext())
        {
            if (iter.next().startsWith(keyStart))
            {
                // Removal goes through the iterator so the key set can shrink while it is being
                // walked.
                iter.remove();
            }
        }
        // Dropped from the set last; after this, added() no longer replays the plugin to new
        // providers.
        m_plugins.remove(plugin);
    }

    public synchronized IPluginIssueId createIssueId(ISonargraphPlugin plugin, String id, String presentationName, PluginIssueSeverity severity,
            boolean isElementIssue)
    {
        assert plugin != null : "Parameter 'plugin' of method 'createIssueId' must not be null";
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'createIssueId' must not be empty";
        assert presentationName != null && presentationName.length() > 0 : "Parameter 'presentationName' of method 'createIssueId' must not be empty";
        assert severity != null : "Parameter 'severity' of method 'createIssueId' must not be null";
        LOGGER.debug("createIssueId: {} {}", plugin.getPresentationName(), presentationName);

        // The final flag is true only when the plugin also implements ISonargraphModelPlugin.
        final PluginIssueMetaId issueId = new PluginIssueMetaId(plugin.getId(), plugin, id, presentationName, severity, isElementIssue,
                plugin instanceof ISonargraphModelPlugin);

        // Built in the same "pluginId:id" form that getMetaIssueId and uninstallPlugin expect.
        final String key = issueId.getPluginId() + ":" + issueId.getId();
        m_issueKeyToMetaId.put(key, issueId);

        return issueId;
    }

    @Override
    public synchronized IPluginIssueId getMetaIssueId(String pluginId, String id)
    {
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'getIssueId' must not be empty";
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'getIssueId' must not be empty";

        final String key = pluginId + ":" + id;
        // Returns null when no id was created under this key or the owning plugin has since been
        // uninstalled.
        return m_issueKeyToMetaId.get(key);
    }

    public IParserDependencyType createParserDependencyType(ISonargraphPlugin plugin, IDependencyKind kind, DependencyKind genericKind)
    {
        LOGGER.debug("createParserDependencyType: {} {}", plugin.getPresentationName(), kind);
        IParserDependencyType genericType = null;
        // Takes the first core type, in enum declaration order, whose kind is the same instance as
        // genericKind.
        for (CoreParserDependencyType type : CoreParserDependencyType.values())
        {
            if (type.getKind() == genericKind)
            {
                genericType = type;
                break;
            }
        }
        assert genericType != null;
        // The new type holds the plugin id, the plugin's own kind and the matched core type. It is
        // not stored in this registry.
        return new GenericDependencyType(plugin.getId(), kind, genericType);
    }
}
