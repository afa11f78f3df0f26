/*
 * Moves compilation units into a target package through MoveRenameRefactoringStarter and then
 * checks the recorded changes. execute passes the elements and their resources as parallel arrays,
 * together with a reorg destination and the target package, and runs the starter in the main
 * window shell. Any Throwable is shown in an error dialog and execute returns false.
 * isExecutedAsPlanned requires each unit's resource to have a change whose destination lies
 * directly in the target package folder. toString and getExecutionPlan describe source and target
 * in a "root/package" form, and getExecutionPlan differs only when planned names were given.
 */
package com.landavex.sonargraph.ide.eclipse.refactoring;

import com.landavex.sonargraph.ide.eclipse.model.refactoring.RefactoringChange;
import com.landavex.sonargraph.ide.eclipse.model.refactoring.RefactoringScope;
import com.landavex.sonargraph.ide.eclipse.view.refactoring.MoveRenameRefactoringStarter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.internal.corext.refactoring.reorg.IReorgDestination;
import org.eclipse.jdt.internal.corext.refactoring.reorg.ReorgDestinationFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class MoveCompilationUnitsInteraction extends StandardEclipseRefactoringInteraction
{
    private static final Logger LOGGER = LoggerFactory.getLogger(MoveCompilationUnitsInteraction.class);

    /**
     * Destination package. Its parent supplies the root name shown in descriptions, and its
     * resource path is the reference used in the move check.
     */
    private final IPackageFragment m_target;
    /**
     * Empty for the two-argument constructor. Otherwise only the first entry is read, for the
     * single-unit plan text.
     */
    private final List<String> m_plannedNamesWhenExecuting;

    public MoveCompilationUnitsInteraction(List<ICompilationUnit> compilationUnits, IPackageFragment target)
    {
        // Copying into a new list is needed because a List<ICompilationUnit> cannot be passed
        // where a List<IJavaElement> is expected.
        super(new ArrayList<>(compilationUnits));

        assert target != null : "Parameter 'target' of method 'MoveCompilationUnitsInteraction' must not be null";

        m_target = target;
        m_plannedNamesWhenExecuting = Collections.emptyList();
    }

    public MoveCompilationUnitsInteraction(List<ICompilationUnit> compilationUnits, IPackageFragment target,
            List<String> namesWhenExecuting)
    {
        super(new ArrayList<>(compilationUnits));

        assert target != null : "Parameter 'target' of method 'MoveCompilationUnitsInteraction' must not be null";
        assert namesWhenExecuting != null && !namesWhenExecuting.isEmpty() : "Parameter 'namesWhenExecuting' of method 'MoveCompilationUnitsInteraction' must not be empty";

        m_target = target;
        m_plannedNamesWhenExecuting = namesWhenExecuting;
    }

    @Override
    public boolean isExecutable()
    {
        // No existence check is made, so this interaction always reports itself as runnable.
        return true;
    }

    @Override
    public boolean isExecutedAsPlanned(List<RefactoringChange> changes)
    {
        assert changes != null : "Parameter 'changes' of method 'isExecutedAsPlanned' must not be null";

        boolean executedAsPlanned = true;
        for (IJavaElement element : getElements())
        {
            boolean isMoved = false;
            for (RefactoringChange change : changes)
            {
                // A null destination (a deletion) never counts. The destination's parent folder
                // must equal the target package path exactly, so a unit that lands in a subpackage
                // of the target is a deviation, e.g. "/p/src/a/b/X.java" matches target
                // "/p/src/a/b".
                if (change.getTo() != null && change.getFrom().equals(element.getResource())
                        && change.getTo().getParent().getFullPath().equals(m_target.getResource().getFullPath()))
                {
                    isMoved = true;
                    break;
                }
            }
            if (!isMoved)
            {
                LOGGER.info("Deviation detected, because element '" + element.getResource().getFullPath()
                        + "' has not been found to be moved to target '" + m_target.getResource().getFullPath() + "' in changes");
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
            final IReorgDestination reorgDestination = ReorgDestinationFactory.createDestination(m_target);

            // Resources keep the same order as the elements array passed next, giving the starter
            // two parallel arrays.
            final IResource[] toBeMovedResources = getElements().stream().map(e -> e.getResource())
                    .collect(Collectors.toList()).toArray(new IResource[getElements().size()]);

            final MoveRenameRefactoringStarter starter = MoveRenameRefactoringStarter.create(
                    getElements().toArray(new IJavaElement[getElements().size()]), toBeMovedResources, reorgDestination, m_target,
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
        // The target's parent supplies the first half of the "root/package" target text.
        final IJavaElement root = m_target.getParent();

        if (getElements().size() == 1)
        {
            // One unit is shown as source package and unit name, e.g. "Move 'a.b/X.java' to
            // 'src/c.d'".
            return "Move '" + getElements().get(0).getParent().getElementName() + "/" + getElements().get(0).getElementName() + "' to '"
                    + root.getElementName() + "/" + m_target.getElementName() + "'";
        }

        // When all units share one parent package, that package and its root are named as the
        // source. Otherwise no source is shown.
        final boolean sameParent = getElements().stream().map(c -> c.getParent()).distinct().count() == 1;

        if (sameParent)
        {
            final IJavaElement sourcePackage = getElements().get(0).getParent();
            return "Move " + getElements().size() + " compilation units from '" + sourcePackage.getParent().getElementName() + "/"
                    + sourcePackage.getElementName() + "' to '" + root.getElementName() + "/" + m_target.getElementName() + "'";
        }

        return "Move " + getElements().size() + " compilation units to '" + root.getElementName() + "/" + m_target.getElementName()
                + "'";
    }

    @Override
    public String getExecutionPlan()
    {
        if (m_plannedNamesWhenExecuting.isEmpty())
        {
            // Without planned names the plan is identical to toString.
            return toString();
        }

        final IJavaElement root = m_target.getParent();

        if (getElements().size() == 1)
        {
            // Only this single-unit case uses the planned name. The multi-unit texts below match
            // toString word for word.
            final String elementToMove = getElements().get(0).getParent().getElementName() + "/" + m_plannedNamesWhenExecuting.get(0);
            return "Move '" + elementToMove + "' to '" + root.getElementName() + "/" + m_target.getElementName() + "'";
        }

        final boolean sameParent = getElements().stream().map(c -> c.getParent()).distinct().count() == 1;

        if (sameParent)
        {
            final IJavaElement sourcePackage = getElements().get(0).getParent();
            return "Move " + getElements().size() + " compilation units from '" + sourcePackage.getParent().getElementName() + "/"
                    + sourcePackage.getElementName() + "' to '" + root.getElementName() + "/" + m_target.getElementName() + "'";
        }

        return "Move " + getElements().size() + " compilation units to '" + root.getElementName() + "/" + m_target.getElementName()
                + "'";
    }

    @Override
    public Set<RefactoringScope> getScopes()
    {
        // Only the compilation unit scope is declared.
        return EnumSet.of(RefactoringScope.COMPILATION_UNIT);
    }
}
