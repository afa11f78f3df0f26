package com.landavex.sonargraph.core.persistence.system.settings;

import com.landavex.sonargraph.core.model.system.settings.IPreferencePersistence;
import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;
import de.schlichtherle.truezip.file.TFileOutputStream;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PropertyFilePersistence implements IPreferencePersistence
{
    private static final Logger LOGGER = LoggerFactory.getLogger(PropertyFilePersistence.class);
    private final TFile m_file;
    private final List<String> m_keys;
    private final Properties m_properties;

    @SuppressWarnings("unused")
    protected PropertyFilePersistence()
    {
        m_file = null;
        m_keys = null;
        m_properties = null;
    }

    public PropertyFilePersistence(TFile file, String[] keys)
    {
        assert file != null : "Parameter 'dir' of method 'PropertyFilePersistence' must not be null";
        assert keys != null && keys.length > 0 : "Parameter 'propertyName' of method 'PropertyFilePersistence' must not be empty";

        m_file = file;
        m_keys = Arrays.asList(keys);
        m_properties = new Properties();
    }

    @Override
    public void load(final OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'load' must not be null";
        if (!m_file.exists())
        {
            result.addError(IOMessageCause.FILE_NOT_FOUND, "Configuration file '" + m_file.getNormalizedAbsolutePath() + "' has not been found.");
            return;
        }

        try (TFileInputStream inStream = new TFileInputStream(m_file))
        {
            m_properties.clear();
            m_properties.load(inStream);
        }
        catch (final IOException e)
        {
            final String errorMsg = "Failed to load configuration: " + ExceptionUtility.collectFirstAndLast(e);
            LOGGER.warn(errorMsg, e);
            result.addError(IOMessageCause.FILE_NOT_FOUND, e, errorMsg);
        }
    }

    @Override
    public final List<String> getKeys()
    {
        return Collections.unmodifiableList(m_keys);
    }

    @Override
    public String getValue(String key)
    {
        if (m_properties == null)
        {
            return null;
        }
        return m_properties.getProperty(key);
    }

    @Override
    public final String setValue(String key, String value)
    {
        assert key != null : "Parameter 'key' of method 'setValue' must not be null";
        assert value != null : "Parameter 'value' of method 'setValue' must not be null";
        assert m_keys.contains(key) : "Property key must be present in the supported keys";

        Object oldValue = m_properties.put(key, value);
        return oldValue == null ? null : (String) oldValue;
    }

    @Override
    public void save(OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'save' must not be null";
        TFile file = new TFile(m_file);

        try (TFileOutputStream outStream = new TFileOutputStream(file))
        {
            m_properties.store(outStream, "Configuration file for Sonargraph. Do not edit!");
        }
        catch (final Exception e)
        {
            final String errorMsg = "Failed to save properties to file: " + e.getMessage();
            LOGGER.warn(errorMsg, e);
            result.addError(IOMessageCause.WRITE_ERROR, e, errorMsg);
        }
    }
}
