/*
 * Walks a directory tree depth-first from a start directory and reports each directory that
 * directly holds files with the assembly extension to a consumer, as a DetectedAssemblyDirectory
 * carrying its path relative to the start directory. collect stores the start directory and resets
 * the normalization flag, then hands off to the recursive walk. That walk normalizes the omit list
 * once and passes the normalized list down to every subdirectory call. The two instance fields
 * belong to one walk, so overlapping collect calls on one instance would share them. The worker
 * context is polled for cancellation throughout and gets a progress message for each directory
 * that is scanned.
 */
package com.landavex.sonargraph.languageprovider.csharp.controller.settings;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.file.FileUtility;
import com.landavex.foundation.file.TFilenameFilter;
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

public final class FileSystemAssemblyDirectoryCollector implements IAssemblyDirectoryCollector
{
    private static final Logger LOGGER = LoggerFactory.getLogger(FileSystemAssemblyDirectoryCollector.class);

    /**
     * True until the first recursive step of a collect call has turned the omit list into
     * normalized absolute files; later steps use the list they are given as-is.
     */
    private boolean normalizationPending = true;
    /**
     * The start directory of the current collect call, against which every reported relative path
     * is computed.
     */
    private TFile baseDirectory;

    @Override
    public void collect(IAssemblyDirectoryCollectorConsumer consumer, IWorkerContext workerContext, TFile startDirectory, List<TFile> directoriesToOmit)
    {
        assert consumer != null : "Parameter 'consumer' of method 'collect' must not be null";
        assert workerContext != null : "Parameter 'workerContext' of method 'collect' must not be null";
        assert startDirectory != null : "Parameter 'baseDirectory' of method 'collect' must not be null";
        assert directoriesToOmit != null : "Parameter 'directoriesToOmit' of method 'collect' must not be null";

        // Both fields must be set before the recursion starts, because the walk reads
        // baseDirectory for relative paths and relies on the flag to normalize the caller's omit
        // list at most once.
        baseDirectory = startDirectory;
        normalizationPending = true;
        collectRecursively(consumer, workerContext, startDirectory, directoriesToOmit);
    }

    private void collectRecursively(IAssemblyDirectoryCollectorConsumer consumer, IWorkerContext workerContext, TFile searchDir,
            List<TFile> directoriesToOmit)
    {
        if (workerContext.hasBeenCanceled())
        {
            LOGGER.debug("Canceled");
            return;
        }

        // Only readable directories are walked, and archives are skipped; when the name is empty,
        // the archive test is not made at all.
        if (searchDir.isDirectory() && searchDir.canRead() && (searchDir.getName().length() <= 0 || !FileUtility.isArchive(searchDir)))
        {
            assert directoriesToOmit != null : "Parameter 'directoriesToOmit' of method 'AssemblyDirectoryCollector' must not be null";

            List<TFile> normalizedDirectoriesToOmit = directoriesToOmit;

            if (normalizationPending)
            {
                normalizedDirectoriesToOmit = new ArrayList<>(directoriesToOmit.size());
                for (TFile dir : directoriesToOmit)
                {
                    final TFile normalizedAbsoluteFile = dir.getNormalizedAbsoluteFile();
                    normalizedDirectoriesToOmit.add(normalizedAbsoluteFile);
                }
                normalizationPending = false;
            }

            final TFile absoluteSearchDir = searchDir.getNormalizedAbsoluteFile();

            // An omitted directory only skips its own assembly scan, and the subdirectory loop
            // below still runs: with /work/bin omitted, /work/bin/Debug is still scanned and can
            // be reported.
            if (!normalizedDirectoriesToOmit.contains(absoluteSearchDir))
            {
                final String relativePath = FileUtility.calculateRelativePath(absoluteSearchDir, baseDirectory);

                workerContext.working("Searching in: " + relativePath, true);

                final TFile[] assemblies = listAssemblyFiles(absoluteSearchDir);

                // Cancellation is checked again after listing, so nothing is reported for this
                // directory once the worker has been canceled.
                if (workerContext.hasBeenCanceled())
                {
                    LOGGER.debug("Canceled");
                    return;
                }

                // A null result means the directory could not be listed; both that and an empty
                // array lead to no report.
                if (assemblies != null && assemblies.length > 0)
                {
                    final DetectedAssemblyDirectory candidate = new DetectedAssemblyDirectory(absoluteSearchDir, relativePath);

                    for (TFile assembly : assemblies)
                    {
                        candidate.addAssembly(assembly);
                    }

                    consumer.found(candidate);
                }
            }

            final List<TFile> subDirectories = FileUtility.getSubDirectories(absoluteSearchDir);
            for (TFile subDirectory : subDirectories)
            {
                if (workerContext.hasBeenCanceled())
                {
                    LOGGER.debug("Canceled");
                    return;
                }

                // Subdirectories get the already-normalized list, which is compared directly
                // because normalizationPending is now false.
                collectRecursively(consumer, workerContext, subDirectory, normalizedDirectoriesToOmit);
            }
        }
    }

    private TFile[] listAssemblyFiles(TFile absoluteSearchDir)
    {
        final TFile[] assemblies = absoluteSearchDir.listFiles(new TFilenameFilter()
        {
            @Override
            protected boolean accept(TFile dir, String name)
            {
                // The extension is matched case-insensitively, so any casing of the assembly
                // extension is accepted.
                final String extension = FileUtility.getExtension(name).toLowerCase();
                if (extension.equalsIgnoreCase(CSharpFileType.ASSEMBLY.getDefaultExtension()))
                {
                    return true;
                }
                return false;
            }
        });
        return assemblies;
    }

    @Override
    public List<TFile> collectAssembliesOfDirectory(TFile directory)
    {
        assert directory != null : "Parameter 'directory' of method 'collectAssembliesOfDirectory' must not be null";
        // Returns a fixed-size list backed by the listed array, or an empty list if the directory cannot be listed.
        final TFile[] assemblies = listAssemblyFiles(directory);
        return assemblies != null ? Arrays.asList(assemblies) : new ArrayList<TFile>();
    }
}
