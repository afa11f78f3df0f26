/*
 * Holds configuration maps served by a config server: one optional common map and one map per
 * module name, and combines them on request. Callers fill it through setCommonConfiguration and
 * addModuleConfiguration, then ask getMergedModuleConfiguration for a module's effective settings,
 * where module values win over common ones.
 */
package com.landavex.sonargraph.plugin.spring.microservices.model;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ConfigServerConfigurations
{
    /**
     * Keyed by module name; the assertion in addModuleConfiguration keeps each name to a single
     * entry.
     */
    private final Map<String, Map<String, Object>> m_moduleConfigurations;
    /**
     * Stays null until setCommonConfiguration is called; readers treat null as no common settings.
     */
    private Map<String, Object> m_commonConfig;

    public ConfigServerConfigurations()
    {
        m_moduleConfigurations = new HashMap<>();
    }

    public void setCommonConfiguration(Map<String, Object> config)
    {
        assert config != null : "Parameter 'config' of method 'setCommonConfiguration' must not be null";
        m_commonConfig = config;
    }

    public Map<String, Object> getCommonConfig()
    {
        // Returns a read-only view rather than a copy, so later changes to the stored map show
        // through.
        return m_commonConfig != null ? Collections.unmodifiableMap(m_commonConfig) : Collections.emptyMap();
    }

    public void addModuleConfiguration(String moduleName, Map<String, Object> configuration)
    {
        assert moduleName != null && moduleName.length() > 0 : "Parameter 'moduleName' of method 'addModuleConfiguration' must not be empty";
        assert configuration != null : "Parameter 'configuration' of method 'addModuleConfiguration' must not be null";
        assert !m_moduleConfigurations.containsKey(moduleName) : "Configuration for module " + moduleName + " has already been added";

        m_moduleConfigurations.put(moduleName, configuration);
    }

    public Map<String, Object> getMergedModuleConfiguration(String moduleName)
    {
        assert moduleName != null && moduleName.length() > 0 : "Parameter 'moduleName' of method 'getMergedModuleConfiguration' must not be empty";
        // Builds a fresh map on each call: common entries go in first, then module entries
        // overwrite equal keys. Example: common {port=8080, a=1} and module {port=9000} give
        // {port=9000, a=1}; an unknown module gets only the common entries, or an empty map if
        // there are none.
        final Map<String, Object> result = new HashMap<>();

        if (m_commonConfig != null)
        {
            result.putAll(m_commonConfig);
        }

        final Map<String, Object> moduleConfiguration = m_moduleConfigurations.get(moduleName);
        if (moduleConfiguration != null)
        {
            result.putAll(moduleConfiguration);
        }

        return result;
    }
}
