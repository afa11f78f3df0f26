/*
 * Turns Sonargraph rename, move, move-and-rename and delete definitions into ordered lists of
 * Eclipse JDT refactoring interactions, then runs those interactions one step at a time. Each
 * public entry point wraps its work in a RefactoringAction and hands it to execute. execute
 * notifies the plugin before and after the work and switches workspace auto-build off for the
 * duration when it was on. Inside the action, Sonargraph elements are mapped to IJavaElements
 * through ElementMapper, the determine* helpers plan the interactions, and executeActions
 * confirms, runs, logs and re-targets them. Package renames that would collide with existing
 * packages are routed through an intermediate package, in one case an "__name__"-escaped one.
 */
package com.landavex.sonargraph.ide.eclipse.refactoring;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.refactoring.DeleteRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.MoveRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.RefactoringDefinition;
import com.landavex.sonargraph.core.model.refactoring.RefactoringType;
import com.landavex.sonargraph.core.model.refactoring.RenameRefactoringDefinition;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ide.eclipse.model.EclipseWorkspaceUtils;
import com.landavex.sonargraph.ide.eclipse.model.ElementMapper;
import com.landavex.sonargraph.ide.eclipse.model.ISonargraphEclipsePlugin;
import com.landavex.sonargraph.ide.eclipse.model.refactoring.ChangeType;
import com.landavex.sonargraph.ide.eclipse.model.refactoring.IEclipseRefactoringInteraction;
import com.landavex.sonargraph.ide.eclipse.model.refactoring.IEclipseRefactoringInteraction.Recursive;
import com.landavex.sonargraph.ide.eclipse.model.refactoring.RefactoringChange;
import com.landavex.sonargraph.ide.eclipse.model.refactoring.RefactoringLog;
import com.landavex.sonargraph.ide.eclipse.view.refactoring.RefactoringCommentDialog;
import com.landavex.sonargraph.ide.eclipse.view.refactoring.RefactoringConfirmationDialog;
import com.landavex.sonargraph.ide.eclipse.view.refactoring.RefactoringLogDialog;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter.Feedback;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.window.Window;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no state besides the plugin reference, so every refactoring request plans its interaction
 * list from scratch against the current workspace.
 */
public final class EclipseRefactoringController
{
    private static final Logger LOGGER = LoggerFactory.getLogger(EclipseRefactoringController.class);
    /**
     * Sentinel target package name; getPackagesForChangeOfRoot tests for this exact instance to
     * decide whether top-level packages are being moved into the default package.
     */
    private static final String DEFAULT_PACKAGE = "";
    /**
     * Recursion depth at which determinePackageRenameActions is entered from outside; only at this
     * depth does it append the final delete of the emptied source or intermediate package, and
     * recursive calls pass level + 1.
     */
    private static final Integer TOP_LEVEL = Integer.valueOf(1);

    /**
     * Supplies the software system provider checked by isStillRunning and receives the
     * refactoringStarted and refactoringFinished notifications around every action.
     */
    private final ISonargraphEclipsePlugin m_plugin;

    public EclipseRefactoringController(ISonargraphEclipsePlugin plugin)
    {
        // The constructor asserts a loaded software system, but the system can disappear later, so
        // executeActions checks again at run time through isStillRunning.
        assert plugin != null : "Parameter 'plugin' of method 'EclipseRefactoringController' must not be null";

        assert plugin.getSoftwareSystemProvider() != null : "SystemProvider must be available";
        assert plugin.getSoftwareSystemProvider().hasSoftwareSystem() : "SoftwareSystem must be available";

        m_plugin = plugin;
    }

    /**
     * Lets each public method defer its planning and execution so that execute can bracket it with
     * the plugin notifications and the auto-build toggle.
     */
    @FunctionalInterface
    private interface RefactoringAction
    {
        void doIt();
    }

    /**
     * Runs one refactoring action. The finally block runs whether the action completes, returns
     * early or throws, so refactoringFinished is always paired with refactoringStarted and
     * auto-build is restored whenever it was on at entry.
     */
    private void execute(RefactoringAction action)
    {
        assert action != null : "Parameter 'action' of method 'execute' must not be null";

        // Read once before anything changes: auto-build is re-enabled in finally only when it was
        // on at the start, so a workspace that had it off keeps it off.
        boolean autoBuild = isAutoBuildActive();

        try
        {
            // Called before auto-build is touched, so the plugin already knows about the
            // refactoring if disabling auto-build fails.
            m_plugin.refactoringStarted();

            if (autoBuild)
            {
                try
                {
                    // With auto-build off, the resource changes made by each interaction step do
                    // not trigger workspace builds while the remaining steps run.
                    setWorkspaceAutoBuild(false);
                }
                catch (final CoreException ex)
                {
                    UserInterfaceAdapter.getInstance().error("Failed to Configure Workspace Auto-Build",
                            "Failed to disable auto-build: " + ex.getLocalizedMessage());
                    // Skips the action entirely; the finally block still reports
                    // refactoringFinished and still tries to enable auto-build, even though it was
                    // never turned off.
                    return;
                }
            }
            action.doIt();
        }
        finally
        {
            // Runs even when the action throws, which keeps the plugin's start/finish
            // notifications balanced.
            m_plugin.refactoringFinished();

            if (autoBuild)
            {
                try
                {
                    LOGGER.debug("Activating auto-build");
                    // Restores the state captured at entry; a failure only produces an error
                    // dialog because the refactoring itself is already done at this point.
                    setWorkspaceAutoBuild(true);
                }
                catch (final CoreException ex)
                {
                    UserInterfaceAdapter.getInstance().error("Failed to Configure Workspace Auto-Build",
                            "Failed to enable auto-build: " + ex.getLocalizedMessage());
                }
            }
        }
    }

    /**
     * Renames a single compilation unit or package in place. Every other kind of element,
     * including a null mapping result, is logged and the action ends without any interaction being
     * run.
     */
    public void rename(NamedElement namedElement, RenameRefactoringDefinition refactoring)
    {
        assert namedElement != null : "Parameter 'element' of method 'rename' must not be null";
        assert refactoring != null : "Parameter 'refactoring' of method 'rename' must not be null";
        assert refactoring.getNewName() != null && refactoring.getNewName().length() > 0 : "'refactoring.getNewName()' of method 'rename' must not be empty";

        @SuppressWarnings("synthetic-access")
        RefactoringAction action = () ->
        {
            LOGGER.debug("rename {} to {}", namedElement, refactoring.getNewName());

            IJavaElement eclipseElement = ElementMapper.getEclipseElement(namedElement);
            List<IEclipseRefactoringInteraction> interactions = new ArrayList<>();
            if (eclipseElement instanceof ICompilationUnit)
            {
                ICompilationUnit compilationUnit = (ICompilationUnit) eclipseElement;
                // The file extension is kept: renaming Foo.java to "Bar" gives "Bar.java", since
                // getFileExtension returns the extension without its dot.
                interactions.add(new RenameCompilationUnitInteraction(compilationUnit, refactoring.getNewName() + "."
                        + compilationUnit.getResource().getFileExtension()));
            }
            else if (eclipseElement instanceof IPackageFragment)
            {
                // Builds the fully qualified target from the parent's name: package a.b with
                // parent a and new name "c" becomes "a.c", resolved in the same root directory as
                // the original.
                String newNameWithParent = namedElement.getParent().getName() + "." + refactoring.getNewName();
                String rootDirectoryFqName = namedElement.getParent(RootDirectoryPath.class).getFullyQualifiedName();
                IPackageFragment packageFragment = (IPackageFragment) eclipseElement;
                IPackageFragment targetPackage = EclipseWorkspaceUtils.getPackage(rootDirectoryFqName, newNameWithParent);
                // The target handle may or may not exist; determinePackageRenameActions merges
                // into an existing package and issues a plain rename otherwise.
                interactions.addAll(determinePackageRenameActions(TOP_LEVEL, packageFragment, targetPackage, false));
            }
            else
            {
                LOGGER.warn("Rename only for ICompilationUnit or IPackageFragment, but not for {}", eclipseElement);
                return;
            }

            // Only reached for the two supported kinds, so interactions is non-empty unless
            // planning the package rename failed.
            executeActions(refactoring, interactions);
        };
        execute(action);
    }

    /**
     * Moves a mix of compilation units and packages to one target package. Compilation units are
     * grouped by source package and moved first. The remaining packages are then split into three
     * groups: those already in the target root, those that only change root, and those that change
     * both root and name.
     */
    public void move(List<NamedElement> namedElements, MoveRefactoringDefinition refactoring)
    {
        assert namedElements != null && namedElements.size() > 0 : "Parameter 'namedElements' of method 'move' must not be empty";
        assert refactoring != null : "Parameter 'refactoring' of method 'move' must not be null";

        @SuppressWarnings("synthetic-access")
        RefactoringAction action = () ->
        {
            String targetRootFqName = refactoring.getTargetRootDirectoryFqName();
            String targetPackageName = refactoring.getMoveToParentName();

            // Both the root and the package must resolve; otherwise an error dialog ends the
            // action before anything is planned.
            IPackageFragmentRoot targetRoot = EclipseWorkspaceUtils.getRootDirectory(targetRootFqName);
            if (targetRoot == null)
            {
                UserInterfaceAdapter.getInstance().error("Failed to determine Root Directory",
                        "Error detecting the Eclipse target source directory of the move refactoring.");
                return;
            }

            IPackageFragment targetPackage = EclipseWorkspaceUtils.getPackage(targetRootFqName, targetPackageName);
            if (targetPackage == null)
            {
                UserInterfaceAdapter.getInstance().error("Failed to determine Package",
                        "Error detecting the Eclipse target package '" + targetPackageName + "' of the move refactoring.");
                return;
            }

            // An empty mapping result means none of the Sonargraph elements could be found in
            // Eclipse, so the action stops with an error dialog.
            List<IJavaElement> javaElements = ElementMapper.getEclipseElements(namedElements);
            if (javaElements.isEmpty())
            {
                UserInterfaceAdapter.getInstance().error("Failed to determine Elements",
                        "No Eclipse elements could be determined that match the Sonargraph elements of the move refactoring.");
                return;
            }

            List<IEclipseRefactoringInteraction> actions = new ArrayList<>();

            // Working list of elements still to be handled; each stage below removes what it has
            // planned, so later stages only see the leftovers.
            List<IJavaElement> reduced = new ArrayList<>(javaElements);

            /*
             * Split into compilation units and packages.
             */
            Map<IPackageFragment, List<ICompilationUnit>> packagesToCompilationUnits = groupCompilationUnitsByPackageFragment(javaElements);

            if (!packagesToCompilationUnits.isEmpty())
            {
                List<ICompilationUnit> compilationUnits = packagesToCompilationUnits.values().stream().flatMap(l -> l.stream())
                        .collect(Collectors.toList());
                // After this removal reduced contains no compilation units, which the loop further
                // down relies on when it asserts that every leftover is a package.
                reduced.removeAll(compilationUnits);
                // Yields one MoveCompilationUnitsInteraction per source package, all aimed at the
                // same target package.
                actions.addAll(createMoveInteractions(packagesToCompilationUnits, targetPackage));
            }

            if (!reduced.isEmpty())
            {
                /*
                 * Check whether a rename is sufficient, which can happen in cases where the last part of the target package name is replaced.
                 */
                List<IPackageFragment> packagesToRename = getPackagesForRename(reduced, targetRoot);
                for (IPackageFragment next : packagesToRename)
                {
                    IPackageFragment newPackage = EclipseWorkspaceUtils.getPackage(targetRootFqName, targetPackage.getElementName() + "."
                            + EclipseWorkspaceUtils.getLastPackageNamePart(next));
                    actions.addAll(determinePackageRenameActions(TOP_LEVEL, next, newPackage, false));
                }
                // Drops the renamed packages so the root-change logic does not plan a second
                // action for them.
                reduced.removeAll(packagesToRename);

                try
                {
                    /*
                     * First part, where the root package changes, but otherwise the package stays with the same name.
                     */
                    Map<IPackageFragmentRoot, List<IPackageFragment>> packagesForSimpleMove = getPackagesForChangeOfRoot(reduced, targetRoot,
                            targetPackageName, Recursive.YES);

                    for (Entry<IPackageFragmentRoot, List<IPackageFragment>> next : packagesForSimpleMove.entrySet())
                    {
                        // One batch per source root, every batch aimed at targetRoot;
                        // determinePackageMoveActions merges into same-named packages that already
                        // exist there.
                        actions.addAll(determinePackageMoveActions(next.getValue(), targetRoot));
                    }
                    List<IPackageFragment> movedPackages = packagesForSimpleMove.values().stream().flatMap(l -> l.stream())
                            .collect(Collectors.toList());
                    // Sub-packages that were selected explicitly and also added recursively are
                    // removed here as well, so they are not planned twice.
                    reduced.removeAll(movedPackages);

                    /*
                     * Second part, where package is moved to new root and also its name changes.
                     */
                    for (IJavaElement next : reduced)
                    {
                        assert next != null && next instanceof IPackageFragment : "Unexpected class in method 'move': " + next;
                        IPackageFragment nextPackage = (IPackageFragment) next;
                        actions.addAll(determinePackageMoveAndRenameActions(nextPackage, targetRoot, targetPackage,
                                EclipseWorkspaceUtils.getLastPackageNamePart(nextPackage)));
                    }
                }
                catch (JavaModelException ex)
                {
                    LOGGER.error("Failed to Pre-Process Refactoring '" + refactoring + "'", ex);
                    UserInterfaceAdapter.getInstance().error(
                            "Failed to Pre-Process Refactoring",
                            "Failed to determine the necessary actions for the move refactoring:\n\n" + ex.getLocalizedMessage());
                }
            }
            executeActions(refactoring, actions);
        };
        execute(action);
    }

    /**
     * Moves an element to another parent or root and gives it a new name in one request.
     * Compilation units and packages are planned by separate helpers; for any other element type
     * the interaction list stays empty, and executeActions reports the failure.
     */
    public void moveAndRename(NamedElement element, MoveRenameRefactoringDefinition refactoring)
    {
        assert element != null : "Parameter 'element' of method 'moveAndRename' must not be null";
        assert refactoring != null : "Parameter 'refactoring' of method 'doMoveRenameJavaElements' must not be null";

        @SuppressWarnings("synthetic-access")
        RefactoringAction action = () ->
        {
            LOGGER.debug("move+rename for {}", element);

            IJavaElement eclipseElement = ElementMapper.getEclipseElement(element);
            List<IEclipseRefactoringInteraction> interactions = new ArrayList<>();
            if (eclipseElement instanceof ICompilationUnit)
            {
                interactions.addAll(determineCompilationUnitMoveRenameActions(refactoring, (ICompilationUnit) eclipseElement));
            }
            else if (eclipseElement instanceof IPackageFragment)
            {
                IPackageFragment packageToMove = (IPackageFragment) eclipseElement;
                String targetRootDirectoryFqName = refactoring.getTargetRootDirectoryFqName();
                IPackageFragmentRoot targetRoot = EclipseWorkspaceUtils.getRootDirectory(targetRootDirectoryFqName);
                IPackageFragment targetParentPackage = EclipseWorkspaceUtils.getPackage(targetRootDirectoryFqName, refactoring.getMoveToParentName());

                /*
                 * Check whether a rename is sufficient, which can happen in cases where the last part of the target package name is replaced.
                 */
                if (getPackagesForRename(Arrays.asList(packageToMove), targetRoot).size() > 0)
                {
                    IPackageFragment newPackage = EclipseWorkspaceUtils.getPackage(targetRootDirectoryFqName,
                            targetParentPackage.getElementName() + "." + EclipseWorkspaceUtils.getLastPackageNamePart(refactoring.getNewName()));
                    interactions.addAll(determinePackageRenameActions(TOP_LEVEL, packageToMove, newPackage, false));
                }
                else
                {
                    try
                    {
                        interactions.addAll(determinePackageMoveAndRenameActions(packageToMove, targetRoot, targetParentPackage,
                                refactoring.getNewName()));
                    }
                    catch (JavaModelException e)
                    {
                        UserInterfaceAdapter.getInstance().error("Failed to Prepare Move/Rename Refactoring",
                                "Failed to determine actions to move/rename package " + eclipseElement.getResource().getFullPath());
                        return;
                    }
                }
            }
            executeActions(refactoring, interactions);
        };
        execute(action);
    }

    /**
     * Deletes the given elements with one recursive DeleteElementsInteraction per Sonargraph
     * module. Elements without a module are dropped while grouping; if every element is dropped,
     * the empty action list makes executeActions report a failure.
     */
    public void delete(final List<NamedElement> elements, final DeleteRefactoringDefinition refactoring)
    {
        assert elements != null : "Parameter 'elements' of method 'delete' must not be null";
        assert !elements.isEmpty() : "Parameter 'elements' of method 'delete' must not be empty";
        assert refactoring != null : "Parameter 'refactoring' of method 'delete' must not be null";

        @SuppressWarnings("synthetic-access")
        RefactoringAction action = () ->
        {
            Map<Module, List<NamedElement>> moduleMap = groupBySonargraphModule(elements);
            List<IEclipseRefactoringInteraction> actions = new ArrayList<>(moduleMap.size());
            for (Entry<Module, List<NamedElement>> next : moduleMap.entrySet())
            {
                List<IJavaElement> elementsToDelete = ElementMapper.getEclipseElements(next.getValue());
                // If any module's elements cannot be mapped, the whole delete is abandoned,
                // including modules already processed in earlier iterations, because nothing has
                // been executed yet.
                if (elementsToDelete.isEmpty())
                {
                    UserInterfaceAdapter.getInstance().warning(
                            "Failed to map Sonargraph Elements",
                            "Elements "
                                    + next.getValue().stream().map(element -> element.toString()).collect(Collectors.joining(", "))
                                    + " could not be mapped to Eclipse elements.");
                    return;
                }
                actions.add(new DeleteElementsInteraction(elementsToDelete, Recursive.YES));
            }
            executeActions(refactoring, actions);
        };
        execute(action);
    }

    /**
     * Runs the planned interactions strictly in list order, since each step may depend on the
     * resources produced by the one before it. Per step it records the resource changes in a
     * RefactoringLog, asks for a comment when a step failed or deviated from the plan, and
     * re-targets the later steps after renames and moves. The log dialog is shown at the end
     * unless the run returned early.
     */
    private void executeActions(final RefactoringDefinition refactoring, final List<IEclipseRefactoringInteraction> interactions)
    {
        assert refactoring != null : "Parameter 'refactoring' of method 'executeActions' must not be null";
        assert interactions != null : "Parameter 'interactions' of method 'executeActions' must not be null";

        // Checked before showing any dialog so that no confirmation is requested once the software
        // system is gone.
        if (!isStillRunning())
        {
            return;
        }

        if (interactions.size() == 0)
        {
            // Reached for example when planning failed, when a delete found no modules, or when
            // moveAndRename was called with an unsupported element.
            UserInterfaceAdapter.getInstance().error("Refactoring Failed", "Failed to determine interactions for refactoring:\n" + refactoring);
            return;
        }

        // Rendered before execution from the unmodified interactions; the same text is shown for
        // confirmation and written to the debug log.
        String executionPlan = RefactoringLog.getExecutionPlan(refactoring, interactions);

        //No need for (and additional) confirmation dialog in cases where there is just one interaction, i.e. where the plan equals the refactoring
        if (interactions.size() > 1)
        {
            Dialog confirm = new RefactoringConfirmationDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), executionPlan);
            if (confirm.open() != Dialog.OK)
            {
                return;
            }
        }

        LOGGER.debug(executionPlan);

        RefactoringType type = refactoring.getRefactoringType();
        RefactoringLog refactoringLog = new RefactoringLog(refactoring);

        // Declared outside the for statement because its value after the loop decides whether the
        // log dialog is shown: it equals the list size after a full run and the failing index
        // after a break.
        var actionCounter = 0;
        for (actionCounter = 0; actionCounter < interactions.size(); ++actionCounter)
        {
            var isExecutionInterrupted = false;
            var isActionSkipped = false;

            // Rechecked before every step; returning here skips the log dialog even when earlier
            // steps already ran.
            if (!isStillRunning())
            {
                return;
            }

            IEclipseRefactoringInteraction nextInteraction = interactions.get(actionCounter);
            ChangeType changeType = nextInteraction.getChangeType();
            // Tells the interaction which step of how many it is, numbered from 1, for its own
            // dialogs.
            nextInteraction.setDialogInfo("Step " + (actionCounter + 1) + " of " + interactions.size());

            // A step that can no longer run is skipped with a warning; nothing is logged for it,
            // and the later steps are not adjusted on its behalf.
            if (!nextInteraction.isExecutable())
            {
                LOGGER.warn("Action [" + (actionCounter + 1) + " of " + interactions.size() + "] no longer executable: " + nextInteraction);
                continue;
            }

            LOGGER.debug("Executing {} of {}: {}", actionCounter + 1, interactions.size(), nextInteraction);
            RefactoringChangeListener refactoringChangeListener = null;
            try
            {
                // The listener is registered before the step and removed in finally after it, so
                // it captures only the POST_CHANGE resource deltas caused by this one interaction
                // within its scopes.
                refactoringChangeListener = new RefactoringChangeListener(changeType, nextInteraction.getScopes());
                ResourcesPlugin.getWorkspace().addResourceChangeListener(refactoringChangeListener, IResourceChangeEvent.POST_CHANGE);

                //During execute an action can be canceled from the user interface; or execution may fail
                if (!nextInteraction.execute())
                {
                    isActionSkipped = true;

                    RefactoringCommentDialog commentDialog = new RefactoringCommentDialog(WorkbenchRegistry.getInstance()
                            .getMainApplicationWindowShell());

                    // For the first step nothing about the step itself is logged, and because the
                    // loop then breaks with actionCounter 0, no log dialog is shown afterwards.
                    if (actionCounter > 0)
                    {
                        if (commentDialog.open() == Window.OK)
                        {
                            refactoringLog.add(nextInteraction, Collections.emptyList(), commentDialog.getComment());
                        }
                        else
                        {
                            refactoringLog.add(nextInteraction, Collections.emptyList(), "Skipped " + nextInteraction.toString());
                        }
                    }
                    // Stops the whole refactoring; the finally block records the cancel message
                    // before the loop exits.
                    isExecutionInterrupted = true;
                    break;
                }
            }
            catch (final CoreException ex)
            {
                LOGGER.error("Failed to execute '" + nextInteraction + "'", ex);
                UserInterfaceAdapter.getInstance().error("Failed to execute refactoring",
                        "Failed to execute '" + type.getPresentationName() + "':\n\n" + ex.getLocalizedMessage());
                // Logs whatever resource changes the listener had recorded before the failure,
                // together with the error text.
                refactoringLog.add(nextInteraction, refactoringChangeListener.getChanges(), "Failed to execute '" + type.getPresentationName()
                        + "':\n\n" + ex.getLocalizedMessage());
                isActionSkipped = true;

                // Asks only when later steps remain. With 3 steps and a failure at step 2 the user
                // is asked; a failure at step 3 simply ends the loop and the log dialog is shown.
                if (actionCounter < interactions.size() - 1)
                {
                    if (UserInterfaceAdapter.getInstance().question("Do you want to continue with the refactorings?", false) != Feedback.CONFIRMED)
                    {
                        isExecutionInterrupted = true;
                        // The finally block still removes the listener and adds the cancel
                        // message, but the method then returns without showing the log dialog.
                        return;
                    }
                }
            }
            finally
            {
                // Removal happens for every outcome, so a listener from one step never records the
                // deltas of the next.
                ResourcesPlugin.getWorkspace().removeResourceChangeListener(refactoringChangeListener);
                if (isExecutionInterrupted)
                {
                    // Counts the step at which execution stopped, starting at 1: stopping at the
                    // second of three steps reads "after 2 of 3 steps".
                    final String msg = "Canceled " + type.getPresentationName() + " refactoring after " + (actionCounter + 1) + " of "
                            + interactions.size() + " steps.";
                    LOGGER.warn(msg);
                    refactoringLog.addCancelMessage(msg);
                }
                else if (!isActionSkipped)
                {
                    assert refactoringChangeListener != null;

                    List<RefactoringChange> changes = refactoringChangeListener.getChanges();
                    String comment;

                    // When the recorded changes differ from what the interaction expected, the
                    // user is asked for an explanation; closing the dialog without OK stores a
                    // fixed note instead.
                    if (!nextInteraction.isExecutedAsPlanned(changes))
                    {
                        RefactoringCommentDialog commentDialog = new RefactoringCommentDialog(WorkbenchRegistry.getInstance()
                                .getMainApplicationWindowShell());
                        if (commentDialog.open() == Window.OK)
                        {
                            comment = commentDialog.getComment();
                        }
                        else
                        {
                            comment = "Not executed as planned";
                        }
                    }
                    else
                    {
                        comment = "Executed as planned.";
                    }
                    refactoringLog.add(nextInteraction, changes, comment);

                    //DELETE will not cause elements to change name or location
                    if (changeType != ChangeType.DELETE)
                    {
                        // A view on the shared list, so updating its interactions affects exactly
                        // the objects the loop will execute next.
                        final List<IEclipseRefactoringInteraction> remainingInteractions = interactions.subList(actionCounter + 1,
                                interactions.size());

                        // Both lists must be non-empty, as adjustInteractions asserts; this fails
                        // after the last step or when the listener saw no changes.
                        if (!remainingInteractions.isEmpty() && !changes.isEmpty())
                        {
                            adjustInteractions(remainingInteractions, changes);
                        }
                    }
                }
            }
        }

        // Shown when at least one step was attempted before the loop ended normally or by break;
        // the early returns above bypass it.
        if (actionCounter > 0)
        {
            LOGGER.info("Refactoring log: \n" + refactoringLog);
            Dialog logDialog = new RefactoringLogDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), refactoringLog);
            logDialog.open();
        }
    }

    /**
     * Reports whether the plugin still has a software system; executeActions stops before the next
     * step when it does not.
     */
    private boolean isStillRunning()
    {
        ISoftwareSystemProvider systemProvider = m_plugin.getSoftwareSystemProvider();
        if ((systemProvider != null) && systemProvider.hasSoftwareSystem())
        {
            return true;
        }
        LOGGER.error("Plugin no longer running");
        return false;
    }

    /**
     * Re-points pending interactions at the resources produced by the step just executed. Each
     * recorded change is turned into a mapping from its old resource to the Java element for its
     * new resource, and every remaining interaction then updates itself from that map.
     */
    private void adjustInteractions(List<IEclipseRefactoringInteraction> remaining, List<RefactoringChange> changes)
    {
        assert remaining != null && !remaining.isEmpty() : "Parameter 'remaining' of method 'adjustInteractions' must not be empty";
        assert changes != null && !changes.isEmpty() : "Parameter 'changes' of method 'adjustInteractions' must not be empty";

        Map<IResource, IJavaElement> oldResourceToNewJavaElementMap = new HashMap<>();
        for (RefactoringChange nextChange : changes)
        {
            IResource original = nextChange.getFrom();
            IResource newResource = nextChange.getTo();

            // A deleted resource has no target, which is why executeActions never calls this
            // method after a DELETE step.
            assert newResource != null : "Adjustment must not be executed for deleted elements";

            if (original instanceof IFile)
            {
                // Moved or renamed files are re-created as compilation units from the new file.
                IJavaElement changed = JavaCore.createCompilationUnitFrom((IFile) newResource);
                assert changed != null : "changed resource not found: " + newResource.getFullPath();
                oldResourceToNewJavaElementMap.put(original, changed);
            }
            else if (original instanceof IFolder)
            {
                // Folders become the Java element JavaCore derives from the new folder, usually a
                // package fragment.
                IJavaElement changed = JavaCore.create((IFolder) newResource);
                assert changed != null : "changed resource not found: " + newResource.getFullPath();
                oldResourceToNewJavaElementMap.put(original, changed);
            }
            else
            {
                // Resources that are neither files nor folders only fail the assertion; with
                // assertions disabled they are left out of the map.
                assert false : "Unsupported resource type '" + original.getClass().getCanonicalName() + "' of resource "
                        + newResource.getFullPath();
            }
        }

        for (IEclipseRefactoringInteraction nextInteraction : remaining)
        {
            nextInteraction.updateElements(oldResourceToNewJavaElementMap);
        }
    }

    /**
     * Plans renaming a package that will only exist at planning target time: intermediate is where
     * an earlier planned step is going to put source, so it must not exist yet. Child packages and
     * compilation units are read from source, while child names on the intermediate side are
     * derived from intermediate's name. When target exists, the units are merged into it and the
     * recursion descends; otherwise one recursive rename of intermediate to target is issued.
     */
    private List<IEclipseRefactoringInteraction> determinePackageRenameActions(Integer level, IPackageFragment source, IPackageFragment target,
            IPackageFragment intermediate, boolean isEscaped)
    {
        assert level != null : "Parameter 'level' of method 'determinePackageRenameActions' must not be null";
        assert source != null : "Parameter 'source' of method 'determineRenameActions' must not be null";
        assert target != null : "Parameter 'target' of method 'determineRenameActions' must not be null";
        assert intermediate != null : "Parameter 'intermediate' of method 'determinePackageRenameActions' must not be null";
        assert !intermediate.exists() : "Parameter 'intermediate' of method 'determinePackageRenameActions' must not exist";

        List<IEclipseRefactoringInteraction> actions = new ArrayList<>();

        try
        {
            /*
             * Retrieve the child packages now, as they may be death objects after the rename. Hence it is required to retrieve the child packages on each
             * level because they vanish during rename of parent packages
             */
            List<IPackageFragment> sourceChildPackages = new ArrayList<>(EclipseWorkspaceUtils.getSubPackages(source));

            LOGGER.debug(StringUtility.concat(" ", level.intValue()) + level + ": Determine rename actions for " + source.getElementName());

            if (target.exists())
            {
                //Sub-packages for moving will only be available if the target package exists, i.e. where the recursion ends
                ICompilationUnit[] compilationUnits = source.getCompilationUnits();
                if (compilationUnits.length > 0)
                {
                    LOGGER.debug(StringUtility.concat(" ", level.intValue()) + level + ": Moving compilation units of " + source.getElementName()
                            + " to " + target.getElementName());
                    actions.add(new MoveCompilationUnitsInteraction(new ArrayList<>(Arrays.asList(compilationUnits)), target));
                }

                // The child suffix keeps its leading dot: source a.b with child a.b.c gives start
                // 3 and suffix ".c", so target x.y yields child target x.y.c and intermediate a.b
                // yields intermediate child a.b.c.
                int start = source.getElementName().length();
                String targetName = target.getElementName();
                for (IPackageFragment sourceChildPackage : sourceChildPackages)
                {
                    String elementName = sourceChildPackage.getElementName();
                    String childPackageSuffix = elementName.substring(start);
                    String childTargetName = targetName + childPackageSuffix;

                    // Both child names are resolved in the intermediate's root, the root the
                    // packages will be in when these steps run.
                    IPackageFragmentRoot intermediateRoot = (IPackageFragmentRoot) intermediate.getParent();
                    IPackageFragment childTargetPackage = EclipseWorkspaceUtils.getPackage(intermediateRoot, childTargetName);
                    IPackageFragment intermediateChild = EclipseWorkspaceUtils.getPackage(intermediateRoot, intermediate.getElementName()
                            + childPackageSuffix);
                    actions.addAll(determinePackageRenameActions(Integer.valueOf(level + 1), sourceChildPackage, childTargetPackage, intermediateChild,
                            isEscaped));
                }

                // Only the outermost call deletes the intermediate, once all of its content has
                // been merged into the existing target tree; the element name is also passed to
                // the delete interaction.
                if (TOP_LEVEL.equals(level))
                {
                    LOGGER.debug(StringUtility.concat(" ", level.intValue()) + level + ": Deleting package " + intermediate.getElementName());
                    actions.add(new DeleteElementsInteraction(new ArrayList<>(Arrays.asList(intermediate)), Recursive.YES, Arrays.asList(intermediate
                            .getElementName())));
                }

                return actions;
            }

            // Target does not exist, so a single recursive rename of the intermediate covers this
            // package and its sub-packages, and there is no need to recurse.
            actions.add(new RenamePackageInteraction(intermediate, target, Recursive.YES, isEscaped));
        }
        catch (JavaModelException ex)
        {
            LOGGER.error("Failed to process elements for rename refactoring", ex);
            UserInterfaceAdapter.getInstance().error(
                    "Preprocessing for Refactoring Failed",
                    "The necessary Eclipse interactions for the rename refactoring could not be determined:\n\n" + ex.getLocalizedMessage());
        }

        return actions;
    }

    /**
     * Plans renaming an existing package within its own root. If target is absent, one recursive
     * RenamePackageInteraction is returned. If target exists, source's compilation units are moved
     * into it, each child package is handled recursively against the matching child of target, and
     * at the top level the emptied source is deleted.
     */
    private List<IEclipseRefactoringInteraction> determinePackageRenameActions(Integer level, IPackageFragment source, IPackageFragment target,
            boolean isEscaped)
    {
        assert level != null : "Parameter 'level' of method 'innerDeterminePackageRenameActions' must not be null";
        assert source != null : "Parameter 'source' of method 'determineRenameActions' must not be null";
        assert target != null : "Parameter 'target' of method 'determineRenameActions' must not be null";

        List<IEclipseRefactoringInteraction> actions = new ArrayList<>();

        try
        {
            /*
             * Retrieve the child packages now, as they may be death objects after the rename. Hence it is required to retrieve the child packages on each
             * level because they vanish during rename of parent packages
             */
            List<IPackageFragment> sourceChildPackages = new ArrayList<>(EclipseWorkspaceUtils.getSubPackages(source));

            LOGGER.trace(StringUtility.concat(" ", level.intValue()) + level + ": Determine rename actions for " + source.getElementName());

            if (target.exists())
            {
                //Sub-packages for moving will only be available if the target package exists, i.e. where the recursion ends
                ICompilationUnit[] compilationUnits = source.getCompilationUnits();
                if (compilationUnits.length > 0)
                {
                    LOGGER.trace(StringUtility.concat(" ", level.intValue()) + level + ": Moving compilation units of " + source.getElementName()
                            + " to " + target.getElementName());
                    actions.add(new MoveCompilationUnitsInteraction(Arrays.asList(compilationUnits), target));
                }

                // The child name is taken relative to target without the dot: source a.b with
                // child a.b.c gives start 3, substring(4) is "c", and the child target is resolved
                // as "c" under target.
                int start = source.getElementName().length();
                for (IPackageFragment sourceChildPackage : sourceChildPackages)
                {
                    String elementName = sourceChildPackage.getElementName();
                    String childTargetName = elementName.substring(start + 1);

                    IPackageFragment childTargetPackage = EclipseWorkspaceUtils.getPackage(target, childTargetName);
                    actions.addAll(determinePackageRenameActions(Integer.valueOf(level + 1), sourceChildPackage, childTargetPackage, isEscaped));
                }

                if (TOP_LEVEL.equals(level))
                {
                    LOGGER.trace(StringUtility.concat(" ", level.intValue()) + level + ": Deleting package " + source.getElementName());
                    // The merged-away source tree is deleted only after every move and rename of
                    // its content has been queued before it in the list.
                    actions.add(new DeleteElementsInteraction(new ArrayList<>(Arrays.asList(source)), Recursive.YES));
                }

                return actions;
            }

            actions.add(new RenamePackageInteraction(source, target, Recursive.YES, isEscaped));
        }
        catch (JavaModelException ex)
        {
            LOGGER.error("Failed to process elements for rename refactoring", ex);
            UserInterfaceAdapter.getInstance().error(
                    "Preprocessing for Refactoring Failed",
                    "The necessary Eclipse interactions for the rename refactoring could not be determined:\n\n" + ex.getLocalizedMessage());
        }

        return actions;
    }

    /**
     * Plans moving packages to another root under unchanged names. A package missing in the target
     * root is moved whole; for one that already exists, its compilation units are moved into the
     * existing package and the emptied source package is deleted. The list orders package moves,
     * then unit moves, then the delete, so packages are emptied before they are removed.
     */
    private List<IEclipseRefactoringInteraction> determinePackageMoveActions(List<IPackageFragment> packagesToMove, IPackageFragmentRoot targetRoot)
            throws JavaModelException
    {
        assert packagesToMove != null : "Parameter 'packagesToMove' of method 'determinePackageMoveActions' must not be null";
        assert targetRoot != null : "Parameter 'targetRoot' of method 'determinePackageMoveActions' must not be null";

        List<IPackageFragment> packagesToCreate = new ArrayList<>();
        List<MoveCompilationUnitsInteraction> moveCompilationUnitsActions = new ArrayList<>();
        List<IJavaElement> packagesToDelete = new ArrayList<>();
        for (IPackageFragment next : packagesToMove)
        {
            // getPackageFragment only yields a handle; exists decides whether the move merges into
            // an existing package or creates a new one.
            IPackageFragment destination = targetRoot.getPackageFragment(next.getElementName());
            if (!destination.exists())
            {
                /*
                 * Required package does not exist, therefore simply move the package to the target root. Do not need to worry about compilation units.
                 */
                packagesToCreate.add(next);
            }
            else
            {
                /*
                 * Required package exists already, need to move all compilation units into it. Collect for later move and then delete the package afterwards.
                 */
                List<ICompilationUnit> compilationUnits = Arrays.asList(next.getCompilationUnits());
                if (!compilationUnits.isEmpty())
                {
                    moveCompilationUnitsActions.add(new MoveCompilationUnitsInteraction(compilationUnits, destination));
                }
                // A source without compilation units is still deleted, since its same-named
                // counterpart already exists in the target root.
                packagesToDelete.add(next);
            }
        }

        List<IEclipseRefactoringInteraction> actions = new ArrayList<>();
        if (!packagesToCreate.isEmpty())
        {
            actions.add(new MovePackagesInteraction(packagesToCreate, targetRoot));
        }
        actions.addAll(moveCompilationUnitsActions);
        if (!packagesToDelete.isEmpty())
        {
            // Non-recursive, because sub-packages that also move appear as their own entries in
            // packagesToMove when callers add them.
            actions.add(new DeleteElementsInteraction(packagesToDelete, Recursive.NO));
        }
        return actions;
    }

    /**
     * Like determinePackageMoveActions, but for packages that an earlier planned rename will have
     * produced. Entries are paired by index: the virtual package supplies the name used in the
     * target root, and the current package supplies the compilation units as they are now. No
     * delete is planned here; callers add one where needed.
     */
    private List<IEclipseRefactoringInteraction> determineVirtualPackageMoveActions(List<IPackageFragment> packagesToMove,
            List<IPackageFragment> virtualPackagesToMove, IPackageFragmentRoot targetRoot) throws JavaModelException
    {
        assert packagesToMove != null : "Parameter 'packagesToMove' of method 'determinePackageMoveActions' must not be null";
        assert virtualPackagesToMove != null : "Parameter 'virtualPackagesToMove' of method 'determineVirtualPackageMoveActions' must not be null";
        assert packagesToMove.size() == virtualPackagesToMove.size() : "number of packages to move does not match: " + packagesToMove.size() + " vs. "
                + virtualPackagesToMove.size();
        assert targetRoot != null : "Parameter 'targetRoot' of method 'determinePackageMoveActions' must not be null";

        List<IPackageFragment> packagesToCreate = new ArrayList<>();
        List<IEclipseRefactoringInteraction> moveCompilationUnitsActions = new ArrayList<>();
        for (int i = 0; i < packagesToMove.size(); i++)
        {
            IPackageFragment currentPackage = packagesToMove.get(i);
            IPackageFragment virtualPackage = virtualPackagesToMove.get(i);
            // The destination is looked up by the name the package will have after the preceding
            // rename, not by its current name.
            IPackageFragment destination = targetRoot.getPackageFragment(virtualPackage.getElementName());
            if (!destination.exists())
            {
                /*
                 * Required package does not exist, therefore simply move the package to the target root. Do not need to worry about compilation units.
                 */
                packagesToCreate.add(virtualPackage);
            }
            else
            {
                /*
                 * Required package exists already, need to move all compilation units into it.
                 */
                ArrayList<ICompilationUnit> compilationUnits = new ArrayList<>(Arrays.asList(currentPackage.getCompilationUnits()));
                if (!compilationUnits.isEmpty())
                {
                    moveCompilationUnitsActions.add(new MoveCompilationUnitsInteraction(compilationUnits, destination));
                }
            }
        }

        List<IEclipseRefactoringInteraction> actions = new ArrayList<>();
        if (!packagesToCreate.isEmpty())
        {
            actions.add(new MovePackagesInteraction(packagesToCreate, targetRoot));
        }
        actions.addAll(moveCompilationUnitsActions);

        return actions;
    }

    /**
     * Groups elements by their original Sonargraph module. The LinkedHashMap keeps modules in the
     * order they are first seen, so delete interactions follow the caller's order. Elements
     * without a module are logged and skipped. The returned map cannot be modified, but its lists
     * can.
     */
    private Map<Module, List<NamedElement>> groupBySonargraphModule(List<NamedElement> namedElements)
    {
        assert namedElements != null : "Parameter 'namedElements' of method 'sameSonargraphModule' must not be null";
        assert !namedElements.isEmpty() : "Parameter 'namedElements' of method 'sameSonargraphModule' must not be empty";

        Map<Module, List<NamedElement>> moduleMap = new LinkedHashMap<>();
        for (NamedElement namedElement : namedElements)
        {
            Module parent = namedElement.getOriginalParent(Module.class);
            if (parent == null)
            {
                LOGGER.error("Skipping element '" + namedElement.getFullyQualifiedName() + "' because no module could be determined");
                continue;
            }

            List<NamedElement> elements = moduleMap.get(parent);
            if (elements == null)
            {
                elements = new ArrayList<>();
                moduleMap.put(parent, elements);
            }
            elements.add(namedElement);
        }
        return Collections.unmodifiableMap(moduleMap);
    }

    /**
     * Plans moving a compilation unit to another package and renaming it, choosing an order that
     * avoids name clashes. Move then rename, when the target has no unit with the old name. Rename
     * then move, when the source has no unit with the new name. Otherwise three steps through "__"
     * + new name + "__".
     */
    private List<IEclipseRefactoringInteraction> determineCompilationUnitMoveRenameActions(MoveRenameRefactoringDefinition refactoring,
            ICompilationUnit compilationUnit)
    {
        assert refactoring != null : "Parameter 'refactoring' of method 'determineMoveRenameActions' must not be null";
        assert compilationUnit != null : "Parameter 'compilationUnit' of method 'determineMoveRenameActions' must not be null";

        List<IEclipseRefactoringInteraction> interactions = new ArrayList<>();
        IPackageFragment targetPackage = EclipseWorkspaceUtils.getPackage(refactoring.getTargetRootDirectoryFqName(),
                refactoring.getMoveToParentName());
        IPackageFragment sourcePackage = (IPackageFragment) compilationUnit.getParent();
        // A unit in the target package with the same file name would block moving the file under
        // its old name.
        ICompilationUnit cuIntermediate = (targetPackage != null) ? targetPackage.getCompilationUnit(compilationUnit.getElementName()) : null;
        String fileExtension = "." + compilationUnit.getResource().getFileExtension();

        if ((targetPackage == null) || !targetPackage.exists() || (cuIntermediate == null) || !cuIntermediate.exists())
        {
            /*
             * In case the target package does not exist, or the intermediate does not exist, simply move first and rename afterwards.
             */
            interactions.add(new MoveCompilationUnitsInteraction(Arrays.asList(compilationUnit), targetPackage));
            interactions.add(new RenameCompilationUnitInteraction(compilationUnit, refactoring.getNewName() + fileExtension));

            return interactions;
        }

        // Next the in-place rename is tried: it is possible only if the source package holds no
        // unit with the new file name.
        ICompilationUnit cuIntermediate2 = sourcePackage.getCompilationUnit(refactoring.getNewName() + fileExtension);
        if (cuIntermediate2 == null || !cuIntermediate2.exists())
        {
            interactions.add(new RenameCompilationUnitInteraction(compilationUnit, refactoring.getNewName() + fileExtension));
            // The move is told the file name the unit will have after the preceding rename.
            interactions.add(new MoveCompilationUnitsInteraction(Arrays.asList(compilationUnit), targetPackage, Arrays.asList(refactoring.getNewName()
                    + fileExtension)));

            return interactions;
        }

        // Both direct orders clash, so the unit detours through a temporary name: "Bar" becomes
        // "__Bar__.java".
        String escapedName = "__" + refactoring.getNewName() + "__" + fileExtension;
        ICompilationUnit cuIntermediate3 = sourcePackage.getCompilationUnit(escapedName);
        ICompilationUnit cuIntermediate4 = targetPackage.getCompilationUnit(escapedName);

        // A leftover escaped file in either package would make the detour clash as well, so the
        // user is asked to remove it instead.
        if ((cuIntermediate3 != null && cuIntermediate3.exists()) || (cuIntermediate4 != null && cuIntermediate4.exists()))
        {
            StringBuilder names = new StringBuilder();
            if (cuIntermediate3 != null && cuIntermediate3.exists())
            {
                names.append(cuIntermediate3.getResource().getFullPath().toString() + "\n");
            }
            if (cuIntermediate4 != null && cuIntermediate4.exists())
            {
                names.append(cuIntermediate4.getResource().getFullPath().toString());
            }

            UserInterfaceAdapter.getInstance().error("Failed to Execute Refactoring",
                    "Left-over compilation unit from past refactorings exists. Please remove it:\n" + names.toString());
            // The caller then passes an empty list, so executeActions also reports a failure.
            return Collections.emptyList();
        }

        // Rename in the source to the escaped name, move under that name, then rename from the
        // escaped name to the final name in the target.
        interactions.add(new RenameCompilationUnitInteraction(compilationUnit, escapedName, true));
        interactions.add(new MoveCompilationUnitsInteraction(Arrays.asList(compilationUnit), targetPackage, Arrays.asList(escapedName)));
        interactions.add(new RenameCompilationUnitInteraction(compilationUnit, refactoring.getNewName() + fileExtension, escapedName));
        return interactions;
    }

    /**
     * Plans moving a package into another root and giving it the name
     * targetParentPackage.newPackageName. When the old name is free in the target root, the
     * package tree is moved there under its old names and then renamed. When it is taken, the tree
     * is renamed inside the source root first, to the final name or an escaped name, and then
     * moved. Any existing package that the planned intermediate would clash with makes the method
     * return an empty list.
     */
    private Collection<IEclipseRefactoringInteraction> determinePackageMoveAndRenameActions(IPackageFragment packageToMove,
            IPackageFragmentRoot targetRoot, IPackageFragment targetParentPackage, String newPackageName) throws JavaModelException
    {
        assert packageToMove != null : "Parameter 'packageToMove' of method 'determinePackageMoveAndRenameActions' must not be null";
        assert targetRoot != null : "Parameter 'targetRoot' of method 'determinePackageMoveAndRenameActions' must not be null";
        assert targetParentPackage != null : "Parameter 'targetParentPackage' of method 'determinePackageMoveAndRenameActions' must not be null";

        Collection<IEclipseRefactoringInteraction> actions = new ArrayList<>();
        // Handle for the package as it would look in the target root under its old name, used as
        // the intermediate of the move-first strategy.
        IPackageFragment intermediate = EclipseWorkspaceUtils.getPackage(targetRoot, packageToMove.getElementName());
        if (intermediate == null || !intermediate.exists())
        {
            List<IPackageFragment> packagesToCreate = new ArrayList<>();
            packagesToCreate.add(packageToMove);
            // Sub-packages are listed explicitly because determinePackageMoveActions moves and
            // deletes each package on its own.
            packagesToCreate.addAll(EclipseWorkspaceUtils.getSubPackagesRecursively(packageToMove));
            actions.addAll(determinePackageMoveActions(packagesToCreate, targetRoot));

            IPackageFragment targetPackage = EclipseWorkspaceUtils.getPackage(targetRoot, targetParentPackage.getElementName() + "." + newPackageName);
            // For a.b moved to root R2 as x.y: a.b and its sub-packages land in R2 first, then
            // R2's a.b is renamed to x.y, with a.b's children read from the original package.
            actions.addAll(determinePackageRenameActions(TOP_LEVEL, packageToMove, targetPackage, intermediate, false));
            return actions;
        }

        IJavaElement parent = packageToMove.getParent();
        assert parent != null && parent instanceof IPackageFragmentRoot : "Unexpected class in method 'determinePackageMoveAndRenameActions': " + parent;
        IPackageFragmentRoot sourceRoot = (IPackageFragmentRoot) parent;

        // The old name is taken in the target root, so the rename happens first in the source
        // root, where the final name must not be taken.
        String intermediateName = targetParentPackage.getElementName() + "." + newPackageName;
        IPackageFragment intermediate2 = EclipseWorkspaceUtils.getPackage(sourceRoot, intermediateName);
        if (intermediate2 != null && intermediate2.exists())
        {
            // Both the final name and, for the escaped route, "x.__y__" must be free in the source
            // root and the target root.
            String escapedIntermediateName = targetParentPackage.getElementName() + "." + "__" + newPackageName + "__";
            IPackageFragment escapedIntermediate = EclipseWorkspaceUtils.getPackage(sourceRoot, escapedIntermediateName);
            IPackageFragment escapedIntermediateTarget = EclipseWorkspaceUtils.getPackage(targetRoot, escapedIntermediateName);

            if (escapedIntermediate.exists() || escapedIntermediateTarget.exists())
            {
                StringBuilder names = new StringBuilder();
                if (escapedIntermediate.exists())
                {
                    names.append("   " + escapedIntermediate.getResource().getFullPath().toString() + "\n");
                }
                if (escapedIntermediateTarget.exists())
                {
                    names.append("   " + escapedIntermediateTarget.getResource().getFullPath().toString());
                }

                UserInterfaceAdapter.getInstance().error("Failed to Execute Refactoring",
                        "Left-over package from past refactorings exists. Please remove it:\n" + names.toString());
                return Collections.emptyList();
            }

            // Escaped rename in the source root; isEscaped marks the rename as targeting the
            // temporary name.
            actions.addAll(determinePackageRenameActions(TOP_LEVEL, packageToMove, escapedIntermediate, true));

            List<IPackageFragment> packages = new ArrayList<>();
            packages.add(packageToMove);
            packages.addAll(EclipseWorkspaceUtils.getSubPackagesRecursively(packageToMove));

            List<IPackageFragment> intermediatePackages = new ArrayList<>();
            intermediatePackages.add(escapedIntermediate);
            for (IPackageFragment next : EclipseWorkspaceUtils.getSubPackagesRecursively(packageToMove))
            {
                // The suffix after the parent name and its dot: for a.b and sub-package a.b.c.d,
                // substring(4) gives "c.d", which becomes x.__y__.c.d under the escaped name.
                String packageSuffix = next.getElementName().substring(packageToMove.getElementName().length() + 1, next.getElementName().length());
                String intermediatePackageName = escapedIntermediate.getElementName() + "." + packageSuffix;
                IPackageFragment intermediateSubPackage = EclipseWorkspaceUtils.getPackage(sourceRoot, intermediatePackageName);
                intermediatePackages.add(intermediateSubPackage);
            }
            // Moves the escaped tree to the target root, pairing every original package with its
            // escaped name.
            actions.addAll(determineVirtualPackageMoveActions(packages, intermediatePackages, targetRoot));

            IPackageFragment targetPackage = EclipseWorkspaceUtils.getPackage(targetRoot, targetParentPackage.getElementName() + "." + newPackageName);
            // Renames the escaped tree in the target root to its final name;
            // escapedIntermediateTarget was checked not to exist, as the intermediate variant
            // requires.
            actions.addAll(determinePackageRenameActions(TOP_LEVEL, packageToMove, targetPackage, escapedIntermediateTarget, false));
            return actions;
        }

        // The final name is free in the source root, so the package is renamed there straight to
        // targetParentPackage.newPackageName.
        actions.addAll(determinePackageRenameActions(TOP_LEVEL, packageToMove, intermediate2, false));

        List<IPackageFragment> packages = new ArrayList<>();
        packages.add(packageToMove);
        packages.addAll(EclipseWorkspaceUtils.getSubPackagesRecursively(packageToMove));

        List<IPackageFragment> intermediatePackages = new ArrayList<>();

        assert intermediate2 != null;

        // Intermediate names are built the same way as in the escaped branch, but rooted at the
        // final name.
        intermediatePackages.add(intermediate2);
        for (IPackageFragment next : EclipseWorkspaceUtils.getSubPackagesRecursively(packageToMove))
        {
            String packageSuffix = next.getElementName().substring(packageToMove.getElementName().length() + 1, next.getElementName().length());
            String intermediatePackageName = intermediate2.getElementName() + "." + packageSuffix;
            IPackageFragment intermediateSubPackage = EclipseWorkspaceUtils.getPackage(sourceRoot, intermediatePackageName);
            intermediatePackages.add(intermediateSubPackage);
        }
        // After this move the packages already carry their final names in the target root, so no
        // further rename is needed.
        actions.addAll(determineVirtualPackageMoveActions(packages, intermediatePackages, targetRoot));

        IPackageFragment targetPackage = EclipseWorkspaceUtils.getPackage(targetRoot, targetParentPackage.getElementName() + "." + newPackageName);
        // When the final package already existed in the target root, the virtual move only moved
        // units into it, so the renamed package in the source root remains and is deleted last.
        if (targetPackage.exists())
        {
            LOGGER.debug("Final package {} of rename+move exists, therefore the intermediate {} needs to be deleted at the end", targetPackage
                    .getResource().getFullPath(), intermediate2.getResource().getFullPath());
            actions.add(new DeleteElementsInteraction(new ArrayList<>(Arrays.asList(intermediate2)), Recursive.YES, Arrays.asList(intermediate2
                    .getElementName())));
        }

        return actions;
    }

    /**
     * Turns each source package group into one move of its units to the shared target package, in
     * the map's iteration order.
     */
    private Collection<MoveCompilationUnitsInteraction> createMoveInteractions(
            Map<IPackageFragment, List<ICompilationUnit>> packageToCompilationUnits, IPackageFragment targetPackage)
    {
        assert packageToCompilationUnits != null : "Parameter 'packageToCompilationUnits' of method 'createMoveInteractions' must not be null";
        assert targetPackage != null : "Parameter 'targetRootPackage' of method 'createMoveInteractions' must not be null";

        List<MoveCompilationUnitsInteraction> result = new ArrayList<>();
        for (Entry<IPackageFragment, List<ICompilationUnit>> entry : packageToCompilationUnits.entrySet())
        {
            MoveCompilationUnitsInteraction interaction = new MoveCompilationUnitsInteraction(entry.getValue(), targetPackage);
            result.add(interaction);
        }

        return result;
    }

    /**
     * This needs to be done recursively. The use case it to move source into source.testData.analyzer. Then all that matters is the root directory.
     */
    private Map<IPackageFragmentRoot, List<IPackageFragment>> getPackagesForChangeOfRoot(List<IJavaElement> packagesToMove,
            IPackageFragmentRoot targetRoot, String targetPackageName, @SuppressWarnings("hiding") Recursive recursive) throws JavaModelException
    {
        assert packagesToMove != null : "Parameter 'packagesToMove' of method 'getPackagesForMove' must not be null";
        assert targetRoot != null : "Parameter 'targetRoot' of method 'getPackagesForMove' must not be null";
        assert targetPackageName != null : "Parameter 'targetPackageName' of method 'getPackagesForChangeOfRoot' must not be null";
        assert recursive != null : "Parameter 'recursive' of method 'getPackagesForSimpleMove' must not be null";

        if (packagesToMove.isEmpty())
        {
            return Collections.emptyMap();
        }

        Map<IPackageFragmentRoot, List<IPackageFragment>> rootToPackages = new LinkedHashMap<>();
        for (IJavaElement next : packagesToMove)
        {
            assert next != null && next instanceof IPackageFragment : "Unexpected class in method 'getPackagesForMove': " + next;
            IPackageFragment nextPackage = (IPackageFragment) next;
            IJavaElement parent = next.getParent();
            assert parent != null && parent instanceof IPackageFragmentRoot : "Unexpected class in method 'getPackagesForMove': " + parent;

            // Identity test against DEFAULT_PACKAGE; any other target name goes through the equals
            // comparison with the package's parent name.
            if ((targetPackageName == DEFAULT_PACKAGE && EclipseWorkspaceUtils.isTopLevelPackage(nextPackage))
                    || targetPackageName.equals(EclipseWorkspaceUtils.getNameOfParentPackage(nextPackage)))
            {
                IPackageFragmentRoot root = (IPackageFragmentRoot) parent;
                List<IPackageFragment> packages;
                if (!rootToPackages.containsKey(root))
                {
                    packages = new ArrayList<>();
                    rootToPackages.put(root, packages);
                }
                else
                {
                    packages = rootToPackages.get(root);
                }
                if (!packages.contains(nextPackage))
                {
                    packages.add(nextPackage);
                }
                if (recursive == Recursive.YES)
                {
                    for (IPackageFragment sub : EclipseWorkspaceUtils.getSubPackagesRecursively(nextPackage))
                    {
                        if (!packages.contains(sub))
                        {
                            packages.add(sub);
                        }
                    }
                }
            }
        }
        return rootToPackages;
    }

    /**
     * Keeps the packages whose root equals targetRoot, preserving their order; for these, moving
     * reduces to changing the package name inside the same source folder.
     */
    private List<IPackageFragment> getPackagesForRename(List<IJavaElement> packages, IPackageFragmentRoot targetRoot)
    {
        assert packages != null : "Parameter 'packages' of method 'getPackagesForRename' must not be null";

        List<IPackageFragment> result = new ArrayList<>();
        for (IJavaElement next : packages)
        {
            assert next != null && next instanceof IPackageFragment : "Unexpected class in method 'getPackagesForRename': " + next;
            IPackageFragment nextFragment = (IPackageFragment) next;
            if (nextFragment.getParent().equals(targetRoot))
            {
                result.add(nextFragment);
            }
        }
        return result;
    }

    /**
     * Collects only compilation units, keyed by their parent package in first-seen order; all
     * other elements are ignored and remain for the package handling in move.
     */
    private Map<IPackageFragment, List<ICompilationUnit>> groupCompilationUnitsByPackageFragment(List<IJavaElement> javaElements)
    {
        assert javaElements != null : "Parameter 'javaElements' of method 'groupCompilationUnitsByPackageFragment' must not be null";

        Map<IPackageFragment, List<ICompilationUnit>> result = new LinkedHashMap<>();
        for (IJavaElement next : javaElements)
        {
            if (next instanceof ICompilationUnit)
            {
                ICompilationUnit cu = (ICompilationUnit) next;
                IJavaElement parent = cu.getParent();
                assert parent != null && parent instanceof IPackageFragment : "Unexpected class in method 'groupCompilationUnitsByPackageFragment': "
                        + parent;
                IPackageFragment fragment = (IPackageFragment) parent;
                List<ICompilationUnit> units = result.get(fragment);
                if (units == null)
                {
                    units = new ArrayList<>();
                    result.put(fragment, units);
                }
                units.add(cu);
            }
        }
        return result;
    }

    /**
     * True while any job of the manual-build or auto-build family is waiting, sleeping or running,
     * as reported by the job manager.
     */
    public static boolean areBuildsRunningOrPending()
    {
        boolean running = ((Job.getJobManager().find(ResourcesPlugin.FAMILY_MANUAL_BUILD).length > 0) || (Job.getJobManager().find(
                ResourcesPlugin.FAMILY_AUTO_BUILD).length > 0));
        return running;
    }

    private boolean isAutoBuildActive()
    {
        return ResourcesPlugin.getWorkspace().getDescription().isAutoBuilding();
    }

    /**
     * The workspace hands out a copy of its description, so the changed flag takes effect only
     * once it is written back with setDescription, which can throw CoreException.
     */
    private void setWorkspaceAutoBuild(final boolean enabled) throws CoreException
    {
        IWorkspaceDescription workspaceDescription = ResourcesPlugin.getWorkspace().getDescription();
        workspaceDescription.setAutoBuilding(enabled);
        ResourcesPlugin.getWorkspace().setDescription(workspaceDescription);
    }
}
