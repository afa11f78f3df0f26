/*
 * Discovers, installs, removes and configures plugin bundles for an OSGi framework, and exposes
 * the plugins currently bound as services. On activation it picks a plugin directory, scans its
 * jars for manifests that declare the plugin capability, keeps the highest version per bundle id
 * and installs and transiently starts those bundles. The component runtime then hands each
 * published ISonargraphPlugin to setPlugins and unsetPlugins, which keep a copy-on-write list and
 * post an event for each change. The query, file and configuration methods all work from that
 * list, from the chosen directory and from ConfigurationAdmin records keyed by plugin id.
 * m_context is set in activate and cleared in deactivate, so context-based work only happens while
 * the component is active.
 */
package com.landavex.sonargraph.plugin.manager.impl;

import com.landavex.sonargraph.plugin.api.ISonargraphPlugin;
import com.landavex.sonargraph.plugin.manager.ISonargraphAttributeDefinition;
import com.landavex.sonargraph.plugin.manager.ISonargraphPluginManager;
import com.landavex.sonargraph.plugin.manager.PluginCandidate;
import com.landavex.sonargraph.plugin.manager.PluginStateAttributeDefinition;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleException;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.Version;
import org.osgi.service.cm.Configuration;
import org.osgi.service.cm.ConfigurationAdmin;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.component.annotations.ReferenceCardinality;
import org.osgi.service.component.annotations.ReferencePolicy;
import org.osgi.service.component.annotations.ReferencePolicyOption;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventAdmin;
import org.osgi.service.metatype.AttributeDefinition;
import org.osgi.service.metatype.MetaTypeInformation;
import org.osgi.service.metatype.MetaTypeService;
import org.osgi.service.metatype.ObjectClassDefinition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Component(name="SonargraphPluginManager", immediate=true, properties="OSGI-INF/SonargraphPluginManager.properties")
public final class SonargraphPluginManager implements ISonargraphPluginManager
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SonargraphPluginManager.class);

    /**
     * These header names are read both from installed bundles' headers and from jar manifests, and
     * the Provide-Capability value must equal SONARGRAPH_CAPABILITY exactly, so a header carrying
     * attributes or several capabilities does not match.
     */
    private static final String BUNDLE_SYMBOLIC_NAME = "Bundle-SymbolicName";    
    private static final String BUNDLE_NAME = "Bundle-Name";
    private static final String BUNDLE_VERSION= "Bundle-Version";
    private static final String PROVIDE_CAPABILITY = "Provide-Capability";
    private static final String SONARGRAPH_CAPABILITY = "SonargraphPlugin";
    
    /**
     * Both keys are read with System.getProperty, so they are JVM system properties and not
     * environment variables.
     */
    private static final String ENV_SONARGRAPH_PLUGIN_DEV = "sonargraph.plugindevelopment"; //NOPMD
    private static final String ENV_SONARGRAPH_PLUGIN_REPO = "sonargraph.plugin.repo"; //NOPMD
    
    /**
     * A deleted plugin jar becomes "name.jar.deleted", which loadFromDirectory no longer picks up
     * because it only keeps paths ending in ".jar".
     */
    private static final String DELETED_EXTENSION = ".deleted";
    
    /**
     * Copy-on-write lets the getters iterate while the runtime binds or unbinds plugins on other
     * threads without a ConcurrentModificationException, and getPlugins hands out a read-only view
     * of this same list.
     */
    private final List<ISonargraphPlugin> m_plugins = new CopyOnWriteArrayList<>();
    
    /**
     * Mandatory static references are injected by the runtime before activate runs, so activate
     * and the methods called from it may use them.
     */
    @Reference(cardinality=ReferenceCardinality.MANDATORY)
    private MetaTypeService m_metaTypeService;
    
    @Reference(cardinality=ReferenceCardinality.MANDATORY)
    private EventAdmin m_eventAdmin;
    
    @Reference(cardinality=ReferenceCardinality.MANDATORY)
    private ConfigurationAdmin m_configurationAdmin;
    
    /**
     * Non-null only between activate and deactivate; startTransient checks it, but
     * getIncompatiblePlugins uses it directly.
     */
    private BundleContext m_context;
    
    /**
     * Defaults only; activate overwrites both of the configurable values from the component
     * properties.
     */
    private boolean m_useStandardDirectory = true;
    private String m_otherDirectoryPath = null;
    private String m_additionalDirectoryPath = null;
    
    public SonargraphPluginManager()
    {
        LOGGER.debug("Instantiate");
    }
    
    @Activate
    public void activate(final BundleContext context, final Map<String, Object> properties) 
    {
        LOGGER.debug("Activate " + this);
        m_context = context;
        
        // A framework property and not a configuration value, so it can't be changed through
        // ConfigurationAdmin; it is null when the property is unset.
        m_additionalDirectoryPath = context.getProperty("sonargraph.pluginmanager.additional.directory"); // NOPMD constant in variable naming
        LOGGER.debug("additionalDirectoryPath from context is {}", m_additionalDirectoryPath);
        
        // configurable properties
        m_useStandardDirectory = Boolean.parseBoolean((String)properties.get("useStandardDirectory"));
        LOGGER.debug("useStandardDirectory from properties is {}", m_useStandardDirectory);
        // Boolean.parseBoolean yields false for a missing value or anything other than "true", and
        // in that case getPluginDirectory resolves this path instead of the standard directory.
        m_otherDirectoryPath = (String)properties.get("otherDirectoryPath");
        LOGGER.debug("otherDirectoryPath from properties is '{}'", m_otherDirectoryPath);
        
        // Only the presence of the system property counts, not its value, and when it is present
        // the main directory is not scanned at all.
        if (System.getProperty(ENV_SONARGRAPH_PLUGIN_DEV) == null)
        {	
        	loadFromDirectory(getPluginDirectory());
            
        }
        else 
        {
        	// do not load plugins twice in development scenario
            LOGGER.info("Plugin development detected. Plugins are expected to be already loaded. This needs to be configured via the run configuration in Eclipse!");
        }
        // the additional path is set by context, always load plugins from there
        if (m_additionalDirectoryPath != null && !m_additionalDirectoryPath.isEmpty())
        {
       		LOGGER.info("Loading plugins from additional path {}", m_additionalDirectoryPath);
            // This scan runs after the main one, so a bundle id that is already bound is skipped
            // through canInstall, but one that is only in the first scan's start list is compared
            // only against this directory's jars.
            loadFromDirectory(m_additionalDirectoryPath);
            
        }
    }
    
    @Deactivate
    public void deactivate()
    {
        LOGGER.debug("Deactivate " + this);
        // From here on startTransient does nothing, while the plugin list itself is left as it is.
        m_context = null;
    }  
        
    /**
     * A dynamic, greedy, multiple reference: the runtime calls this for every ISonargraphPlugin
     * service while the component is active, and by naming convention unsetPlugins is the matching
     * unbind method.
     */
    @Reference(cardinality=ReferenceCardinality.MULTIPLE, policy=ReferencePolicy.DYNAMIC, policyOption=ReferencePolicyOption.GREEDY)
    public void setPlugins(final ISonargraphPlugin plugin)
    {
        LOGGER.debug("Add Sonargraph Plugin: {}", plugin.getId());
        
        // prevent from adding the same plugin more than once.
        if (getPluginById(plugin.getId()) != null)
        {
            LOGGER.warn("Plugin {} won't be added, because it already exists. Are there multiple 'org.apche.felix.scr' bundles active?", plugin.getId());
            return;
        }
        
        m_plugins.add(plugin);

        // postEvent delivers asynchronously; the event properties hold the plugin instance under
        // the "sonargraph.plugin" key.
        if (m_eventAdmin != null)
        {
            m_eventAdmin.postEvent(new Event("sonargraph/pluginmanager/added", getPluginInMap(plugin)));
        }
    }
    
    public void unsetPlugins(final ISonargraphPlugin plugin)
    {
        LOGGER.debug("Remove Sonargraph Plugin: {}", plugin.toString());
        // remove uses equals, so a removed event is only posted for an instance that setPlugins
        // actually stored.
        if (m_plugins.remove(plugin))
        {
            m_eventAdmin.postEvent(new Event("sonargraph/pluginmanager/removed", getPluginInMap(plugin)));
        }
        else
        {
            LOGGER.warn("Plugin {} cannot be removed, as it is not here. Are there multiple 'org.apche.felix.scr' bundles active?", plugin.getId());
        }
    }
    
    public String getPluginDirectory()
    {
        // Resolution order: the plugin.repo system property wins, then Windows, then macOS, then
        // any other system treated as Unix; in every branch "/plugins" is appended afterwards.
        if (m_useStandardDirectory)
        {
            final String userHome = System.getProperty("user.home");
            final String osName = System.getProperty("os.name", "unknown").trim().toLowerCase();
            final String appDataDir;
            // The property names the parent directory, so a value of "/opt/repo" yields
            // "/opt/repo/plugins".
            final String path = System.getProperty(ENV_SONARGRAPH_PLUGIN_REPO); 
            if(path != null)
            {
                appDataDir = path;
            }
            else if (osName.contains("windows"))//NOPMD - No literal string
            {
                String appDataEnvVar = System.getenv("APPDATA");//NOPMD - No literal string
                if (appDataEnvVar == null) //NOPMD - No literal string
                {
                    appDataEnvVar = String.format("%s\\AppData\\Roaming", userHome);//NOPMD - No literal string
                }
                appDataDir = String.format("%s\\hello2morrow\\Sonargraph", appDataEnvVar);//NOPMD - No literal string
            }
            else if(osName.contains("mac") && osName.contains("x")) 
            {
                // Reached only when the lower-cased os.name contains both "mac" and "x", as "mac
                // os x" does.
                appDataDir = String.format("%s/Library/Application Support/landavex/Sonargraph", userHome);//NOPMD - No literal string
            } 
            else // Unix system
            { 
                // E.g. user.home "/home/user" gives "/home/user/.landavex/Sonargraph/plugins".
                appDataDir = String.format("%s/.landavex/Sonargraph", userHome);//NOPMD - No literal string
            }
            
            // The directory is created on demand and the result of mkdirs is ignored; if it can't
            // be created, the later Files.list in loadFromDirectory throws and its IOException is
            // logged.
            final File pluginDirectory = new File(appDataDir + "/plugins");//NOPMD - No literal string
            if (!pluginDirectory.exists())
            {
                pluginDirectory.mkdirs();
            }
            
            final String absolutePath = pluginDirectory.getAbsolutePath();
            return absolutePath;
        }
        // A relative otherDirectoryPath is resolved against the process working directory.
        return new File(m_otherDirectoryPath).getAbsolutePath();
    }
    
    @Override
    public ISonargraphAttributeDefinition[] getAttributeDefinitions(final ISonargraphPlugin plugin)
    {
        assert plugin != null : "Parameter 'plugin' of method 'getAttributeDefinitions' must not be null";
        // The id must match a bound plugin, but the metatype lookup then uses the bundle of the
        // argument's class, not that of the matching list entry.
        for (final ISonargraphPlugin next : getPlugins())
        {
            if (next.getId().equals(plugin.getId()))
            {
                final Bundle bundle = FrameworkUtil.getBundle(plugin.getClass());
                final MetaTypeInformation metaTypeInformation = m_metaTypeService.getMetaTypeInformation(bundle);
                
                String [] pids = metaTypeInformation.getPids();
                // Only the first PID reported by the bundle is used, because the loop returns
                // inside its first iteration; with no PIDs the method falls through and returns
                // null.
                for (final String pid : pids)
                {
                    // Definitions are requested for the "en" locale.
                    ObjectClassDefinition objectClassDefinition = metaTypeInformation.getObjectClassDefinition(pid, "en");
                    AttributeDefinition[] attributeDefinitions = objectClassDefinition.getAttributeDefinitions(ObjectClassDefinition.ALL);
                    
                    // The result keeps the same length and order as the metatype attribute
                    // definitions.
                    ISonargraphAttributeDefinition[] result = new ISonargraphAttributeDefinition[attributeDefinitions.length];
                    for (int i = 0; i < attributeDefinitions.length; i++)
                    {
                        AttributeDefinition nextAttrDef = attributeDefinitions[i];
                        result[i] = new SonargraphAttributeDefinition(nextAttrDef.getID(),
                                                                      nextAttrDef.getType(),
                                                                      nextAttrDef.getCardinality(),
                                                                      nextAttrDef.getName(),
                                                                      nextAttrDef.getDescription(),
                                                                      nextAttrDef.getOptionLabels(),
                                                                      nextAttrDef.getOptionValues(),
                                                                      nextAttrDef.getDefaultValue());
                        
                    }
                    return result;
                }
            }
        }
        // Null when no bound plugin has the argument's id.
        return null;    
    }
    
    @Override
    public boolean installPlugin(final String file)
    {
        assert file != null && file.length() > 0 : "Parameter 'file' of method 'installPlugin' must not be empty";

        final File pluginFile = new File(file);
        final File pluginDirectory = new File(getPluginDirectory());

        try
        {
            // Copies the jar into the plugin directory under its own file name, overwriting a file
            // of that name and keeping its attributes; nothing is installed in the framework, so
            // the jar only takes effect at the next directory scan in activate.
            Files.copy(pluginFile.toPath(), pluginDirectory.toPath().resolve(pluginFile.toPath().getFileName()), StandardCopyOption.COPY_ATTRIBUTES, StandardCopyOption.REPLACE_EXISTING); //NOPMD - No literal string
            return true;
        }
        catch (final IOException ioe)
        {
            LOGGER.error("Couldn't install plugin file " + pluginFile.getAbsolutePath() + " to directory " + pluginDirectory.getAbsolutePath(), ioe);
            return false;
        }
    }
    
    @Override
    public boolean deletePlugin(final String bundleId)
    {
        assert bundleId != null && bundleId.length() > 0 : "Parameter 'bundleId' of method 'deletePlugin' must not be empty";
        // The plugin file is renamed, so it is no longer picked up from the plugin directory.

        final String path = getBundlePath(bundleId);
        // A path exists only for a bound plugin whose bundle location starts with "file:", which
        // is the form startTransient uses; the bundle itself stays installed and running after the
        // rename.
        if (path != null)
        {
            return renamePluginFile(path, DELETED_EXTENSION);
        }
        else
        {
            LOGGER.warn("Cannot delete plugin {}, path is null", bundleId);
        }
        return false;
    }
    
    @Override
    public List<ISonargraphPlugin> getPlugins()
    {
        return Collections.unmodifiableList(m_plugins);
    }
    
    @Override
    public List<PluginCandidate> getIncompatiblePlugins()
    {
        // Collects bundles that declare the plugin capability but whose symbolic-name id belongs
        // to no bound plugin, for example a bundle that installed but registered no plugin
        // service.
        final Set<String> pluginBundleIds = m_plugins.stream().map((p) -> p.getBundleId()).collect(Collectors.toSet());
    
        final List<PluginCandidate> incompatiblePlugins = new ArrayList<>();
        for (final Bundle next : m_context.getBundles())
        {
            final Dictionary<String, String> headers = next.getHeaders();
            final String bundleId = extractBundleId(headers.get(BUNDLE_SYMBOLIC_NAME));
            if(!pluginBundleIds.contains(bundleId))
            {
                final String provideCapability = headers.get(PROVIDE_CAPABILITY);
                if (SONARGRAPH_CAPABILITY.equals(provideCapability))
                {
                    final String bundleName = headers.get(BUNDLE_NAME);
                    final String bundleVersion = headers.get(BUNDLE_VERSION);
                    // These candidates have no file path, and a null returned by
                    // PluginCandidate.from is skipped.
                    final PluginCandidate incompatiblePlugin = PluginCandidate.from(bundleId, bundleName, bundleVersion, null);
                    if (incompatiblePlugin != null)
                    {
                        incompatiblePlugins.add(incompatiblePlugin);
                    }
                }
            }
        }
        return incompatiblePlugins;
    }
    
    /**
     * Extracts the bundle ID from symbolic name.
     */
    private String extractBundleId(final String symbolicName)
    {
        // Strips manifest directives, e.g. "a.b.plugin;singleton:=true" gives "a.b.plugin"; a name
        // without ";" is returned unchanged and null stays null.
        String bundleId = symbolicName; 
        if(symbolicName != null && symbolicName.indexOf(";") != -1)
        {
            bundleId = symbolicName.substring(0, symbolicName.indexOf(";"));
        }
        return bundleId;
    }
    
    @Override
    public ISonargraphPlugin getPluginById(final String id)
    {
        assert id != null && id.length() > 0 : "Parameter 'id' of method 'getPluginById' must not be empty";
        // Returns the first bound plugin with an equal id, or null; setPlugins relies on this to
        // reject duplicates.
        return m_plugins.stream().filter((plugin) -> plugin.getId().equals(id)).findFirst().orElse(null);
    }
    
    @Override
    public boolean canUpdate(final PluginCandidate candidate)
    {
        assert candidate != null : "Parameter 'candidate' of method 'canUpdate' must not be null";
        for (ISonargraphPlugin plugin : getPlugins())
        {
            // Versions are compared as OSGi versions, so candidate "1.10.0" against installed
            // "1.2.0" counts as newer, while "1.2" against "1.2.0" is equal and does not.
            if (candidate.getBundleId().equals(plugin.getBundleId()) && isNewerVersion(candidate.getBundleVersion(), plugin.getVersion()))
            {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public boolean canInstall(final PluginCandidate candidate)
    {
        assert candidate != null : "Parameter 'candidate' of method 'canInstall' must not be null";
        // Only the bundle id matters and versions are ignored, so a candidate that canUpdate
        // accepts is rejected here.
        boolean pluginWithIdExists = getPlugins().stream().anyMatch(plugin -> plugin.getBundleId().equals(candidate.getBundleId()));
        return !pluginWithIdExists;
    }
    
    @Override
	public PluginCandidate isSonargraphPlugin(final String filePath)
    {
        assert filePath != null && filePath.length() > 0 : "Parameter 'filePath' of method 'isSonargraphPlugin' must not be empty";
        String bundleId = null;
        boolean isSonargraphPlugin = false;
        String bundleVersion = null;
        String bundleName = null;
        // Any failure is logged and leads to null, including a missing file, a non-jar file, or a
        // jar without a manifest, where getManifest returns null and the next line throws.
        try (JarFile jarFile = new JarFile(filePath))
        {
        	final Manifest manifest = jarFile.getManifest();
        	
        	bundleId = extractBundleId(manifest.getMainAttributes().getValue("Bundle-SymbolicName"));
        	bundleName = manifest.getMainAttributes().getValue("Bundle-Name");
        	bundleVersion = manifest.getMainAttributes().getValue("Bundle-Version");
        	// A jar that opens but lacks the exact capability value also yields null.
        	isSonargraphPlugin = SONARGRAPH_CAPABILITY.equals(manifest.getMainAttributes().getValue(PROVIDE_CAPABILITY));

        }
        catch (Exception ex)
        {
        	LOGGER.error ("Can't read file '{}': {}", filePath, ex.getMessage());
        }
        
        if (isSonargraphPlugin) 
        {
            // The file path is kept in the candidate so that loadFromDirectory can later install
            // the bundle from it.
            return PluginCandidate.from(bundleId, bundleName, bundleVersion, filePath);
        }
        return null;
    }
    
    /**
     * Builds the single-entry property map used for both the added and the removed event.
     */
    private Map<String, Object> getPluginInMap(final ISonargraphPlugin plugin)
    {
        final Map<String, Object> result = new HashMap<>();
        result.put("sonargraph.plugin", plugin);
        return result;
    }
    
    /**
     * Renames by appending the extension, e.g. "/p/a.jar" to "/p/a.jar.deleted", replacing an
     * earlier renamed copy; returns false when the file is missing or the move fails.
     */
    private boolean renamePluginFile(final String pluginPath, final String newExtension)
    {
        final File pluginFile = new File(pluginPath);
        final File pluginFileMoved = new File(pluginPath + newExtension); //NOPMD - No literal string
        if(pluginFile.exists()) 
        {
            try
            {
                Files.move(pluginFile.toPath(), pluginFileMoved.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return true;
            }
            catch (final IOException ioe)
            {
                LOGGER.error("Cannot move plugin file " + pluginFileMoved.getAbsolutePath(), ioe);
                return false;
            }
        }
        else 
        {
            LOGGER.warn("Plugin file to be moved does not exist: {}", pluginFile);
            return false;
        }
    }
    

    /**
     * Uses the first bound plugin with this bundle id whose class belongs to a bundle, and strips
     * the five-character "file:" prefix, e.g. "file:/home/u/plugins/a.jar" gives
     * "/home/u/plugins/a.jar"; other location forms give null.
     */
    private String getBundlePath(final String bundleId)
    {
        assert bundleId != null && bundleId.length() > 0 : "Parameter 'bundleId' of method 'getBundlePath' must not be empty";
        for (final ISonargraphPlugin plugin : getPlugins())
        {
            if(bundleId.equals(plugin.getBundleId()))
            {
                final Bundle pluginBundle = FrameworkUtil.getBundle(plugin.getClass());
                if (pluginBundle != null)
                {
                    final String bundleLocation = pluginBundle.getLocation();
                    if (bundleLocation.startsWith("file:")) //NOPMD - No literal string
                    {
                        return bundleLocation.substring(5);
                    }
                } 
            }
        }
        return null;
    }
        
    /**
     * Strictly greater only, so equal versions give false; Version.parseVersion throws
     * IllegalArgumentException for a malformed string.
     */
    private boolean isNewerVersion(final String newVersion, final String installedVersion)
    {
        assert newVersion != null && newVersion.length() > 0 : "Parameter 'newVersion' of method 'isNewerVersion' must not be empty";
        assert installedVersion != null && installedVersion.length() > 0 : "Parameter 'installedVersion' of method 'isNewerVersion' must not be empty";
    	final Version newOsgiVersion = Version.parseVersion(newVersion);
        final Version installedOsgiVersion = Version.parseVersion(installedVersion);
        if (newOsgiVersion.compareTo(installedOsgiVersion) > 0) 
        {
            return true;
        }
        return false;
    }
        
    @Override
    public String getInstalledVersion(final String bundleId)
    {
        assert bundleId != null && bundleId.length() > 0 : "Parameter 'bundleId' of method 'getInstalledVersion' must not be empty";
        for (final ISonargraphPlugin plugin : getPlugins())
        {
            if(bundleId.equals(plugin.getBundleId()))
            {
                return plugin.getVersion();
            }
        }
        // An empty string, not null, when no bound plugin has the id.
        return "";
    }
    
    /**
     * Updates the configuration to the given state. Returns null, if nothing was updated, otherwise they state according
     * to the given properties.
     */
    @Override
    public UpdateInfo updateConfiguration(final String pluginId, final Dictionary<String, Object> properties)
            throws IOException
    {
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'updateConfiguration' must not be empty";
        assert properties != null : "Parameter 'properties' of method 'updateConfiguration' must not be null";
        LOGGER.debug("Update configuration for plugin '" + pluginId + "'");
        UpdateInfo updateInfo = null;
        // The "?" location lets the configuration bind to any bundle, and getConfiguration creates
        // an empty configuration when none exists yet.
        final Configuration configuration = m_configurationAdmin.getConfiguration(pluginId, "?");
        assert configuration != null : "'configuration' of method 'updateConfiguration' must not be null";
        final boolean isEnabled = PluginStateAttributeDefinition.getEnabledValue(properties);
        final Dictionary<String, Object> existing = configuration.getProperties();
        // Properties are null for a configuration that has never been updated, which is treated as
        // a first write.
        if (existing != null)
        {
            final boolean wasEnabled = PluginStateAttributeDefinition.getEnabledValue(existing);
            LOGGER.debug("Configuration found for plugin '" + pluginId + "': " + existing.toString());
            // updateIfDifferent returns false when the stored properties already match, and the
            // method then returns null.
            if (configuration.updateIfDifferent(properties))
            {
                LOGGER.debug("Properties set to: " + configuration.getProperties().toString());
                // The first flag is true only when the enabled state flips; e.g. wasEnabled true
                // and isEnabled false gives (true, false), while a change to other properties only
                // gives (false, isEnabled).
                updateInfo = new ISonargraphPluginManager.UpdateInfo((wasEnabled ^ isEnabled), isEnabled);
            }
        }
        else
        {
            LOGGER.debug("No configuration found for plugin '" + pluginId + "'");
            configuration.update(properties);
            LOGGER.debug("Properties set to: " + configuration.getProperties().toString());
            // A first write always reports a change, whatever the enabled value.
            updateInfo = new ISonargraphPluginManager.UpdateInfo(true, isEnabled);
        }
        LOGGER.debug("Update configuration for plugin '" + pluginId + "' - done [" + (updateInfo != null ? updateInfo.toString() : "not updated") + "]");
        return updateInfo;
    }
    
    @Override
    public void deleteConfiguration(final String pluginId)
    {
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'deleteConfiguration' must not be empty";
        try
        {
            // getConfiguration creates the configuration if it is absent, so deleting an unknown
            // id just creates one and deletes it again.
            m_configurationAdmin.getConfiguration(pluginId, "?").delete();
        }
        catch (final IOException ioe)
        {
            LOGGER.error("Couldn't delete configuration of '" + pluginId + "'", ioe);
        }
    }

    @Override
    public Dictionary<String, Object> getConfiguration(final String pluginId)
    {
        assert pluginId != null && pluginId.length() > 0 : "Parameter 'pluginId' of method 'getConfiguration' must not be empty";
        try
        {
            // For a pid that was never updated, getProperties returns null, so callers get null in
            // that case as well as after an IOException.
            final Configuration configuration = m_configurationAdmin.getConfiguration(pluginId, "?");
            if (configuration == null)
            {
                return null;
            }
            return configuration.getProperties();
        }
        catch (final IOException ioe)
        {
            LOGGER.error("Couldn't get configuration", ioe);
        }
        return null;
    }
    
    private void loadFromDirectory(String directory)
    {
        assert directory != null && directory.length() > 0 : "Parameter 'directory' of method 'loadFromStandardDirectory' must not be empty";
        // Accepts a "file:" prefix so that framework-style locations can be passed as directories.
        if(directory.startsWith("file:"))
        {
            directory = directory.substring("file:".length());
        }
        final List<PluginCandidate> candidates = new ArrayList<>();
        LOGGER.info("Loading plugins from directory '{}'", directory);
        try
        {
            final List<Path> jars;
            // Files.list only returns direct children, so subdirectories are not searched, and the
            // ".jar" check is case-sensitive.
            try (Stream<Path> listing = Files.list(Paths.get(directory)))
            {
                jars = listing
                        .filter(path -> Files.isRegularFile(path))
                        .filter(Files::isReadable)
                        .filter(p -> p.toString().endsWith(".jar"))
                        .collect(Collectors.toList());
            }
            
            for (Path jar : jars)
            {
                // Each jar is rejected if it is not a plugin or if a bound plugin already has its
                // bundle id; otherwise it competes with earlier candidates of the same id.
                PluginCandidate candidate = isSonargraphPlugin(jar.toString());
                if (candidate == null)
                {
                    LOGGER.warn("Jar file '{}' seems not to be a valid Sonargraph plugin.", jar);
                }
                else if (!canInstall(candidate))
                {
                    LOGGER.debug("Sonargraph plugin from Jar file '{}' is already installed.", jar);
                }
                else 
                {
                    ListIterator<PluginCandidate> it = candidates.listIterator();
                    boolean add = true;
                    while(it.hasNext()) 
                    {
                        PluginCandidate next = it.next();
                        // Keeps only the highest version per bundle id; e.g. a 1.0 jar, then a 2.0
                        // jar replacing it, then a 1.5 jar being dropped leaves only 2.0, and with
                        // equal versions the jar listed first wins.
                        if (candidate.getBundleId().equals(next.getBundleId()))
                        {
                            if (isNewerVersion(candidate.getBundleVersion(), next.getBundleVersion()))
                            {
                                LOGGER.debug("Ignoring Sonargraph plugin from Jar file '{}'. It has lower version than plugin from jar file '{}'.", next.getFilePath(), candidate.getFilePath());
                                it.remove();
                            }
                            else 
                            {
                                LOGGER.debug("Ignoring Sonargraph plugin from Jar file '{}'. It has lower version than plugin from jar file '{}'.", candidate.getFilePath(), next.getFilePath());
                                add = false;
                            }
                        }
                    } 
                    
                    if (add)
                    {
                        candidates.add(candidate);
                    }
                }
            }
        }
        catch (final IOException ioe)
        {
            LOGGER.error("Couldn't load plugins from directory", ioe);
        }
        
        // Bundles are started only after the whole listing has been processed, so each bundle id
        // is installed once, from its winning jar; when the listing fails, the list is empty and
        // nothing is started.
        candidates.forEach(c -> startTransient(c.getFilePath()));
        LOGGER.debug("Loading plugins from directory - done");
    }
    
    /**
     * Installs from a "file:" location, which getBundlePath later reverses, and does nothing
     * without a context.
     */
    private void startTransient(final String bundlePath) 
    {
        LOGGER.debug("Starting bundle from {}", bundlePath);
        if (m_context != null)
        {
            try
            {
                Bundle bundle = m_context.installBundle("file:" + bundlePath); //NOPMD - No literal string
                // START_TRANSIENT starts the bundle without recording it for autostart, so after a
                // framework restart it runs again only because activate rescans the directory; a
                // BundleException is logged and the remaining candidates still start.
                bundle.start(Bundle.START_TRANSIENT);
            }
            catch (final BundleException be)
            {
                LOGGER.error("Couldn't start bundle", be);
            }
        }
    }
}
