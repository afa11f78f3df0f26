/*
 * Holds the layout of C# settings under the user home. It provides the "csharp" directory, the
 * CSharpConfiguration.properties file inside it, and the fixed list of property keys stored in
 * that file.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.settings;

import de.schlichtherle.truezip.file.TFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CSharpPersistenceConfigurator
{
    private final static Logger LOGGER = LoggerFactory.getLogger(CSharpPersistenceConfigurator.class);
    /**
     * The keys listed in getPersistentProperties are the names stored in the configuration file.
     */
    public final static String SEARCH_PATH_PROPERTY_KEY = "searchPath";

    public final static String INST_SPECIFIC_PROFILES_DIR = "installationSpecificProfilesDir";
    public final static String ACTIVE_PROFILE_KEY = "activeProfile";

    public final static String BUILD_EXECUTOR = "buildExecutor";
    public final static String BUILD_EXECUTOR_PATH = "buildExecutorPath";

    public final static String CONFIG_FILE_NAME = "CSharpConfiguration.properties";

    private TFile m_csharpHomeDir;

    /**
     * Creates the "csharp" subdirectory when it is missing and keeps it as a normalized absolute
     * path, so files derived from it never depend on the working directory.
     */
    public CSharpPersistenceConfigurator(final TFile sonargraphUserHome)
    {
        m_csharpHomeDir = new TFile(sonargraphUserHome, "csharp");
        if (!m_csharpHomeDir.exists())
        {
            m_csharpHomeDir.mkdir();
        }
        m_csharpHomeDir = new TFile(m_csharpHomeDir.getNormalizedAbsolutePath());
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("csharpHomeDir: " + m_csharpHomeDir.getNormalizedAbsolutePath());
        }
    }

    public TFile getCSharpHomeDir()
    {
        return m_csharpHomeDir;
    }

    /**
     * Only builds the path; the file itself may not exist yet.
     */
    public TFile getConfigurationFile()
    {
        return new TFile(m_csharpHomeDir, CONFIG_FILE_NAME);
    }

    /**
     * Returns a new array with the five keys on each call, so callers may change it without
     * affecting other callers.
     */
    public String[] getPersistentProperties()
    {
        final String[] result = new String[] { SEARCH_PATH_PROPERTY_KEY, INST_SPECIFIC_PROFILES_DIR, ACTIVE_PROFILE_KEY, BUILD_EXECUTOR, BUILD_EXECUTOR_PATH };

        return result;
    }
}
