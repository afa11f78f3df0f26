/*
 * Shows the loaded software system's workspace as a three-column tree (name, description,
 * information) and lets the user reorder modules, root directory paths and filter patterns by drag
 * and drop. softwareSystemShow gives the tree the system's Workspace child as its input,
 * softwareSystemModified either swaps in a new Workspace or refreshes the tree, and
 * softwareSystemHide clears it. A drop enters through perform, which sorts the dropped elements by
 * kind and hands them to one of three helpers; each helper builds a move command whose callbacks
 * supply the data and report the result, then runs it and waits. Selection, expansion and collapse
 * are recorded as navigation states. For that reason most programmatic updates to the tree first
 * detach the view's listeners, so that only user actions are recorded.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.command.system.MoveComponentFilterPatternsCommand;
import com.landavex.sonargraph.core.command.system.MoveFileFilterPatternsCommand;
import com.landavex.sonargraph.core.command.system.MoveFilterPatternsCommand;
import com.landavex.sonargraph.core.command.system.MoveModulesCommand;
import com.landavex.sonargraph.core.command.system.MoveRootDirectoryPathsCommand;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.AnalyzerModificationEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.filter.ComponentFilter;
import com.landavex.sonargraph.core.model.filter.Filter;
import com.landavex.sonargraph.core.model.filter.Pattern;
import com.landavex.sonargraph.core.model.filter.WorkspaceFilter;
import com.landavex.sonargraph.core.model.path.RootDirectoryPath;
import com.landavex.sonargraph.core.model.system.IWorkspaceProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.SoftwareSystemMode;
import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.ui.standalone.base.swt.DragSourceAdapter;
import com.landavex.sonargraph.ui.standalone.base.swt.DropTargetAdapter;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.textsearch.ITextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.view.IViewWithTree;
import com.landavex.sonargraph.ui.swt.base.view.Search;
import com.landavex.sonargraph.ui.swt.base.view.SelectionProviderAdapter;
import com.landavex.sonargraph.ui.swt.base.view.TreeBasedViewNavigationStateUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.DropLocation;
import com.landavex.sonargraph.ui.swt.base.workbench.TreeBasedTextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchSlaveView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The view is its own drop handler, drag handler, selection listener and tree listener;
 * createViewContent and addListeners register it with the tree viewer in those roles.
 */
public final class WorkspaceView extends WorkbenchSlaveView implements DropTargetAdapter.IDropTargetActionHandler<NamedElement>,
        DragSourceAdapter.IDragActionHandler<NamedElement>, ISelectionChangedListener, ITreeViewerListener, IViewWithTree
{
    /**
     * Passed to ignoreModification together with the incoming modification set; while the
     * Workspace input is still valid, a set the check reports as ignorable leaves the tree
     * untouched.
     */
    private static final EnumSet<Modification> IGNORE_MODIFICATIONS = EnumSet.of(Modification.ARCHITECTURE_MODIFIED);
    /**
     * Created in createViewContent and null before that, so every other member assumes the view
     * content already exists.
     */
    private TreeViewer m_treeViewer;
    /**
     * Bound to the tree and labelled with the view's presentation name; it is told to rebuild its
     * find info after every system modification.
     */
    private TreeBasedTextSearchHandler m_textSearchProvider;

    public TreeViewer getTreeViewer()
    {
        return m_treeViewer;
    }

    @Override
    public IViewId getViewId()
    {
        return ViewId.WORKSPACE_VIEW;
    }

    @Override
    protected EnumSet<WorkbenchView.EventCategory> getDisabledEventCategories()
    {
        // Events in the INSTALLATION category are switched off for this view.
        return EnumSet.of(WorkbenchView.EventCategory.INSTALLATION);
    }

    @Override
    public List<Control> getControlsForInteraction()
    {
        // Returns a new mutable list that holds only the tree control.
        return new ArrayList<>(Arrays.asList(m_treeViewer.getControl()));
    }

    @Override
    public Search supportsSearch()
    {
        return Search.FIND_TEXT;
    }

    @Override
    protected void createViewContent(Composite viewContentArea)
    {
        // SWT.MULTI allows several rows to be selected, which is why drag validation and perform
        // work on lists of elements.
        m_treeViewer = new TreeViewer(viewContentArea, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.FULL_SELECTION);
        m_treeViewer.getTree().setHeaderVisible(true);
        // Created right after the viewer because the handler wraps that viewer.
        m_textSearchProvider = new TreeBasedTextSearchHandler(m_treeViewer, getViewId().getPresentationName());

        //Add column "element
        final TreeViewerColumn column1 = new TreeViewerColumn(m_treeViewer, SWT.NONE);
        // Column widths are given in pixels.
        column1.getColumn().setWidth(240);
        column1.getColumn().setText("Element");
        column1.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object obj)
            {
                // The content provider is expected to yield only NamedElement nodes; with
                // assertions off, any other object fails at the cast below with a
                // ClassCastException.
                assert obj instanceof NamedElement : "Not of class named element: " + obj;
                final NamedElement element = (NamedElement) obj;
                return element.getPresentationName(true);
            }

            @Override
            public Image getImage(Object obj)
            {
                assert obj instanceof NamedElement : "Not of class named element: " + obj;
                final NamedElement element = (NamedElement) obj;
                // Images come from the shared UiResourceManager instance, looked up per element.
                return UiResourceManager.getInstance().getImage(element);
            }
        });

        final TreeViewerColumn column2 = new TreeViewerColumn(m_treeViewer, SWT.NONE);
        column2.getColumn().setWidth(380);
        column2.getColumn().setText("Description");
        column2.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object obj)
            {
                assert obj instanceof NamedElement : "Not of class named element: " + obj;
                final NamedElement element = (NamedElement) obj;
                return element.getDescription();
            }
        });

        final TreeViewerColumn column3 = new TreeViewerColumn(m_treeViewer, SWT.NONE);
        column3.getColumn().setWidth(380);
        column3.getColumn().setText("Information");
        column3.setLabelProvider(new ColumnLabelProvider()
        {
            @Override
            public String getText(Object obj)
            {
                assert obj instanceof NamedElement : "Not of class named element: " + obj;
                final NamedElement element = (NamedElement) obj;
                return element.getInformation();
            }
        });

        // Supplies the tree's children, starting from the Workspace input set in
        // softwareSystemShow or softwareSystemModified.
        m_treeViewer.setContentProvider(new WorkspaceViewContentProvider());
        // The four classes listed here are the same four target kinds that perform dispatches on:
        // Module, RootDirectoryPath, Filter and Pattern.
        final List<Class<? extends NamedElement>> dropClasses = new ArrayList<>(3);
        dropClasses.add(Module.class);
        dropClasses.add(RootDirectoryPath.class);
        dropClasses.add(Filter.class);
        dropClasses.add(Pattern.class);
        final DropTargetAdapter<NamedElement> targetAdapter = new DropTargetAdapter<>(m_treeViewer, this, dropClasses, false);

        // Only these three kinds can be dragged, and they are exactly the kinds perform sorts
        // dropped elements into; Filter is not listed here.
        final List<Class<? extends NamedElement>> dragClasses = new ArrayList<>(3);
        dragClasses.add(Module.class);
        dragClasses.add(RootDirectoryPath.class);
        dragClasses.add(Pattern.class);

        // The drag source allows only move operations and is linked to this tree's own drop target
        // adapter, so elements are dragged and dropped within the same tree; validateDrag and
        // dragFinished on this view frame each drag.
        new DragSourceAdapter<>(m_treeViewer, DND.DROP_MOVE, Collections.singletonList(targetAdapter), dragClasses, this);
        m_treeViewer.addSelectionChangedListener(this);
    }

    @Override
    public boolean validateDrag(List<NamedElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'validateDrag' must not be empty";
        final SoftwareSystem softwareSystem = getSoftwareSystem();
        // A drag is refused when no system is loaded or when the system was loaded from a
        // snapshot. Otherwise the element interactor decides, and a true result starts an
        // interaction that dragFinished ends.
        if (softwareSystem != null && softwareSystem.getMode() != SoftwareSystemMode.SYSTEM_LOADED_FROM_SNAPSHOT)
        {
            return getElementInteractor().dragAndDropStarted();
        }
        return false;
    }

    @Override
    public void dragFinished()
    {
        // Closes the interaction that validateDrag opened through dragAndDropStarted.
        getElementInteractor().dragAndDropFinished();
    }

    /**
     * Paired with removeListeners around programmatic changes such as setInput, refresh and
     * restore, so that these changes are not recorded as user selections or expansions.
     */
    private void addListeners()
    {
        m_treeViewer.addSelectionChangedListener(this);
        m_treeViewer.addTreeListener(this);
    }

    private void removeListeners()
    {
        m_treeViewer.removeSelectionChangedListener(this);
        m_treeViewer.removeTreeListener(this);
    }

    @Override
    protected void softwareSystemShow(WorkbenchView.ShowMode mode)
    {
        // Listeners are detached and redraw is switched off while the input is replaced. The tree
        // is then repainted once, and the swap records no navigation state.
        removeListeners();
        m_treeViewer.getTree().setRedraw(false);
        // The input is the system's unique Workspace child, which the content provider expands
        // into the tree.
        m_treeViewer.setInput(getSoftwareSystem().getUniqueExistingChild(Workspace.class));
        // Saved navigation state is restored only when the mode is AWAKE; in any other show mode
        // the tree keeps the state that setInput gives it.
        if (mode == WorkbenchView.ShowMode.AWAKE)
        {
            restoreNavigationState();
        }
        m_treeViewer.getTree().setRedraw(true);
        addListeners();
        // The superclass runs last, after the tree is already filled.
        super.softwareSystemShow(mode);
    }

    private void restoreNavigationState()
    {
        // Looks up the state recorded for this view and secondary id; when there is none, the tree
        // is left as it is.
        final NavigationState state = ViewNavigationManager.getInstance().getCurrentViewNavigationState(getViewId(), getSecondaryId());
        if (state != null)
        {
            TreeBasedViewNavigationStateUtility.restoreViewState(m_treeViewer, state, getElementResolver());
        }
    }

    @Override
    protected void softwareSystemModified(EnumSet<Modification> modifications, boolean restoredFromHistory)
    {
        assert modifications != null : "Parameter 'modifications' of method 'softwareSystemModified' must not be null";
        final Object currentInput = m_treeViewer.getInput();
        assert currentInput != null && currentInput instanceof Workspace : "Unexpected class in method 'softwareSystemModified': " + currentInput;
        // An invalid Workspace input cannot just be refreshed, so the system's current Workspace
        // child is set as the new input.
        boolean setNewInput = !((Workspace) currentInput).isValid();
        // The tree is rebuilt when the input is invalid, or when ignoreModification does not clear
        // the incoming set against IGNORE_MODIFICATIONS. A valid input combined with an ignorable
        // set, such as one holding only ARCHITECTURE_MODIFIED if the check treats that as
        // ignorable, skips straight to the search update.
        if (setNewInput || !ignoreModification(modifications, IGNORE_MODIFICATIONS))
        {
            removeListeners();
            m_treeViewer.getControl().setRedraw(false);
            if (setNewInput)
            {
                m_treeViewer.setInput(getSoftwareSystem().getUniqueExistingChild(Workspace.class));
            }
            else
            {
                m_treeViewer.refresh();
            }
            // After either path, the latest navigation state is re-applied so that expansion and
            // selection come back on the rebuilt tree.
            restoreNavigationState();
            m_treeViewer.getControl().setRedraw(true);
            addListeners();
        }
        // Runs for every modification, including ones that left the tree untouched.
        m_textSearchProvider.requestNewFindInfo();
        super.softwareSystemModified(modifications, restoredFromHistory);
    }

    @Override
    protected void analyzerModification(EnumSet<AnalyzerModificationEvent.AnalyzerModification> modification, IAnalyzerId analyzerId)
    {
        assert modification != null : "Parameter 'modification' of method 'analyzerModification' must not be null";
        // Only ISSUE_MODIFIED refreshes the tree, again with listeners and redraw off; other
        // analyzer modifications go straight to the superclass.
        if (modification.contains(AnalyzerModificationEvent.AnalyzerModification.ISSUE_MODIFIED))
        {
            removeListeners();
            m_treeViewer.getControl().setRedraw(false);
            m_treeViewer.refresh();
            m_treeViewer.getControl().setRedraw(true);
            addListeners();
        }
        super.analyzerModification(modification, analyzerId);
    }

    @Override
    protected void softwareSystemHide(WorkbenchView.HideMode mode)
    {
        // The superclass runs first here, unlike in softwareSystemShow. The input and the
        // selection are then cleared with listeners detached, so the empty selection is not
        // recorded as a navigation state.
        super.softwareSystemHide(mode);
        removeListeners();
        m_treeViewer.setInput(null);
        m_treeViewer.setSelection(new StructuredSelection());
        addListeners();
    }

    /**
     * Returns true only when a move command was run. Dropped elements are split into modules, root
     * directory paths and patterns; the drop must contain exactly one of these kinds, and that
     * kind must fit the target, before a helper is called.
     */
    @Override
    public boolean perform(final NamedElement target, final DropLocation location, final List<NamedElement> dropped, final StructuredViewer viewer)
    {
        assert target != null : "Parameter 'target' of method 'perform' must not be null";
        assert location != null : "Parameter 'location' of method 'perform' must not be null";
        assert dropped != null && !dropped.isEmpty() : "Parameter 'dropped' of method 'perform' must not be empty";
        assert viewer != null : "Parameter 'viewer' of method 'perform' must not be null";

        final List<Module> droppedModules = new ArrayList<>();
        final List<RootDirectoryPath> droppedRootDirectoryPaths = new ArrayList<>();
        final List<Pattern> droppedPatterns = new ArrayList<>();

        for (final NamedElement nextDropped : dropped)
        {
            if (nextDropped instanceof Module)
            {
                droppedModules.add((Module) nextDropped);
            }
            else if (nextDropped instanceof RootDirectoryPath)
            {
                droppedRootDirectoryPaths.add((RootDirectoryPath) nextDropped);
            }
            else if (nextDropped instanceof Pattern)
            {
                droppedPatterns.add((Pattern) nextDropped);
            }
            else
            {
                // With assertions disabled, an element of another kind is skipped and counts
                // toward no list.
                assert false : "Unexpected class: " + nextDropped.getClass().getName();
            }
        }
        // Counts how many of the three lists are non-empty. For example, two modules plus one
        // pattern gives 2 and the drop is rejected. The count is 0 only if every element was
        // skipped as an unexpected class.
        int numberOfTypesToBeDropped = 0;
        if (!droppedModules.isEmpty())
        {
            numberOfTypesToBeDropped++;
        }
        if (!droppedRootDirectoryPaths.isEmpty())
        {
            numberOfTypesToBeDropped++;
        }
        if (!droppedPatterns.isEmpty())
        {
            numberOfTypesToBeDropped++;
        }
        if (numberOfTypesToBeDropped != 1)
        {
            return false;
        }

        // Accepted pairs: a Module target takes modules or root directory paths, a
        // RootDirectoryPath target takes root directory paths, and a Pattern or Filter target
        // takes patterns. Every other pair falls through to false.
        if (target instanceof Module)
        {
            if (!droppedModules.isEmpty() || !droppedRootDirectoryPaths.isEmpty())
            {
                return processDroppedOnModule((Module) target, location, droppedModules, droppedRootDirectoryPaths);
            }
        }
        else if (target instanceof RootDirectoryPath)
        {
            if (!droppedRootDirectoryPaths.isEmpty())
            {
                return processDroppedOnRootDirectoryPath((RootDirectoryPath) target, location, droppedRootDirectoryPaths);
            }
        }
        else if (target instanceof Pattern || target instanceof Filter)
        {
            if (!droppedPatterns.isEmpty())
            {
                return processDroppedPatterns(target, location, droppedPatterns);
            }
        }
        else
        {
            assert false : "Unhandled target: " + target.getClass().getName();
        }
        return false;
    }

    /**
     * Exactly one of the two lists is non-empty, as perform guarantees. Modules are reordered
     * among the target's siblings at a position derived from the drop location. Root directory
     * paths are moved into the target module instead.
     */
    private boolean processDroppedOnModule(final Module target, final DropLocation location, final List<Module> droppedModules,
            final List<RootDirectoryPath> droppedRootDirectoryPaths)
    {
        assert target != null : "Parameter 'target' of method 'processDroppedOnModule' must not be null";
        assert location != null : "Parameter 'location' of method 'processDroppedOnModule' must not be null";
        assert droppedModules.isEmpty() || droppedRootDirectoryPaths.isEmpty();
        assert droppedRootDirectoryPaths.isEmpty() || droppedModules.isEmpty();
        if (!droppedModules.isEmpty())
        {
            // The command must be available for the current system; if it is not, the drop is
            // rejected before any position is computed.
            if (!SonargraphCommand.isAvailable(CoreCommandId.MOVE_MODULES, getSoftwareSystem()))
            {
                return false;
            }

            final NamedElement parentOfTarget = target.getParent();
            assert parentOfTarget != null : "'parentOfTarget' of method 'perform' must not be null";

            // The position comes from the drop location, the target's index among its parent's
            // Module children, and the parent's total child count;
            // DropTargetAdapter.convertToPosition does the mapping.
            final int targetPosition = DropTargetAdapter.convertToPosition(location,
                    parentOfTarget.getIndexOf(Module.class, target), parentOfTarget.getNumberOfChildren());

            // The command pulls its input through collectMoveModulesData, which always supplies
            // the dropped modules and the captured position and returns true. It pushes its
            // outcome through processMoveModulesResult to UserInterfaceAdapter.
            final MoveModulesCommand cmd = new MoveModulesCommand(WorkbenchRegistry.getInstance().getProvider(),
                    new MoveModulesCommand.IMoveModulesInteraction()
                    {
                        @Override
                        public void processMoveModulesResult(final OperationResult result)
                        {
                            assert result != null : "Parameter 'result' of method 'processMoveModulesResult' must not be null";
                            UserInterfaceAdapter.getInstance().process(result);
                        }

                        @Override
                        public boolean collectMoveModulesData(final MoveModulesCommand.MoveModulesData data)
                        {
                            assert data != null : "Parameter 'data' of method 'collectMoveModulesData' must not be null";
                            data.set(droppedModules, targetPosition);
                            return true;
                        }
                    });
            // Blocks until the command completes. The method then returns true whatever the
            // command's outcome, because that outcome is reported through the callback.
            UserInterfaceAdapter.getInstance().runWaitingForCompletion(cmd);
            return true;
        }
        // The whole drop is rejected if any dragged path already has the target module as its
        // parent.
        for (final RootDirectoryPath next : droppedRootDirectoryPaths)
        {
            if (next.getParent() == target)
            {
                return false;
            }
        }

        if (!SonargraphCommand.isAvailable(CoreCommandId.MOVE_ROOT_DIRECTORY_PATHS, getSoftwareSystem()))
        {
            return false;
        }
        final MoveRootDirectoryPathsCommand cmd = new MoveRootDirectoryPathsCommand(WorkbenchRegistry.getInstance().getProvider(),
                new MoveRootDirectoryPathsCommand.IMoveRootDirectoryPathsInteraction()
                {
                    @Override
                    public void processMoveRootDirectoryPathsResult(final OperationResult result)
                    {
                        assert result != null : "Parameter 'result' of method 'processMoveRootDirectoryPathsResult' must not be null";
                        UserInterfaceAdapter.getInstance().process(result);
                    }

                    @Override
                    public boolean collectMoveRootDirectoryPathsData(final MoveRootDirectoryPathsCommand.MoveRootDirectoryPathsData data)
                    {
                        assert data != null : "Parameter 'data' of method 'collectMoveRootDirectoryPathsData' must not be null";
                        // The paths are placed at the module's current child count, so the drop
                        // location is ignored. For example, a module with 3 children gives
                        // position 3.
                        data.set(droppedRootDirectoryPaths, target, target.getNumberOfChildren());
                        return true;
                    }
                });
        UserInterfaceAdapter.getInstance().runWaitingForCompletion(cmd);
        return true;
    }

    private boolean processDroppedOnRootDirectoryPath(final RootDirectoryPath target, final DropLocation location,
            final List<RootDirectoryPath> droppedRootDirectoryPaths)
    {
        if (!SonargraphCommand.isAvailable(CoreCommandId.MOVE_ROOT_DIRECTORY_PATHS, getSoftwareSystem()))
        {
            return false;
        }

        // The target's parent must be a Module, because the dragged paths move into that module
        // next to the target; any other parent rejects the drop.
        final NamedElement parentOfTarget = target.getParent();
        if (!(parentOfTarget instanceof Module))
        {
            return false;
        }

        // The same mapping as for modules, but using the target's index among its parent's
        // RootDirectoryPath children.
        final int targetPosition = DropTargetAdapter.convertToPosition(location,
                parentOfTarget.getIndexOf(RootDirectoryPath.class, target), parentOfTarget.getNumberOfChildren());

        final MoveRootDirectoryPathsCommand cmd = new MoveRootDirectoryPathsCommand(WorkbenchRegistry.getInstance().getProvider(),
                new MoveRootDirectoryPathsCommand.IMoveRootDirectoryPathsInteraction()
                {
                    @Override
                    public void processMoveRootDirectoryPathsResult(final OperationResult result)
                    {
                        assert result != null : "Parameter 'result' of method 'processMoveRootDirectoryPathsResult' must not be null";
                        UserInterfaceAdapter.getInstance().process(result);
                    }

                    @Override
                    public boolean collectMoveRootDirectoryPathsData(final MoveRootDirectoryPathsCommand.MoveRootDirectoryPathsData data)
                    {
                        assert data != null : "Parameter 'data' of method 'collectMoveRootDirectoryPathsData' must not be null";
                        // Reads the parent again at collect time; the instanceof check above
                        // covers the cast.
                        data.set(droppedRootDirectoryPaths, (Module) target.getParent(), targetPosition);
                        return true;
                    }
                });
        UserInterfaceAdapter.getInstance().runWaitingForCompletion(cmd);
        return true;
    }

    /**
     * Checks with the workspace provider whether the patterns can move, picks the target filter
     * and a position, then runs the move command that matches the filter type. Returns false if no
     * system is loaded, the move is not possible, or no matching command is available.
     */
    private boolean processDroppedPatterns(final NamedElement target, final DropLocation location, final List<Pattern> droppedPatterns)
    {
        assert target != null : "Parameter 'target' of method 'processDroppedPatterns' must not be null";
        assert target instanceof Filter || target instanceof Pattern : "Unexpected class: " + target.getClass().getName();
        assert droppedPatterns != null && !droppedPatterns.isEmpty() : "Parameter 'droppedPatterns' of method 'processDroppedPatterns' must not be empty";

        final SoftwareSystem system = getSoftwareSystem();
        if (system == null)
        {
            return false;
        }

        // The provider returns null to refuse the move. Otherwise it returns the filter that will
        // receive the patterns, paired with that filter's pattern count.
        final IWorkspaceProvider workspaceProvider = system.getExtension(IWorkspaceProvider.class);
        final StrictPair<Filter, Integer> targetFilterAndSize = workspaceProvider.isMovePatternPossible(target, droppedPatterns);
        if (targetFilterAndSize == null)
        {
            return false;
        }

        final Filter targetFilter = targetFilterAndSize.getFirst();
        final int numberOfPatterns = targetFilterAndSize.getSecond();

        final int targetPosition;
        // The position is -1 when the drop lands on a filter itself, or when the target's index
        // equals the pattern count. Otherwise it is mapped from the location; for example, a
        // filter with 4 patterns and a target at index 2 gives convertToPosition(location, 2, 4).
        if (target instanceof Filter || targetFilter.getIndexOf(Pattern.class, target) == numberOfPatterns)
        {
            targetPosition = -1;
        }
        else
        {
            targetPosition = DropTargetAdapter.convertToPosition(location, targetFilter.getIndexOf(Pattern.class, target), numberOfPatterns);
        }
        // A WorkspaceFilter uses the file-filter command and a ComponentFilter uses the
        // component-filter command. Both share one interaction shape that supplies the patterns,
        // the filter and the position.
        if (targetFilter instanceof WorkspaceFilter
                && SonargraphCommand.isAvailable(CoreCommandId.MOVE_FILE_FILTER_PATTERNS, system))
        {
            final MoveFileFilterPatternsCommand cmd = new MoveFileFilterPatternsCommand(WorkbenchRegistry.getInstance().getProvider(),
                    new MoveFilterPatternsCommand.IInteraction()
                    {
                        @Override
                        public boolean collect(final MoveFilterPatternsCommand.Data data)
                        {
                            assert data != null : "Parameter 'data' of method 'collect' must not be null";
                            data.setData(droppedPatterns, targetFilter, targetPosition);
                            return true;
                        }

                        @Override
                        public void processMoveResult(final OperationResult result)
                        {
                            assert result != null : "Parameter 'result' of method 'processMoveResult' must not be null";
                            UserInterfaceAdapter.getInstance().process(result);
                        }
                    });
            UserInterfaceAdapter.getInstance().runWaitingForCompletion(cmd);
            return true;
        }
        // Reached when the filter is not a WorkspaceFilter or the file-filter command is
        // unavailable.
        if (targetFilter instanceof ComponentFilter
                && SonargraphCommand.isAvailable(CoreCommandId.MOVE_COMPONENT_FILTER_PATTERNS, system))
        {
            final MoveComponentFilterPatternsCommand cmd = new MoveComponentFilterPatternsCommand(
                    WorkbenchRegistry.getInstance().getProvider(), new MoveFilterPatternsCommand.IInteraction()
                    {
                        @Override
                        public boolean collect(final MoveFilterPatternsCommand.Data data)
                        {
                            assert data != null : "Parameter 'data' of method 'collect' must not be null";
                            data.setData(droppedPatterns, targetFilter, targetPosition);
                            return true;
                        }

                        @Override
                        public void processMoveResult(final OperationResult result)
                        {
                            assert result != null : "Parameter 'result' of method 'processMoveResult' must not be null";
                            UserInterfaceAdapter.getInstance().process(result);
                        }
                    });
            UserInterfaceAdapter.getInstance().runWaitingForCompletion(cmd);
            return true;
        }
        // Any other filter type, or an unavailable command, rejects the drop.
        return false;
    }

    @Override
    public List<Element> getSelectedElements()
    {
        // Converts the tree's current structured selection into model elements through
        // SelectionProviderAdapter.
        return SelectionProviderAdapter.getElementsFromSelection(m_treeViewer.getStructuredSelection());
    }

    @Override
    public void selectionChanged(final SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";

        // Each selection change that reaches this listener is stored as a CONTENT_SELECTED
        // navigation state holding a snapshot of the tree, and is then passed to the selection
        // provider adapter.
        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(),
                getSecondaryId(), NavigationState.Type.CONTENT_SELECTED);
        TreeBasedViewNavigationStateUtility.createViewState(state, getSoftwareSystemProvider().getElementResolver(), m_treeViewer);
        ViewNavigationManager.getInstance().addNavigationState(state);

        final IStructuredSelection structuredSelection = (IStructuredSelection) event.getSelection();
        getSelectionProviderAdapter().handleSelectionChanged(structuredSelection);
    }

    @Override
    public void clearSelection(final Control control)
    {
        assert control != null : "Parameter 'control' of method 'clearSelection' must not be null";
        // The control argument is only checked; the tree's selection is always cleared.
        m_treeViewer.setSelection(StructuredSelection.EMPTY);
    }

    @Override
    public void finishShowInView(final IViewId sourceViewId, final List<Element> elements, final List<IStandardEnumeration> options)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'finishShowInView' must not be empty";

        // Selects the given elements, brings this view to the front, then lets the superclass
        // finish; the listeners stay attached here.
        m_treeViewer.setSelection(new StructuredSelection(elements));
        WorkbenchRegistry.getInstance().selectView(this);
        super.finishShowInView(sourceViewId, elements, options);
    }

    @Override
    protected void performRestoreNavigationState(final NavigationState state, final boolean viewCreated)
    {
        assert state != null : "Parameter 'state' of method 'restoreState' must not be null";
        assert m_treeViewer != null : "'m_treeViewer' of method 'restoreNavigationState' must not be null";

        // The restore runs with listeners detached, so applying an old state does not record a new
        // one.
        removeListeners();
        m_treeViewer.getTree().setRedraw(false);
        TreeBasedViewNavigationStateUtility.restoreViewState(m_treeViewer, state, getElementResolver());
        m_treeViewer.getTree().setRedraw(true);
        addListeners();
    }

    @Override
    public final void collapseAll()
    {
        assert m_treeViewer != null : "'m_treeViewer' of method 'collapseAll' must not be null";
        // After the programmatic collapse, the tree listener method is called with a null event to
        // record a collapse state.
        m_treeViewer.collapseAll();
        treeCollapsed(null);
    }

    @Override
    public final void expandAll()
    {
        assert m_treeViewer != null : "'m_treeViewer' of method 'expandAll' must not be null";
        // Expands the tree only to level 2, then records an expand state by calling the listener
        // method with a null event.
        m_treeViewer.expandToLevel(2);
        treeExpanded(null);
    }

    @Override
    public void treeCollapsed(final TreeExpansionEvent event)
    {
        assert m_treeViewer != null : "'m_treeViewer' of method 'treeCollapsed' must not be null";
        // Records a CONTENT_COLLAPSED state built from the tree, the given event (which may be
        // null) and the COLLAPSE operation.
        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(),
                getSecondaryId(), NavigationState.Type.CONTENT_COLLAPSED);
        TreeBasedViewNavigationStateUtility.createViewState(state, getSoftwareSystemProvider().getElementResolver(), m_treeViewer, event,
                TreeBasedViewNavigationStateUtility.TreeOperation.COLLAPSE);
        ViewNavigationManager.getInstance().addNavigationState(state);
    }

    @Override
    public void treeExpanded(final TreeExpansionEvent event)
    {
        assert m_treeViewer != null : "'m_treeViewer' of method 'treeExpanded' must not be null";
        // Records a CONTENT_EXPANDED state the same way, using the EXPAND operation.
        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(),
                getSecondaryId(), NavigationState.Type.CONTENT_EXPANDED);
        TreeBasedViewNavigationStateUtility.createViewState(state, getSoftwareSystemProvider().getElementResolver(), m_treeViewer, event,
                TreeBasedViewNavigationStateUtility.TreeOperation.EXPAND);
        ViewNavigationManager.getInstance().addNavigationState(state);
    }

    @Override
    public void completeViewNavigationState(final NavigationState state)
    {
        // Fills a state that the caller created with a snapshot of the tree's current content.
        TreeBasedViewNavigationStateUtility.createViewState(state, getSoftwareSystemProvider().getElementResolver(), m_treeViewer);
    }

    @Override
    protected ITextSearchHandler getTextSearchHandler()
    {
        // Returns the handler built in createViewContent; before that, the field is null.
        return m_textSearchProvider;
    }
}
