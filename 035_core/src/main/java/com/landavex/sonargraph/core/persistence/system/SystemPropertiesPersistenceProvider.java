/*
 * Loads and saves a software system's properties as the file system.properties in its hidden data
 * directory. readProperties takes that directory directly and returns a new Properties object.
 * storeProperties finds the directory through the system's unique Files child and writes the
 * system's current properties there. Read failures are only logged, while write failures become
 * errors in the caller's OperationResult.
 */
package com.landavex.sonargraph.core.persistence.system;

import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TFileInputStream;
import de.schlichtherle.truezip.file.TFileOutputStream;

import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the per-user properties of a software system in its hidden data directory.
 */
public final class SystemPropertiesPersistenceProvider
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SystemPropertiesPersistenceProvider.class);
    private static final String FILE_NAME = "system.properties";

    /**
     * Only static methods are offered, so no instance is needed.
     */
    private SystemPropertiesPersistenceProvider()
    {
        super();
    }

    /**
     * Reads the properties stored in the given hidden data directory. A missing or unreadable file
     * yields empty properties.
     */
    public static Properties readProperties(final TFile hiddenDataDirectory)
    {
        assert hiddenDataDirectory != null : "Parameter 'hiddenDataDirectory' of method 'readProperties' must not be null";

        final Properties properties = new Properties();
        final TFile file = new TFile(hiddenDataDirectory, FILE_NAME);
        // A missing path or a directory with that name both give empty properties without any
        // attempt to open it.
        if (!file.isFile())
        {
            return properties;
        }

        try (TFileInputStream in = new TFileInputStream(file))
        {
            properties.load(in);
        }
        catch (final IOException e)
        {
            // If loading fails part way, the entries read before the failure stay in the returned
            // object.
            LOGGER.warn("Failed to read system properties from '" + file.getNormalizedAbsolutePath() + "'", e);
        }
        return properties;
    }

    /**
     * Writes the system's properties, replacing any earlier file; nothing is returned, so callers
     * must check result for a write error.
     */
    public static void storeProperties(final SoftwareSystem softwareSystem, final OperationResult result)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'storeProperties' must not be null";
        assert result != null : "Parameter 'result' of method 'storeProperties' must not be null";

        final TFile hiddenDataDirectory = softwareSystem.getUniqueExistingChild(Files.class).getHiddenDataDirectory();
        final TFile file = new TFile(hiddenDataDirectory, FILE_NAME);
        try (TFileOutputStream out = new TFileOutputStream(file))
        {
            // Properties.store writes the given header and a timestamp comment before the entries.
            softwareSystem.getSystemProperties().store(out, "System properties of '" + softwareSystem.getName() + "'");
        }
        catch (final IOException e)
        {
            result.addError(IOMessageCause.WRITE_ERROR, e, "Failed to store system properties to '" + file.getNormalizedAbsolutePath() + "'");
        }
    }
}
