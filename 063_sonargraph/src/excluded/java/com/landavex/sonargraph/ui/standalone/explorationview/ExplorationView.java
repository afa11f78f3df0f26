/*
 * Shows named elements and their dependencies as a tree-shaped graph inside a drawable workbench
 * view, and rebuilds that graph in response to show-in-view requests and to expand, collapse,
 * focus, navigation and edge double-click events. Each action builds a representation command and
 * runs it through UserInterfaceAdapter. Most actions validate the command first. In the
 * CommandCallback the result is re-shown in treeWidget between setRedraw(false) and
 * setRedraw(true), after which a navigation state is recorded or the failure is handled.
 * treeWidget is the state they all share: it exists from createDrawableWidget until
 * disposeViewContent sets it to null, so callbacks that touch it check it again. Drag and drop
 * goes through validateDrag, validateDrop, then drop or resetDragState, carrying a move/rename
 * refactoring in moveRenameInfo and draggedNodes.
 */
package com.landavex.sonargraph.ui.standalone.explorationview;

import com.landavex.foundation.utilities.CollectionUtility;
import com.landavex.foundation.utilities.IStandardEnumeration;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.Pair;
import com.landavex.sonargraph.core.command.common.CommandCallback;
import com.landavex.sonargraph.core.command.common.CommandException;
import com.landavex.sonargraph.core.command.system.PresentationModeCommandBase;
import com.landavex.sonargraph.core.command.system.CommandDefaults;
import com.landavex.sonargraph.core.command.system.ApplyNavigationStateCommand;
import com.landavex.sonargraph.core.command.system.ChangePresentationModeCommand;
import com.landavex.sonargraph.core.command.system.RequestHomeCommand;
import com.landavex.sonargraph.core.command.system.CreateTreeRepresentationCommand;
import com.landavex.sonargraph.core.command.system.RemoveFromFocusBaseCommand;
import com.landavex.sonargraph.core.command.system.RemoveFromFocusCommand;
import com.landavex.sonargraph.core.command.system.ExpandDependencyToComponentsCommand;
import com.landavex.sonargraph.core.command.system.ExpandTreeNodeCommand;
import com.landavex.sonargraph.core.command.system.ExtendFocusBaseCommand;
import com.landavex.sonargraph.core.command.system.ExtendFocusCommand;
import com.landavex.sonargraph.core.command.system.FocusElementsCommand;
import com.landavex.sonargraph.core.command.system.CollapseTreeNodeCommand;
import com.landavex.sonargraph.core.command.system.CreateCycleGroupRepresentationCommand;
import com.landavex.sonargraph.core.model.analysis.CycleGroup;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Dependency;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.graph.GraphRepresentation;
import com.landavex.sonargraph.core.model.graph.IGraphRepresentationProvider;
import com.landavex.sonargraph.core.model.programming.CoreParserDependencyType;
import com.landavex.sonargraph.core.model.programming.EndpointType;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.core.model.programming.ProgrammingElement;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringInfo;
import com.landavex.sonargraph.core.model.refactoring.RefactoringType;
import com.landavex.sonargraph.core.model.representation.CreateRepresentationMode;
import com.landavex.sonargraph.core.model.representation.FocusMode;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation.RepresentationProperty;
import com.landavex.sonargraph.core.model.representation.RepresentationEdge;
import com.landavex.sonargraph.core.model.representation.RepresentationNode;
import com.landavex.sonargraph.core.model.representation.RepresentationUtility;
import com.landavex.sonargraph.core.model.system.IIssueProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.tree.TreeRepresentation;
import com.landavex.sonargraph.core.model.tree.TreeRepresentationNode;
import com.landavex.sonargraph.ui.standalone.base.workbench.DragAndDropSupport;
import com.landavex.sonargraph.ui.standalone.resolutionsview.CreateMoveRenameRefactoringHandler;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableWidget;
import com.landavex.sonargraph.ui.swt.base.draw2d.DrawableWidget.ShowOption;
import com.landavex.sonargraph.ui.swt.base.draw2d.NodeFigure;
import com.landavex.sonargraph.ui.swt.base.draw2d.SelectableFigure;
import com.landavex.sonargraph.ui.swt.base.view.ViewMenuItemUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.DrawableSlaveView;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.base.workbench.InternalNavigationState;
import com.landavex.sonargraph.ui.swt.common.CycleGroupViewArguments;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;
import com.landavex.sonargraph.ui.swt.common.ViewArguments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.draw2d.IFigure;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Acts as the view and as the listener of its own tree widget, so widget events such as expanded,
 * collapsed and nodeSelected come back into this class. It also acts as the drag-and-drop handler
 * for representation nodes.
 */
public final class ExplorationView extends DrawableSlaveView implements DragAndDropSupport.Handler<RepresentationNode>, ExplorationTreeWidget.Listener
{
    /**
     * One shared navigation view type for all instances, returned by getNavigationViewType so that
     * stored navigation states are tagged as belonging to this kind of view.
     */
    private static final ExplorationNavigationStateType NAVIGATION_STATE_TYPE = new ExplorationNavigationStateType();

    /**
     * Model identifiers of the view's menu and tool items. The base class reaches them through the
     * get...MenuItemId and getOnlyVisibleToolItemId overrides at the end of the class.
     */
    private static final String HIGHLIGHT_INPUT_ITEM_ID = "com.landavex.sonargraph.standalone.handledmenuitem.highlightInputExplorationView";
    private static final String USE_ANTIALIASING_ITEM_ID = "com.landavex.sonargraph.standalone.handledmenuitem.useAntialiasingExplorationView";
    private static final String SHOW_ONLY_DEPENDENCIES_ITEM_ID = "com.landavex.sonargraph.standalone.handledmenuitem.showOnlyDependenciesOfSelectedNodesExplView";
    private static final String SHOW_ONLY_VIOLATIONS_ITEM_ID = "com.landavex.sonargraph.standalone.handledmenuitem.showOnlyViolationsExplView";
    private static final String HIDE_SELF_ARCS_ITEM_ID = "com.landavex.sonargraph.standalone.handledmenuitem.hideSelfArcsExplorationView";

    private static final String ONLY_VISIBLE_ITEM_ID = "com.landavex.sonargraph.standalone.handledtoolitem.onlyVisible";
    private static final String ADJUST_ZOOM_ITEM_ID = "com.landavex.sonargraph.standalone.handledmenuitem.adjustzoomautomatically";
    /**
     * AUTO_EXPAND_ITEM_ID is looked up by this class itself in createViewContent.
     * AUTO_EXPAND_SETTING is the preference key under which that item's checked state is persisted
     * and restored.
     */
    private static final String AUTO_EXPAND_ITEM_ID = "com.landavex.sonargraph.standalone.handledmenuitem.autoexpand";
    private static final String AUTO_EXPAND_SETTING = "Autoexpand";

    /**
     * Created in createDrawableWidget and set back to null in disposeViewContent. Command
     * callbacks can finish after disposal, so they test it for null and for isDisposed before
     * drawing.
     */
    private ExplorationTreeWidget treeWidget;
    /**
     * Drag state. It is set by validateDrag, replaced by a target-specific result in validateDrop,
     * consumed by drop, and cleared by drop and resetDragState.
     */
    private MoveRenameRefactoringInfo moveRenameInfo = null;
    /**
     * The nodes of the current drag. validateDrop reads it to refuse dropping a node onto one of
     * the dragged nodes, so it must be set by validateDrag first.
     */
    private Set<RepresentationNode> draggedNodes = null;

    /**
     * Returns an empty list when the widget has not been created yet or has already been disposed.
     * Otherwise it returns a one-element list holding the tree widget itself.
     */
    public List<Control> getTreeControls()
    {
        return treeWidget != null ? Collections.singletonList(treeWidget) : Collections.emptyList();
    }

    /**
     * The checked menu item that switches the tree widget's auto-expand behaviour. It is found in
     * the part's first menu during createViewContent.
     */
    private MHandledMenuItem autoExpandItem;

    @Override
    public void createViewContent(Composite parent)
    {
        // The auto-expand item is resolved before the base class builds the content.
        // updateViewOptions, persistViewOptionsValues and restoreViewOptionsValues all rely on it
        // being set.
        assert parent != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        autoExpandItem = (MHandledMenuItem) ViewMenuItemUtility.findMenuItem(getModelService(), getPart().getMenus().get(0), AUTO_EXPAND_ITEM_ID,
                MHandledMenuItem.class);

        assert autoExpandItem != null : "'m_autoExpandHandledItem' of method 'updateViewOptions' must not be null";

        super.createViewContent(parent);

        // Hooks this view into drag-and-drop support for RepresentationNode items. The support
        // object is not kept in a field, so nothing here disposes it.
        new DragAndDropSupport<RepresentationNode>(this, this);
    }

    @Override
    protected void createDrawableWidget(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'createDrawableWidget' must not be null";

        // The widget reports selections through the view's selection provider and calls back into
        // this view as its listener.
        treeWidget = new ExplorationTreeWidget(composite, getSelectionProvider());
        treeWidget.setListener(this);
    }

    @Override
    protected void updateViewOptions()
    {
        super.updateViewOptions();

        assert autoExpandItem != null : "Parameter 'm_autoExpandHandledItem' of method 'updateViewOptions' must not be null";
        // Copies the menu item's checked state into the widget, so toggling the menu item changes
        // how the tree expands from then on.
        treeWidget.setAutoExpand(autoExpandItem.isSelected());
    }

    @Override
    protected void persistViewOptionsValues(IEclipsePreferences settings)
    {
        super.persistViewOptionsValues(settings);
        assert autoExpandItem != null : "'m_autoExpandHandledItem' of method 'persistViewOptionsValues' must not be null";
        // Stores the checked state of the auto-expand item under AUTO_EXPAND_SETTING, which
        // restoreViewOptionsValues reads back.
        settings.putBoolean(AUTO_EXPAND_SETTING, autoExpandItem.isSelected());
    }

    @Override
    protected void restoreViewOptionsValues(IEclipsePreferences settings)
    {
        super.restoreViewOptionsValues(settings);
        // Restores the auto-expand item from the same key that persistViewOptionsValues writes.
        restoreMenuItemState(settings, autoExpandItem, AUTO_EXPAND_SETTING, true);
    }

    @Override
    protected void disposeViewContent()
    {
        super.disposeViewContent();

        // The widget's resources are released and its content cleared before the control is
        // disposed. Setting the field to null afterwards is what lets callbacks still in flight
        // skip drawing.
        if (treeWidget != null)
        {
            treeWidget.releaseResources();
            treeWidget.clear();
            treeWidget.dispose();
            treeWidget = null;
        }
    }

    @Override
    public boolean validateDrag(Set<RepresentationNode> source)
    {
        // Records the drag set and asks the issue provider whether the dragged nodes can be moved
        // or renamed. Only a result of type MOVE or MOVE_RENAME is kept in moveRenameInfo. The
        // return value tells whether a move/rename info is held after this check.
        assert source != null && !source.isEmpty() : "Parameter 'source' of method 'validateDrag' must not be empty";
        draggedNodes = source;
        final MoveRenameRefactoringInfo info = ((IIssueProvider) getSoftwareSystem().getExtension(IIssueProvider.class))
                .isMoveRenameRefactoringPossible(new ArrayList<>(source));
        if (info != null && (info.getRefactoringType() == RefactoringType.MOVE || info.getRefactoringType() == RefactoringType.MOVE_RENAME))
        {
            moveRenameInfo = info;
        }
        if (moveRenameInfo != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean validateDrop(RepresentationNode target)
    {
        assert target != null : "Parameter 'target' of method 'validateDrop' must not be null";
        // Without a move/rename info from validateDrag, no target is accepted.
        if (moveRenameInfo != null)
        {
            if (draggedNodes.contains(target))
            {
                /** avoid dropping on self */
                return false;
            }
            // The issue provider checks the held info against this target. An accepted MOVE or
            // MOVE_RENAME result replaces moveRenameInfo, so drop later works with the
            // target-specific info and not the one from validateDrag.
            final MoveRenameRefactoringInfo info = ((IIssueProvider) getSoftwareSystem().getExtension(IIssueProvider.class))
                    .isPossibleMoveRefactoringTarget(moveRenameInfo, target);
            if (info != null && (info.getRefactoringType() == RefactoringType.MOVE || info.getRefactoringType() == RefactoringType.MOVE_RENAME))
            {
                moveRenameInfo = info;
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean drop(RepresentationNode target, Set<RepresentationNode> dropped, DrawableWidget widget)
    {
        // Creates the refactoring from the info last accepted by validateDrop and then clears it,
        // so a second drop without a new validation returns false.
        if (moveRenameInfo != null)
        {
            final IIssueProvider issueProvider = (IIssueProvider) getSoftwareSystem().getExtension(IIssueProvider.class);
            CreateMoveRenameRefactoringHandler.createRefactoring(issueProvider, moveRenameInfo);
            moveRenameInfo = null;
            return true;
        }
        moveRenameInfo = null;
        return false;
    }

    @Override
    public void resetDragState()
    {
        // Clears both drag fields so that a later drag starts with no info left over from the
        // previous one.
        moveRenameInfo = null;
        draggedNodes = null;
    }

    @Override
    public IViewId getViewId()
    {
        return ViewId.EXPLORATION_VIEW;
    }

    @Override
    protected void handleHide(WorkbenchView.HideMode mode)
    {
        // After the base class handles hiding, the view state is refreshed.
        super.handleHide(mode);
        updateViewState();
    }

    @Override
    protected boolean isDetachable()
    {
        return true;
    }

    /**
     * Builds the tree for the given elements. The options list is split by type into focus mode,
     * presentation mode, representation properties and dependency types. A single CycleGroup
     * element takes a separate path that first works out which dependencies belong to the cycle
     * and restricts the tree to them.
     */
    public void showInView(IContext context, List<Element> elements, List<IStandardEnumeration> options, ViewArguments additionalArguments,
            boolean secondaryIdReused)
    {
        assert elements != null : "Parameter 'elements' of method 'showInView' must not be null";
        assert options != null : "Parameter 'option' of method 'showInView' must not be null";
        assert getSoftwareSystem() != null : "No software system available";

        // Any navigation history for this view and secondary id is discarded, and navigation stays
        // disabled while the new representation is built asynchronously.
        ViewNavigationManager.getInstance().reset(getViewId(), getSecondaryId());

        setNavigationEnabled(false);

        FocusMode focusMode = null;
        PresentationMode presentationMode = null;
        final Set<CoreParserDependencyType> dependencyTypes = new HashSet<>();
        final EnumSet<RepresentationProperty> properties = EnumSet.noneOf(RepresentationProperty.class);
        // The options are sorted by runtime type. When an option type appears more than once, the
        // last focus mode or presentation mode wins, while properties and dependency types
        // accumulate. Any other type fails the assertion when assertions are enabled and is
        // ignored otherwise.
        for (final IStandardEnumeration option : options)
        {
            if (option instanceof FocusMode)
            {
                focusMode = (FocusMode) option;
            }

            else if (option instanceof PresentationMode)
            {
                presentationMode = (PresentationMode) option;
            }

            else if (option instanceof RepresentationProperty)
            {
                properties.add((RepresentationProperty) option);
            }
            else if (option instanceof CoreParserDependencyType)
            {
                dependencyTypes.add((CoreParserDependencyType) option);
            }
            else
            {
                assert false : "Unexpected class '" + option.getClass() + "' in 'showInView'";
            }
        }
        // An empty dependency type selection means all types. For example, options
        // [FocusMode.NO_ADDITIONAL, PresentationMode.FLAT] carry no CoreParserDependencyType, so
        // every CoreParserDependencyType value is used.
        if (dependencyTypes.isEmpty())
        {
            dependencyTypes.addAll(CollectionUtility.asSet(CoreParserDependencyType.values()));
        }
        // Only a list of exactly one CycleGroup counts as a cycle group. Two elements, even if one
        // is a CycleGroup, go through the named-element path, where each must be a NamedElement.
        final boolean isCycleGroup = elements.size() == 1 && elements.get(0) instanceof CycleGroup;
        final Set<NamedElement> namedElements = new HashSet<>();
        if (!isCycleGroup)
        {
            for (final Element nextElement : elements)
            {
                assert nextElement instanceof NamedElement : "Not a named element: " + nextElement;
                namedElements.add((NamedElement) nextElement);
            }
            // Non-cycle input is passed with a null dependency filter, so the tree is built
            // without restricting dependencies by a filter.
            createRepresentation(secondaryIdReused, focusMode, presentationMode, dependencyTypes, properties, isCycleGroup, null, namedElements);
        }
        else
        {
            final CycleGroup cycle = (CycleGroup) elements.get(0);
            // The caller has already supplied a representation of the cycle in
            // CycleGroupViewArguments. Its aggregated endpoints and dependencies are reused
            // instead of running a separate cycle group command.
            if (additionalArguments != null && additionalArguments instanceof CycleGroupViewArguments)
            {
                Predicate<ParserDependency> parserDependencyFilter;
                final CycleGroupViewArguments arguments = (CycleGroupViewArguments) additionalArguments;
                final ArchitectureFile architectureFile = arguments.getArchitectureFile();
                // With an architecture file, the tree's elements are the architecture assignment
                // elements computed from the cycle's cyclic named elements and the aggregated
                // programming elements. The filter admits only dependencies in the aggregated
                // dependency set.
                if (architectureFile != null)
                {
                    final IArchitectureProvider architectureProvider = (IArchitectureProvider) getSoftwareSystem().getExtension(IArchitectureProvider.class);
                    final IGraphRepresentationProvider graphProvider = (IGraphRepresentationProvider) getSoftwareSystem()
                            .getExtension(IGraphRepresentationProvider.class);
                    final Pair<Set<ProgrammingElement>, Set<Dependency>> endpointsAndDependencies = graphProvider
                            .aggregateEndpointsFromRepresentation(arguments.getRepresentation(), ProgrammingElement.class);

                    final Set<Dependency> relevantDependencies = endpointsAndDependencies.getSecond();
                    final List<NamedElement> assignmentElements = architectureProvider
                            .getArchitectureAssignmentElements(new ArrayList<>(cycle.getCyclicNamedElements()), endpointsAndDependencies.getFirst(),
                                    architectureFile);
                    namedElements.addAll(assignmentElements);

                    assert namedElements != null && !namedElements.isEmpty() : "Failed to determine elements for cycle " + cycle.getName() + ", "
                            + cycle.getDomain();
                    assert relevantDependencies != null && !relevantDependencies.isEmpty() : "Relevant depencencies must not be empty";
                    parserDependencyFilter = dependency -> relevantDependencies.contains(dependency);
                }
                else
                {
                    // Without an architecture file, the tree is built from the cycle's cyclic
                    // named elements directly, with the same aggregated-dependency filter.
                    final IGraphRepresentationProvider graphProvider = (IGraphRepresentationProvider) getSoftwareSystem()
                            .getExtension(IGraphRepresentationProvider.class);
                    final Pair<Set<ProgrammingElement>, Set<Dependency>> endpointsAndDependencies = graphProvider
                            .aggregateEndpointsFromRepresentation(arguments.getRepresentation(), ProgrammingElement.class);

                    final Set<Dependency> relevantDependencies = endpointsAndDependencies.getSecond();
                    parserDependencyFilter = dependency -> relevantDependencies.contains(dependency);
                    namedElements.addAll(cycle.getCyclicNamedElements());
                }
                createRepresentation(secondaryIdReused, focusMode, presentationMode, dependencyTypes, properties, isCycleGroup, parserDependencyFilter,
                        namedElements);
            }
            else
            {
                // With no prepared representation, a flat cycle group representation is built
                // first, with no additional focus, no properties and the default dependency types.
                // It is used only to collect the cycle's dependencies. The tree itself is then
                // built with the caller's focus and presentation modes. If validation fails, no
                // tree is built.
                final CreateCycleGroupRepresentationCommand command = new CreateCycleGroupRepresentationCommand(getSoftwareSystemProvider(),
                        Collections.singleton(cycle), FocusMode.NO_ADDITIONAL, PresentationMode.FLAT, EnumSet.noneOf(RepresentationProperty.class),
                        CommandDefaults.getDefaultDependencyTypes(), EndpointType.PARSER_DEPENDENCY, null, -1, false);

                if (command.validate().isSuccess())
                {
                    // focusMode and presentationMode are reassigned in the options loop, so they
                    // are not effectively final. Java only lets the anonymous callback capture
                    // them through these final copies.
                    final FocusMode focusModeToUse = focusMode;
                    final PresentationMode presentationModeToUse = presentationMode;
                    UserInterfaceAdapter.getInstance().execute(command, new CommandCallback()
                    {
                        @Override
                        public void commandFinished(CommandException exception)
                        {
                            super.commandFinished(exception);
                            if (exception == null)
                            {
                                // Runs once the cycle group command has finished. Only
                                // dependencies of that representation pass the filter, and the
                                // tree is then requested through createRepresentation as in the
                                // other cycle paths.
                                final GraphRepresentation representation = command.getRepresentation();
                                final IGraphRepresentationProvider graphProvider = (IGraphRepresentationProvider) getSoftwareSystem()
                                        .getExtension(IGraphRepresentationProvider.class);
                                final Pair<Set<ProgrammingElement>, Set<Dependency>> endpointsAndDependencies = graphProvider
                                        .aggregateEndpointsFromRepresentation(representation, ProgrammingElement.class);

                                final Set<Dependency> relevantDependencies = endpointsAndDependencies.getSecond();
                                final Predicate<ParserDependency> parserDependencyFilter = dependency -> relevantDependencies.contains(dependency);
                                namedElements.addAll(cycle.getCyclicNamedElements());
                                createRepresentation(secondaryIdReused, focusModeToUse, presentationModeToUse, dependencyTypes, properties, isCycleGroup,
                                        parserDependencyFilter, namedElements);
                            }
                            else
                            {
                                // On failure, the partial cycle representation is handed to the
                                // common failure handling and the view state is refreshed.
                                handleCommandFailure(command.getRepresentation(), false, false);
                                updateViewState();
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Runs CreateTreeRepresentationCommand and, when it succeeds, replaces the widget content with
     * the new tree. This is the last step of every showInView path.
     */
    private void createRepresentation(final boolean secondaryIdReused, FocusMode focusMode, PresentationMode presentationMode,
            final Set<CoreParserDependencyType> dependencyTypes, final EnumSet<RepresentationProperty> properties, final boolean isCycleGroup,
            final Predicate<ParserDependency> parserDependencyFilter, final Set<NamedElement> namedElements)
    {
        // nameSuffix stays -1 for a fresh secondary id. When the id is reused, the id of the
        // representation already shown is passed, so the new tree is created for that same view
        // instance.
        int nameSuffix = -1;
        if (secondaryIdReused)
        {
            assert treeWidget != null : "'m_treeWidget' of method 'showInView' must not be null";
            final NodeAndEdgeRepresentation currentRepresentation = treeWidget.getRepresentation();
            assert currentRepresentation != null : "'currentRepresentation' of method 'showInView' must not be null";
            nameSuffix = currentRepresentation.getId();
        }

        final CreateTreeRepresentationCommand command = new CreateTreeRepresentationCommand(getSoftwareSystemProvider(), namedElements, focusMode,
                presentationMode, properties, dependencyTypes, parserDependencyFilter, nameSuffix, false);

        if (command.validate().isSuccess())
        {
            UserInterfaceAdapter.getInstance().execute(command, new CommandCallback()
            {
                @Override
                public void commandFinished(CommandException exception)
                {
                    super.commandFinished(exception);

                    // The callback may run after the view was disposed, so the widget is checked
                    // before use. Redraw is suspended while the content is cleared, re-shown with
                    // every ShowOption and decorated, so the intermediate states are not painted.
                    if (exception == null && treeWidget != null && !treeWidget.isDisposed())
                    {
                        treeWidget.clear();
                        treeWidget.setRedraw(false);
                        final TreeRepresentation representation = command.getRepresentation();
                        treeWidget.showRepresentation(representation, EnumSet.allOf(DrawableWidget.ShowOption.class));

                        // For a cycle group the input is not revealed.
                        if (!isCycleGroup)
                        {
                            getDrawableWidget().revealInput();
                        }
                        updateMenuItem(getHighlightInputMenuItemId(), isHighlightInputAvailable());
                        updateRepresentationOptions(representation.getParserDependencyTypesForEdges(), representation.getFocusMode(),
                                representation.getRepresentationProperties());
                        // Original nodes are highlighted here instead of selected, unlike
                        // requestHome and focusElements, which select them.
                        highlightOriginalNodes(representation.getOriginalNodes(), false);
                        treeWidget.setRedraw(true);
                        completeShowInView(secondaryIdReused);
                    }
                    else
                    {
                        handleCommandFailure(command.getRepresentation(), false, false);
                        updateViewState();
                    }
                }
            });
        }
    }

    /**
     * Returns the view to the state in which showInView first opened it. The initial navigation
     * state is read before the history is reset, then turned into a command that rebuilds the tree
     * from that state's main nodes, focus mode, presentation mode, properties and edge dependency
     * types.
     */
    public void requestHome()
    {
        final NavigationState initialViewState = ViewNavigationManager.getInstance().getInitialState(getViewId(), getSecondaryId());
        assert initialViewState != null : "Parameter 'initialViewState' of method 'requestHome' must not be null";

        // The history is cleared here. After a successful rebuild, the initial state is added
        // back, so the history again starts at the home state.
        ViewNavigationManager.getInstance().reset(getViewId(), getSecondaryId());

        final InternalNavigationState internalNavigationState = new InternalNavigationState(initialViewState, getNavigationContext());

        final RequestHomeCommand cmd = new RequestHomeCommand(getSoftwareSystemProvider(), (TreeRepresentation) treeWidget.getRepresentation(),
                new HashSet<>(internalNavigationState.getMainNodes()), internalNavigationState.getFocusMode(),
                internalNavigationState.getPresentationMode(), internalNavigationState.getProperties(),
                internalNavigationState.getDependencyTypesForEdges(), false);

        setNavigationEnabled(false);

        if (cmd.validate().isSuccess())
        {
            UserInterfaceAdapter.getInstance().execute(cmd, new CommandCallback()
            {
                @Override
                public void commandFinished(CommandException exception)
                {
                    super.commandFinished(exception);

                    if (exception == null && treeWidget != null && !treeWidget.isDisposed())
                    {
                        treeWidget.clear();
                        treeWidget.setRedraw(false);
                        final TreeRepresentation representation = cmd.getRepresentation();
                        treeWidget.showRepresentation(representation, EnumSet.allOf(DrawableWidget.ShowOption.class));
                        getDrawableWidget().revealInput();
                        updateMenuItem(getHighlightInputMenuItemId(), isHighlightInputAvailable());
                        updateRepresentationOptions(representation.getParserDependencyTypesForEdges(), representation.getFocusMode(),
                                representation.getRepresentationProperties());
                        // Zoom is reset and the original nodes are selected, so home always shows
                        // the default zoom regardless of the zoom before.
                        treeWidget.resetZoom();
                        selectOriginalNodes(representation.getOriginalNodes());
                        treeWidget.setRedraw(true);
                        updateNavigationActions();

                        ViewNavigationManager.getInstance().addState(initialViewState);
                    }
                    else
                    {
                        handleCommandFailure(cmd.getRepresentation(), false, false);
                        updateViewState();
                    }
                }
            });
        }
    }

    @Override
    protected NavigationState.ViewType getNavigationViewType()
    {
        return NAVIGATION_STATE_TYPE;
    }

    /**
     * Returns the elements currently selected in the tree widget, or an empty list while no
     * representation is shown.
     */
    public List<Element> getVisibleElements()
    {
        if (!hasRepresentation())
        {
            return Collections.emptyList();
        }
        return treeWidget.getSelectedElements();
    }

    @SuppressWarnings("boxing")
    @Override
    public void expanded(TreeRepresentationNode treeNode)
    {
        // Expands the node through a command on the current TreeRepresentation and redraws the
        // whole tree. Fit-to-view is applied only when automatic zoom adjustment is on.
        assert treeNode != null : "Parameter 'treeNode' of method 'expanded' must not be null";

        final ExpandTreeNodeCommand cmd = new ExpandTreeNodeCommand(getSoftwareSystemProvider(), (TreeRepresentation) treeWidget.getRepresentation(),
                treeNode);

        // The selection is captured before the command runs, as the underlying objects of the
        // selected representation nodes, because re-showing the representation replaces the
        // figures. After the rebuild, selectElements restores it by element.
        final Set<NamedElement> selectedElements = treeWidget.getSelectedItems().stream().filter(RepresentationNode.class::isInstance)
                .map(RepresentationNode.class::cast).map(RepresentationNode::getUnderlyingObject).collect(Collectors.toSet());
        updateActionStates();

        if (cmd.validate().isSuccess())
        {
            UserInterfaceAdapter.getInstance().execute(cmd, new CommandCallback()
            {
                @Override
                public void commandFinished(CommandException exception)
                {
                    super.commandFinished(exception);
                    if (exception == null && treeWidget != null && !treeWidget.isDisposed())
                    {
                        treeWidget.setRedraw(false);
                        final EnumSet<ShowOption> showOptions = EnumSet.noneOf(ShowOption.class);
                        if (isAdjustZoomAutomatically())
                        {
                            showOptions.add(ShowOption.FIT_TO_VIEW);
                        }
                        treeWidget.showRepresentation(cmd.getTreeRepresentation(), showOptions);
                        treeWidget.selectElements(selectedElements);
                        if (shouldRevealInput())
                        {
                            getDrawableWidget().revealInput();
                        }
                        // Each successful expansion becomes a navigation state of type
                        // CONTENT_TREE_EXPANDED, so back and forward can step over it.
                        recordNavigationState(treeWidget, NavigationState.Type.CONTENT_TREE_EXPANDED);
                        getSelectionProvider().setSelection(treeWidget.getSelectedElements());
                        treeWidget.setRedraw(true);
                    }
                    else
                    {
                        handleCommandFailure(cmd.getTreeRepresentation(), false, false);
                        updateViewState();
                    }
                }
            });
        }
    }

    @SuppressWarnings("boxing")
    @Override
    public void collapsed(TreeRepresentationNode treeNode)
    {
        // Mirrors expanded. The collapse command rebuilds the tree, the captured selection is
        // restored by element, and a CONTENT_TREE_COLLAPSED navigation state is recorded.
        assert treeNode != null : "Parameter 'treeNode' of method 'collapsed' must not be null";

        final CollapseTreeNodeCommand cmd = new CollapseTreeNodeCommand(getSoftwareSystemProvider(), (TreeRepresentation) treeWidget.getRepresentation(),
                treeNode);

        final Set<NamedElement> selectedElements = treeWidget.getSelectedItems().stream().filter(RepresentationNode.class::isInstance)
                .map(RepresentationNode.class::cast).map(RepresentationNode::getUnderlyingObject).collect(Collectors.toSet());
        updateActionStates();

        if (cmd.validate().isSuccess())
        {
            UserInterfaceAdapter.getInstance().execute(cmd, new CommandCallback()
            {
                @Override
                public void commandFinished(CommandException exception)
                {
                    super.commandFinished(exception);
                    if (exception == null && treeWidget != null && !treeWidget.isDisposed())
                    {
                        treeWidget.setRedraw(false);
                        final EnumSet<ShowOption> showOptions = EnumSet.noneOf(ShowOption.class);
                        if (isAdjustZoomAutomatically())
                        {
                            showOptions.add(ShowOption.FIT_TO_VIEW);
                        }
                        treeWidget.showRepresentation(cmd.getTreeRepresentation(), showOptions);
                        treeWidget.selectElements(selectedElements);
                        if (shouldRevealInput())
                        {
                            getDrawableWidget().revealInput();
                        }
                        recordNavigationState(treeWidget, NavigationState.Type.CONTENT_TREE_COLLAPSED);
                        treeWidget.setRedraw(true);
                        getSelectionProvider().setSelection(treeWidget.getSelectedElements());
                    }
                    else
                    {
                        handleCommandFailure(cmd.getTreeRepresentation(), false, false);
                        updateViewState();
                    }
                }
            });
        }
    }

    @Override
    public void nodeSelected(RepresentationNode treeNode)
    {
        assert treeNode != null : "Parameter 'treeNode' of method 'nodeSelected' must not be null";
        // With no representation shown, selection changes are ignored. Otherwise the new selection
        // is stored as a CONTENT_SELECTED navigation state and published to the selection
        // provider.
        if (hasRepresentation())
        {
            recordNavigationState(treeWidget, NavigationState.Type.CONTENT_SELECTED);
            getSelectionProvider().setSelection(getVisibleElements());
        }
    }

    @Override
    public void nodeDeselected(RepresentationNode treeNode)
    {
        // Handled exactly like a selection. The resulting selection, not the deselected node, is
        // what gets recorded and published.
        assert treeNode != null : "Parameter 'treeNode' of method 'nodeDeselected' must not be null";
        if (hasRepresentation())
        {
            recordNavigationState(treeWidget, NavigationState.Type.CONTENT_SELECTED);
            getSelectionProvider().setSelection(getVisibleElements());
        }
    }

    @Override
    public void edgeSelected(RepresentationEdge<RepresentationNode> treeEdge)
    {
        assert treeEdge != null : "Parameter 'treeEdge' of method 'edgeSelected' must not be null";
        // Edge selection is recorded and published the same way as node selection.
        if (hasRepresentation())
        {
            recordNavigationState(treeWidget, NavigationState.Type.CONTENT_SELECTED);
            getSelectionProvider().setSelection(getVisibleElements());
        }
    }

    @Override
    public void edgeDeselected(RepresentationEdge<RepresentationNode> treeEdge)
    {
        // Edge deselection follows the same path as node deselection.
        assert treeEdge != null : "Parameter 'treeEdge' of method 'edgeDeselected' must not be null";
        if (hasRepresentation())
        {
            recordNavigationState(treeWidget, NavigationState.Type.CONTENT_SELECTED);
            getSelectionProvider().setSelection(getVisibleElements());
        }
    }

    /**
     * Rebuilds the tree around the given nodes with the given focus mode, dependency types and
     * properties. The result is always fitted to the view with its input revealed, the original
     * nodes are selected, and a CONTENT_FOCUSED navigation state is recorded.
     */
    @Override
    protected void focusElements(Collection<RepresentationNode> elementsToFocus, Set<CoreParserDependencyType> dependencyTypes, FocusMode focusMode,
            EnumSet<RepresentationProperty> properties)
    {
        final FocusElementsCommand cmd = new FocusElementsCommand(getSoftwareSystemProvider(), (TreeRepresentation) treeWidget.getRepresentation(),
                elementsToFocus, dependencyTypes, focusMode, properties);

        if (cmd.validate().isSuccess())
        {
            UserInterfaceAdapter.getInstance().execute(cmd, new CommandCallback()
            {
                @SuppressWarnings("boxing")
                @Override
                public void commandFinished(CommandException exception)
                {
                    super.commandFinished(exception);
                    if (exception == null && treeWidget != null && !treeWidget.isDisposed())
                    {
                        treeWidget.clear();
                        treeWidget.setRedraw(false);
                        final TreeRepresentation representation = cmd.getRepresentation();
                        treeWidget.showRepresentation(representation, EnumSet.of(ShowOption.FIT_TO_VIEW, ShowOption.REVEAL_INPUT));
                        getDrawableWidget().revealInput();
                        updateMenuItem(getHighlightInputMenuItemId(), isHighlightInputAvailable());
                        updateRepresentationOptions(representation.getParserDependencyTypesForEdges(), representation.getFocusMode(),
                                representation.getRepresentationProperties());
                        selectOriginalNodes(representation.getOriginalNodes());
                        recordNavigationState(treeWidget, NavigationState.Type.CONTENT_FOCUSED);
                        updateFocusActions();
                        treeWidget.setRedraw(true);
                        treeWidget.setListener(ExplorationView.this);
                        updateStatusLine();
                    }
                    else
                    {
                        handleCommandFailure(cmd.getRepresentation(), false, false);
                        updateViewState();
                    }
                }
            });
        }
    }

    /**
     * Replaces an aggregated edge between tree nodes with its component-level dependencies. The
     * command is executed without a prior validate call.
     */
    public void expandDependencyToComponentLevel(RepresentationEdge<RepresentationNode> edgeToExpand)
    {
        assert edgeToExpand != null : "Parameter 'edgeToExpand' of method 'expandDependencyToComponentLevel' must not be null";

        // The listener hands operation results to the user interface adapter and supplies the
        // current navigation state from the navigation manager.
        final ExpandDependencyToComponentsCommand command = new ExpandDependencyToComponentsCommand(getSoftwareSystemProvider(), new com.landavex.sonargraph.core.command.system.NavigationResultCallback.Listener()
        {
            @Override
            public void process(OperationResult result)
            {
                assert result != null : "Parameter 'result' of method 'process' must not be null";
                UserInterfaceAdapter.getInstance().processResult(result);

            }

            @Override
            public INavigationState getNavigationState()
            {
                return ViewNavigationManager.getInstance().getCurrentState();
            }
        }, (TreeRepresentation) treeWidget.getRepresentation(), edgeToExpand);
        updateActionStates();

        UserInterfaceAdapter.getInstance().execute(command, new CommandCallback()
        {
            @Override
            public void commandFinished(CommandException exception)
            {
                super.commandFinished(exception);

                if (exception == null && treeWidget != null && !treeWidget.isDisposed())
                {
                    treeWidget.clear();
                    treeWidget.setRedraw(false);
                    final TreeRepresentation representation = command.getRepresentation();
                    // The expanded tree is fitted and scrolled to the top, and the selection is
                    // cleared, because the previously selected edge no longer exists in the new
                    // tree. A navigation state of type CONTENT_EXPANDED_DEPENDENCY_TO_COMPONENTS
                    // is recorded.
                    treeWidget.showRepresentation(representation, EnumSet.of(ShowOption.FIT_TO_VIEW, ShowOption.SCROLL_TO_TOP));
                    getSelectionProvider().clearSelection();
                    getDrawableWidget().revealInput();
                    updateMenuItem(getHighlightInputMenuItemId(), isHighlightInputAvailable());
                    recordNavigationState(treeWidget, NavigationState.Type.CONTENT_EXPANDED_DEPENDENCY_TO_COMPONENTS);
                    updateRepresentationOptions(representation.getParserDependencyTypesForEdges(), representation.getFocusMode(),
                            representation.getRepresentationProperties());
                    treeWidget.setRedraw(true);
                    treeWidget.setListener(ExplorationView.this);
                }
                else
                {
                    handleCommandFailure(command.getRepresentation(), false, false);
                    updateViewState();
                }
            }
        });
    }

    /**
     * Factory used by the base class for extending the focus. This view only shows tree
     * representations, so the current representation is cast to TreeRepresentation.
     */
    @Override
    protected ExtendFocusBaseCommand<? extends NodeAndEdgeRepresentation> getExtendFocusCommand(ISoftwareSystemProvider provider,
            NodeAndEdgeRepresentation currentRepresentation, List<Element> selection, boolean onlyVisible)
    {
        assert provider != null : "Parameter 'provider' of method 'getExtendFocusCommand' must not be null";
        assert currentRepresentation != null : "Parameter 'currentRepresentation' of method 'getExtendFocusCommand' must not be null";
        assert selection != null : "Parameter 'elementsToFocus' of method 'getExtendFocusCommand' must not be null";
        return new ExtendFocusCommand(provider, (TreeRepresentation) currentRepresentation, selection, onlyVisible);
    }

    /**
     * Factory used by the base class for removing elements from the focus, with the same
     * TreeRepresentation cast.
     */
    @Override
    protected RemoveFromFocusBaseCommand<? extends NodeAndEdgeRepresentation> getRemoveFromFocusCommand(ISoftwareSystemProvider provider,
            NodeAndEdgeRepresentation currentRepresentation, List<Element> selection)
    {
        assert provider != null : "Parameter 'provider' of method 'getRemoveFromFocusCommand' must not be null";
        assert currentRepresentation != null : "Parameter 'currentRepresentation' of method 'getRemoveFromFocusCommand' must not be null";
        assert selection != null : "Parameter 'elementsToRemoveFromFocus' of method 'getRemoveFromFocusCommand' must not be null";
        return new RemoveFromFocusCommand(provider, (TreeRepresentation) currentRepresentation, selection);
    }

    /**
     * Decides whether reaching a navigation state needs a new tree. It does when the main or
     * additional elements differ from those shown, compared as collections, when the presentation
     * mode differs, or when the widget reports no presentation mode. For example, the same main
     * and additional nodes shown as HIERARCHICAL against a state with FLAT gives true.
     */
    @Override
    protected boolean needsRepresentationCreation(InternalNavigationState internalState)
    {
        assert internalState != null : "Parameter 'internalState' of method 'needsRepresentationCreation' must not be null";

        Collection<NamedElement> currentMainPathElements;
        Collection<NamedElement> currentAdditionals;
        // With no representation shown, both current sets are empty. Any state with main or
        // additional elements then counts as changed.
        if (treeWidget.getRepresentation() != null)
        {
            currentMainPathElements = treeWidget.getRepresentation().getMainNodes();
            currentAdditionals = treeWidget.getRepresentation().getAdditionalNodes();
        }
        else
        {
            currentMainPathElements = Collections.emptySet();
            currentAdditionals = Collections.emptySet();
        }

        final boolean elementsChanged = !CollectionUtility.collectionsContainSameElements(internalState.getMainNodes(), currentMainPathElements)
                || !CollectionUtility.collectionsContainSameElements(internalState.getAdditionalElements(), currentAdditionals);
        final PresentationMode presentationMode = getDrawableWidget() != null ? getDrawableWidget().getPresentationMode() : null;
        final boolean shouldChangePresentationMode = presentationMode == null ? true : presentationMode != internalState.getPresentationMode();

        if (!elementsChanged && !shouldChangePresentationMode)
        {
            return false;
        }

        return true;
    }

    /**
     * Rebuilds the tree for a navigation state from the representation currently shown. It then
     * applies the state's selection and, when allowed, its zoom. Undo/redo states are excluded by
     * assertion.
     */
    @Override
    protected void finishCreateRepresentation(final InternalNavigationState internalState)
    {
        assert internalState != null : "Parameter 'state' of method 'finishCreateRepresentation' must not be null";
        assert !internalState.getState().isUndoRedoState() : "Undo/Redo related states not supported in navigation, state id: "
                + internalState.getState().getId();

        final NodeAndEdgeRepresentation currentRepresentation = getDrawableWidget().getRepresentation();
        assert currentRepresentation != null && currentRepresentation instanceof TreeRepresentation : "Unexpected class in method 'finishCreateRepresentation': "
                + currentRepresentation;
        final ApplyNavigationStateCommand cmd = new ApplyNavigationStateCommand(getSoftwareSystemProvider(), (TreeRepresentation) currentRepresentation,
                internalState.getOriginalInput(), internalState.getMainNodes(), internalState.getAdditionalElements(),
                internalState.getDependencyTypesForEdges(), internalState.getFocusMode(), internalState.getPresentationMode(), internalState.getProperties(),
                internalState.getState().getId());

        setNavigationEnabled(false);

        if (cmd.validate().isSuccess())
        {
            UserInterfaceAdapter.getInstance().execute(cmd, new CommandCallback()
            {
                @Override
                public void commandFinished(CommandException exception)
                {
                    super.commandFinished(exception);

                    if (exception == null && treeWidget != null && !treeWidget.isDisposed())
                    {
                        getDrawableWidget().clear();
                        getDrawableWidget().setRedraw(false);
                        final EnumSet<ShowOption> showOptions = EnumSet.noneOf(ShowOption.class);
                        if (isAdjustZoomAutomatically())
                        {
                            showOptions.add(ShowOption.FIT_TO_VIEW);
                        }
                        treeWidget.showRepresentation((TreeRepresentation) cmd.getRepresentation(), showOptions);
                        // Zoom is applied only when fit-to-view was not used. With automatic zoom
                        // adjustment on, the fitted zoom wins and the stored zoom level is
                        // ignored. With it off, the state's zoom level is restored. Navigation is
                        // re-enabled only on success.
                        applyNavigationState(internalState, !showOptions.contains(ShowOption.FIT_TO_VIEW), CreateRepresentationMode.NAVIGATION);
                        updateActionStates();
                        getDrawableWidget().setRedraw(true);
                        updateNavigationActions();
                        setNavigationEnabled(true);
                    }
                    else
                    {
                        handleCommandFailure(cmd.getRepresentation(), false, false);
                        updateViewState();
                    }
                }
            });
        }
    }

    /**
     * Restores a navigation state on the tree that is already shown: selection, optional zoom and,
     * for navigation-mode creation, the programming element collection state stored under the
     * state's id.
     */
    @Override
    protected void applyNavigationState(InternalNavigationState state, boolean applyZoom, CreateRepresentationMode createRepresentationMode)
    {
        assert state != null : "Parameter 'state' of method 'applyNavigationState' must not be null";

        final Collection<SelectableFigure> figures = new ArrayList<>();
        // Selected elements and endpoint pairs are mapped to their figures. Those without a figure
        // in the current tree are skipped, so a state naming elements that are not shown just
        // selects fewer figures.
        for (final NamedElement namedElement : state.getSelection())
        {
            final NodeFigure nodeToSelect = treeWidget.findNode(namedElement);
            if (nodeToSelect != null)
            {
                figures.add(nodeToSelect);
            }
        }

        for (final Pair<NamedElement, NamedElement> dependency : state.getEndPointSelection())
        {
            final NodeFigure.EdgeFigure<? extends NodeFigure> edgeToSelect = treeWidget.findEdge(dependency);
            if (edgeToSelect != null)
            {
                figures.add(edgeToSelect);
            }
        }

        treeWidget.selectFigures(figures, false, true);

        if (shouldRevealInput())
        {
            treeWidget.revealInput();
        }

        if (applyZoom)
        {
            treeWidget.setZoomLevel(state.getZoomLevel());
        }

        // Only in NAVIGATION mode is the representation told to apply the collection state stored
        // under the navigation state's id.
        if (createRepresentationMode == CreateRepresentationMode.NAVIGATION)
        {
            final NodeAndEdgeRepresentation representation = getDrawableWidget().getRepresentation();
            assert representation != null : "'representation' of method 'applyNavigationState' must not be null";
            representation.applyProgrammingElementCollectionsState(state.getState().getId());
        }

        updateStatusLine();
        updateFocusActions();
        updateMenuItem(getHighlightInputMenuItemId(), isHighlightInputAvailable());
    }

    @Override
    public DrawableWidget getDrawableWidget()
    {
        return treeWidget;
    }

    @Override
    protected IFigure getFigureForImageExport()
    {
        // The image export uses the canvas contents figure, so the whole tree is exported and not
        // just the visible area.
        assert treeWidget != null : "Parameter 'm_treeView' of method 'getFigureForImageExport' must not be null";
        return treeWidget.getFigureCanvas().getContents();
    }

    @Override
    public boolean doubleClicked(Element element)
    {
        // Only a double-click on an edge that RepresentationUtility accepts for component-level
        // expansion does anything, and only while a representation is shown. The return value is
        // true only when that expansion was started.
        assert element != null : "Parameter 'element' of method 'doubleClicked' must not be null";

        if (element instanceof RepresentationEdge<?>)
        {
            @SuppressWarnings("unchecked")
            final RepresentationEdge<RepresentationNode> edge = (RepresentationEdge<RepresentationNode>) element;
            if (RepresentationUtility.isSuitableToExpandToComponentLevel(edge) && hasRepresentation())
            {
                assert edge.getFrom() != null && edge.getFrom() instanceof TreeRepresentationNode : "Unexpected class in method 'doubleClicked': "
                        + edge.getFrom();
                expandDependencyToComponentLevel(edge);
                return true;
            }
        }
        return false;
    }

    /**
     * Supplies the command that switches the current tree between presentation modes. The
     * representation must be a TreeRepresentation.
     */
    @Override
    protected PresentationModeCommandBase<TreeRepresentation> getCommandForPresentationModification(NodeAndEdgeRepresentation representation,
            PresentationMode presentationMode)
    {
        assert representation != null && representation instanceof TreeRepresentation : "Unexpected class in method 'getCommandForPresentationModification': "
                + representation;

        return new ChangePresentationModeCommand(getSoftwareSystemProvider(), (TreeRepresentation) representation, presentationMode);
    }

    @Override
    public void refreshSelection()
    {
        // Re-records and republishes the current selection, the same way selection events from the
        // widget do.
        if (hasRepresentation())
        {
            recordNavigationState(treeWidget, NavigationState.Type.CONTENT_SELECTED);
            getSelectionProvider().setSelection(getVisibleElements());
        }
    }

    /**
     * Reports the presentation mode that showInView should reuse: HIERARCHICAL while nothing is
     * shown, otherwise the widget's current mode.
     */
    @Override
    public List<IStandardEnumeration> getAdditionalShowInViewOptions()
    {
        final List<IStandardEnumeration> options = new ArrayList<>(1);
        if (getDrawableWidget().getRepresentation() == null)
        {
            options.add(PresentationMode.HIERARCHICAL);
        }
        else
        {
            final PresentationMode presentationMode = getDrawableWidget().getPresentationMode();
            assert presentationMode != null : "'presentationMode' of method 'getAdditionalShowInViewOptions' must not be null";
            options.add(presentationMode);
        }
        return options;
    }

    /**
     * The following getters give the base class the menu and tool item ids of this view.
     */
    @Override
    protected String getHighlightInputMenuItemId()
    {
        return ExplorationView.HIGHLIGHT_INPUT_ITEM_ID;
    }

    @Override
    protected String getShowOnlyDependenciesMenuItemId()
    {
        return ExplorationView.SHOW_ONLY_DEPENDENCIES_ITEM_ID;
    }

    @Override
    protected String getShowOnlyViolationsMenuItemId()
    {
        return ExplorationView.SHOW_ONLY_VIOLATIONS_ITEM_ID;
    }

    @Override
    protected String getUseAntialiasingMenuItemId()
    {
        return ExplorationView.USE_ANTIALIASING_ITEM_ID;
    }

    @Override
    protected String getHideSelfArcsMenuItemId()
    {
        return ExplorationView.HIDE_SELF_ARCS_ITEM_ID;
    }

    @Override
    protected String getOnlyVisibleToolItemId()
    {
        return ExplorationView.ONLY_VISIBLE_ITEM_ID;
    }

    @Override
    protected String getAdjustZoomMenuItemId()
    {
        return ADJUST_ZOOM_ITEM_ID;
    }
}
