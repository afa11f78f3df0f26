package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.architecture.AggregatedDependencyDeprecation;
import com.landavex.sonargraph.core.model.architecture.AggregatedDependencyViolation;
import com.landavex.sonargraph.core.model.architecture.AggregatedDeprecationInfo;
import com.landavex.sonargraph.core.model.architecture.AggregatedViolationInfo;
import com.landavex.sonargraph.core.model.architecture.Architecture;
import com.landavex.sonargraph.core.model.architecture.ArchitectureElementsInfo;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.ArchitectureViewContext;
import com.landavex.sonargraph.core.model.architecture.AssignedElement;
import com.landavex.sonargraph.core.model.architecture.ConnectionScheme;
import com.landavex.sonargraph.core.model.architecture.Connector;
import com.landavex.sonargraph.core.model.architecture.DirectoryFragmentComponentContainer;
import com.landavex.sonargraph.core.model.architecture.IArchitecturalModelProvider;
import com.landavex.sonargraph.core.model.architecture.IArchitectureAssignmentElement;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.architecture.Interface;
import com.landavex.sonargraph.core.model.architecture.NamespaceFragmentComponentContainer;
import com.landavex.sonargraph.core.model.architecture.UnassignedExternal;
import com.landavex.sonargraph.core.model.architecture.UnassignedInternal;
import com.landavex.sonargraph.core.model.architecture.WorkspaceRootComponentContainer;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IStateData;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.StructureMode;
import com.landavex.sonargraph.core.model.event.AnalyzerModificationEvent;
import com.landavex.sonargraph.core.model.event.ModifiableDirectoryPathCreatedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableDirectoryPathDeletedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableDirectoryPathModifiedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableFileCreatedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableFileDeletedEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.MultipleModifiableFileModifiedEvent;
import com.landavex.sonargraph.core.model.path.CoreDirectoryType;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.refactoring.MoveRenameRefactoringInfo;
import com.landavex.sonargraph.core.model.refactoring.RefactoringType;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.IIssueProvider;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.file.IPathType;
import com.landavex.sonargraph.foundation.utilities.CategoryProvider;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.standalone.base.swt.DragSourceAdapter;
import com.landavex.sonargraph.ui.standalone.base.swt.DropTargetAdapter;
import com.landavex.sonargraph.ui.standalone.base.view.PresentationModeBasedViewContentAndLabelProvider;
import com.landavex.sonargraph.ui.standalone.resolutionsview.CreateMoveRenameRefactoringHandler;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.view.IViewWithTree;
import com.landavex.sonargraph.ui.swt.base.view.RcpUtility;
import com.landavex.sonargraph.ui.swt.base.view.SelectionProviderAdapter;
import com.landavex.sonargraph.ui.swt.base.view.TextFilterWidget;
import com.landavex.sonargraph.ui.swt.base.view.TreeBasedViewNavigationStateUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.ArchitectureViewShowInViewRequest;
import com.landavex.sonargraph.ui.swt.base.workbench.DropLocation;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchSlaveView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.ElementGroup;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledMenuItem;
import org.eclipse.e4.ui.model.application.ui.menu.MMenu;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Acts as drop-target handler and drag-source handler for NamedElement, so every tree uses this
 * same object to decide drags and drops.
 */
public final class ArchitectureView extends WorkbenchSlaveView implements ISelectionChangedListener, IViewWithTree,
        DropTargetAdapter.IDropTargetActionHandler<NamedElement>, DragSourceAdapter.IDragActionHandler<NamedElement>
{

    /**
     * IDs of the presentation radio items in the view's first part menu; getPresentationMode reads
     * their selected flags and updatePresentationRadioOptionsInViewMenu writes them.
     */
    private static final String FLAT_PRESENTATION_TOOLITEM_ID = "com.landavex.sonargraph.standalone.view.architecture.handledmenuitem.flat";
    private static final String HIERARCHICAL_PRESENTATION_TOOLITEM_ID = "com.landavex.sonargraph.standalone.view.architecture.handledmenuitem.hierarchical";
    private static final String MIXED_PRESENTATION_TOOLITEM_ID = "com.landavex.sonargraph.standalone.handledmenuitem.mixed";

    /**
     * Base tab labels; updateTreeViewer appends the count of top-level architecture files, giving
     * for example "Unchecked (3)", and softwareSystemHide puts the bare labels back.
     */
    private static final String TAB_UNCHECKED_TEXT = "Unchecked";
    private static final String TAB_CHECKED_LOGICAL_TEXT = "Checked 'Logical'";
    private static final String TAB_CHECKED_PHYSICAL_TEXT = "Checked 'Physical'";

    @Override
    public IViewId getViewId()
    {
        return ViewId.ARCHITECTURE_VIEW;
    }

    /**
     * Keys under which a navigation state stores the presentation mode and the selected section;
     * restore reads both back.
     */
    public enum ArchitectureViewData implements IStateData
    {
        PRESENTATION_MODE,
        TAB
    }

    /**
     * Identifies the tree or table that is active; the order of the constants has no effect,
     * because every switch names each case.
     */
    private enum SelectedSection implements IStandardEnumeration
    {
        CHECKED_PHYSICAL,
        CHECKED_LOGICAL,
        UNCHECKED,
        VIOLATIONS,
        DEPRECATIONS;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }
    }

    /**
     * Records a navigation state for each expand or collapse in any of the three trees;
     * collapseAll and expandAll also call it directly, passing a null event.
     */
    private final ITreeViewerListener m_treeViewListener = new ITreeViewerListener()
    {
        @Override
        public void treeCollapsed(final TreeExpansionEvent event)
        {
            createAndAddNavigationState(NavigationState.Type.CONTENT_COLLAPSED, event, TreeBasedViewNavigationStateUtility.TreeOperation.COLLAPSE);
        }

        @Override
        public void treeExpanded(final TreeExpansionEvent event)
        {
            createAndAddNavigationState(NavigationState.Type.CONTENT_EXPANDED, event, TreeBasedViewNavigationStateUtility.TreeOperation.EXPAND);
        }
    };

    /**
     * Elements selected in the checked physical or logical tree, used as the roots for the
     * aggregated violation and deprecation queries; focus on the unchecked tree empties the list,
     * and it is cleared on hide.
     */
    private final List<NamedElement> m_selectedRoots = new ArrayList<>();

    /**
     * Starts on the physical tab, matching tab index 0 selected in createViewContent.
     */
    private SelectedSection m_selectedSection = SelectedSection.CHECKED_PHYSICAL;
    private ArchitectureViewComparator m_comparator;
    /**
     * Pending refactoring info: set by validateDrag, replaced by each successful validateDrop, and
     * consumed and cleared by perform or dragFinished.
     */
    private MoveRenameRefactoringInfo m_moveRenameDragAndDropInfo = null;
    /**
     * Elements being dragged, kept so that validateDrop can refuse a target that is itself one of
     * them.
     */
    private List<NamedElement> m_dragSelection = null;

    private TreeViewer m_uncheckedArchitectureFiles;
    private ArchitectureViewFilter m_physicalFilter;
    private TextFilterWidget m_physicalFilterWidget;
    private TreeViewer m_checkedPhysicalArchitectureFiles;
    private ArchitectureViewFilter m_logicalFilter;
    private TextFilterWidget m_logicalFilterWidget;
    private TreeViewer m_checkedLogicalArchitectureFiles;

    private CTabFolder m_tabFolder;
    private CTabItem m_tabCheckedPhysical;
    private CTabItem m_tabCheckedLogical;
    private CTabItem m_tabUnchecked;

    private PropertyTableViewer<AggregatedDependencyViolation> m_violations;
    private PropertyTableViewer<AggregatedDependencyDeprecation> m_deprecations;

    @Override
    protected EnumSet<WorkbenchView.EventCategory> getDisabledEventCategories()
    {
        return EnumSet.of(WorkbenchView.EventCategory.INSTALLATION);
    }

    /**
     * Returns null for the two table sections, so collapseAll and expandAll do nothing while a
     * table is active.
     */
    private TreeViewer getTreeViewer()
    {
        switch (m_selectedSection)
        {
            case CHECKED_PHYSICAL:
                return m_checkedPhysicalArchitectureFiles;
            case CHECKED_LOGICAL:
                return m_checkedLogicalArchitectureFiles;
            case UNCHECKED:
                return m_uncheckedArchitectureFiles;
            case VIOLATIONS:
            case DEPRECATIONS:
                return null;
            default:
                // Only reachable if a constant is added to SelectedSection without a case here.
                assert false : "Unhandled section: " + m_selectedSection;
                return null;
        }
    }

    @Override
    public void collapseAll()
    {
        final TreeViewer treeViewer = getTreeViewer();
        if (treeViewer != null)
        {
            treeViewer.collapseAll();
            // No expansion event exists for a whole-tree collapse, so the navigation state is
            // built with a null event.
            m_treeViewListener.treeCollapsed(null);
        }
    }

    @Override
    public void expandAll()
    {
        final TreeViewer treeViewer = getTreeViewer();
        if (treeViewer != null)
        {
            // Expands only the top two levels rather than the whole tree, which keeps large
            // architectures from fully opening.
            treeViewer.expandToLevel(2);
            m_treeViewListener.treeExpanded(null);
        }
    }

    /**
     * Either reloads a tree from the system's current architecture and recounts its tab label, or
     * only refreshes it. A reload happens when the tree has no input, when its architecture
     * reports itself invalid, or when refreshOnly is false. For example, if three of four
     * top-level items are architecture files, the physical tab reads "Checked 'Physical' (3)". On
     * a refresh the input and the label stay as they were.
     */
    private void updateTreeViewer(final CTabItem tabItem, final String text, final TreeViewer viewer, final boolean refreshOnly)
    {
        assert tabItem != null : "Parameter 'tabItem' of method 'updateTreeViewer' must not be null";
        assert text != null : "Parameter 'text' of method 'updateTreeViewer' must not be null";
        assert viewer != null : "Parameter 'viewer' of method 'updateTreeViewer' must not be null";

        // The input is always an Architecture set at the next line, or null before the first load
        // and after hide.
        final Architecture architecture = (Architecture) viewer.getInput();
        if (architecture == null || !architecture.isValid() || !refreshOnly)
        {
            viewer.setInput(getSoftwareSystem().getUniqueChild(Files.class).getArchitecture());

            int numberOFArchitectureFiles = 0;

            // Tree.getItems returns only top-level items, so nested elements never add to the tab
            // count.
            for (final TreeItem next : viewer.getTree().getItems())
            {
                if (next.getData() instanceof ArchitectureFile)
                {
                    numberOFArchitectureFiles++;
                }
            }

            tabItem.setText(text + " (" + numberOFArchitectureFiles + ")");
        }
        else
        {
            viewer.refresh();
        }
    }

    private void updateArchitecture(final boolean refreshOnly)
    {
        // Listeners stay off while inputs change, so reloads and the restore below do not record
        // selection or expansion navigation states.
        removeListeners();

        updateTreeViewer(m_tabCheckedPhysical, TAB_CHECKED_PHYSICAL_TEXT, m_checkedPhysicalArchitectureFiles, refreshOnly);
        updateTreeViewer(m_tabCheckedLogical, TAB_CHECKED_LOGICAL_TEXT, m_checkedLogicalArchitectureFiles, refreshOnly);
        updateTreeViewer(m_tabUnchecked, TAB_UNCHECKED_TEXT, m_uncheckedArchitectureFiles, refreshOnly);

        // The tables are recomputed even on a refresh, because a new architecture check can change
        // violations for the same selected roots.
        updateViolationsAndDeprecations();

        //Unless only refreshing, apply the last filter (if any) and restore the view state
        if (!refreshOnly)
        {
            // A new input is not yet filtered, so the text still present in each filter widget is
            // applied again; only the two checked trees have filters.
            applyFilter(m_physicalFilter, m_checkedPhysicalArchitectureFiles, m_physicalFilterWidget.getFilterTextInput());
            applyFilter(m_logicalFilter, m_checkedLogicalArchitectureFiles, m_logicalFilterWidget.getFilterTextInput());

            // After a reload, the latest navigation state for this view brings back the tab, the
            // expansion, the selection and the selected roots.
            final NavigationState state = ViewNavigationManager.getInstance().getCurrentViewNavigationState(getViewId(), getSecondaryId());
            if (state != null)
            {
                restore(state);
            }
        }

        addListeners();
    }

    /**
     * Uses the same provider for content and labels, turns on hash lookup so elements map quickly
     * to tree items, and shares m_comparator, so it must be called after createViewContent has
     * created the comparator.
     */
    private TreeViewer createTreeViewer(final Composite parent, final ArchitectureViewContentAndLabelProvider cp)
    {
        assert parent != null : "Parameter 'parent' of method 'createTreeViewer' must not be null";
        assert cp != null : "Parameter 'cp' of method 'createTreeViewer' must not be null";

        final TreeViewer viewer = new TreeViewer(parent, SWT.FULL_SELECTION | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI);
        viewer.setContentProvider(cp);
        viewer.setUseHashlookup(true);
        viewer.setLabelProvider(new DelegatingStyledCellLabelProvider(cp));
        viewer.setComparator(m_comparator);

        return viewer;
    }

    /**
     * Does nothing without a loaded system. Null or empty text resets the filter; any other text
     * makes the filter collect matches in the current architecture. The tree background marks
     * whether anything is filtered, and the first collected element is selected and revealed.
     */
    private void applyFilter(final ArchitectureViewFilter filter, final TreeViewer viewer, final String text)
    {
        assert filter != null : "Parameter 'filter' of method 'applyFilter' must not be null";
        assert viewer != null : "Parameter 'viewer' of method 'applyFilter' must not be null";

        final SoftwareSystem softwareSystem = getSoftwareSystem();
        if (softwareSystem != null)
        {
            if (text == null || text.isEmpty())
            {
                filter.reset();
            }
            else
            {
                filter.update(softwareSystem.getUniqueChild(Files.class).getArchitecture(), text);
            }
            // The refresh makes the viewer evaluate the filter state set just above; without it
            // the tree would keep its old rows.
            viewer.refresh();
            if (filter.hasFiltered())
            {
                viewer.getTree().setBackground(UiResourceManager.getInstance().getViewHasFilteredElementsColor());
                final NamedElement firstCollected = filter.getFirstCollected();
                if (firstCollected != null)
                {
                    viewer.setSelection(new StructuredSelection(firstCollected), true);
                }
            }
            else
            {
                viewer.getTree().setBackground(UiResourceManager.getInstance().getBackgroundColor());
            }
        }
    }

    @Override
    protected void createViewContent(final Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        // Gives each architecture element type a category number for the view comparator; the
        // three component-container types share category 4, so they are treated as one group.
        final CategoryProvider categoryProvider = new CategoryProvider();
        categoryProvider.setCategory(Interface.class, 1);
        categoryProvider.setCategory(Connector.class, 2);
        categoryProvider.setCategory(ConnectionScheme.class, 3);
        categoryProvider.setCategory(DirectoryFragmentComponentContainer.class, 4);
        categoryProvider.setCategory(NamespaceFragmentComponentContainer.class, 4);
        categoryProvider.setCategory(WorkspaceRootComponentContainer.class, 4);
        categoryProvider.setCategory(AssignedElement.class, 5);
        categoryProvider.setCategory(UnassignedInternal.class, 6);
        categoryProvider.setCategory(UnassignedExternal.class, 7);
        m_comparator = new ArchitectureViewComparator(categoryProvider);

        // The vertical sash holds the tab folder, the violations table and the deprecations table
        // in creation order, which the three weights set later follow.
        final SashForm sashForm = new SashForm(viewContentArea, SWT.VERTICAL);
        SwtUtility.applySashSeparatorStyle(sashForm);

        m_tabFolder = SwtUtility.createTabFolder(sashForm);

        // Tab creation order fixes the indices: physical is 0, logical is 1 and unchecked is 2,
        // and setSelection(0) below relies on physical being first.
        m_tabCheckedPhysical = new CTabItem(m_tabFolder, SWT.NONE);
        m_tabCheckedPhysical.setText(TAB_CHECKED_PHYSICAL_TEXT);

        m_tabCheckedLogical = new CTabItem(m_tabFolder, SWT.NONE);
        m_tabCheckedLogical.setText(TAB_CHECKED_LOGICAL_TEXT);

        m_tabUnchecked = new CTabItem(m_tabFolder, SWT.NONE);
        m_tabUnchecked.setText(TAB_UNCHECKED_TEXT);

        // The unchecked tree is the tab's control by itself, with no filter widget above it.
        m_uncheckedArchitectureFiles = createTreeViewer(m_tabFolder, new UncheckedArchitectureViewContentAndLabelProvider());
        m_tabUnchecked.setControl(m_uncheckedArchitectureFiles.getTree());

        // The physical tab is a one-column grid: the filter widget row on top, with typed text
        // passed to applyFilter using the physical filter, and the tree filling the remaining
        // space.
        final Composite physical = new Composite(m_tabFolder, SWT.NONE);
        m_tabCheckedPhysical.setControl(physical);
        physical.setLayout(new GridLayout(1, false));
        m_physicalFilter = new ArchitectureViewFilter(IArchitecturalModelProvider.ArchitectureModel.PHYSICAL);
        m_physicalFilterWidget = new TextFilterWidget(physical, new TextFilterWidget.ITextFilterCallback()
        {

            @Override
            public void applyTextFilter(final String text)
            {
                applyFilter(m_physicalFilter, m_checkedPhysicalArchitectureFiles, text);
            }
        });

        final GridData physicalFilterLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        m_physicalFilterWidget.setLayoutData(physicalFilterLayoutData);
        m_checkedPhysicalArchitectureFiles = createTreeViewer(physical, new PhysicalArchitectureViewContentAndLabelProvider());

        // The physical filter is the viewer's only filter, so refreshing the viewer applies it.
        m_checkedPhysicalArchitectureFiles.setFilters(new ViewerFilter[] { m_physicalFilter });
        m_checkedPhysicalArchitectureFiles.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Built the same way as the physical tab, but with its own logical filter and widget.
        final Composite logical = new Composite(m_tabFolder, SWT.NONE);
        m_tabCheckedLogical.setControl(logical);
        logical.setLayout(new GridLayout(1, false));
        m_logicalFilter = new ArchitectureViewFilter(IArchitecturalModelProvider.ArchitectureModel.LOGICAL);
        m_logicalFilterWidget = new TextFilterWidget(logical, new TextFilterWidget.ITextFilterCallback()
        {

            @Override
            public void applyTextFilter(final String text)
            {
                applyFilter(m_logicalFilter, m_checkedLogicalArchitectureFiles, text);
            }
        });

        final GridData logicalFilterLayoutData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        m_logicalFilterWidget.setLayoutData(logicalFilterLayoutData);
        m_checkedLogicalArchitectureFiles = createTreeViewer(logical, new LogicalArchitectureViewContentAndLabelProvider());
        m_checkedLogicalArchitectureFiles.setFilters(new ViewerFilter[] { m_logicalFilter });
        m_checkedLogicalArchitectureFiles.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        //Set up violations table
        m_violations = new PropertyTableViewer<AggregatedDependencyViolation>(sashForm, new ViolationBeanAdapter(), "dependencyCount",
                false, PropertyTableViewer.SelectionType.SINGLE_FULL_LINE);
        // Columns are bound to properties by name through ViolationBeanAdapter; the six width
        // values add up to 100.
        m_violations.addColumn("Violations", "file", "file", "fileImage", 22, PropertyTableViewer.ColumnType.TEXT);
        m_violations.addColumn("From Artifact", "from", "from", "fromImage", 18, PropertyTableViewer.ColumnType.TEXT);
        m_violations.addColumn("To Artifact", "to", "to", "toImage", 18, PropertyTableViewer.ColumnType.TEXT);
        m_violations.addColumn("Restriction", "restriction", "restriction", null, 22, PropertyTableViewer.ColumnType.TEXT);
        m_violations.addColumn("Parser Dependencies", "dependencyCount", "dependencyCount", null, 14, PropertyTableViewer.ColumnType.NUMBER);
        m_violations.addColumn("Ignored", "ignoredDependencyCount", "ignoredDependencyCount", null, 6, PropertyTableViewer.ColumnType.NUMBER);

        //Set up deprecations table
        m_deprecations = new PropertyTableViewer<AggregatedDependencyDeprecation>(sashForm, new DeprecationBeanAdapter(), "dependencyCount",
                false, PropertyTableViewer.SelectionType.SINGLE_FULL_LINE);
        // Uses the same column layout as the violations table, with properties read through
        // DeprecationBeanAdapter.
        m_deprecations.addColumn("Deprecations", "file", "file", "fileImage", 22, PropertyTableViewer.ColumnType.TEXT);
        m_deprecations.addColumn("From Artifact", "from", "from", "fromImage", 18, PropertyTableViewer.ColumnType.TEXT);
        m_deprecations.addColumn("To Artifact", "to", "to", "toImage", 18, PropertyTableViewer.ColumnType.TEXT);
        m_deprecations.addColumn("Restriction", "restriction", "restriction", null, 22, PropertyTableViewer.ColumnType.TEXT);
        m_deprecations.addColumn("Parser Dependencies", "dependencyCount", "dependencyCount", null, 14, PropertyTableViewer.ColumnType.NUMBER);
        m_deprecations.addColumn("Ignored", "ignoredDependencyCount", "ignoredDependencyCount", null, 6, PropertyTableViewer.ColumnType.NUMBER);

        // One weight per sash child: the tab folder gets 60 and each table gets 20.
        sashForm.setWeights(new int[] { 60, 20, 20 });

        m_selectedSection = SelectedSection.CHECKED_PHYSICAL;
        m_tabFolder.setSelection(0);

        // Each tree gets its own drop target plus a drag source that only allows move and lists
        // only that tree's drop target, so drags run within one tree.
        DropTargetAdapter<NamedElement> dropTargetAdapter = new DropTargetAdapter<>(m_uncheckedArchitectureFiles, this,
                Collections.singletonList(NamedElement.class), false);
        new DragSourceAdapter<>(m_uncheckedArchitectureFiles, DND.DROP_MOVE, Collections.singletonList(dropTargetAdapter),
                Collections.singletonList(NamedElement.class), this);

        dropTargetAdapter = new DropTargetAdapter<>(m_checkedPhysicalArchitectureFiles, this, Collections.singletonList(NamedElement.class), false);
        new DragSourceAdapter<>(m_checkedPhysicalArchitectureFiles, DND.DROP_MOVE, Collections.singletonList(dropTargetAdapter),
                Collections.singletonList(NamedElement.class), this);

        dropTargetAdapter = new DropTargetAdapter<>(m_checkedLogicalArchitectureFiles, this, Collections.singletonList(NamedElement.class), false);
        new DragSourceAdapter<>(m_checkedLogicalArchitectureFiles, DND.DROP_MOVE, Collections.singletonList(dropTargetAdapter),
                Collections.singletonList(NamedElement.class), this);

        // Each handler is attached with this view as owner, which lets destroyViewContent detach
        // it by event class; creating an architecture file or directory path triggers a full
        // reload.
        EventManager.getInstance().attach(new EventHandler<ModifiableFileCreatedEvent>(ModifiableFileCreatedEvent.class, this)
        {
            @Override
            public void handleEvent(final ModifiableFileCreatedEvent event)
            {
                assert event != null : "'event' must not be null";
                if (canHandleEvent(event)
                        && event.containsPathOfType(new IPathType[] { CoreFileType.ARCHITECTURE, CoreDirectoryType.ARCHITECTURE }))
                {
                    updateArchitecture(false);
                }
            }
        });

        // Deleting an architecture file or directory path also triggers a full reload, so removed
        // files drop out of the trees and tab counts.
        EventManager.getInstance().attach(new EventHandler<ModifiableFileDeletedEvent>(ModifiableFileDeletedEvent.class, this)
        {
            @Override
            public void handleEvent(final ModifiableFileDeletedEvent event)
            {
                assert event != null : "'event' must not be null";
                if (canHandleEvent(event)
                        && event.containsPathOfType(new IPathType[] { CoreFileType.ARCHITECTURE, CoreDirectoryType.ARCHITECTURE }))
                {
                    updateArchitecture(false);
                }
            }
        });

        // Directory creation uses the same check as file events, covering both architecture file
        // and architecture directory types.
        EventManager.getInstance().attach(new EventHandler<ModifiableDirectoryPathCreatedEvent>(ModifiableDirectoryPathCreatedEvent.class, this)
        {
            @Override
            public void handleEvent(final ModifiableDirectoryPathCreatedEvent event)
            {
                assert event != null : "'event' must not be null";
                if (canHandleEvent(event)
                        && event.containsPathOfType(new IPathType[] { CoreFileType.ARCHITECTURE, CoreDirectoryType.ARCHITECTURE }))
                {
                    updateArchitecture(false);
                }
            }
        });

        // A deleted directory path triggers a full reload, because the current architecture may no
        // longer match the files on disk.
        EventManager.getInstance().attach(new EventHandler<ModifiableDirectoryPathDeletedEvent>(ModifiableDirectoryPathDeletedEvent.class, this)
        {
            @Override
            public void handleEvent(final ModifiableDirectoryPathDeletedEvent event)
            {
                assert event != null : "'event' must not be null";
                if (canHandleEvent(event)
                        && event.containsPathOfType(new IPathType[] { CoreFileType.ARCHITECTURE, CoreDirectoryType.ARCHITECTURE }))
                {
                    updateArchitecture(false);
                }
            }
        });

        // Content changes in architecture files only ask for a refresh; updateTreeViewer still
        // reloads any tree whose architecture has become invalid. Only the file type is checked
        // here, not the directory type.
        EventManager.getInstance().attach(new EventHandler<MultipleModifiableFileModifiedEvent>(MultipleModifiableFileModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(final MultipleModifiableFileModifiedEvent event)
            {
                assert event != null : "'event' must not be null";
                if (canHandleEvent(event) && event.containsPathOfType(new IPathType[] { CoreFileType.ARCHITECTURE }))
                {
                    updateArchitecture(true);
                }
            }
        });

        // Directory modifications are handled like creation and deletion, with a full reload.
        EventManager.getInstance().attach(new EventHandler<ModifiableDirectoryPathModifiedEvent>(ModifiableDirectoryPathModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(final ModifiableDirectoryPathModifiedEvent event)
            {
                assert event != null : "'event' must not be null";
                if (canHandleEvent(event)
                        && event.containsPathOfType(new IPathType[] { CoreFileType.ARCHITECTURE, CoreDirectoryType.ARCHITECTURE }))
                {
                    updateArchitecture(false);
                }
            }
        });
    }

    /**
     * Detaches the six handlers attached in createViewContent, one per event class; a handler
     * added there also needs a detach here.
     */
    @Override
    protected void destroyViewContent()
    {
        EventManager.getInstance().detach(ModifiableFileCreatedEvent.class, this);
        EventManager.getInstance().detach(MultipleModifiableFileModifiedEvent.class, this);
        EventManager.getInstance().detach(ModifiableFileDeletedEvent.class, this);
        EventManager.getInstance().detach(ModifiableDirectoryPathCreatedEvent.class, this);
        EventManager.getInstance().detach(ModifiableDirectoryPathModifiedEvent.class, this);
        EventManager.getInstance().detach(ModifiableDirectoryPathDeletedEvent.class, this);
        super.destroyViewContent();
    }

    /**
     * Asks the issue provider whether the dragged elements can be refactored. Only MOVE or
     * MOVE_RENAME results are accepted, and only if the element interactor agrees to start a drag;
     * a null result or any other type refuses the drag and stores nothing.
     */
    @Override
    public boolean validateDrag(final List<NamedElement> elements)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'validateDrag' must not be empty";
        final MoveRenameRefactoringInfo info = getSoftwareSystem().getExtension(IIssueProvider.class)
                .isMoveRenameRefactoringPossible(new ArrayList<Element>(elements));

        if (info != null && (info.getRefactoringType() == RefactoringType.MOVE || info.getRefactoringType() == RefactoringType.MOVE_RENAME))
        {
            if (getElementInteractor().dragAndDropStarted())
            {
                m_moveRenameDragAndDropInfo = info;
                m_dragSelection = elements;
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public void dragFinished()
    {
        // Clears the pending drag whether or not a drop happened and tells the element interactor
        // the drag is over.
        m_moveRenameDragAndDropInfo = null;
        m_dragSelection = null;
        getElementInteractor().dragAndDropFinished();
    }

    /**
     * Refuses targets while no drag is pending and refuses any target that is one of the dragged
     * elements. Otherwise it asks the issue provider whether the target is a valid move target for
     * the stored info. On success the stored info is replaced by the returned one, which perform
     * and the next validateDrop then use.
     */
    @Override
    public boolean validateDrop(final NamedElement target, final int operation, final TransferData transferType)
    {
        assert target != null : "Parameter 'target' of method 'validateDrop' must not be null";
        if (m_moveRenameDragAndDropInfo != null)
        {
            //Prevent moving components to itself
            if (m_dragSelection.contains(target))
            {
                return false;
            }

            final MoveRenameRefactoringInfo info = getSoftwareSystem().getExtension(IIssueProvider.class)
                    .isPossibleMoveRefactoringTarget(m_moveRenameDragAndDropInfo, target);

            if ((info != null) && (info.getRefactoringType() == RefactoringType.MOVE || info.getRefactoringType() == RefactoringType.MOVE_RENAME))
            {
                m_moveRenameDragAndDropInfo = info;
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * When a drag is pending, passes the info from the last successful validateDrop to
     * CreateMoveRenameRefactoringHandler, which asks the user to perform the refactoring, then
     * clears it; the dropped list and the viewer do not affect the result.
     */
    @Override
    public boolean perform(final NamedElement target, final DropLocation location, final List<NamedElement> dropped, final StructuredViewer viewer)
    {
        assert target != null : "Parameter 'target' of method 'perform' must not be null";
        assert location != null : "Parameter 'location' of method 'perform' must not be null";
        assert dropped != null && !dropped.isEmpty() : "Parameter 'dropped' of method 'perform' must not be empty";

        if (m_moveRenameDragAndDropInfo != null)
        {
            final IIssueProvider issueProvider = getSoftwareSystem().getExtension(IIssueProvider.class);
            CreateMoveRenameRefactoringHandler.requestUserToPerformMoveRenameRefactoring(issueProvider, m_moveRenameDragAndDropInfo);
            m_moveRenameDragAndDropInfo = null;
            return true;
        }
        m_moveRenameDragAndDropInfo = null;
        return false;
    }

    /**
     * Lists all five interactive controls: the unchecked, logical and physical trees, then the
     * violations and deprecations tables.
     */
    @Override
    public List<Control> getControlsForInteraction()
    {
        return Arrays.<Control> asList(m_uncheckedArchitectureFiles.getTree(), m_checkedLogicalArchitectureFiles.getTree(),
                m_checkedPhysicalArchitectureFiles.getTree(), m_violations.getTable(), m_deprecations.getTable());
    }

    @Override
    public List<Control> getViewComponents()
    {
        return getControlsForInteraction();
    }

    /**
     * Attaches the same listeners that removeListeners detaches; the two are called in pairs
     * around programmatic updates, so a listener added here needs a matching removal.
     */
    private void addListeners()
    {
        assert m_uncheckedArchitectureFiles != null : "'m_treeViewer' of method 'addListeners' must not be null";

        m_uncheckedArchitectureFiles.addSelectionChangedListener(this);
        m_checkedLogicalArchitectureFiles.addSelectionChangedListener(this);
        m_checkedPhysicalArchitectureFiles.addSelectionChangedListener(this);

        m_uncheckedArchitectureFiles.addTreeListener(m_treeViewListener);
        m_checkedLogicalArchitectureFiles.addTreeListener(m_treeViewListener);
        m_checkedPhysicalArchitectureFiles.addTreeListener(m_treeViewListener);

        m_violations.getTableViewer().addSelectionChangedListener(this);
        m_deprecations.getTableViewer().addSelectionChangedListener(this);
    }

    /**
     * Must mirror addListeners exactly, otherwise a listener could be registered twice after the
     * next add.
     */
    private void removeListeners()
    {
        assert m_uncheckedArchitectureFiles != null : "'m_treeViewer' of method 'removeListeners' must not be null";

        m_uncheckedArchitectureFiles.removeSelectionChangedListener(this);
        m_checkedPhysicalArchitectureFiles.removeSelectionChangedListener(this);
        m_checkedLogicalArchitectureFiles.removeSelectionChangedListener(this);

        m_uncheckedArchitectureFiles.removeTreeListener(m_treeViewListener);
        m_checkedLogicalArchitectureFiles.removeTreeListener(m_treeViewListener);
        m_checkedPhysicalArchitectureFiles.removeTreeListener(m_treeViewListener);

        m_violations.getTableViewer().removeSelectionChangedListener(this);
        m_deprecations.getTableViewer().removeSelectionChangedListener(this);
    }

    /**
     * Falls back to the physical tree if the section is ever unhandled.
     */
    @Override
    public Control getSelectedViewComponent()
    {
        switch (m_selectedSection)
        {
            case CHECKED_PHYSICAL:
                return m_checkedPhysicalArchitectureFiles.getTree();
            case CHECKED_LOGICAL:
                return m_checkedLogicalArchitectureFiles.getTree();
            case UNCHECKED:
                return m_uncheckedArchitectureFiles.getTree();
            case VIOLATIONS:
                return m_violations.getTable();
            case DEPRECATIONS:
                return m_deprecations.getTable();
            default:
                assert false : "Unhandled section: " + m_selectedSection;
                return m_checkedPhysicalArchitectureFiles.getTree();
        }
    }

    /**
     * When the unchecked tree gets focus, the selected roots are set from an empty selection, so
     * the tables show results for no roots. The checked trees take their current selection as
     * roots. The tables only change the section and keep the roots.
     */
    @Override
    protected void componentSelected(final Control component)
    {
        assert component != null : "Parameter 'component' of method 'componentSelected' must not be null";

        if (component == m_uncheckedArchitectureFiles.getTree())
        {
            m_selectedSection = SelectedSection.UNCHECKED;
            updateSelectedRoots(new StructuredSelection());
        }
        else if (component == m_checkedPhysicalArchitectureFiles.getTree())
        {
            m_selectedSection = SelectedSection.CHECKED_PHYSICAL;
            updateSelectedRoots(m_checkedPhysicalArchitectureFiles.getStructuredSelection());
        }
        else if (component == m_checkedLogicalArchitectureFiles.getTree())
        {
            m_selectedSection = SelectedSection.CHECKED_LOGICAL;
            updateSelectedRoots(m_checkedLogicalArchitectureFiles.getStructuredSelection());
        }
        else if (component == m_violations.getTable())
        {
            m_selectedSection = SelectedSection.VIOLATIONS;
        }
        else if (component == m_deprecations.getTable())
        {
            m_selectedSection = SelectedSection.DEPRECATIONS;
        }
        else
        {
            assert false : "Unhandled component: " + component;
        }
    }

    /**
     * Reads the selection of the control for the active section; table rows go through the same
     * element conversion as tree items. An empty list is returned only if no section matches.
     */
    @Override
    public List<Element> getSelectedElements()
    {
        if (m_selectedSection == SelectedSection.CHECKED_PHYSICAL)
        {
            return SelectionProviderAdapter.getElementsFromSelection((IStructuredSelection) m_checkedPhysicalArchitectureFiles.getSelection());
        }

        if (m_selectedSection == SelectedSection.CHECKED_LOGICAL)
        {
            return SelectionProviderAdapter.getElementsFromSelection((IStructuredSelection) m_checkedLogicalArchitectureFiles.getSelection());
        }

        if (m_selectedSection == SelectedSection.UNCHECKED)
        {
            return SelectionProviderAdapter.getElementsFromSelection((IStructuredSelection) m_uncheckedArchitectureFiles.getSelection());
        }

        if (m_selectedSection == SelectedSection.VIOLATIONS)
        {
            return SelectionProviderAdapter.getElementsFromSelection(m_violations.getSelection());
        }

        if (m_selectedSection == SelectedSection.DEPRECATIONS)
        {
            return SelectionProviderAdapter.getElementsFromSelection(m_deprecations.getSelection());
        }
        return Collections.<Element> emptyList();
    }

    @Override
    public void softwareSystemShow(final WorkbenchView.ShowMode mode)
    {
        // Presentation mode is pushed into the content providers before the trees get their
        // inputs, so the first load already uses the menu's mode.
        updateViewOptions();
        updateArchitecture(false);

        super.softwareSystemShow(mode);
    }

    @Override
    protected void softwareSystemModified(final EnumSet<Modification> modifications, final boolean restoredFromHistory)
    {
        assert modifications != null : "Parameter 'modifications' of method 'softwareSystemModified' must not be null";

        // Only ARCHITECTURE_MODIFIED causes a reload here; all other modifications go to the base
        // class only.
        if (modifications.contains(Modification.ARCHITECTURE_MODIFIED))
        {
            updateArchitecture(false);
        }
        super.softwareSystemModified(modifications, restoredFromHistory);
    }

    @Override
    protected void analyzerModification(final EnumSet<AnalyzerModificationEvent.AnalyzerModification> modification, final IAnalyzerId analyzerId)
    {
        assert modification != null : "Parameter 'modification' of method 'analyzerModification' must not be null";

        // A null analyzer id is treated as a change to any analyzer, so it also refreshes the
        // trees and tables.
        if ((analyzerId == null) || CoreAnalyzerId.ARCHITECTURE_CHECK.equals(analyzerId))
        {
            updateArchitecture(true);
        }

        super.analyzerModification(modification, analyzerId);
    }

    /**
     * The base class hides first; then, with listeners and redraw off, tab labels lose their
     * counts, the trees and tables are emptied and the selected roots are cleared, so the next
     * show starts with no roots.
     */
    @Override
    public void softwareSystemHide(final WorkbenchView.HideMode mode)
    {
        super.softwareSystemHide(mode);

        removeListeners();

        getContentArea().setRedraw(false);

        m_tabCheckedPhysical.setText(TAB_CHECKED_PHYSICAL_TEXT);
        m_tabCheckedLogical.setText(TAB_CHECKED_LOGICAL_TEXT);
        m_tabUnchecked.setText(TAB_UNCHECKED_TEXT);

        m_uncheckedArchitectureFiles.setInput(null);
        m_checkedPhysicalArchitectureFiles.setInput(null);
        m_checkedLogicalArchitectureFiles.setInput(null);
        m_violations.showData(null);
        m_deprecations.showData(null);

        m_selectedRoots.clear();

        getContentArea().setRedraw(true);

        addListeners();
    }

    /**
     * Reads the radio items in the part's first menu. Flat is checked before mixed, and
     * hierarchical is returned when there is no menu or neither item is selected.
     */
    public PresentationMode getPresentationMode()
    {
        if (getPart().getMenus().isEmpty())
        {
            return PresentationMode.HIERARCHICAL;
        }
        final MHandledMenuItem flatItem = RcpUtility.findUniqueModelElement(getEclipseContext(),
                (MUIElement) getPart().getMenus().get(0), FLAT_PRESENTATION_TOOLITEM_ID, MHandledMenuItem.class);

        if (flatItem != null && flatItem.isSelected())
        {
            return PresentationMode.FLAT;
        }

        final MHandledMenuItem mixedItem = RcpUtility.findUniqueModelElement(getEclipseContext(), (MUIElement) getPart()
                .getMenus().get(0), MIXED_PRESENTATION_TOOLITEM_ID, MHandledMenuItem.class);
        if (mixedItem != null && mixedItem.isSelected())
        {
            return PresentationMode.MIXED;
        }
        return PresentationMode.HIERARCHICAL;
    }

    @Override
    public StructureMode getStructureMode()
    {
        // Hierarchical and mixed both map to recursive structure; only flat is non-recursive.
        final PresentationMode presentationMode = getPresentationMode();
        switch (presentationMode)
        {
            case HIERARCHICAL:
            case MIXED:
                return StructureMode.RECURSIVE;
            case FLAT:
                return StructureMode.NON_RECURSIVE;
            default:
                assert false : "Unhandled presentation mode: " + presentationMode;
                return StructureMode.UNSPECIFIED;
        }
    }

    /**
     * Casts the viewer's content provider, so each tree must use a
     * PresentationModeBasedViewContentAndLabelProvider.
     */
    private void updateContentProvider(final TreeViewer treeViewer, final PresentationMode presentationMode)
    {
        assert treeViewer != null : "Parameter 'treeViewer' of method 'updateContentProvider' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'updateContentProvider' must not be null";

        final PresentationModeBasedViewContentAndLabelProvider provider = ((PresentationModeBasedViewContentAndLabelProvider) treeViewer
                .getContentProvider());
        provider.setPresentationMode(presentationMode);
    }

    /**
     * Applies one presentation mode to all three trees, so they always show the same mode.
     */
    private void updateViewOptions()
    {
        final PresentationMode presentationMode = getPresentationMode();

        updateContentProvider(m_uncheckedArchitectureFiles, presentationMode);
        updateContentProvider(m_checkedLogicalArchitectureFiles, presentationMode);
        updateContentProvider(m_checkedPhysicalArchitectureFiles, presentationMode);
    }

    /**
     * Applies the mode from the menu and refreshes all three trees with listeners and redraw off,
     * then records a VIEW_OPTIONS_CHANGED navigation state once the listeners are back.
     */
    @Override
    public void viewOptionsChanged()
    {
        removeListeners();

        getContentArea().setRedraw(false);

        updateViewOptions();

        m_uncheckedArchitectureFiles.refresh();
        m_checkedLogicalArchitectureFiles.refresh();
        m_checkedPhysicalArchitectureFiles.refresh();

        getContentArea().setRedraw(true);

        addListeners();

        createAndAddNavigationState(NavigationState.Type.VIEW_OPTIONS_CHANGED, null, null);

        super.viewOptionsChanged();
    }

    /**
     * Replaces the roots with the selected elements, which must all be NamedElement, then
     * recomputes both tables; an empty selection leaves no roots.
     */
    private void updateSelectedRoots(final IStructuredSelection structuredSelection)
    {
        assert structuredSelection != null : "Parameter 'structuredSelection' of method 'updateSelectedRoots' must not be null";

        m_selectedRoots.clear();
        for (final Object next : structuredSelection.toList())
        {
            assert (next != null && (next instanceof NamedElement)) : "Unexpected class in method 'updateSelectedRoots': " + next;
            m_selectedRoots.add((NamedElement) next);
        }

        updateViolationsAndDeprecations();
    }

    /**
     * A selection in the unchecked tree only switches the section and keeps the roots, so the
     * tables still show the last checked-tree roots. Checked trees update the roots, and tables
     * only switch the section. Each selection records a CONTENT_SELECTED state and is then passed
     * on to the view's selection provider.
     */
    @Override
    public void selectionChanged(final SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";
        // Both tree viewers and the table viewers report structured selections, so the cast holds
        // for every source handled below.
        final IStructuredSelection structuredSelection = (IStructuredSelection) event.getSelection();

        if (event.getSource() == m_uncheckedArchitectureFiles)
        {
            m_selectedSection = SelectedSection.UNCHECKED;
        }
        else if (event.getSource() == m_checkedPhysicalArchitectureFiles)
        {
            m_selectedSection = SelectedSection.CHECKED_PHYSICAL;
            updateSelectedRoots(structuredSelection);
        }
        else if (event.getSource() == m_checkedLogicalArchitectureFiles)
        {
            m_selectedSection = SelectedSection.CHECKED_LOGICAL;
            updateSelectedRoots(structuredSelection);
        }
        else if (event.getSource() == m_violations.getTableViewer())
        {
            m_selectedSection = SelectedSection.VIOLATIONS;
        }
        else if (event.getSource() == m_deprecations.getTableViewer())
        {
            m_selectedSection = SelectedSection.DEPRECATIONS;
        }
        else
        {
            assert false : "Unhandled source: " + event.getSource();
        }

        createAndAddNavigationState(NavigationState.Type.CONTENT_SELECTED, null, null);

        getSelectionProviderAdapter().handleSelectionChanged(structuredSelection);
    }

    /**
     * When exactly one violation or deprecation row is selected in the active table, the context
     * is wrapped with that row's provider id; any other selection count returns the base context.
     * The null and isDisposed checks keep a missing or disposed table from being read.
     */
    @Override
    public IContext getContext()
    {
        if (m_selectedSection == SelectedSection.VIOLATIONS && m_violations != null && !m_violations.isDisposed())
        {
            final List<AggregatedDependencyViolation> selected = m_violations.getSelected();
            if (selected.size() == 1)
            {
                //create special context with issue provider
                return new ArchitectureViewContext(super.getContext(), selected.get(0).getProviderId());
            }
        }

        else if (m_selectedSection == SelectedSection.DEPRECATIONS && m_deprecations != null && !m_deprecations.isDisposed())
        {
            final List<AggregatedDependencyDeprecation> selected = m_deprecations.getSelected();
            if (selected.size() == 1)
            {
                //create special context with issue provider
                return new ArchitectureViewContext(super.getContext(), selected.get(0).getProviderId());
            }
        }
        return super.getContext();
    }

    /**
     * Fills the tables only when a system is loaded and isClearable returns true. Each table gets
     * its first-column info text and its rows from the architecture provider for the current
     * roots; otherwise both tables are emptied and their info text is set to null.
     */
    private void updateViolationsAndDeprecations()
    {
        final SoftwareSystem softwareSystem = getSoftwareSystem();
        if (softwareSystem != null && softwareSystem.isClearable())
        {
            final AggregatedViolationInfo violationInfo = softwareSystem.getExtension(IArchitectureProvider.class).getAggregatedViolationInfo(
                    m_selectedRoots);
            m_violations.setAdditionalFirstColumnInfo(violationInfo.getInfo());
            m_violations.showData(violationInfo.getViolations());

            final AggregatedDeprecationInfo deprecationInfo = softwareSystem.getExtension(IArchitectureProvider.class).getAggregatedDeprecationInfo(
                    m_selectedRoots);
            m_deprecations.setAdditionalFirstColumnInfo(deprecationInfo.getInfo());
            m_deprecations.showData(deprecationInfo.getDeprecations());
        }
        else
        {
            m_violations.setAdditionalFirstColumnInfo(null);
            m_violations.showData(null);
            m_deprecations.setAdditionalFirstColumnInfo(null);
            m_deprecations.showData(null);
        }
    }

    /**
     * Sets an empty selection on whichever of the five controls matches; any other control is
     * ignored.
     */
    @Override
    public void clearSelection(final Control control)
    {
        assert control != null : "Parameter 'control' of method 'clearSelection' must not be null";

        if (control == m_uncheckedArchitectureFiles.getTree())
        {
            m_uncheckedArchitectureFiles.setSelection(StructuredSelection.EMPTY);
        }
        else if (control == m_checkedLogicalArchitectureFiles.getTree())
        {
            m_checkedLogicalArchitectureFiles.setSelection(StructuredSelection.EMPTY);
        }
        else if (control == m_checkedPhysicalArchitectureFiles.getTree())
        {
            m_checkedPhysicalArchitectureFiles.setSelection(StructuredSelection.EMPTY);
        }
        else if (control == m_violations.getTable())
        {
            m_violations.getTableViewer().setSelection(StructuredSelection.EMPTY);
        }
        else if (control == m_deprecations.getTable())
        {
            m_deprecations.getTableViewer().setSelection(StructuredSelection.EMPTY);
        }
    }

    /**
     * Captures only the presentation mode; restore reads it to decide whether the menu and content
     * providers must change.
     */
    private Map<IStateData, Object> collectViewDataForState()
    {
        final Map<IStateData, Object> stateData = new HashMap<>(2);
        stateData.put(ArchitectureViewData.PRESENTATION_MODE, getPresentationMode());
        return stateData;
    }

    /**
     * Tree expansion and selection, together with the presentation mode, are captured only for the
     * three tree sections; the selected section is always stored, so a table section's state holds
     * just the tab.
     */
    private void completeViewNavigationState(final NavigationState state, final TreeExpansionEvent event,
            final TreeBasedViewNavigationStateUtility.TreeOperation treeOperation)
    {
        assert state != null : "Parameter 'state' of method 'completeViewNavigationState' must not be null";

        if (m_selectedSection == SelectedSection.UNCHECKED)
        {
            TreeBasedViewNavigationStateUtility.createViewState(state, getSoftwareSystemProvider().getElementResolver(),
                    m_uncheckedArchitectureFiles, event, treeOperation, collectViewDataForState());
        }
        else if (m_selectedSection == SelectedSection.CHECKED_LOGICAL)
        {
            TreeBasedViewNavigationStateUtility.createViewState(state, getSoftwareSystemProvider().getElementResolver(),
                    m_checkedLogicalArchitectureFiles, event, treeOperation, collectViewDataForState());
        }
        else if (m_selectedSection == SelectedSection.CHECKED_PHYSICAL)
        {
            TreeBasedViewNavigationStateUtility.createViewState(state, getSoftwareSystemProvider().getElementResolver(),
                    m_checkedPhysicalArchitectureFiles, event, treeOperation, collectViewDataForState());
        }

        state.addConstant(ArchitectureViewData.TAB, m_selectedSection);
    }

    @Override
    protected void completeViewNavigationState(final NavigationState state)
    {
        // Called without a tree event, so it stores the current expansion and selection state.
        assert state != null : "Parameter 'state' of method 'completeNavigationStateForFocusGained' must not be null";
        completeViewNavigationState(state, null, null);
    }

    /**
     * The state must be completed before it is added to the manager, so the manager receives a
     * fully filled state.
     */
    private void createAndAddNavigationState(final NavigationState.Type type, final TreeExpansionEvent event,
            final TreeBasedViewNavigationStateUtility.TreeOperation treeOperation)
    {
        assert type != null : "Parameter 'type' of method 'createNavigationState' must not be null";

        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(), type);
        completeViewNavigationState(state, event, treeOperation);
        ViewNavigationManager.getInstance().addNavigationState(state);
    }

    /**
     * Reads the stored section first. For a tree section, if the stored presentation mode differs
     * from the menu, it updates the radio items and all providers but refreshes only that tree. It
     * then selects the tab and restores expansion and selection. The checked trees also rebuild
     * the selected roots from the selection group and recompute the tables. The unchecked tree
     * leaves the roots unchanged, and table sections restore nothing and leave the tab folder as
     * it is.
     */
    private void restore(final NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'restore' must not be null";

        m_selectedSection = (SelectedSection) state.getConstant(ArchitectureViewData.TAB);

        assert m_selectedSection != null : "'m_selectedSection' of method 'restore' must not be null";

        if (m_selectedSection == SelectedSection.UNCHECKED)
        {
            // The presentation mode stored here comes from collectViewDataForState when the state
            // was created.
            final PresentationMode presentationModeInState = (PresentationMode) state.getConstant(ArchitectureViewData.PRESENTATION_MODE);
            final PresentationMode currentPresentationMode = getPresentationMode();

            if (currentPresentationMode != presentationModeInState)
            {
                updatePresentationRadioOptionsInViewMenu(getPart().getMenus().get(0), presentationModeInState);
                updateViewOptions();
                m_uncheckedArchitectureFiles.refresh();
            }

            // The tab is selected before the tree state is restored.
            m_tabFolder.setSelection(m_tabUnchecked);
            TreeBasedViewNavigationStateUtility.restoreViewState(m_uncheckedArchitectureFiles, state, getElementResolver());
        }
        else if (m_selectedSection == SelectedSection.CHECKED_LOGICAL)
        {
            final PresentationMode presentationModeInState = (PresentationMode) state.getConstant(ArchitectureViewData.PRESENTATION_MODE);
            final PresentationMode currentPresentationMode = getPresentationMode();

            if (currentPresentationMode != presentationModeInState)
            {
                updatePresentationRadioOptionsInViewMenu(getPart().getMenus().get(0), presentationModeInState);
                updateViewOptions();
                m_checkedLogicalArchitectureFiles.refresh();
            }

            m_tabFolder.setSelection(m_tabCheckedLogical);
            TreeBasedViewNavigationStateUtility.restoreViewState(m_checkedLogicalArchitectureFiles, state, getElementResolver());
            //NOW we can restore the model
            m_selectedRoots.clear();
            m_selectedRoots.addAll(state.getElements(ElementGroup.SELECTION, NamedElement.class, getElementResolver()));
            updateViolationsAndDeprecations();
        }
        else if (m_selectedSection == SelectedSection.CHECKED_PHYSICAL)
        {
            final PresentationMode presentationModeInState = (PresentationMode) state.getConstant(ArchitectureViewData.PRESENTATION_MODE);
            final PresentationMode currentPresentationMode = getPresentationMode();

            if (currentPresentationMode != presentationModeInState)
            {
                updatePresentationRadioOptionsInViewMenu(getPart().getMenus().get(0), presentationModeInState);
                updateViewOptions();
                m_checkedPhysicalArchitectureFiles.refresh();
            }

            m_tabFolder.setSelection(m_tabCheckedPhysical);
            TreeBasedViewNavigationStateUtility.restoreViewState(m_checkedPhysicalArchitectureFiles, state, getElementResolver());
            //NOW we can restore the model
            m_selectedRoots.clear();
            m_selectedRoots.addAll(state.getElements(ElementGroup.SELECTION, NamedElement.class, getElementResolver()));
            updateViolationsAndDeprecations();
        }
        else if (m_selectedSection == SelectedSection.VIOLATIONS || m_selectedSection == SelectedSection.DEPRECATIONS)
        {
            //This is ok - there is no selection in the tree
            return;
        }
        else
        {
            assert false : "Unhandled view section: " + m_selectedSection;
        }
    }

    @Override
    protected void performRestoreNavigationState(final NavigationState state, final boolean viewCreated)
    {
        assert state != null : "Parameter 'state' of method 'restoreState' must not be null";

        // Listeners and redraw are off during restore, so restoring does not record new navigation
        // states or show intermediate repaints.
        removeListeners();

        getContentArea().setRedraw(false);

        restore(state);

        getContentArea().setRedraw(true);

        addListeners();
    }

    /**
     * Selects the radio item for the given mode and deselects the other two; all three items must
     * exist in the menu.
     */
    protected void updatePresentationRadioOptionsInViewMenu(final MMenu parentMenu, final PresentationMode presentationMode)
    {
        assert parentMenu != null : "Parameter 'parentMenu' of method 'updateRadioOptionsInViewMenu' must not be null";
        assert presentationMode != null : "Parameter 'presentationMode' of method 'updateRadioOptionsInViewMenu' must not be null";

        final MHandledMenuItem hierarchicalItem = RcpUtility.findUniqueModelElement(getEclipseContext(), parentMenu,
                HIERARCHICAL_PRESENTATION_TOOLITEM_ID, MHandledMenuItem.class);
        assert hierarchicalItem != null : "'firstItem' of method 'beforeTreeSelectionAndExpansionRestore' must not be null";
        hierarchicalItem.setSelected(PresentationMode.HIERARCHICAL == presentationMode);

        final MHandledMenuItem mixedItem = RcpUtility.findUniqueModelElement(getEclipseContext(), parentMenu,
                MIXED_PRESENTATION_TOOLITEM_ID, MHandledMenuItem.class);
        assert mixedItem != null : "'firstItem' of method 'beforeTreeSelectionAndExpansionRestore' must not be null";
        mixedItem.setSelected(PresentationMode.MIXED == presentationMode);

        final MHandledMenuItem flatItem = RcpUtility.findUniqueModelElement(getEclipseContext(), parentMenu,
                FLAT_PRESENTATION_TOOLITEM_ID, MHandledMenuItem.class);
        assert flatItem != null : "'secondItem' of method 'beforeTreeSelectionAndExpansionRestore' must not be null";
        flatItem.setSelected(PresentationMode.FLAT == presentationMode);
    }

    @Override
    public void finishShowInView(final IViewId sourceViewId, final List<Element> elements, final List<IStandardEnumeration> options)
    {
        // A single ArchitectureViewShowInViewRequest option limits the lookup to its architecture
        // file; without one the lookup gets null as the file.
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'finishShowInView' must not be empty";

        ArchitectureFile architectureFile = null;
        if (options.size() == 1 && options.get(0) instanceof ArchitectureViewShowInViewRequest)
        {
            architectureFile = ((ArchitectureViewShowInViewRequest) options.get(0)).getArchitectureFile();
        }

        final ArchitectureElementsInfo info = getSoftwareSystem().getExtension(IArchitectureProvider.class).getArchitectureElementsInfo(elements,
                architectureFile);

        // With listeners and redraw off, each non-empty physical, logical and unchecked group is
        // selected and revealed in its tree, then the tab with the largest group is chosen. Ties
        // favour physical, then logical: sizes 3,3,0 pick physical and 2,2,5 pick unchecked. The
        // chosen group becomes the selected roots, even when it comes from the unchecked tree.
        if (!info.isEmpty())
        {
            getContentArea().setRedraw(false);
            removeListeners();

            IStructuredSelection physical = null;
            IStructuredSelection logical = null;
            IStructuredSelection unchecked = null;

            if (!info.getPhysical().isEmpty())
            {
                physical = new StructuredSelection(info.getPhysical());
                m_checkedPhysicalArchitectureFiles.setSelection(physical, true);
            }

            if (!info.getLogical().isEmpty())
            {
                logical = new StructuredSelection(info.getLogical());
                m_checkedLogicalArchitectureFiles.setSelection(logical, true);
            }

            if (!info.getUnchecked().isEmpty())
            {
                unchecked = new StructuredSelection(info.getUnchecked());
                m_uncheckedArchitectureFiles.setSelection(unchecked, true);
            }

            CTabItem select = null;
            IStructuredSelection structuredSelection = null;

            // When all three groups have the same size, including zero, physical wins and its
            // selection may be null, which the check below skips.
            if (info.getPhysical().size() >= info.getLogical().size() && info.getPhysical().size() >= info.getUnchecked().size())
            {
                select = m_tabCheckedPhysical;
                structuredSelection = physical;
            }
            else if (info.getLogical().size() >= info.getPhysical().size() && info.getLogical().size() >= info.getUnchecked().size())
            {
                select = m_tabCheckedLogical;
                structuredSelection = logical;
            }
            else
            {
                select = m_tabUnchecked;
                structuredSelection = unchecked;
            }

            if (structuredSelection != null)
            {
                updateSelectedRoots(structuredSelection);
            }

            if (select != null)
            {
                m_tabFolder.setSelection(select);
            }

            // A single CONTENT_SELECTED state stands for all the selections made above while
            // listeners were off.
            createAndAddNavigationState(NavigationState.Type.CONTENT_SELECTED, null, null);
            addListeners();
            getContentArea().setRedraw(true);
        }
        // Called whether or not any element was found, so the base class always finishes the
        // request.
        super.finishShowInView(sourceViewId, elements, options);
    }

    @Override
    public List<IStandardEnumeration> getAdditionalShowInViewOptions()
    {
        // Passes the current presentation mode on as the only extra show-in option, in a list that
        // callers can modify.
        return new ArrayList<>(Arrays.asList(getPresentationMode()));
    }

    @Override
    public NamedElement getLinkNamedElement(final Element element)
    {
        assert element != null : "Parameter 'element' of method 'getLinkNamedElement' must not be null";
        // Links from an architecture assignment element go to the element it represents; all other
        // elements use the base behaviour.
        return (element instanceof IArchitectureAssignmentElement) ? ((IArchitectureAssignmentElement) element).getRepresentedElement() : super
                .getLinkNamedElement(element);
    }
}
