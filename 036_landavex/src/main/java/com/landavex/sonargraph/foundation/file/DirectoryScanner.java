/*
 * Walks a directory tree, optionally descending into archives, and passes each regular file the
 * consumer accepts to consume, along with the root the scan started from. scan stores that root in
 * a shared field for the recursive scanPath and clears it in a finally block, so a scan on one
 * instance must finish before another starts. continueScanning can prune any directory.
 * Subdirectories must pass the name ignore list and then the consumer's filter, while archives
 * depend only on the scanArchives flag.
 */
package com.landavex.sonargraph.foundation.file;

import de.schlichtherle.truezip.file.TFile;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DirectoryScanner
{
    public interface IFileConsumer
    {
        /**
         * Returns the file type of an accepted file, or null if the file is to be skipped.
         */
        IFileType accepts(TFile file);

        void consume(TFile rootPathBeingScanned, TFile file, IFileType fileType);

        default boolean continueScanning(@SuppressWarnings("unused") TFile rootPathBeingScanned, @SuppressWarnings("unused") TFile path)
        {
            return true;
        }

        default boolean includeDirectory(@SuppressWarnings("unused") TFile dir)
        {
            return true;
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(DirectoryScanner.class);

    private final List<String> m_ignoreDirectories;
    private final boolean m_scanArchives;
    private TFile m_rootPathBeingScanned;

    public DirectoryScanner(List<String> ignoreDirectories, boolean scanArchives)
    {
        assert ignoreDirectories != null : "'ignoreDirectories' must not be null";
        m_ignoreDirectories = ignoreDirectories;
        m_scanArchives = scanArchives;
    }

    /**
     * The ignore list decides first, by exact, case-sensitive name match: with ignore list
     * ["target"], the directory /proj/target is skipped without asking the consumer.
     */
    private boolean includeDirectory(IFileConsumer consumer, TFile nextPath)
    {
        if (m_ignoreDirectories != null)
        {
            for (String next : m_ignoreDirectories)
            {
                if (next.equals(nextPath.getName()))
                {
                    return false;
                }
            }
            return consumer.includeDirectory(nextPath);
        }
        return consumer.includeDirectory(nextPath);
    }

    private void scanPath(TFile path, IFileConsumer consumer, boolean inArchive)
    {
        assert path != null : "'path' must not be null";
        assert consumer != null : "'consumer' must not be null";

        // This is checked before listing, so a false answer prunes this whole subtree, including
        // the root itself.
        if (!consumer.continueScanning(m_rootPathBeingScanned, path))
        {
            return;
        }
        final TFile fileList[] = path.listFiles();

        if (fileList != null)
        {
            for (TFile nextPath : fileList)
            {
                // Once inside an archive the flag stays true for all descendants, and nested
                // entries use TFile's own archive test instead of FileUtility.
                final boolean isArchive = inArchive ? nextPath.isArchive() : FileUtility.isArchive(nextPath);
                final boolean newInArchive = inArchive || isArchive;

                // Archives are tested before directories, so they bypass the ignore list and the
                // consumer's directory filter.
                if (isArchive)
                {
                    if (m_scanArchives)
                    {
                        scanPath(nextPath, consumer, newInArchive);
                    }
                }
                else if (nextPath.isDirectory())
                {
                    if (includeDirectory(consumer, nextPath))
                    {
                        scanPath(nextPath, consumer, newInArchive);
                    }
                }
                else if (nextPath.isFile())
                {
                    IFileType fileType = consumer.accepts(nextPath);
                    if (fileType != null)
                    {
                        consumer.consume(m_rootPathBeingScanned, nextPath, fileType);
                    }
                }
            }
        }
        else
        {
            // A null listing covers both a missing path and an I/O failure; the subtree is skipped
            // with only a warning.
            LOGGER.warn("Path does not exist or an I/O exception occured: " + path.getAbsolutePath());
        }
    }

    public void scan(TFile path, IFileConsumer consumer)
    {
        assert path != null : "'path' must not be null";
        // When archive scanning is on, the root must be a directory or an archive.
        assert path.isDirectory() || !m_scanArchives || path.isArchive() : "'path' may not have children: " + path;
        assert consumer != null : "'consumer' must not be null";

        try
        {
            m_rootPathBeingScanned = path;
            scanPath(path, consumer, FileUtility.isArchive(path));
        }
        finally
        {
            m_rootPathBeingScanned = null;
        }
    }
}
