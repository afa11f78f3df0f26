/*
 * Collects the Java files and folders touched by workspace resource-change events and turns them
 * into a sorted list of RefactoringChange objects. The workspace calls resourceChanged for each
 * event, and its delta visitor adds to the instance's lists and maps as events arrive. Files go
 * into added, removed and modified maps keyed by full path, and folders into added and removed
 * lists. It also records (from, to) path pairs: a null second path means a deletion, a second path
 * equal to the first means a content change, and any other second path is a move target.
 * getChanges is meant to run after the events of interest. It keeps only the folders that hold
 * recorded files, pairs removed folders with added ones by index, then resolves each path pair
 * back to resources through the file maps.
 */
package com.landavex.sonargraph.ide.eclipse.refactoring;

import com.landavex.sonargraph.foundation.utilities.Pair;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ide.eclipse.model.refactoring.ChangeType;
import com.landavex.sonargraph.ide.eclipse.model.refactoring.RefactoringChange;
import com.landavex.sonargraph.ide.eclipse.model.refactoring.RefactoringScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class RefactoringChangeListener implements IResourceChangeListener
{
    private static final Logger LOGGER = LoggerFactory.getLogger(RefactoringChangeListener.class);

    /**
     * Decides whether a removed file is itself a change, whether folders are filtered, and whether
     * removed folders become deletions or rename pairs.
     */
    private final ChangeType m_type;

    /**
     * The second path is null for a file deleted under DELETE, equal to the first for a content
     * change, and otherwise a move target. Entries keep visit order until getChanges sorts the
     * result.
     */
    private final List<Pair<IPath, IPath>> m_changes;
    /**
     * Together with the two maps below, this lets getChanges turn the paths stored in m_changes
     * back into resources.
     */
    private final Map<IPath, IResource> m_addedFiles;
    private final Map<IPath, IResource> m_removedFiles;
    private final Map<IPath, IResource> m_modifiedFiles;

    //This list does not necessarily contain all added folders, as only those
    //folders will be considered that contain files in the addedFiles map!
    private final List<IResource> m_addedFolders;

    //This list contains all parent folders of files present in m_addedFiles
    //This list is used to filter the folders when computing the changes 
    private final List<IResource> m_foldersOfAddedFiles;

    //This list contains all parent folders of files present in m_removedFiles
    //This list is used to filter the folders when computing the changes 
    private final List<IResource> m_foldersOfRemovedFiles;

    //This list does not necessarily contain all removed folders, as only those
    //folders will be considered that contain files in the removedFiles map!
    private final List<IResource> m_removedFolders;
    /**
     * Used only for the debug log and the PACKAGE count assertion in getChanges.
     */
    private final Set<RefactoringScope> m_scopes;

    public RefactoringChangeListener(ChangeType type, Set<RefactoringScope> scopes)
    {
        m_changes = new ArrayList<>();
        m_addedFiles = new HashMap<>();
        m_removedFiles = new HashMap<>();
        m_modifiedFiles = new HashMap<>();
        m_addedFolders = new ArrayList<>();
        m_foldersOfAddedFiles = new ArrayList<>();
        m_foldersOfRemovedFiles = new ArrayList<>();

        m_removedFolders = new ArrayList<>();
        assert type != null : "Parameter 'type' of method 'RefactoringChangeListener' must not be null";
        // At least one scope is required, because the PACKAGE check in getChanges reads this set.
        assert scopes != null && scopes.size() > 0 : "Parameter 'scopes' of method 'RefactoringChangeListener' must not be empty";
        m_type = type;
        m_scopes = scopes;
    }

    @Override
    public void resourceChanged(IResourceChangeEvent event)
    {
        try
        {
            // The visitor runs once for each delta in the tree, and children are visited only
            // while visit returns true.
            event.getDelta().accept(new IResourceDeltaVisitor()
            {

                @Override
                public boolean visit(IResourceDelta delta) throws CoreException
                {
                    IResource resource = delta.getResource();
                    if (resource instanceof IFolder)
                    {
                        // A folder with no Java element is still descended into, so Java folders
                        // nested below it are reached.
                        IJavaElement javaElement = JavaCore.create(resource);
                        if (javaElement == null)
                        {
                            LOGGER.debug("No Java element found for folder: {}", resource.getFullPath());
                            return true;
                        }

                        IJavaElement parent = javaElement.getParent();
                        // Returning false skips the whole subtree of a binary package fragment
                        // root, so none of its files or folders are recorded.
                        if (parent instanceof IPackageFragmentRoot && ((IPackageFragmentRoot) parent).getKind() == IPackageFragmentRoot.K_BINARY)
                        {
                            LOGGER.debug("Skipping delta of binary package fragment: {}", resource.getFullPath());
                            return false;
                        }

                        // Folders are recorded whether or not they hold files, and getChanges
                        // later discards those with no recorded file.
                        if ((delta.getKind() & IResourceDelta.REMOVED) != 0)
                        {
                            LOGGER.debug("Removed folder: {}", resource.getFullPath());
                            m_removedFolders.add(resource);
                        }

                        if ((delta.getKind() & IResourceDelta.ADDED) != 0)
                        {
                            LOGGER.debug("Added folder: {}", resource.getFullPath());
                            m_addedFolders.add(resource);
                        }

                    }
                    //TODO check if files and folders are on same path
                    else if (resource instanceof IFile)
                    {
                        IJavaElement javaElement = JavaCore.create(resource);

                        // Files with no Java element are ignored. Returning false costs nothing
                        // here because a file has no children.
                        if (javaElement == null)
                        {
                            LOGGER.debug("No Java element found for file: {}", resource.getFullPath());
                            return false;
                        }

                        if ((delta.getKind() & IResourceDelta.REMOVED) != 0)
                        {
                            LOGGER.debug("Removed file: {}", resource.getFullPath());
                            // Only under DELETE does a removal become a change on its own. In
                            // other modes the removed file is kept only so a move pair can find
                            // its resource.
                            if (m_type == ChangeType.DELETE)
                            {
                                m_changes.add(new Pair<IPath, IPath>(resource.getFullPath(), null));
                            }
                            m_removedFiles.put(resource.getFullPath(), resource);
                            // The same parent may be added many times. retainAll in getChanges
                            // only tests membership, so duplicates have no effect.
                            m_foldersOfRemovedFiles.add(resource.getParent());
                        }
                        else if ((delta.getKind() & IResourceDelta.ADDED) != 0)
                        {
                            LOGGER.debug("Added file: {}", resource.getFullPath());
                            m_foldersOfAddedFiles.add(resource.getParent());
                            m_addedFiles.put(resource.getFullPath(), resource);
                        }
                        else if ((delta.getKind() & IResourceDelta.CHANGED) != 0)
                        {
                            if ((delta.getFlags() & IResourceDelta.CONTENT) != 0)
                            {
                                LOGGER.debug("Modified content {}", resource.getFullPath());
                                // A pair with identical paths marks a content change, and
                                // getChanges handles that case first.
                                m_changes.add(new Pair<IPath, IPath>(resource.getFullPath(), resource.getFullPath()));
                                m_modifiedFiles.put(resource.getFullPath(), resource);
                            }
                            else
                            {
                                // A change to markers only, with no content change, produces no
                                // refactoring change.
                                boolean markersChanged = ((delta.getFlags() & IResourceDelta.MARKERS) != 0);
                                LOGGER.trace("Omitting {}, because content has not changed. Markers changed: {}", resource.getFullPath(), markersChanged);
                            }
                        }

                        // This is checked apart from the kind, so a removed file with MOVED_TO
                        // also gets a (source, destination) pair. Under DELETE such a file yields
                        // both a deletion pair and a move pair.
                        if ((delta.getFlags() & IResourceDelta.MOVED_TO) != 0)
                        {
                            LOGGER.debug("Moved {} -> {}", resource.getFullPath(), delta.getMovedToPath());
                            m_changes.add(new Pair<IPath, IPath>(resource.getFullPath(), delta.getMovedToPath()));
                        }
                    }
                    return true; //signal to visit children as well
                }
            });
        }
        catch (CoreException ex)
        {
            // The exception is logged and not rethrown, and entries recorded before the failure
            // stay in place.
            LOGGER.error("Failed to process change event: " + event, ex);
        }
    }

    public List<RefactoringChange> getChanges()
    {
        LOGGER.debug("Determine changes for type {}, scopes {}", m_type.name(),
                StringUtility.concat(m_scopes.stream().map(s -> s.name()).collect(Collectors.toList()), ","));

        List<RefactoringChange> result = new ArrayList<>();

        // TODO:this needs more investigation
        if (m_type != ChangeType.DELETE)
        {
            // filtering code for folders
            m_addedFolders.retainAll(m_foldersOfAddedFiles);
            // Keeps only folders that are the parent of a recorded file. For example, removed
            // folders [/p/src/a, /p/src/a/b] with removed file /p/src/a/b/X.java leave only
            // /p/src/a/b. Under DELETE every removed folder is kept.
            m_removedFolders.retainAll(m_foldersOfRemovedFiles);
        }

        //Sanity check
        if (m_type == ChangeType.MODIFY && m_scopes.contains(RefactoringScope.PACKAGE))
        {
            // Renamed packages are paired by index below, so each removed package folder needs an
            // added one.
            assert m_removedFolders.size() == m_addedFolders.size() : "Different number of removed and added packages: " + m_removedFolders.size()
                    + " != " + m_addedFolders.size();
        }

        // The i-th removed folder pairs with the i-th added folder, for example [/p/src/old] with
        // [/p/src/new]. If there are more removed folders than added ones outside DELETE, the
        // extra ones produce no change.
        for (int i = 0; i < m_removedFolders.size(); i++)
        {
            IResource nextRemoved = m_removedFolders.get(i);
            if (m_type == ChangeType.DELETE)
            {
                RefactoringChange deletePackageChange = new RefactoringChange(nextRemoved);
                result.add(deletePackageChange);
            }
            else if (i < m_addedFolders.size())
            {
                IResource nextAdded = m_addedFolders.get(i);
                RefactoringChange modifyPackageChange = new RefactoringChange(nextRemoved, nextAdded);
                result.add(modifyPackageChange);
            }

        }

        for (Pair<IPath, IPath> next : m_changes)
        {
            //Special case: Modified file
            if (next.getFirst().equals(next.getSecond()))
            {
                // A content change maps to a change whose source and target are both the modified
                // file.
                IResource original = m_modifiedFiles.get(next.getFirst());
                RefactoringChange change = new RefactoringChange(original, original);
                result.add(change);
            }
            else
            {
                // The source resource is looked up in the removed map, both for a deletion and for
                // a move.
                IResource original = m_removedFiles.get(next.getFirst());
                if (next.getSecond() == null)
                {
                    // The one-argument constructor builds the deletion form.
                    RefactoringChange change = new RefactoringChange(original);
                    result.add(change);
                    continue;
                }

                // The target is looked up under the moved-to path recorded from the delta, so the
                // added file must have been seen in an event too.
                IResource target = m_addedFiles.get(next.getSecond());
                assert target != null : "no entry found for added resource: " + next.getSecond();

                RefactoringChange change = new RefactoringChange(original, target);
                result.add(change);
            }
        }

        // Sorting makes the output order independent of the order in which deltas were visited.
        result.sort(new RefactoringChange.Comparator());
        return result;
    }

}
