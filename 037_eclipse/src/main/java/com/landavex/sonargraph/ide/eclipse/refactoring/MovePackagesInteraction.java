/*
 * Moves package fragments into another package fragment root through MoveRenameRefactoringStarter
 * and then checks the recorded changes. execute builds a reorg destination for the target root and
 * passes the elements and their resources as parallel arrays to the starter, which runs in the
 * main window shell. Any Throwable ends in an error dialog and a false result. The interaction is
 * executable only while the target root exists. isExecutedAsPlanned requires each package's
 * resource to have a change whose destination path lies under the root's path.
 */
package com.landavex.sonargraph.ide.eclipse.refactoring;

import com.landavex.sonargraph.ide.eclipse.model.refactoring.RefactoringChange;
import com.landavex.sonargraph.ide.eclipse.model.refactoring.RefactoringScope;
import com.landavex.sonargraph.ide.eclipse.view.refactoring.MoveRenameRefactoringStarter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.internal.corext.refactoring.reorg.IReorgDestination;
import org.eclipse.jdt.internal.corext.refactoring.reorg.ReorgDestinationFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class MovePackagesInteraction extends StandardEclipseRefactoringInteraction
{
    private static final Logger LOGGER = LoggerFactory.getLogger(MovePackagesInteraction.class);

    /**
     * Destination root. It is checked for existence, used as the move destination, and serves as
     * the path prefix for verification.
     */
    private final IPackageFragmentRoot m_targetRoot;

    public MovePackagesInteraction(List<IPackageFragment> packageFragments, IPackageFragmentRoot targetRoot)
    {
        // Copying into a new list is needed because a List<IPackageFragment> cannot be passed
        // where a List<IJavaElement> is expected.
        super(new ArrayList<>(packageFragments));

        assert targetRoot != null : "Parameter 'targetRoot' of method 'MovePackagesInteraction' must not be null";

        m_targetRoot = targetRoot;
    }

    @Override
    public boolean isExecutable()
    {
        // Only the target root is checked; the packages being moved are not checked for existence.
        return m_targetRoot.exists();
    }

    @Override
    public boolean isExecutedAsPlanned(List<RefactoringChange> changes)
    {
        assert changes != null : "Parameter 'changes' of method 'isExecutedAsPlanned' must not be null";

        // The loop does not stop at the first deviation, so every package that was not moved is
        // logged.
        boolean executedAsPlanned = true;
        for (IJavaElement element : getElements())
        {
            // Counts as moved when the destination path lies under the target root path by whole
            // segments, e.g. "/p/src2/a/b" under "/p/src2". Deletions, which have a null destination, never
            // count.
            boolean isMoved = changes.stream().anyMatch(change -> change.getFrom().equals(element.getResource()) && change.getTo() != null
                    && m_targetRoot.getResource().getFullPath().isPrefixOf(change.getTo().getFullPath()));
            if (!isMoved)
            {
                LOGGER.info("Deviation detected, because element '" + element.getResource().getFullPath()
                        + "' has not been found to be moved to target '" + m_targetRoot.getResource().getFullPath() + "' in changes");
                executedAsPlanned = false;
            }
        }

        return executedAsPlanned;
    }

    @Override
    public boolean execute() throws CoreException
    {
        try
        {
            final IReorgDestination reorgDestination = ReorgDestinationFactory.createDestination(m_targetRoot);

            // Resources keep the same order as the elements array passed next, giving the starter
            // two parallel arrays.
            final IResource[] toBeMovedResources = getElements().stream().map(e -> e.getResource())
                    .collect(Collectors.toList()).toArray(new IResource[getElements().size()]);

            final MoveRenameRefactoringStarter starter = MoveRenameRefactoringStarter.create(
                    getElements().toArray(new IJavaElement[getElements().size()]), toBeMovedResources, reorgDestination, m_targetRoot,
                    getDialogInfo());
            return starter.run(WorkbenchRegistry.getInstance().getMainApplicationWindowShell());
        }
        catch (final Throwable ex)
        {
            UserInterfaceAdapter.getInstance().error("Refactoring Failed", ex.getLocalizedMessage());
        }
        return false;
    }

    @Override
    public String toString()
    {
        if (getElements().size() == 1)
        {
            // The target is shown as the root's parent name, then the root name, e.g. "Move 'a.b'
            // to 'proj/src2'".
            return "Move '" + getElements().get(0).getElementName() + "' to '" + m_targetRoot.getParent().getElementName() + "/"
                    + m_targetRoot.getElementName() + "'";
        }

        // With any other count, including zero, only the number of packages is given and no source
        // is shown.
        return "Move " + getElements().size() + " packages to '" + m_targetRoot.getParent().getElementName() + "/"
                + m_targetRoot.getElementName() + "'";
    }

    @Override
    public Set<RefactoringScope> getScopes()
    {
        // Only the package scope is declared.
        return EnumSet.of(RefactoringScope.PACKAGE);
    }
}
