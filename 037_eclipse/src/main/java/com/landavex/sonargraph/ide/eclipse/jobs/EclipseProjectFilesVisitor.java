/*
 * Walks an Eclipse project's resource tree and builds a module delta of source files added,
 * modified or deleted relative to the file paths Sonargraph already knows for the module. Visiting
 * the project resource snapshots all known paths into a map keyed by identifying path; folders are
 * descended only when they are roots or parents of roots, and each visited file is matched against
 * and removed from that map. Whatever is still unmatched when finishDeltaCreation runs is reported
 * as deleted. The project must therefore be visited before any folder or file, and
 * finishDeltaCreation can be called only once.
 */
package com.landavex.sonargraph.ide.eclipse.jobs;

import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.core.model.workspace.IFilePathListener;
import com.landavex.sonargraph.core.model.workspace.IModule;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.ide.eclipse.model.EclipseWorkspaceUtils;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import de.schlichtherle.truezip.file.TFile;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects deltas about source files (= files in the project directory) that were changed since the last update run.
 */
public final class EclipseProjectFilesVisitor extends AbstractSonargraphDeltaVisitor implements IResourceVisitor
{
    static final Logger LOGGER = LoggerFactory.getLogger(EclipseProjectFilesVisitor.class);

    private final IProgressMonitor m_monitor;
    /**
     * Known file paths not yet matched by a visited file; null before the project is visited and
     * after finishDeltaCreation.
     */
    private Map<String, FilePath> m_sonargraphFiles;
    /**
     * Identifying path of the most recently visited folder when that folder is a root, otherwise
     * null; files are only considered while it is set.
     */
    private String m_currentRootAbsolutePath;

    public EclipseProjectFilesVisitor(ISoftwareSystemProvider systemProvider, JavaModule module, IProgressMonitor monitor)
    {
        super(systemProvider, module);
        assert monitor != null : "Parameter 'monitor' of method 'EclipseProjectFilesVisitor' must not be null";

        m_monitor = monitor;
    }

    @Override
    public boolean visit(IResource resource) throws CoreException
    {
        // Returning false stops descent, so a cancelled monitor halts the walk without reporting
        // an error.
        if (m_monitor.isCanceled())
        {
            return false;
        }

        if (resource.getType() == IResource.PROJECT)
        {
            // A fresh map per project visit, so entries from an earlier visit are discarded.
            m_sonargraphFiles = new HashMap<>();
            getProvider().visitPresentFilePaths(new IFilePathListener()
            {
                @Override
                public void filePathPresent(IModule module, FilePath filePath)
                {
                    assert module != null : "Parameter 'module' of method 'filePathPresent' must not be null";
                    assert filePath != null : "Parameter 'filePath' of method 'filePathPresent' must not be null";
                    final TFile file = filePath.getFile();
                    assert file != null : "'file' of method 'filePathPresent' must not be null";
                    // File visits below compute the same identifying path, so a file on disk and
                    // its known path meet at the same key.
                    String identifyingPath = FileUtility.getIdentifyingPath(file);
                    m_sonargraphFiles.put(identifyingPath, filePath);
                    if (LOGGER.isTraceEnabled())
                    {
                        LOGGER.trace("File path present: " + identifyingPath);
                    }
                }
            }, new IModule[]{getModule()});
            // Returning true makes Eclipse go on to the project's members.
            return true;
        }

        if (resource.getType() == IResource.FOLDER)
        {
            final Optional<TFile> fileOpt = EclipseWorkspaceUtils.getFileOfResource(resource);
            if (!fileOpt.isPresent())
            {
                LOGGER.debug("No file present for folder resource {}", resource);
                return false;
            }

            final String absolutePath = FileUtility.getIdentifyingPath(fileOpt.get());
            // Example: visiting a root folder sets the current root; visiting a sibling non-root
            // folder afterwards clears it, so files reached below that folder are not attributed
            // to the earlier root.
            if (isRoot(absolutePath))
            {
                m_currentRootAbsolutePath = absolutePath;
            }
            else
            {
                m_currentRootAbsolutePath = null;
            }
            // Roots are descended to reach their files, and parents of roots only so that the
            // roots beneath them can be reached.
            if (m_currentRootAbsolutePath != null || isParentOfRoots(absolutePath))
            {
                return true;
            }
            return false;
        }

        if (resource.getType() == IResource.FILE)
        {
            // Files outside a root are ignored entirely, so they neither add to the delta nor
            // remove map entries.
            if (m_currentRootAbsolutePath == null)
            {
                return false;
            }

            assert m_sonargraphFiles != null : "'m_sonargraphFiles' of method 'visit' must not be null. Have you called visit() on IProject?";

            // Files whose type getFileType does not recognize are skipped and stay out of the
            // delta.
            final Optional<JavaFileType> fileType = getFileType(resource);

            if (!fileType.isPresent())
            {
                return false;
            }

            final Optional<TFile> fileOpt = EclipseWorkspaceUtils.getFileOfResource(resource);
            if (!fileOpt.isPresent())
            {
                LOGGER.debug("No file present for file resource {}", resource);
                return false;
            }
            final TFile file = fileOpt.get();
            final String absolutePath = FileUtility.getIdentifyingPath(file);
            // Removing the entry marks it as seen, so finishDeltaCreation will not report it as
            // deleted.
            final FilePath sonargraphFile = m_sonargraphFiles.remove(absolutePath);

            if (file.exists())
            {
                if (sonargraphFile != null)
                {
                    // Example: a recorded timestamp of 1000 with a disk timestamp of 1500 counts
                    // as modified; an equal or older disk timestamp produces no change.
                    if (sonargraphFile.getTimestamp() < file.lastModified())
                    {
                        if (LOGGER.isTraceEnabled())
                        {
                            LOGGER.trace("Modified file: {}", absolutePath);
                        }
                        // An invalid path is only logged, never put into the delta.
                        if (sonargraphFile.isValid())
                        {
                            getDelta().modified(sonargraphFile);
                        }
                        else
                        {
                            LOGGER.warn("Modified file not valid: " + absolutePath);
                        }
                    }
                }
                else
                {
                    if (LOGGER.isTraceEnabled())
                    {
                        LOGGER.trace("Added file: {}", absolutePath);
                    }
                    // A file unknown to Sonargraph is added under the root matching the current
                    // root path and its file type; when no root matches it is only logged.
                    final RootDirectoryPath currentRoot = determineCurrentRoot(m_currentRootAbsolutePath, fileType.get());

                    if (currentRoot != null)
                    {
                        getDelta().added(currentRoot, fileType.get(), new TFile(absolutePath));
                    }
                    else
                    {
                        LOGGER.error("No sonargraph root directory found for: " + absolutePath);
                    }
                }
            }
            else
            {
                // delete the file from Sonargraph if it has been found in Sonargraph.
                if (sonargraphFile != null)
                {
                    if (LOGGER.isTraceEnabled())
                    {
                        LOGGER.trace("Deleted file: {}", absolutePath);
                    }
                    if (sonargraphFile.isValid())
                    {
                        getDelta().deleted(sonargraphFile);
                    }
                    else
                    {
                        LOGGER.warn("Deleted file not valid: " + absolutePath);
                    }
                }
            }
        }

        return false;
    }

    @Override
    public ModuleDelta finishDeltaCreation()
    {
        assert m_sonargraphFiles != null : "'m_sonargraphFiles' of method 'finishDeltaCreation' must not be null. Method can only be called once!";

        // Entries left in the map are known files that no visited file matched, such as files
        // removed from disk or lying in folders the walk skipped.
        final ModuleDelta delta = getDelta();
        for (Map.Entry<String, FilePath> nextEntry : m_sonargraphFiles.entrySet())
        {
            final FilePath nextFilePath = nextEntry.getValue();
            if (nextFilePath != null)
            {
                if (LOGGER.isTraceEnabled())
                {
                    LOGGER.trace("Deleted file: {}", nextFilePath.getFile().getAbsolutePath());
                }
                if (nextFilePath.isValid())
                {
                    delta.deleted(nextFilePath);
                }
                else
                {
                    LOGGER.warn("Deleted file not valid: " + nextFilePath.getFile().getAbsolutePath());
                }
            }
            else
            {
                LOGGER.warn("No file path for: " + nextEntry.getKey());
            }
        }

        // Clearing the map makes a second call fail the assertion above.
        m_sonargraphFiles = null;// NOPMD - clean up
        // Called after all deletions are recorded, so the delta is complete when it is returned.
        delta.finishCreation();
        return delta;
    }
}
