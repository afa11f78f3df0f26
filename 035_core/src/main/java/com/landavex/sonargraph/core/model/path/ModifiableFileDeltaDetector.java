/*
 * Compares the modifiable files and directories already held under a DirectoryPath with what is on
 * disk, and records additions, modifications, deletions and conflicts into a ModifiableFileDelta.
 * detect takes an IProvider and copies the model's existing children into candidate sets. It then
 * has DirectoryScanner call back continueScanning for directories and accepts and consume for
 * files. Each match removes its candidate, so whatever is left after the scan is reported as
 * deleted. The candidate sets and the provider live in fields only for the length of one detect
 * call, so the callbacks are only valid while detect runs, and the detector runs one detect at a
 * time.
 */
package com.landavex.sonargraph.core.model.path;

import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.file.DirectoryScanner;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.file.IFileType;
import com.landavex.sonargraph.foundation.utilities.IOMessageCause;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ModifiableFileDeltaDetector implements DirectoryScanner.IFileConsumer
{
    private final IWorkerContext m_workerContext;
    private final OperationResult m_result;
    /**
     * Passed unchanged to each DirectoryScanner that detect creates.
     */
    private final List<String> m_ignore;
    private final ModifiableFileDelta m_delta;

    //candidates
    private Set<IModifiableFile> m_existingFiles;
    private Set<IModifiableDirectory> m_existingDirectories;

    /**
     * Provider of the detect call in progress; null before and after it, which the callback
     * assertions check.
     */
    private IProvider m_provider;

    /**
     * Describes one scan target: the key under which delta entries are recorded, the root
     * directory, the file types with their image resources, and optional filters. The defaults
     * recurse, treat every model element as existing, accept every file and pass no stop classes.
     */
    public interface IProvider
    {
        public IModifiableFileDeltaKey getKey();

        public default boolean recursive()
        {
            return true;
        }

        /**
         * Only model files for which this returns true become candidates, so a false result keeps
         * a file out of modification, conflict and deletion reporting.
         */
        public default boolean exists(IModifiableFile modifiableFile)
        {
            assert modifiableFile != null : "Parameter 'modifiableFile' of method 'exists' must not be null";
            return true;
        }

        public default boolean exists(IModifiableDirectory directoryPath)
        {
            assert directoryPath != null : "Parameter 'directoryPath' of method 'exists' must not be null";
            return true;
        }

        public List<IFileType> getFileTypes();

        public String getImageResource(IFileType fileType);

        public DirectoryPath getDirectoryPath();

        /**
         * Consulted only after the file name has already matched an extension of one of
         * getFileTypes.
         */
        public default boolean accept(TFile file)
        {
            assert file != null : "Parameter 'file' of method 'accepts' must not be null";
            return true;
        }

        /**
         * Handed to getChildrenRecursively when collecting the existing model files and
         * directories.
         */
        public default Class<?>[] getStopClasses()
        {
            return new Class<?>[0];
        }
    }

    /**
     * Provider for a single file type. The one image resource is returned whatever type is asked
     * for, and exists and accept keep their accept-all defaults.
     */
    public static final class SingleFileTypeProviderAdapter implements IProvider
    {
        private final IModifiableFileDeltaKey m_key;
        private final DirectoryPath m_directory;
        private final IFileType m_fileType;
        private final String m_imageResourceName;
        private final boolean m_recursive;

        public SingleFileTypeProviderAdapter(IModifiableFileDeltaKey key, DirectoryPath directory, IFileType fileType,
                String imageResourceName, boolean recursive)
        {
            assert key != null : "Parameter 'key' of method 'SingleFileTypeProviderAdapter' must not be null";
            assert directory != null : "Parameter 'directory' of method 'SingleFileTypeProviderAdapter' must not be null";
            assert fileType != null : "Parameter 'fileType' of method 'SingleFileTypeProviderAdapter' must not be null";
            assert imageResourceName != null && imageResourceName.length() > 0 : "Parameter 'imageResourceName' of method 'SingleFileTypeProviderAdapter' must not be empty";
            m_key = key;
            m_directory = directory;
            m_fileType = fileType;
            m_imageResourceName = imageResourceName;
            m_recursive = recursive;
        }

        @Override
        public IModifiableFileDeltaKey getKey()
        {
            return m_key;
        }

        @Override
        public DirectoryPath getDirectoryPath()
        {
            return m_directory;
        }

        @Override
        public List<IFileType> getFileTypes()
        {
            return Collections.singletonList(m_fileType);
        }

        @Override
        public String getImageResource(IFileType fileType)
        {
            return m_imageResourceName;
        }

        public boolean isRecursive()
        {
            return m_recursive;
        }

        @Override
        public boolean recursive()
        {
            return m_recursive;
        }
    }

    public ModifiableFileDeltaDetector(IWorkerContext workerContext, OperationResult result, List<String> ignore,
            ModifiableFileDelta delta)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'ModifiableFileDeltaDetector' must not be null";
        assert result != null : "Parameter 'result' of method 'ModifiableFileDeltaDetector' must not be null";
        assert ignore != null : "Parameter 'ignore' of method 'ModifiableFileDeltaDetector' must not be null";
        assert delta != null : "Parameter 'delta' of method 'ModifiableFileDeltaDetector' must not be null";
        m_workerContext = workerContext;
        m_result = result;
        m_ignore = ignore;
        m_delta = delta;
    }

    public ModifiableFileDelta getDelta()
    {
        return m_delta;
    }

    public void detect(IProvider provider)
    {
        assert provider != null : "Parameter 'provider' of method 'detect' must not be null";
        m_provider = provider;
        // The delta is initialized with the key and file types before any entries are recorded
        // into it.
        m_delta.initialize(m_provider.getKey(), m_provider.getFileTypes());

        final DirectoryPath directoryPath = m_provider.getDirectoryPath();
        final Class<?>[] stopClasses = m_provider.getStopClasses();
        final TFile directory = directoryPath.getFile();

        // A missing directory adds no warning but still skips the scan. A path that is not a
        // directory, or that cannot be read, adds a warning and is not scanned either. In all
        // three cases every candidate stays unmatched and is reported as deleted below.
        boolean isScannable = true;
        if (directory.exists())
        {
            if (!directory.isDirectory())
            {
                m_result.addWarning(IOMessageCause.NOT_A_DIRECTORY);
                isScannable = false;
            }
            else if (!directory.canRead())
            {
                m_result.addWarning(IOMessageCause.NO_PERMISSION);
                isScannable = false;
            }
        }
        else
        {
            isScannable = false;
        }

        // Fresh sets on each call; they are filled even when the directory will not be scanned.
        m_existingFiles = new HashSet<>();
        m_existingDirectories = new HashSet<>();

        for (IModifiableFile next : directoryPath.getChildrenRecursively(IModifiableFile.class, stopClasses))
        {
            if (provider.exists(next))
            {
                m_existingFiles.add(next);
            }
        }

        for (IModifiableDirectory next : directoryPath.getChildrenRecursively(IModifiableDirectory.class, stopClasses))
        {
            if (provider.exists(next))
            {
                m_existingDirectories.add(next);
            }
        }

        if (isScannable)
        {
            // The scanner calls back continueScanning, accepts and consume on this detector, and
            // those callbacks shrink the candidate sets.
            DirectoryScanner scanner = new DirectoryScanner(m_ignore, false);
            scanner.scan(directory, this);
        }

        /*
         * create detected deletions in the delta
         */
        IModifiableFileDeltaKey key = m_provider.getKey();
        // Remaining files were not found on disk. A file with unsaved changes (needsSave) is
        // recorded as a conflict rather than a plain deletion, so pending edits are not silently
        // dropped.
        for (IModifiableFile nextDeleted : m_existingFiles)
        {
            if (nextDeleted.needsSave())
            {
                m_delta.conflictsWithDeleted(key, nextDeleted);
            }
            else
            {
                m_delta.deleted(key, nextDeleted);
            }
        }

        // Directories carry no save state, so unmatched ones are always plain deletions.
        for (IModifiableDirectory nextDeleted : m_existingDirectories)
        {
            m_delta.deleted(key, nextDeleted);
        }

        //reset candidates
        m_existingFiles = null;
        m_existingDirectories = null;
        // Clearing the provider makes later callbacks outside detect fail their assertions when
        // assertions are enabled.
        m_provider = null;
    }

    @Override
    public IFileType accepts(TFile file)
    {
        // Returns the first type, in getFileTypes order and then extension order, whose extension
        // is a case-sensitive suffix of the file name and that m_provider.accept approves. A
        // rejection by accept does not stop the search, so later types are still tried. A null
        // result means the scanner does not consume the file.
        assert file != null : "Parameter 'file' of method 'accepts' must not be null";
        assert m_provider != null : "'m_filter' of method 'accepts' must not be null";
        for (IFileType nextFileType : m_provider.getFileTypes())
        {
            for (String nextExtension : nextFileType.getExtensions())
            {
                if (file.getName().endsWith(nextExtension))
                {
                    if (m_provider.accept(file))
                    {
                        return nextFileType;
                    }
                }
            }

        }
        return null;
    }

    @Override
    public void consume(TFile rootPathBeingScanned, TFile file, IFileType fileType)
    {
        assert rootPathBeingScanned != null : "Parameter 'rootPathBeingScanned' of method 'consume' must not be null";
        assert file != null : "Parameter 'file' of method 'consume' must not be null";
        assert fileType != null : "Parameter 'fileType' of method 'consume' must not be null";
        assert m_provider != null : "'m_provider' of method 'consume' must not be null";

        // Finds the model file for this disk file with a linear search using FileUtility.areEqual.
        // A match is reported only if its timestamp differs, and is then dropped from the
        // candidates. A file with no match is recorded as added.
        IModifiableFileDeltaKey key = m_provider.getKey();
        IModifiableFile found = null;
        for (IModifiableFile nextExisting : m_existingFiles)
        {
            final TFile nextFile = nextExisting.getFile();
            assert nextFile != null : "'nextFile' of method 'consume' must not be null";

            if (FileUtility.areEqual(nextFile, file))
            {
                // For example, a stored timestamp of 1000 against a lastModified of 2000 records a
                // modification, or a conflict if the model file has unsaved changes. Equal
                // timestamps record nothing.
                if (nextExisting.getTimestamp() != file.lastModified())
                {
                    if (nextExisting.needsSave())
                    {
                        m_delta.conflictsWithModified(key, nextExisting);
                    }
                    else
                    {
                        m_delta.modified(key, nextExisting);
                    }
                }
                found = nextExisting;
                break;
            }
        }
        if (found == null)
        {
            // New files are identified by their path relative to the scanned root.
            String identifyingPath = FileUtility.calculateRelativePath(file, rootPathBeingScanned);
            m_delta.added(key, new ModifiableFileCandidate(identifyingPath, file, fileType, m_provider.getImageResource(fileType)));
        }
        else
        {
            // Removing the match keeps it from being reported as deleted at the end of detect.
            m_existingFiles.remove(found);
        }
    }

    @Override
    public boolean continueScanning(TFile rootPathBeingScanned, TFile path)
    {
        assert rootPathBeingScanned != null : "Parameter 'rootPathBeingScanned' of method 'continueScanning' must not be null";
        assert path != null : "Parameter 'directory' of method 'continueScanning' must not be null";
        assert m_provider != null : "'m_provider' of method 'continueScanning' must not be null";

        // Once the worker context is canceled, this returns false so the scanner stops descending;
        // the rest of detect still runs.
        if (!m_workerContext.hasBeenCanceled())
        {
            // The root is recognized by reference identity with rootPathBeingScanned, not by path
            // equality. In non-recursive mode every other directory is refused before it is
            // matched against the candidates.
            if (!m_provider.recursive() && rootPathBeingScanned != path)
            {
                //never enter a directory & stay in the root directory
                return false;
            }
            // Reports the current directory as progress to the worker context.
            m_workerContext.working(path.getAbsolutePath(), false);

            // The root itself is neither recorded as added nor removed from the directory
            // candidates.
            if (rootPathBeingScanned != path)
            {
                IModifiableDirectory found = null;
                for (IModifiableDirectory nextExisting : m_existingDirectories)
                {
                    final TFile nextFile = nextExisting.getFile();
                    assert nextFile != null : "'nextFile' of method 'continueScanning' must not be null";

                    if (FileUtility.areEqual(nextFile, path))
                    {
                        found = nextExisting;
                        break;
                    }
                }

                // An unknown subdirectory is added as a candidate under its root-relative path. A
                // known one is removed from the candidates so that it is not reported as deleted.
                if (found == null)
                {
                    String identifyingPath = FileUtility.calculateRelativePath(path, rootPathBeingScanned);
                    m_delta.added(m_provider.getKey(), new ModifiableDirectoryPathCandidate(identifyingPath, path));
                }
                else
                {
                    m_existingDirectories.remove(found);
                }
            }
            return true;
        }
        return false;
    }
}
