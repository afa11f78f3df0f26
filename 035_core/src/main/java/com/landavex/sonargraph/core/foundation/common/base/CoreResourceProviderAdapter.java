/*
 * Provides one shared resource adapter for the core bundle and resolves the per-user application
 * directory. The directory path is either set explicitly or derived on first use from the
 * operating system: under APPDATA on Windows, under Application Support in the user home on macOS,
 * and in a hidden folder under the user home elsewhere. The resolved directory object is cached
 * and created on disk if absent. Setting a new path clears that cache, so the next lookup rebuilds
 * it. The configuration directory is always resolved beneath that user directory.
 */
package com.landavex.sonargraph.core.foundation.common.base;

import com.landavex.sonargraph.foundation.utilities.CommonResourceProviderAdapter;
import com.landavex.sonargraph.foundation.utilities.Platform;
import com.landavex.sonargraph.foundation.utilities.ResourceProviderAdapter;
import com.landavex.sonargraph.license.foundation.LicenseResourceProviderAdapter;

import de.schlichtherle.truezip.file.TFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CoreResourceProviderAdapter extends ResourceProviderAdapter
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CoreResourceProviderAdapter.class);

    public static final String BUNDLE_ID = "com.landavex.sonargraph.core";

    /**
     * Created on the first call to getInstance and returned by every later call.
     */
    private static CoreResourceProviderAdapter s_instance;

    private String m_userHomeDirectoryPath;
    private TFile m_userHomeDirectory;

    /**
     * Private so that instances come only from getInstance; passes two resource sub-paths, the
     * bundle name and the common and license adapters to the superclass.
     */
    private CoreResourceProviderAdapter()
    {
        super(new String[]
        { "", "images" }, "CoreResourceBundle", new ResourceProviderAdapter[]
        { CommonResourceProviderAdapter.getInstance(), LicenseResourceProviderAdapter.getInstance() });
    }

    public static CoreResourceProviderAdapter getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new CoreResourceProviderAdapter();
        }
        return s_instance;
    }

    public void setSonargraphUserHomeDir(String userHomeDirectoryPath)
    {
        if (userHomeDirectoryPath != null)
        {
            assert userHomeDirectoryPath.length() > 0 : "Parameter 'userHomeDirectoryPath' of method 'setSonargraphUserHomeDir' must not be empty";
            m_userHomeDirectoryPath = userHomeDirectoryPath;
        }
        else
        {
            m_userHomeDirectoryPath = null;
        }

        // Clearing the cached directory forces the next getSonargraphUserHomeDir call to rebuild
        // it from the new path, or from the platform default when the path is null.
        m_userHomeDirectory = null;
    }

    public TFile getSonargraphUserHomeDir()
    {
        // Returns the cached directory even if creating it failed earlier; existence is only
        // checked when the cache is filled.
        if (m_userHomeDirectory != null)
        {
            return m_userHomeDirectory;
        }

        // No path was set, so derive the platform default and remember it in the path field.
        if (m_userHomeDirectoryPath == null)
        {
            final String userHome = System.getProperty("user.home");
            final String appDataDir;
            if (Platform.isWindows())
            {
                final String appDataEnvVar = System.getenv("APPDATA");
                if (appDataEnvVar != null)
                {
                    appDataDir = String.format("%s\\hello2morrow\\Sonargraph", appDataEnvVar);
                }
                else
                {
                    // When APPDATA is missing, the gap is logged and the usual roaming folder
                    // under the user home is used instead.
                    LOGGER.error("Environment variable APPDATA is not set");
                    appDataDir = String.format("%s\\AppData\\Roaming\\hello2morrow\\Sonargraph", userHome);
                }
            }
            else if (Platform.isMac())
            {
                appDataDir = String.format("%s/Library/Application Support/landavex/Sonargraph", userHome);
            }
            else //Linux and others
            {
                // Example: with user.home "/home/u" this gives "/home/u/.landavex/Sonargraph".
                appDataDir = String.format("%s/.landavex/Sonargraph", userHome);
            }
            m_userHomeDirectoryPath = appDataDir;
        }

        m_userHomeDirectory = new TFile(m_userHomeDirectoryPath);

        if (!m_userHomeDirectory.exists())
        {
            // A failed creation is only logged; the caller still gets the object and must cope
            // with a directory that may not exist.
            if (!m_userHomeDirectory.mkdirs())
            {
                LOGGER.error("Failed to create directory '" + m_userHomeDirectory.getAbsolutePath() + "'.");
            }
        }

        return m_userHomeDirectory;
    }

    public TFile getProductsConfigurationDirectory()
    {
        // Not cached: each call builds the child again and checks or creates it, after
        // getSonargraphUserHomeDir has made sure the parent exists.
        final TFile dir = new TFile(getSonargraphUserHomeDir(), "Configuration");
        if (!dir.exists())
        {
            if (!dir.mkdirs())
            {
                LOGGER.error("Failed to create directory '" + dir.getAbsolutePath() + "'.");
            }
        }
        return dir;
    }

}
