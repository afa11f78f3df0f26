/*
 * Keeps the Python language provider's settings for an installation as string properties keyed by
 * enum constant name, and persists them to a properties file in the directory given at
 * construction. setProperty changes the in-memory map and marks it dirty. save writes the file
 * only while dirty and clears the flag after a successful store. load merges readable file
 * contents into the map without clearing existing entries or the dirty flag.
 */
package com.landavex.sonargraph.languageprovider.python.model.settings;

import com.landavex.sonargraph.core.model.system.Installation;
import com.landavex.sonargraph.core.model.system.settings.InstallationSettings;
import com.landavex.sonargraph.languageprovider.python.foundation.common.PythonLanguage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public final class PythonInstallationSettings extends InstallationSettings
{
    private final static String FILE_NAME = "python.properties";

    public enum PythonProperty
    {
        PYTHON_INTERPRETER
    }

    //contains all settings
    private final Properties m_settings = new Properties();
    /**
     * Set by every setProperty call, even one that stores an unchanged value or removes an absent
     * key; it is cleared only after store returns, so a failed write leaves it set and a later
     * save retries.
     */
    private boolean m_needSave = false;
    private final File m_directory;

    public PythonInstallationSettings(Installation installation, File directory)
    {
        super(installation, PythonLanguage.INSTANCE);
        assert directory != null : "Parameter 'directory' of method 'PythonInstallationSettings' must not be null";
        assert directory.isDirectory();
        m_directory = directory;
    }

    public void setProperty(PythonProperty property, String value)
    {
        assert property != null : "Parameter 'prop' of method 'setProperty' must not be null";

        // A null value removes the key instead, because Properties, being a Hashtable, rejects
        // null values.
        if (value != null)
        {
            m_settings.put(property.name(), value);
        }
        else
        {
            m_settings.remove(property.name());
        }
        m_needSave = true;
    }

    public String getProperty(PythonProperty property)
    {
        // Returns null when the property was never set, was removed, or was absent from the loaded
        // file.
        return m_settings.getProperty(property.name());
    }

    public void save() throws IOException
    {
        if (m_needSave)
        {
            try (OutputStream output = new FileOutputStream(new File(m_directory, FILE_NAME)))
            {
                m_settings.store(output, "Global settings for Python language provider");
                m_needSave = false;
            }
        }
    }

    public void load() throws IOException
    {
        final File file = new File(m_directory, FILE_NAME);
        // A missing or unreadable file is skipped without error; otherwise loaded entries
        // overwrite keys of the same name and leave other keys in place.
        if (file.canRead())
        {
            try (InputStream input = new FileInputStream(file))
            {
                m_settings.load(input);
            }
        }
    }

}
