/*
 * Makes sure a "csharp" directory exists under the given user home directory, and exposes the
 * configuration properties file inside it together with the fixed list of property keys that are
 * stored there. The constructor creates the directory once. The other methods only build values
 * from that directory or from the constants, so they can be called in any order afterwards.
 */
package com.landavex.sonargraph.languageprovider.csharp.persistence.settings;

import de.schlichtherle.truezip.file.TFile;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Configure the persistence location for csharp specific settings
 */
public final class CSharpPersistenceConfigurator
{
    private static final Logger LOGGER = LoggerFactory.getLogger(CSharpPersistenceConfigurator.class);
    private final TFile m_csharpHomeDir;

    public static final String SEARCH_PATH_PROPERTY_KEY = "searchPath";
    public static final String INST_SPECIFIC_PROFILES_DIR = "installationSpecificProfilesDir";
    public static final String ACTIVE_PROFILE_KEY = "activeProfile";

    public static final String BUILD_EXECUTOR = "buildExecutor";
    public static final String BUILD_EXECUTOR_PATH = "buildExecutorPath";
    public static final String VS_DEVELOPER_SHELL_ACTIVE = "visualStudioDeveloperShellActive";
    public static final String VS_DEVELOPER_SHELL_EXECUTABLE = "visualStudioDeveloperShellExecutable";
    public static final String VS_DEVELOPER_SHELL_ARGS = "visualStudioDeveloperShellArgs";
    /**
     * The separator is not a property key, so getPersistentProperties leaves it out.
     */
    public static final String VS_DEVELOPER_SHELL_ARGS_SEPARATOR = ", ";
    public static final String VS_DEVELOPER_SHELL_USE_MSBUILD_PATH = "useMsBuildExecutablePath";

    public static final String CONFIG_FILE_NAME = "CSharpConfiguration.properties";

    public CSharpPersistenceConfigurator(final TFile sonargraphUserHome)
    {
        m_csharpHomeDir = new TFile(sonargraphUserHome, "csharp");
        if (!m_csharpHomeDir.exists())
        {
            // mkdir creates only the last path level, so sonargraphUserHome is expected to exist
            // already.
            m_csharpHomeDir.mkdir();
        }
        // The guard skips building the path string when debug logging is off.
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("csharpHomeDir: " + m_csharpHomeDir.getNormalizedAbsolutePath());
        }
    }

    public TFile getCSharpHomeDir()
    {
        return m_csharpHomeDir;
    }

    public TFile getConfigurationFile()
    {
        // A new TFile is built on each call, and the file it names does not have to exist yet.
        return new TFile(m_csharpHomeDir, CONFIG_FILE_NAME);
    }

    /**
     * Each call returns a new array of the nine keys, so a caller may change its copy without
     * affecting other callers.
     */
    public String[] getPersistentProperties()
    {
        //@formatter:off
        return new String[]
                       {
                        SEARCH_PATH_PROPERTY_KEY,
                        INST_SPECIFIC_PROFILES_DIR,
                        ACTIVE_PROFILE_KEY,
                        BUILD_EXECUTOR,
                        BUILD_EXECUTOR_PATH,
                        VS_DEVELOPER_SHELL_ACTIVE,
                        VS_DEVELOPER_SHELL_EXECUTABLE,
                        VS_DEVELOPER_SHELL_ARGS,
                        VS_DEVELOPER_SHELL_USE_MSBUILD_PATH
                       };
        //@formatter:on
    }
}
