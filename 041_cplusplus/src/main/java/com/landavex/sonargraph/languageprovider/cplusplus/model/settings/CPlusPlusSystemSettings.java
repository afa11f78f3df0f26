/*
 * Keeps the C++ settings of a software system as string key/value pairs in a properties file named
 * CPlusPlusSettings.properties, inside a Settings folder under the system directory. The
 * constructor loads that file once into memory. After that, getProperty reads only the in-memory
 * copy. Each setProperty updates that copy and then rewrites the whole file.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.model.settings;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.settings.SystemSettings;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.languageprovider.cplusplus.foundation.common.CPlusPlusLanguage;

import de.schlichtherle.truezip.file.TFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CPlusPlusSystemSettings extends SystemSettings
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CPlusPlusSystemSettings.class);
    private static final String C_PLUS_PLUS_SETTINGS_PROPERTIES = "CPlusPlusSettings.properties";

    /**
     * The in-memory copy of the settings, filled once by the constructor; later edits made to the
     * file on disk are not seen by getProperty.
     */
    private final Properties m_properties = new Properties();

    public CPlusPlusSystemSettings(NamedElement parent)
    {
        super(parent, CPlusPlusLanguage.INSTANCE);
        // Requires that the parent chain already reaches a SoftwareSystem, since the file path is
        // derived from it.
        readProperties();
    }

    /**
     * With create set to true, only the Settings folder is made when absent, so the system
     * directory itself must already exist.
     */
    private TFile getPropertiesFile(boolean create)
    {
        final TFile systemDir = getParent(SoftwareSystem.class).getSystemDirectoryFile();
        assert systemDir != null;
        final TFile settingsDir = new TFile(systemDir, "Settings");
        final TFile propertiesFile = new TFile(settingsDir, C_PLUS_PLUS_SETTINGS_PROPERTIES);
        if (create && !settingsDir.exists())
        {
            settingsDir.mkdir();
        }
        return propertiesFile;
    }

    private void readProperties()
    {
        final TFile propertiesFile = getPropertiesFile(false);
        // A missing file is not an error; the settings then simply start empty.
        if (propertiesFile.exists())
        {
            try (final BufferedReader reader = new BufferedReader(new FileReader(propertiesFile)))
            {
                m_properties.load(reader);
            }
            catch (IOException ex)
            {
                LOGGER.error("Failed to read C++ properties " + propertiesFile.getPath(), ex);
            }
        }
    }

    private void writeProperties(OperationResult result)
    {
        final TFile propertiesFile = getPropertiesFile(true);
        // Stores every property, not just the changed one, replacing the earlier file contents.
        try (final BufferedWriter writer = new BufferedWriter(new FileWriter(propertiesFile)))
        {
            m_properties.store(writer, "C++ system properties - edit at your own risk");
        }
        catch (IOException ex)
        {
            // The result parameter is optional; when it is null the failure is only logged.
            if (result != null)
            {
                result.addError(IOMessageCause.IO_EXCEPTION, "Failed to store C++ settings", ex);
            }
            LOGGER.error("Failed to read C++ properties " + propertiesFile.getPath(), ex);
        }
    }

    public void setProperty(String key, String value, OperationResult result)
    {
        // The new value stays in memory even if the following write fails; Properties rejects a
        // null key or value with a NullPointerException.
        m_properties.setProperty(key, value);
        writeProperties(result);
    }

    public String getProperty(String key)
    {
        return m_properties.getProperty(key);
    }
}
