/*
 * Keeps per-system SCM data on disk under the system's hidden data directory and in memory.
 * Construction resolves the scmdata directory, registers for lifecycle events and prunes old
 * files. A save-as that changes the base directory resets state and deletes the stored files.
 * Branch commit data is written and read as one zip archive per SCM name and branch, and the last
 * BranchCommits read or stored is cached in memory. Configuration comes from per-SCM properties
 * files in the system's Settings directory, and other values live only in memory through
 * storeProperty and retrieveProperty.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.IFinishModelProcessor;
import com.landavex.sonargraph.core.controller.system.base.ISoftwareSystemLifecycleListener;
import com.landavex.sonargraph.core.controllerinterface.system.IScmExtension;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.SoftwareSystemEvent;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.persistence.ObjectReader;
import com.landavex.sonargraph.foundation.persistence.ObjectWriter;
import com.landavex.sonargraph.foundation.persistence.RestoreException;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.scm.BranchCommits;

import de.schlichtherle.truezip.file.TFile;

import gnu.trove.map.hash.THashMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Local storage for all SCM-related files.
 */
public final class ScmExtension extends Extension implements IScmExtension, ISoftwareSystemLifecycleListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(ScmExtension.class);
    private static final String ZIP = ".zip";

    private final LanguageProviderAccessor m_accessor;
    private final SoftwareSystem m_softwareSystem;
    /**
     * Configuration cache per SCM name, filled lazily by getConfigurationProperties; init does not
     * clear it, so it outlives a base directory change.
     */
    private final Map<String, Properties> m_configurationProperties = new THashMap<>();
    /**
     * In-memory key/value store; init replaces it, so its values are lost on a base directory
     * change.
     */
    private Map<String, Object> m_properties;
    private File m_scmDataDir;
    /**
     * Last BranchCommits read or stored; readData returns it directly when both the SCM name and
     * the branch match.
     */
    private BranchCommits m_commitData;

    public ScmExtension(LanguageProviderAccessor accessor, SoftwareSystem softwareSystem, IFinishModelProcessor fmp)
    {
        assert accessor != null : "Parameter 'accessor' of method 'ScmExtension' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'ScmExtension' must not be null";
        assert fmp != null : "Parameter 'fmp' of method 'ScmExtension' must not be null";

        m_accessor = accessor;

        m_softwareSystem = softwareSystem;
        // init must run before pruning because it sets m_scmDataDir, which deleteFilesOlderThan
        // lists.
        init();

        fmp.addListener(this);

        /* Delete files which have not been modified for 90 days. */
        final long cut = 1000l * 60l * 60l * 24l * 90l;
        // The l suffixes keep the product in long arithmetic: 1000*60*60*24*90 is 7,776,000,000
        // ms, beyond int's maximum of 2,147,483,647.
        deleteFilesOlderThan(System.currentTimeMillis() - cut);
    }

    /**
     * Resets per-location state: a fresh property map, the scmdata directory under the current
     * hidden data directory (created if missing), and no cached commit data.
     */
    private void init()
    {
        m_properties = new THashMap<>();
        m_scmDataDir = new File(m_softwareSystem.getHiddenDataDirectory(), "scmdata");
        m_scmDataDir.mkdirs();

        m_commitData = null;
    }

    /**
     * Only subdirectories of scmdata are walked, so plain files directly in scmdata are never
     * removed; a null listing, as for a missing or unreadable directory, does nothing.
     */
    private void deleteFilesOlderThan(long t)
    {
        final File[] files = m_scmDataDir.listFiles();

        if (files == null)
        {
            return;
        }
        else
        {
            for (final File f : files)
            {
                if (f.isDirectory())
                {
                    deleteFilesOlderThan(f, t);
                }
            }
            return;
        }
    }

    /**
     * Recursively deletes files last modified before t; directories are kept even when emptied,
     * and the result of delete is ignored.
     */
    private void deleteFilesOlderThan(File dir, long t)
    {
        final File[] files = dir.listFiles();

        if (files == null)
        {
            return;
        }
        else
        {
            for (final File f : files)
            {
                if (f.isDirectory())
                {
                    deleteFilesOlderThan(f, t);
                }
                else if (f.isFile() && f.lastModified() < t)
                {
                    f.delete();
                }
            }
            return;
        }
    }

    @Override
    public void savedAs(SoftwareSystem softwareSystem, List<SoftwareSystemEvent> eventsToDispatch,
            EnumSet<Modification> modifications, TFile oldSystemDirectory, OperationResult result, boolean baseDirectoryChanged)
    {
        /* Base directory changed: delete all stored files. */
        if (baseDirectoryChanged)
        {
            // init re-points m_scmDataDir first, so the deletion runs against the new location;
            // passing the current time removes every file in its subdirectories modified before
            // this moment.
            init();
            deleteFilesOlderThan(System.currentTimeMillis());
        }
    }

    public Properties getConfigurationProperties(String scmName)
    {
        assert scmName != null && scmName.length() > 0 : "Parameter 'scmName' of method 'getConfigurationProperties' must not be empty";

        Properties props = m_configurationProperties.get(scmName);

        // The empty Properties object is cached before loading, so a missing, unreadable or
        // failing file yields an empty set and is not read again on later calls.
        if (props == null)
        {
            props = new Properties();
            m_configurationProperties.put(scmName, props);

            final File file = new File(getConfigurationDirectory(), scmName + ".properties");

            if (file.isFile() && file.canRead())
            {
                try (Reader input = new BufferedReader(new FileReader(file)))
                {
                    props.load(input);
                }
                catch (final IOException exc)
                {
                    LOGGER.error("Unexpected error while reading from: " + file.getAbsolutePath(), exc);
                }
            }
        }
        return props;
    }

    public void storeProperty(String key, Object value)
    {
        assert key != null && key.length() > 0 : "Parameter 'key' of method 'storeProperty' must not be empty";

        // A null value removes the key, so retrieveProperty then returns null for it.
        if (value == null)
        {
            m_properties.remove(key);
        }
        else
        {
            m_properties.put(key, value);
        }
    }

    public <T> T retrieveProperty(String key, Class<T> cls)
    {
        assert key != null && key.length() > 0 : "Parameter 'key' of method 'retrieveProperty' must not be empty";
        assert cls != null : "Parameter 'cls' of method 'retrieveProperty' must not be null";

        // cls is checked only by the assertion; the cast is unchecked, so a wrong type surfaces as
        // a ClassCastException where the caller uses the result.
        @SuppressWarnings("unchecked")
        final T t = (T)m_properties.get(key);
        return t;
    }

    public BranchCommits readData(String scmName, String branch)
    {
        assert scmName != null && scmName.length() > 0 : "Parameter 'scmName' of method 'readData' must not be empty";
        assert branch != null && branch.length() > 0 : "Parameter 'branch' of method 'readData' must not be empty";

        if (m_commitData != null)
        {
            if (m_commitData.getScmName().equals(scmName) && m_commitData.getBranchName().equals(branch))
            {
                return m_commitData;
            }
        }

        final File scmSpecificDir = new File(m_scmDataDir, scmName);
        scmSpecificDir.mkdirs();
        // Slashes in the branch become underscores so the name stays a single file, e.g. branch
        // feature/login of SCM name s maps to scmdata/s/feature_login.zip.
        final TFile dataFile = new TFile(scmSpecificDir, branch.replace('/', '_') + ScmExtension.ZIP);

        BranchCommits result = null;

        if (dataFile.canRead())
        {
            final ObjectReader reader = new ObjectReader(ScmExtension.class.getClassLoader());

            try
            {
                result = reader.retrieve(dataFile, BranchCommits.class);
                // Only a successful read updates the cache; a read error leaves the earlier cached
                // data in place.
                m_commitData = result;
            }
            catch (final IOException exc)
            {
                LOGGER.error("Problem while reading: " + dataFile.getAbsolutePath(), exc);
            }
            catch (final RestoreException exc)
            {
                /* Unusable old restore file - discard it. */
                try
                {
                    LOGGER.warn("Unable to restore: " + dataFile.getAbsolutePath(), exc);
                    // rm_r removes the archive that cannot be restored, so later calls start from
                    // an empty BranchCommits instead of failing on it again.
                    dataFile.rm_r();
                    LOGGER.info("Removed: " + dataFile.getAbsolutePath());
                }
                catch (final IOException e2)
                {
                    LOGGER.error("Unable to remove: " + dataFile.getAbsolutePath(), e2);
                }
            }
        }

        if (result == null)
        {
            // With no usable file, a new BranchCommits is created and seeded with every commit of
            // the cached data, whichever SCM name and branch that holds; the new object is not
            // cached.
            result = new BranchCommits(scmName, branch);
            if (m_commitData != null)
            {
                final BranchCommits r = result;
                m_commitData.getCommits().forEach(c -> r.addCommit(c));
            }
        }

        return result;
    }

    public void storeData(BranchCommits bc)
    {
        assert bc != null : "Parameter 'bc' of method 'storeData' must not be null";

        // The cache is set before writing, so readData for this SCM name and branch returns bc in
        // this session even if the write fails.
        m_commitData = bc;

        final File scmSpecificDir = new File(m_scmDataDir, bc.getScmName());
        scmSpecificDir.mkdirs();
        final TFile dataFile = new TFile(scmSpecificDir, bc.getBranchName().replace('/', '_') + ScmExtension.ZIP);

        final ObjectWriter writer = new ObjectWriter();

        try
        {
            writer.store(dataFile, bc);
        }
        catch (final IOException exc)
        {
            LOGGER.error("Problem while writing: " + dataFile.getAbsolutePath(), exc);
        }
    }

    public TFile getBaseDirectory()
    {
        return m_softwareSystem.getDirectoryFile();
    }

    private File getConfigurationDirectory()
    {
        final File result = new File(m_softwareSystem.getSystemDirectoryFile(), "Settings");
        // mkdir creates only the Settings level, and its result is ignored.
        result.mkdir();
        return result;
    }

    public String[] getFileExtensions()
    {
        // Extensions come from the language provider for the system's language and are copied into
        // a new array on each call.
        final List<String> extensions = m_accessor.getLanguageProvider(m_softwareSystem.getLanguage()).getSourceExtensions();
        return extensions.toArray(new String[extensions.size()]);
    }

    /**
     * Visitor to search for RootDirectoryPath nodes.
     */
    private static class RootVisitor extends NamedElementVisitor implements External.IVisitor, RootDirectoryPath.IVisitor
    {
        private final List<TFile> m_result;

        private RootVisitor(List<TFile> result)
        {
            m_result = result;
        }

        @Override
        public void visitRootDirectoryPath(RootDirectoryPath element)
        {
            // Only roots that may contain source files are collected, in visiting order.
            if (element.mayContainSourceFiles())
            {
                m_result.add(element.getDirectoryFile());
            }
        }

        /**
         * The empty body means External elements add nothing to the result.
         */
        @Override
        public void visitExternal(External element)
        {
        }
    }

    public List<TFile> getSourceRootDirectories()
    {
        final List<TFile> result = new ArrayList<>();
        final RootVisitor visitor = new RootVisitor(result);
        // The walk starts at the system's single Workspace child, and each call fills a new list.
        m_softwareSystem.getUniqueExistingChild(Workspace.class).accept(visitor);
        return result;
    }
}
