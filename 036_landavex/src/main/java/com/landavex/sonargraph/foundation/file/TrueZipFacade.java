package com.landavex.sonargraph.foundation.file;

import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;

import de.schlichtherle.truezip.file.TArchiveDetector;
import de.schlichtherle.truezip.file.TConfig;
import de.schlichtherle.truezip.file.TFile;
import de.schlichtherle.truezip.file.TVFS;
import de.schlichtherle.truezip.fs.FsSyncException;
import de.schlichtherle.truezip.fs.archive.zip.JarDriver;
import de.schlichtherle.truezip.socket.sl.IOPoolLocator;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.slf4j.LoggerFactory;

/**
 * Facade for TrueZIP file.
 */
public final class TrueZipFacade
{
    private static final org.slf4j.Logger LOGGER = LoggerFactory.getLogger(TrueZipFacade.class);

    /**
     * Runs once when the class loads; initialize() exists only to trigger this. Setting SEVERE
     * hides TrueZIP's java.util.logging warnings.
     */
    static
    {
        final Logger trueZipLogger = Logger.getLogger("de.schlichtherle.truezip");
        trueZipLogger.setLevel(Level.SEVERE); // remove unnecessary warnings from truezip

        // Configure default driver
        TConfig.get().setArchiveDetector(
                new TArchiveDetector("zip|jar|war|ear|snapshot|sgqm", new JarDriver(IOPoolLocator.SINGLETON)));
    }

    private TrueZipFacade()
    {
    }

    /** Initializes the facade (statically). */
    public static void initialize()
    {
        // static construction
    }

    /**
     * Updates the contents of file persistently.
     * @param file	the true zip file to work with
     */
    static public void sync(final TFile file)
    {
        assert (file != null) : "Parameter 'file' of method 'clear' must not be null";

        try
        {
            // Writes pending changes of this archive. Failures are only logged, so callers never
            // see them.
            TVFS.sync(file);
        }
        catch (final FsSyncException ex)
        {
            LOGGER.error("Failed to sync file '{}' to truezip virtual file system", file.getAbsolutePath(), ex);
        }
    }

    /**
     * Updates the contents of file persistently and removes virtual sub tree starting with file.
     * @param file	the true zip file to work with
     */
    static public void clear(final TFile file)
    {
        assert (file != null) : "Parameter 'file' of method 'clear' must not be null";

        try
        {
            // Syncs the archive and drops its virtual tree. As with sync, a failure is only
            // logged.
            TVFS.umount(file);
        }
        catch (final FsSyncException ex)
        {
            LOGGER.error("Failed to unmount file '{}' from truezip virtual file system", file.getAbsolutePath(), ex);
        }
    }

    static public void clear()
    {
        try
        {
            // Unmounts every archive the virtual file system has mounted.
            TVFS.umount();
        }
        catch (final FsSyncException ex)
        {
            LOGGER.error("Failed to unmount truezip virtual file system: " + ExceptionUtility.collectAll(ex));
        }
    }
}
