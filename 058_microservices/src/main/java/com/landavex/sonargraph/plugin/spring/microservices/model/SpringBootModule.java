/*
 * Wraps one analysed Java module that is a Spring Boot application, together with its resources
 * directory, flags for the config server and discovery client roles, and its accumulated
 * configuration values. Configuration is merged in through addConfigurationMap, where later maps
 * override earlier keys. It is read back as a read-only map or as the application name. The role
 * flags start false and can only be switched on.
 */
package com.landavex.sonargraph.plugin.spring.microservices.model;

import com.landavex.sonargraph.api.java.IJavaModuleAccess;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SpringBootModule
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SpringBootModule.class);

    private final IJavaModuleAccess m_module;
    /**
     * Not checked for null; only the module is asserted.
     */
    private final TFile m_resourcesDir;
    private boolean m_configServer;
    private boolean m_discoveryClient;
    /**
     * Flat key/value map built up from successive addConfigurationMap calls.
     */
    private final Map<String, Object> m_configuration;

    public SpringBootModule(IJavaModuleAccess module, TFile resourcesDir)
    {
        assert module != null : "Parameter 'module' of method 'SpringBootModule' must not be null";
        m_configServer = false;
        m_discoveryClient = false;
        m_configuration = new HashMap<>();
        m_module = module;
        m_resourcesDir = resourcesDir;
    }

    public IJavaModuleAccess getModule()
    {
        return m_module;
    }

    public TFile getResourcesDir()
    {
        return m_resourcesDir;
    }

    public void enableConfigServer()
    {
        m_configServer = true;
    }

    public boolean isConfigServer()
    {
        return m_configServer;
    }

    public void enableDiscoveryClient()
    {
        m_discoveryClient = true;
    }

    public boolean isDiscoveryClient()
    {
        return m_discoveryClient;
    }

    public String getName()
    {
        return m_module.getName();
    }

    public void addConfigurationMap(Map<String, Object> config, String info)
    {
        assert config != null : "Parameter 'config' of method 'addConfigurationMap' must not be null";
        assert info != null && info.length() > 0 : "Parameter 'info' of method 'addConfigurationMap' must not be empty";

        // Logs only when earlier values exist, since only then can putAll replace keys; the info
        // text names the source in the log message.
        if (!m_configuration.isEmpty())
        {
            LOGGER.info("Overriding with configuration values from " + info + " for module " + m_module.getName());
        }
        m_configuration.putAll(config);
    }

    public Map<String, Object> getConfiguration()
    {
        // Read-only view over the live map, so later additions remain visible to anyone holding
        // it.
        return Collections.unmodifiableMap(m_configuration);
    }

    @Override
    public String toString()
    {
        final StringBuilder builder = new StringBuilder();
        builder.append("SpringBootApplication module '");
        builder.append(m_module.getName());
        builder.append("'");
        // When both flags are set, only the config server role is shown.
        if (m_configServer)
        {
            builder.append(" (configServer)");
        }
        else if (m_discoveryClient)
        {
            builder.append(" (discoveryClient)");
        }
        return builder.toString();
    }

    public String getApplicationName()
    {
        // Reads spring.application.name from the merged configuration and converts any value type
        // to text; returns null when the key is absent.
        final Object applicationName = m_configuration.get(SpringBootConfigurationProperties.SPRING_APPLICATION_NAME);
        return applicationName != null ? applicationName.toString() : null;
    }
}
