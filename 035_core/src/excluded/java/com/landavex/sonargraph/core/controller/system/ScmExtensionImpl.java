/*
 * Gives SCM integrations per-system storage: cached branch commit data stored as zip files under a
 * hidden scmdata directory, per-SCM settings read from properties files, an in-memory key/value
 * store, and the source roots and file extensions of the system. The constructor creates scmdata
 * and purges old data files before any other call can run. readData and storeData share a single
 * cached BranchCommits, so the last branch written or read is served from memory. Source roots
 * come from a visitor walk over the workspace that keeps only directories that may contain source
 * files.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.persistence.ObjectReader;
import com.landavex.foundation.persistence.ObjectWriter;
import com.landavex.foundation.persistence.RestoreException;
import com.landavex.scm.BranchCommits;
import com.landavex.sonargraph.core.controllerinterface.system.ScmExtension;
import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.element.NamedElementVisitor;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.Extension;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.External;
import com.landavex.sonargraph.core.model.workspace.Workspace;

import de.schlichtherle.truezip.file.TFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ScmExtensionImpl extends Extension implements ScmExtension
{
    private static final String ZIP_EXTENSION = ".zip";
    private static final Logger LOGGER = LoggerFactory.getLogger(ScmExtensionImpl.class);

    private final LanguageProviderAccessor accessor;
    private final SoftwareSystem softwareSystem;
    /**
     * Holds one subdirectory per SCM name, each containing one zip file per branch.
     */
    private final File scmDataDirectory;
    /**
     * Single-entry cache shared by readData and storeData; it holds the last branch read from disk
     * or stored, whatever its SCM name.
     */
    private BranchCommits cachedBranchCommits = null;

    /**
     * In-memory only; values are kept for the lifetime of this object and are never written to
     * disk.
     */
    private final Map<String, Object> properties = new HashMap<>();
    /**
     * Per-SCM cache of loaded settings, filled lazily by getConfigurationProperties.
     */
    private final Map<String, Properties> configurationProperties = new HashMap<>();

    public ScmExtensionImpl(LanguageProviderAccessor accessor, SoftwareSystem softwareSystem)
    {
        assert accessor != null : "Parameter 'accessor' of method 'ScmExtension' must not be null";
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'ScmExtension' must not be null";

        this.accessor = accessor;
        this.softwareSystem = softwareSystem;
        scmDataDirectory = new File(this.softwareSystem.getHiddenDataDirectory(), "scmdata");
        scmDataDirectory.mkdirs();

        // 7776000000 ms is 90 days × 86,400,000 ms per day, so the cutoff is 90 days before now.
        final long threeMonthsAgo = System.currentTimeMillis() - 7776000000L;
        purgeOldFiles(threeMonthsAgo); //Remove files in scmdata that are older than 3 months
    }

    /**
     * Only subdirectories of scmdata are scanned; plain files lying directly in scmdata are never
     * purged.
     */
    private void purgeOldFiles(final long t)
    {
        final File[] files = scmDataDirectory.listFiles();
        if (files != null)
        {
            for (final File f : files)
            {
                if (f.isDirectory())
                {
                    purgeFilesOlderThan(f, t);
                }
            }
        }
    }

    /**
     * Recurses through all nested directories and deletes files whose modification time is
     * strictly before t; the directories themselves are kept, even when they end up empty.
     */
    private void purgeFilesOlderThan(File dir, long t)
    {
        final File[] files = dir.listFiles();
        if (files != null)
        {
            for (final File f : files)
            {
                if (f.isDirectory())
                {
                    purgeFilesOlderThan(f, t);
                }
                else if (f.isFile() && f.lastModified() < t)
                {
                    f.delete();
                }
            }
        }
    }

    /**
     * The new Properties is cached before loading, so a missing file, an unreadable file or an
     * IOException leaves an empty or partly filled object that later calls return without reading
     * the file again. For scmName "git" the file read is Settings/git.properties in the system
     * directory.
     */
    @Override
    public Properties getConfigurationProperties(final String scmName)
    {
        assert scmName != null && scmName.length() > 0 : "Parameter 'scmName' of method 'getConfigurationProperties' must not be empty";

        Properties props = configurationProperties.get(scmName);
        if (props == null)
        {
            props = new Properties();
            configurationProperties.put(scmName, props);

            final File file = new File(getSettingsDirectory(), scmName + ".properties");
            if (file.isFile() && file.canRead())
            {
                try (final Reader input = new BufferedReader(new FileReader(file)))
                {
                    props.load(input);
                }
                catch (final IOException e)
                {
                    LOGGER.error("Unexpected error while reading from: " + file.getAbsolutePath(), e);
                }
            }
        }

        return props;
    }

    /**
     * Storing a null value removes the key, so a later retrieveProperty for that key returns null.
     */
    @Override
    public void storeProperty(final String key, final Object value)
    {
        assert key != null && key.length() > 0 : "Parameter 'key' of method 'storeProperty' must not be empty";

        if (value == null)
        {
            properties.remove(key);
        }
        else
        {
            properties.put(key, value);
        }
    }

    /**
     * The cast to T is unchecked because of erasure, and cls is only asserted, so a value of the
     * wrong type surfaces as a ClassCastException where the caller uses it.
     */
    @Override
    public <T> T retrieveProperty(final String key, final Class<T> cls)
    {
        assert key != null && key.length() > 0 : "Parameter 'key' of method 'retrieveProperty' must not be empty";
        assert cls != null : "Parameter 'cls' of method 'retrieveProperty' must not be null";

        @SuppressWarnings("unchecked")
        final T value = (T) properties.get(key);
        return value;
    }

    /**
     * A cache hit needs both the SCM name and the branch to match. Otherwise the file is read from
     * scmdata/<scmName>/<branch>.zip with '/' replaced by '_', so branch "feature/x" maps to
     * feature_x.zip.
     */
    @Override
    public BranchCommits readData(final String scmName, final String branch)
    {
        assert scmName != null && scmName.length() > 0 : "Parameter 'scmName' of method 'readData' must not be empty";
        assert branch != null && branch.length() > 0 : "Parameter 'branch' of method 'readData' must not be empty";

        if (cachedBranchCommits != null && cachedBranchCommits.getScmName().equals(scmName) && cachedBranchCommits.getBranchName().equals(branch))
        {
            return cachedBranchCommits;
        }

        final File scmSpecificDir = new File(scmDataDirectory, scmName);
        scmSpecificDir.mkdirs();
        final TFile dataFile = new TFile(scmSpecificDir, branch.replace('/', '_') + ZIP_EXTENSION);
        BranchCommits result = null;
        if (dataFile.canRead())
        {
            final ObjectReader reader = new ObjectReader(this.getClass().getClassLoader());
            try
            {
                result = (BranchCommits) reader.retrieve(dataFile, BranchCommits.class);
                cachedBranchCommits = result;
            }
            catch (final IOException e)
            {
                LOGGER.error("Problem while reading: " + dataFile.getAbsolutePath(), e);
            }
            catch (final RestoreException e)
            {
                try
                {
                    LOGGER.warn("Unable to restore: " + dataFile.getAbsolutePath(), e);
                    dataFile.rm();
                    LOGGER.info("Removed: " + dataFile.getAbsolutePath());
                }
                catch (final IOException ioException)
                {
                    LOGGER.error("Unable to remove: " + dataFile.getAbsolutePath(), ioException);
                }
            }
        }

        // When nothing was loaded, the new empty BranchCommits is seeded with the commits of the
        // previously cached entry, which at this point belongs to a different SCM or branch. This
        // new object is not put into the cache.
        if (result == null)
        {
            result = new BranchCommits(scmName, branch);
            if (cachedBranchCommits != null)
            {
                final BranchCommits commits = result;
                cachedBranchCommits.getCommits().forEach(c -> commits.addCommit(c));
            }
        }

        return result;
    }

    /**
     * The cache is updated before writing, so even if the write fails, a later readData for the
     * same SCM and branch returns this in-memory object. It uses the same file naming as readData.
     */
    @Override
    public void storeData(BranchCommits bc)
    {
        assert bc != null : "Parameter 'bc' of method 'storeData' must not be null";

        cachedBranchCommits = bc;

        final File scmSpecificDir = new File(scmDataDirectory, bc.getScmName());
        scmSpecificDir.mkdirs();
        final TFile dataFile = new TFile(scmSpecificDir, bc.getBranchName().replace('/', '_') + ZIP_EXTENSION);
        final ObjectWriter writer = new ObjectWriter();
        try
        {
            writer.store(dataFile, bc);
        }
        catch (final IOException e)
        {
            LOGGER.error("Problem while writing: " + dataFile.getAbsolutePath(), e);
        }
    }

    @Override
    public TFile getBaseDirectory()
    {
        return softwareSystem.getDirectoryFile();
    }

    /**
     * mkdir creates only the last level, so this relies on the system directory already existing.
     */
    private File getSettingsDirectory()
    {
        final File result = new File(softwareSystem.getSystemDirectoryFile(), "Settings");
        result.mkdir();
        return result;
    }

    /**
     * Collects the extensions of the language provider for each language used in the system;
     * duplicates across languages are kept.
     */
    @Override
    public String[] getFileExtensions()
    {
        final List<String> extensions = new ArrayList<>();

        for (final Language lang : softwareSystem.getUsedLanguages())
        {
            final LanguageProvider lp = accessor.getLanguageProvider(lang);
            extensions.addAll(lp.getFileExtensions());
        }

        return extensions.toArray(new String[extensions.size()]);
    }

    /**
     * Only root directory paths that may contain source files end up in the list; externals are
     * skipped by the collector.
     */
    @Override
    public List<TFile> getSourceRootDirectories()
    {
        final List<TFile> result = new ArrayList<>();
        final SourceRootCollector visitor = new SourceRootCollector(result);
        softwareSystem.getUniqueExistingChild(Workspace.class).accept(visitor);

        return result;
    }

    /**
     * Adds matching root directories to the list passed in by the caller rather than building its
     * own.
     */
    private static class SourceRootCollector extends NamedElementVisitor implements RootDirectoryPath.IVisitor, External.IVisitor
    {
        private final List<TFile> rootDirectories;

        private SourceRootCollector(List<TFile> result)
        {
            super();
            rootDirectories = result;
        }

        @Override
        public void visitRootDirectoryPath(RootDirectoryPath element)
        {
            if (element.mayContainSourceFiles())
            {
                rootDirectories.add(element.getDirectoryFile());
            }
        }

        @Override
        public void visitExternal(External element)
        {
            //Ignore
        }
    }
}
