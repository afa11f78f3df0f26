/*
 * Reads one Spring Boot configuration file, located by a directory and a base name, into a map
 * supplied by the caller.
 */
package com.landavex.sonargraph.plugin.spring.microservices.persistence;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;

public final class SpringBootConfigurationReader
{

    public static final String BOOTSTRAP_CONFIG_FILE_NAME = "bootstrap";
    public static final String SERVLET_CONTEXT_PATH = "server.servlet.context-path";

    public static String loadConfigurationFromDirectory(TFile resourcesDir, String fileName, Map<String, Object> config) throws FileNotFoundException, IOException
    {
        final TFile yaml = new TFile(resourcesDir, fileName + ".yml");
        final TFile properties = new TFile(resourcesDir, fileName + ".properties");
        String info = "";

        // The .yml file takes precedence; the .properties file is read only when no .yml exists,
        // and if neither exists the map is left untouched. Entries are added with putAll or put,
        // so keys already in config are overwritten.
        if (yaml.exists())
        {
            info = yaml.getName();
            config.putAll(new YamlFileReader().read(yaml));
        }
        else if (properties.exists())
        {
            final Properties configProperties = new Properties();
            try (TFileInputStream inputStream = new TFileInputStream(properties))
            {
                info = properties.getName();
                configProperties.load(inputStream);
                // Properties keys are turned into strings, while values are stored as loaded.
                configProperties.forEach((k, v) -> config.put(k.toString(), v));
            }
        }

        // Returns the name of the file that was read, or the initial value of info when neither
        // file exists.
        return info;
    }
}
