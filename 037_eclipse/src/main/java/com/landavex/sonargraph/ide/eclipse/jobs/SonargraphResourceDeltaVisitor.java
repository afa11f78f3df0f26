/*
 * Walks an Eclipse resource delta and turns file additions, removals and relevant content changes
 * below Sonargraph root directories into entries of the ModuleDelta held by the base visitor.
 * Eclipse visits a parent node before its children. Folder visits set or clear
 * m_currentRootAbsolutePath, and the file visits that follow read it, so this visitor carries
 * state through one walk. Removed and changed files are looked up in the FileRegistry by
 * identifying path, while added files are attached to the root derived from the current root path
 * and file type. Call finishDeltaCreation after the walk to seal and return the collected delta.
 */
package com.landavex.sonargraph.ide.eclipse.jobs;

import com.landavex.sonargraph.core.model.path.FilePath;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.ModuleDelta;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.ide.eclipse.model.EclipseWorkspaceUtils;
import com.landavex.sonargraph.ide.eclipse.model.FileRegistry;
import com.landavex.sonargraph.languageprovider.java.model.path.JavaFileType;
import com.landavex.sonargraph.languageprovider.java.model.system.JavaModule;

import de.schlichtherle.truezip.file.TFile;

import java.net.URI;
import java.util.Optional;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SonargraphResourceDeltaVisitor extends AbstractSonargraphDeltaVisitor implements IResourceDeltaVisitor
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SonargraphResourceDeltaVisitor.class);

    private final FileRegistry m_fileRegistry;
    private final IProgressMonitor m_monitor;
    /**
     * Identifying path of the folder visited most recently if that folder is a root, otherwise
     * null; file visits only record changes while it is set.
     */
    private String m_currentRootAbsolutePath;

    /**
     * The monitor is not null-checked here, but visit calls isCanceled on it, so it must be
     * non-null.
     */
    public SonargraphResourceDeltaVisitor(final ISoftwareSystemProvider systemProvider, FileRegistry fileRegistry, JavaModule module, final IProgressMonitor monitor)
    {
        super(systemProvider, module);
        assert fileRegistry != null : "Parameter 'fileRegistry' of method 'SonargraphResourceDeltaVisitor' must not be null";
        m_fileRegistry = fileRegistry;
        m_monitor = monitor;
    }

    @Override
    public boolean visit(IResourceDelta delta) throws CoreException
    {
        assert delta != null : "Parameter 'delta' of method 'visit' must not be null";

        // Returning false stops descent below this node only; other nodes the walk still reaches
        // each return false here as well.
        if (m_monitor.isCanceled())
        {
            return false;
        }

        IResource resource = delta.getResource();

        /*
         * Resources without a location are not relevant
         */
        if (resource.getLocation() == null)
        {
            if (LOGGER.isDebugEnabled())
            {
                LOGGER.debug("Resource '" + resource.toString() + "' has no location");
            }
            // Returning true still lets the walk visit this resource's children.
            return true;
        }

        // Project nodes neither set nor clear the current root; returning true for an IProject
        // lets the walk reach its folders.
        if (resource.getType() == IResource.PROJECT)
        {
            /*
             * Visit only projects
             */
            return resource instanceof IProject;
        }
        else if (resource.getType() == IResource.FOLDER)
        {
            /*
             * Determine the current root folder and skip folders that are neither roots nor parents of roots
             */
            final Optional<TFile> fileOpt = EclipseWorkspaceUtils.getFileOfResource(resource);
            if (!fileOpt.isPresent())
            {
                // A folder with no backing file is pruned together with its whole subtree.
                return false;
            }
            final String absolutePath = FileUtility.getIdentifyingPath(fileOpt.get());

            // Any folder that is not itself a root clears the current root, so files are recorded
            // only when the folder visited just before them was a root.
            if (isRoot(absolutePath))
            {
                m_currentRootAbsolutePath = absolutePath;
            }
            else
            {
                m_currentRootAbsolutePath = null;
            }

            // Descending into parents of roots lets the walk reach root folders nested deeper; a
            // folder that is neither is pruned.
            if (m_currentRootAbsolutePath != null || isParentOfRoots(absolutePath))
            {
                return true;
            }

            return false;
        }
        else if (resource.getType() == IResource.FILE)
        {
            if (m_currentRootAbsolutePath == null)
            {
                return false;
            }

            // Files with no recognised Java file type are ignored, whatever the kind of change.
            final Optional<JavaFileType> fileTypeOpt = getFileType(resource);
            if (!fileTypeOpt.isPresent())
            {
                return false;
            }
            final JavaFileType fileType = fileTypeOpt.get();

            // Every case ends in break and falls through to the final return false, so file nodes
            // never request further descent.
            switch (delta.getKind())
            {
                case IResourceDelta.ADDED:
                    final URI added = resource.getLocationURI();
                    if (added == null)
                    {
                        return false;
                    }
                    TFile file = new TFile(added);
                    // An ADDED delta whose file is no longer on disk is only logged, not recorded.
                    if (file.exists())
                    {
                        // Maps the current root path and file type to a RootDirectoryPath; if none
                        // matches, the addition is dropped with an error.
                        final RootDirectoryPath currentRoot = determineCurrentRoot(m_currentRootAbsolutePath, fileType);
                        if (currentRoot != null)
                        {
                            getDelta().added(currentRoot, fileType, file);
                        }
                        else
                        {
                            LOGGER.error("No sonargraph root directory found for: " + file.getAbsolutePath());
                        }
                    }
                    else
                    {
                        LOGGER.warn("Added file not found for: " + FileUtility.getIdentifyingPath(file));
                    }
                    break;

                case IResourceDelta.REMOVED:
                    final URI removed = resource.getLocationURI();
                    if (removed == null)
                    {
                        return false;
                    }
                    final String identifyingPathToBeRemoved = FileUtility.getIdentifyingPath(new TFile(removed));
                    // The file is gone from disk, so it is resolved through the registry; only a
                    // registered path that is still valid becomes a deletion.
                    final FilePath toBeRemovedFilePath = m_fileRegistry.getFilePath(identifyingPathToBeRemoved);
                    if (toBeRemovedFilePath != null)
                    {
                        if (toBeRemovedFilePath.isValid())
                        {
                            getDelta().deleted(toBeRemovedFilePath);
                        }
                        else
                        {
                            LOGGER.warn("Deleted file not valid: " + identifyingPathToBeRemoved);
                        }
                    }
                    else
                    {
                        LOGGER.warn("Deleted file not found for: " + identifyingPathToBeRemoved);
                    }
                    break;

                case IResourceDelta.CHANGED:
                    // Changes that CheckRelevantDeltaVisitor does not count as relevant are
                    // skipped, so they never reach the registry lookup.
                    if (CheckRelevantDeltaVisitor.isRelevantChange(delta))
                    {
                        final URI modified = resource.getLocationURI();
                        if (modified == null)
                        {
                            return false;
                        }
                        final TFile modifiedFile = new TFile(modified);
                        final String identifyingPathToBeModified = FileUtility.getIdentifyingPath(modifiedFile);
                        final FilePath toBeModifiedFilePath = m_fileRegistry.getFilePath(identifyingPathToBeModified);
                        if (toBeModifiedFilePath != null)
                        {
                            if (toBeModifiedFilePath.isValid())
                            {
                                // A changed file that no longer exists on disk is recorded as
                                // deleted rather than modified.
                                if (modifiedFile.exists())
                                {
                                    getDelta().modified(toBeModifiedFilePath);
                                }
                                else
                                {
                                    getDelta().deleted(toBeModifiedFilePath);
                                }
                            }
                            else
                            {
                                LOGGER.warn("Modified file not valid: " + identifyingPathToBeModified);
                            }
                        }
                        else
                        {
                            LOGGER.warn("Modified file not found for: " + identifyingPathToBeModified);
                        }
                    }
                    else
                    {
                        if (LOGGER.isTraceEnabled())
                        {
                            LOGGER.trace("Not a relevant change for {}", delta.getResource());
                        }
                    }
                    break;

                default:
                    break;
            }
        }
        // Files and any other resource type end here, so nothing below them is visited.
        return false;
    }

    @Override
    public ModuleDelta finishDeltaCreation()
    {
        final ModuleDelta delta = getDelta();
        // Seals the delta inherited from the base visitor; call this once, after the whole delta
        // tree has been visited.
        delta.finishCreation();
        return delta;
    }
}
