/*
 * Walks a directory tree depth-first from a start directory and reports to a consumer each
 * readable directory that holds assembly files, along with its path relative to the start. A
 * directory in the omit list is not reported, but its subdirectories are still searched. A
 * non-directory, an unreadable directory or an archive is skipped together with everything below
 * it. Cancellation is checked on entering each directory, after listing its files, and before each
 * subdirectory. baseDirectory and the normalization flag are instance fields that collect sets and
 * the whole recursion reads.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.TFilenameFilter;
import com.landavex.sonargraph.languageprovider.csharp.model.path.CSharpFileType;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.assemblydirectorycollector.DetectedAssemblyDirectory;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.assemblydirectorycollector.IAssemblyDirectoryCollector;
import com.landavex.sonargraph.languageprovider.csharp.model.settings.assemblydirectorycollector.IAssemblyDirectoryCollectorConsumer;

import de.schlichtherle.truezip.file.TFile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AssemblyDirectoryCollector implements IAssemblyDirectoryCollector
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AssemblyDirectoryCollector.class);
    /**
     * Stays true until the first searchDirectory call of a collect has normalized the omit list.
     */
    private boolean m_normalizeOmitted = true;
    /**
     * Start directory of the current collect; the relative paths passed to the progress message
     * and the consumer are computed against it.
     */
    private TFile baseDirectory;

    @Override
    public void collect(IAssemblyDirectoryCollectorConsumer consumer, IWorkerContext workerContext, TFile startDirectory, List<TFile> directoriesToOmit)
    {
        assert consumer != null : "Parameter 'consumer' of method 'collect' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'collect' must not be null";
        assert startDirectory != null : "Parameter 'baseDirectory' of method 'collect' must not be null";
        assert directoriesToOmit != null : "Parameter 'directoriesToOmit' of method 'collect' must not be null";

        baseDirectory = startDirectory;
        // Reset here so that each collect normalizes its own omit list, even on an instance that
        // has already run.
        m_normalizeOmitted = true;
        searchDirectory(consumer, workerContext, startDirectory, directoriesToOmit);
    }

    private void searchDirectory(IAssemblyDirectoryCollectorConsumer consumer, IWorkerContext workerContext,
            TFile searchDir, List<TFile> directoriesToOmit)
    {
        if (workerContext.hasBeenCanceled())
        {
            LOGGER.debug("Canceled");
            return;
        }

        // A directory with an empty name, such as a file system root, skips the archive test. A
        // directory rejected here is not descended into.
        if (!searchDir.isDirectory() || !searchDir.canRead() || searchDir.getName().length() > 0 && FileUtility.isArchive(searchDir))
        {
            return;
        }

        assert directoriesToOmit != null : "Parameter 'directoriesToOmit' of method 'AssemblyDirectoryCollector' must not be null";

        // On recursive calls the list passed in is the one already normalized by the first call.
        List<TFile> normalizedDirectoriesToOmit = directoriesToOmit;

        // The omit list is normalized once per collect, on its first call, and the normalized list
        // is passed down. Once the flag is cleared, the recursive calls use the list they are given
        // as is.
        if (m_normalizeOmitted)
        {
            normalizedDirectoriesToOmit = new ArrayList<TFile>(directoriesToOmit.size());
            for (TFile dir : directoriesToOmit)
            {
                final TFile normalizedAbsoluteFile = dir.getNormalizedAbsoluteFile();
                normalizedDirectoriesToOmit.add(normalizedAbsoluteFile);
            }

            m_normalizeOmitted = false;
        }

        final TFile absoluteSearchDir = searchDir.getNormalizedAbsoluteFile();

        // Matching compares normalized absolute files, so an omit entry written with a relative or
        // redundant path still matches the directory it names.
        if (!normalizedDirectoriesToOmit.contains(absoluteSearchDir))
        {
            final String relativePath = FileUtility.calculateRelativePath(absoluteSearchDir, baseDirectory);
            workerContext.working("Searching in: " + relativePath, true);

            // The listing can be null, which the check below treats the same as an empty
            // directory.
            final TFile[] assemblies = listAssemblyFiles(absoluteSearchDir);

            if (workerContext.hasBeenCanceled())
            {
                LOGGER.debug("Canceled");
                return;
            }

            // Directories without assemblies are not reported, but their subdirectories are still
            // searched.
            if (assemblies != null && assemblies.length > 0)
            {
                final DetectedAssemblyDirectory candidate = new DetectedAssemblyDirectory(absoluteSearchDir, relativePath);
                for (final TFile assembly : assemblies)
                {
                    candidate.addAssembly(assembly);
                }

                consumer.found(candidate);
            }
        }

        // Runs for omitted directories too, since only reporting is skipped for them.
        final List<TFile> subdirs = FileUtility.getSubDirectories(absoluteSearchDir);
        for (final TFile subDirRecursive : subdirs)
        {
            if (workerContext.hasBeenCanceled())
            {
                LOGGER.debug("Canceled");
                return;
            }

            searchDirectory(consumer, workerContext, subDirRecursive, normalizedDirectoriesToOmit);
        }
    }

    private TFile[] listAssemblyFiles(TFile absoluteSearchDir)
    {
        return absoluteSearchDir.listFiles(new TFilenameFilter()
        {
            @Override
            protected boolean accept(TFile dir, String name)
            {
                // The extension is compared without regard to case, so upper- or mixed-case file
                // extensions match as well.
                final String extension = FileUtility.getExtension(name).toLowerCase();
                if (extension.equalsIgnoreCase(CSharpFileType.ASSEMBLY.getDefaultExtension()))
                {
                    return true;
                }

                return false;
            }
        });
    }

    /* (non-Javadoc)
     * @see com.landavex.sonargraph.languageprovider.csharp.model.settings.assemblydirectorycollector.IAssemblyDirectoryCollector#collectAssembliesOfDirectory(de.schlichtherle.truezip.file.TFile)
     */
    @Override
    public List<TFile> collectAssembliesOfDirectory(TFile directory)
    {
        assert directory != null : "Parameter 'directory' of method 'collectAssembliesOfDirectory' must not be null";

        final TFile[] assemblies = listAssemblyFiles(directory);
        // A null listing becomes a new empty ArrayList; otherwise the array is wrapped by
        // Arrays.asList, which gives a fixed-size list.
        return assemblies != null ? Arrays.asList(assemblies) : new ArrayList<TFile>();
    }
}
