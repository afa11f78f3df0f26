/*
 * Tests the Spring microservices plugin's configuration readers. YAML is flattened into dotted and
 * indexed keys, a YAML file wins over a properties file with the same base name, and the config
 * server merges a shared application file with per-module files. Placeholders are resolved from a
 * configuration map. Each test writes files into a temporary folder and reads them through TrueZIP
 * TFile handles.
 */
package com.landavex.sonargraph.plugin.spring.microservices.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.landavex.sonargraph.plugin.spring.microservices.model.ConfigServerConfigurations;
import com.landavex.sonargraph.plugin.spring.microservices.model.SpringBootConfigurationProperties;

import de.schlichtherle.truezip.file.TFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public final class ConfigurationReadersTest
{
    @Rule
    public final TemporaryFolder m_folder = new TemporaryFolder();

    private File write(final String name, final String content) throws IOException
    {
        final File file = new File(m_folder.getRoot(), name);
        // Creates parent folders for nested names such as "res/config/application.yml".
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), content);
        return file;
    }

    @Test
    public void yamlIsFlattenedAndLaterDocumentsOverrideEarlierOnes() throws IOException
    {
        // The second document sets server.port to 9090 and overrides the 8080 from the first. The
        // trailing empty document changes nothing.
        final File yaml = write("application.yml", "server:\n  port: 8080\n  servlet:\n    context-path: /shop\n"
                + "hosts: [a, {name: b}]\nempty: []\n1: one\nnothing:\n---\nserver:\n  port: 9090\n---\n");

        // Map.equals ignores entry order, so the LinkedHashMap only keeps the expectation readable
        // and order is not checked.
        final Map<String, Object> expected = new LinkedHashMap<>();
        // YAML scalars keep their type, so the port is the Integer 9090, not a string.
        expected.put("server.port", 9090);
        expected.put("server.servlet.context-path", "/shop");
        expected.put("hosts[0]", "a");
        expected.put("hosts[1].name", "b");
        // An empty list and the null value of "nothing:" both flatten to an empty string.
        expected.put("empty", "");
        // The numeric top-level key 1 becomes "[1]", in index form, not "1".
        expected.put("[1]", "one");
        expected.put("nothing", "");
        assertEquals(expected, new YamlFileReader().read(new TFile(yaml)));
    }

    @Test
    public void yamlIsPreferredOverProperties() throws IOException
    {
        write("res/bootstrap.yml", "spring:\n  application:\n    name: from-yaml\n");
        write("res/bootstrap.properties", "spring.application.name=from-properties\n");
        write("res/other.properties", "spring.application.name=orders\n");
        final TFile resources = new TFile(m_folder.getRoot(), "res");
        final Map<String, Object> config = new HashMap<>();

        // Both bootstrap files exist. The YAML one is chosen, its name is returned, and its value
        // goes into config.
        assertEquals("bootstrap.yml", SpringBootConfigurationReader.loadConfigurationFromDirectory(resources, "bootstrap", config));
        assertEquals("from-yaml", config.get(SpringBootConfigurationProperties.SPRING_APPLICATION_NAME));
        // Only other.properties exists for this base name, and its value overwrites the name in
        // the same shared map.
        assertEquals("other.properties", SpringBootConfigurationReader.loadConfigurationFromDirectory(resources, "other", config));
        assertEquals("orders", config.get(SpringBootConfigurationProperties.SPRING_APPLICATION_NAME));
        // When no file matches the base name, an empty string is returned.
        assertEquals("", SpringBootConfigurationReader.loadConfigurationFromDirectory(resources, "missing", config));
    }

    @Test
    public void configServerMergesCommonAndModuleConfigurations() throws IOException
    {
        write("res/config/application.yml", "eureka:\n  host: registry\ngateway:\n  port: 80\n");
        write("res/config/orders.properties", "gateway.port=8081\n");
        final TFile resources = new TFile(m_folder.getRoot(), "res");
        final Map<String, Object> serverConfig = new HashMap<>();
        // "classpath:config" is resolved against the resources folder, which here means
        // res/config.
        serverConfig.put(SpringBootConfigurationProperties.CONFIG_SERVER_SEARCH_LOCATIONS, "classpath:config");

        final ConfigServerConfigurations configurations = new ConfigurationServerProcessor().processConfigurationFiles(resources, serverConfig);

        final Map<String, Object> orders = configurations.getMergedModuleConfiguration("orders");
        assertEquals("registry", orders.get("eureka.host"));
        // The module's properties file overrides the common YAML value. Properties values stay
        // strings, so the result is "8081" and not the Integer 8081.
        assertEquals("8081", orders.get("gateway.port"));
        // billing has no file of its own but still gets the common values, with gateway.port as
        // the YAML Integer 80.
        assertEquals(80, configurations.getMergedModuleConfiguration("billing").get("gateway.port"));
        // Without a search-locations entry, no configurations are produced at all.
        assertNull(new ConfigurationServerProcessor().processConfigurationFiles(resources, new HashMap<>()));
    }

    @Test
    public void configServerReadsAnAbsoluteFileLocation() throws IOException
    {
        final File config = write("server/config/orders.properties", "gateway.port=8081\n").getParentFile();
        final Map<String, Object> serverConfig = new HashMap<>();
        serverConfig.put(SpringBootConfigurationProperties.CONFIG_SERVER_SEARCH_LOCATIONS, "file://" + config.getAbsolutePath());

        final ConfigServerConfigurations configurations = new ConfigurationServerProcessor().processConfigurationFiles(new TFile(m_folder.getRoot()),
                serverConfig);

        assertEquals("8081", configurations.getMergedModuleConfiguration("orders").get("gateway.port"));
    }

    @Test
    public void mapsInListsGetStringKeys() throws IOException
    {
        final Map<String, Object> expected = new LinkedHashMap<>();
        // The key 8080 of a map inside a list becomes a bracketed segment after the list index.
        expected.put("ports[0][8080]", "http");
        assertEquals(expected, new YamlFileReader().read(new TFile(write("ports.yml", "ports:\n  - 8080: http\n"))));
    }

    @Test
    public void placeholdersAreResolvedFromTheConfiguration()
    {
        final Map<String, Object> config = new HashMap<>();
        config.put("host", "orders");
        config.put("port", 8081);

        // ${host}, used twice, is replaced both times, and the Integer port is rendered as 8081.
        // ${unknown} has no entry and is left unchanged.
        assertEquals("http://orders:8081/${unknown}/orders",
                SpringBootConfigurationProperties.resolveProperties("http://${host}:${port}/${unknown}/${host}", config));
    }
}
