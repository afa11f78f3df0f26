/*
 * Resolves the config server's search-location property to a directory and loads every `.yml` and
 * `.properties` file in it through `SpringBootConfigurationReader`. The location is read from an
 * already-loaded configuration map and is either classpath-relative under `resourcesDir` or an
 * absolute file path. The file whose base name equals `APPLICATION_CONFIG_FILE_NAME` becomes the
 * common configuration, and every other matching file is added as a module configuration keyed by
 * its base name. Null is returned when the property is missing, its prefix is not recognised, or
 * the resolved directory does not exist.
 */
package com.landavex.sonargraph.plugin.spring.microservices.persistence;

import static com.landavex.sonargraph.plugin.spring.microservices.model.SpringBootConfigurationProperties.APPLICATION_CONFIG_FILE_NAME;
import static com.landavex.sonargraph.plugin.spring.microservices.model.SpringBootConfigurationProperties.CONFIG_SERVER_SEARCH_LOCATIONS;

import com.landavex.sonargraph.plugin.spring.microservices.model.ConfigServerConfigurations;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigurationServerProcessor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ConfigurationServerProcessor.class);

    public ConfigServerConfigurations processConfigurationFiles(TFile resourcesDir, Map<String, Object> configuration)
    {
        assert resourcesDir != null : "Parameter 'resourcesDir' of method 'processConfigurationFiles' must not be null";
        assert configuration != null : "Parameter 'configuration' of method 'processConfigurationFiles' must not be null";

        // The value may not be a `String`, so it is turned into one with `toString()` before the
        // prefix checks.
        final Object locations = configuration.get(CONFIG_SERVER_SEARCH_LOCATIONS);
        if (locations == null)
        {
            LOGGER.error("Property '{}' is not defined for config server module.", CONFIG_SERVER_SEARCH_LOCATIONS);
            return null;
        }

        final String searchLocation = locations.toString();

        TFile configurationFilesDirectory;
        // For example, "classpath:config" becomes "config", trimmed and resolved relative to the
        // resources directory.
        if (searchLocation.startsWith("classpath:"))
        {
            final String configurationFilesPath = searchLocation.substring("classpath:".length()).trim();
            configurationFilesDirectory = new TFile(resourcesDir, configurationFilesPath);
        }
        else if (searchLocation.startsWith("file://"))
        {
            String configurationFilesPath = searchLocation.substring("file://".length());
            if (configurationFilesPath.matches("/[A-Za-z]:.*"))
            {
                configurationFilesPath = configurationFilesPath.substring(1);
            }

            configurationFilesDirectory = new TFile(configurationFilesPath);
        }
        else
        {
            LOGGER.error("Failed to locate folder containing application specific configuration files");
            return null;
        }

        if (configurationFilesDirectory.exists() && configurationFilesDirectory.isDirectory())
        {
            final ConfigServerConfigurations result = new ConfigServerConfigurations();

            for (TFile next : configurationFilesDirectory.listFiles())
            {
                // Subdirectories and files with any other extension are skipped.
                if (next.isFile() && (next.getName().endsWith(".yml") || next.getName().endsWith(".properties")))
                {
                    final String fileNameWithoutExtension = getFileNameWithoutExtension(next.getName());
                    final Map<String, Object> config = new HashMap<>();
                    try
                    {
                        // The loader gets the directory and the base name rather than the file
                        // itself. A fresh map for each file keeps the module configurations apart.
                        SpringBootConfigurationReader.loadConfigurationFromDirectory(configurationFilesDirectory, fileNameWithoutExtension, config);
                        if (fileNameWithoutExtension.equals(APPLICATION_CONFIG_FILE_NAME))
                        {
                            result.setCommonConfiguration(config);
                            LOGGER.debug("Added common configuration");
                        }
                        else
                        {
                            result.addModuleConfiguration(fileNameWithoutExtension, config);
                            LOGGER.debug("Added configuration for '{}'", fileNameWithoutExtension);
                        }
                    }
                    catch (IOException ex)
                    {
                        // A file that fails to load is logged and skipped, and the other files
                        // still end up in the result.
                        LOGGER.error("Failed to process configuration file " + next.getNormalizedAbsolutePath(), ex);
                    }
                }
            }

            return result;
        }
        LOGGER.error("Configuration files directory {} does not exist", configurationFilesDirectory.getNormalizedAbsolutePath());
        return null;
    }

    /**
     * Only the last extension is removed, so "app.prod.yml" becomes "app.prod". A name with no dot
     * is returned unchanged.
     */
    private String getFileNameWithoutExtension(String name)
    {
        final int lastIndexOfDot = name.lastIndexOf('.');
        if (lastIndexOfDot < 0)
        {
            return name;
        }

        return name.substring(0, lastIndexOfDot);
    }
}
