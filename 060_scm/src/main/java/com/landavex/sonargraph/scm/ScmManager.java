/*
 * Keeps one registry of commit-retriever factories, keyed by the SCM name each factory reports,
 * and turns a requested name into a factory and then a commit retriever. The pseudo-name AUTO is
 * resolved by asking each registered factory whether it recognises the data behind an
 * IScmDataAndConfigurationProvider. The result is stored in that provider and reused once its done
 * flag is found there. canRun, getScmRootDirectories and getCommitRetriever all go through that
 * shared, cached detection.
 */
package com.landavex.sonargraph.scm;

import gnu.trove.map.hash.THashMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ScmManager
{
    public static final String NO_SCM = "No SCM System";
    /**
     * Pseudo-driver name that is listed first by getAvailableScmDrivers and is resolved by
     * detection instead of a map lookup.
     */
    public static final String AUTO = "Auto Detect";

    private static final Logger LOGGER = LoggerFactory.getLogger(ScmManager.class);

    /**
     * Provider property that holds the factory found by detection.
     */
    private static final String AUTO_KEY = "scm.auto";
    /**
     * Provider property that marks detection as already tried, set whether or not a driver
     * matched.
     */
    private static final String AUTO_DETECTION_DONE = AUTO_KEY + ".done";

    private static ScmManager s_instance;

    /**
     * Registering a second factory under an existing name replaces the first one.
     */
    private final Map<String, ICommitRetrieverFactory> m_scmDrivers = new THashMap<>();

    private ScmManager()
    {
        LOGGER.debug("[" + this + "] Instantiated");
        assert s_instance == null : "'s_instance' of method 'ScmManager' must be null";
    }

    /**
     * Creates the instance lazily on the first call and returns that same instance afterwards.
     */
    public static ScmManager getInstance()
    {
        if (s_instance == null)
        {
            s_instance = new ScmManager();
        }

        return s_instance;
    }

    public boolean isAvailable(String scmName)
    {
        assert scmName != null && scmName.length() > 0 : "Parameter 'scmName' of method 'isAvailable' must not be empty";
        return m_scmDrivers.containsKey(scmName);
    }

    public void addCommitRetrieverFactory(ICommitRetrieverFactory factory)
    {
        assert factory != null : "Parameter 'factory' of method 'addCommitRetrieverFactory' must not be null";
        m_scmDrivers.put(factory.getScmName(), factory);
    }

    public void removeCommitRetrieverFactory(ICommitRetrieverFactory factory)
    {
        assert factory != null : "Parameter 'factory' of method 'removeCommitRetrieverFactory' must not be null";
        // Removal is by name, so it drops whichever factory currently holds that name, even if it
        // is a different object.
        m_scmDrivers.remove(factory.getScmName());
    }

    public Collection<String> getAvailableScmDrivers()
    {
        // A new list each call: AUTO first, then the registered names in hash-map order, which is
        // not sorted.
        final List<String> result = new ArrayList<>();
        result.add(AUTO);
        result.addAll(m_scmDrivers.keySet());
        return result;
    }

    private ICommitRetrieverFactory autoDetectScm(IScmDataAndConfigurationProvider scmDataAndConfigProvider)
    {
        // When detection was tried before, this returns whatever is stored under AUTO_KEY; that
        // key is never written when no driver matched.
        if (scmDataAndConfigProvider.retrieveProperty(AUTO_DETECTION_DONE, Boolean.class) != null)
        {
            return scmDataAndConfigProvider.retrieveProperty(AUTO_KEY, ICommitRetrieverFactory.class);
        }
        ICommitRetrieverFactory factory = null;
        // Drivers are tried in hash-map order, so when several recognise the data, the first one
        // reached wins.
        for (ICommitRetrieverFactory f : m_scmDrivers.values())
        {
            if (f.autoDetect(scmDataAndConfigProvider))
            {
                scmDataAndConfigProvider.storeProperty(AUTO_KEY, f);
                factory = f;
                break;
            }
        }
        // The flag is stored even when nothing matched, so a failed detection is not repeated for
        // this provider, and drivers registered later are not consulted for it.
        scmDataAndConfigProvider.storeProperty(AUTO_DETECTION_DONE, Boolean.TRUE);
        return factory;
    }

    public List<File> getScmRootDirectories(IScmDataAndConfigurationProvider scmDataAndConfigProvider)
    {
        // Stays empty when no driver is detected or a ConfigurationException is thrown.
        List<File> result = Collections.emptyList();
        try
        {
            final ICommitRetrieverFactory factory = autoDetectScm(scmDataAndConfigProvider);
            if (factory != null)
            {
                result = factory.detectRepositoryRoots(scmDataAndConfigProvider);
            }
        }
        catch (ConfigurationException e)
        {
            //nothing to do
        }
        return result;
    }

    public boolean canRun(String scmName, IScmDataAndConfigurationProvider scmDataAndConfigProvider)
    {
        assert scmName != null && scmName.length() > 0 : "Parameter 'scmName' of method 'canRun' must not be empty";
        assert scmDataAndConfigProvider != null : "Parameter 'scmDataAndConfigProvider' of method 'canRun' must not be null";

        // For AUTO the answer depends on detection; a named driver only has to be registered, and
        // its configuration is not checked here.
        if (scmName.equals(AUTO))
        {
            if (autoDetectScm(scmDataAndConfigProvider) != null)
            {
                return true;
            }
            return false;
        }
        if (m_scmDrivers.get(scmName) != null)
        {
            return true;
        }
        return false;
    }

    public ICommitRetriever getCommitRetriever(String scmName, IScmDataAndConfigurationProvider scmDataAndConfigProvider)
            throws ConfigurationException, RetrieveException
    {
        assert scmName != null && scmName.length() > 0 : "Parameter 'scmName' of method 'getCommitRetriever' must not be empty";
        assert scmDataAndConfigProvider != null : "Parameter 'scmDataAndConfigProvider' of method 'getCommitRetriever' must not be null";

        ICommitRetrieverFactory factory;
        if (scmName.equals(AUTO))
        {
            factory = autoDetectScm(scmDataAndConfigProvider);
            if (factory == null)
            {
                // The same exception type signals both a failed detection and an unknown driver
                // name.
                throw new ConfigurationException("Unable to auto-detect SCM system");
            }
        }
        else
        {
            factory = m_scmDrivers.get(scmName);
            if (factory == null)
            {
                throw new ConfigurationException("No driver for SCM '" + scmName + "'");
            }
        }
        // The factory builds the retriever from the provider and may itself throw
        // ConfigurationException or RetrieveException.
        return factory.create(scmDataAndConfigProvider);
    }
}
