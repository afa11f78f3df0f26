/*
 * Shows a debug panel of the application's internal state. Its tabs cover the model tree of the
 * installation and software system with debug text for the picked element, and the selections
 * received from other views and from the selection service. Further tabs hold the navigation state
 * lists, the node-and-edge representations with their programming element deltas and main and
 * additional nodes, and the structure item registry tree. createViewContent builds the widgets,
 * attaches 21 model event handlers and one broker subscription, then fills everything. Every
 * handler and lifecycle hook funnels into show(), which rebuilds all panels from the current
 * providers. destroyViewContent undoes each subscription before delegating to the base view.
 */
package com.landavex.sonargraph.ui.standalone.debugview;

import com.landavex.sonargraph.core.foundation.common.base.Language;
import com.landavex.sonargraph.core.model.architecturediagram.ArchitectureDiagramCreatedEvent;
import com.landavex.sonargraph.core.model.architecturediagram.ArchitectureDiagramDeletedEvent;
import com.landavex.sonargraph.core.model.architecturediagram.ArchitectureDiagramModifiedEvent;
import com.landavex.sonargraph.core.model.common.IAnalyzerId;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.event.AnalyzerModificationEvent;
import com.landavex.sonargraph.core.model.event.AnalyzerResultAvailableEvent;
import com.landavex.sonargraph.core.model.event.AnalyzerResultClearedEvent;
import com.landavex.sonargraph.core.model.event.AnalyzerResultStateChangedEvent;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewLoadedEvent;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewModifiedEvent;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewSplitEvent;
import com.landavex.sonargraph.core.model.event.ArchitecturalViewUnloadedEvent;
import com.landavex.sonargraph.core.model.event.InstallationModifiedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableDirectoryPathCreatedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableDirectoryPathDeletedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableDirectoryPathModifiedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableFileCreatedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableFileDeletedEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.event.MultipleModifiableFileModifiedEvent;
import com.landavex.sonargraph.core.model.event.NotificationAddedEvent;
import com.landavex.sonargraph.core.model.event.NotificationsRemovedEvent;
import com.landavex.sonargraph.core.model.event.RepresentationModifiedEvent;
import com.landavex.sonargraph.core.model.event.RepresentationRemovedEvent;
import com.landavex.sonargraph.core.model.representation.IRepresentationProvider;
import com.landavex.sonargraph.core.model.representation.NodeAndEdgeRepresentation;
import com.landavex.sonargraph.core.model.representation.ProgrammingElementDelta;
import com.landavex.sonargraph.core.model.representation.ProgrammingElementDeltaManager;
import com.landavex.sonargraph.core.model.system.ILanguageProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.PhysicalInfo;
import com.landavex.sonargraph.core.model.system.Representations;
import com.landavex.sonargraph.core.model.system.Root;
import com.landavex.sonargraph.core.model.system.StructureItemRegistryNode;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.ui.standalone.base.swt.FocusableToolTip;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.view.IWorkbenchView;
import com.landavex.sonargraph.ui.swt.base.view.WorkbenchViewSelection;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer.ColumnType;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer.SelectionType;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements ISelectionChangedListener so one instance serves the model tree, the representation
 * tree and the registry tree; selectionChanged tells them apart by the event source.
 */
public final class DebugView extends WorkbenchView implements ISelectionChangedListener
{
    /**
     * Used for warnings about unexpected selection objects and for debug messages on whether an
     * element's descriptor resolves back to the same element.
     */
    public final static Logger LOGGER = LoggerFactory.getLogger(DebugView.class);

    /**
     * Held as a field rather than created inline because refreshNodeAndEdgeRepresentationInfo must
     * give it the current delta manager each time the delta table is refilled.
     */
    private final ProgrammingElementDeltaBeanAdapter m_programmingElementCollectionStatesBeanAdapter = new ProgrammingElementDeltaBeanAdapter();

    /**
     * Must be injected before createViewContent runs, which asserts it is non-null and subscribes
     * through it.
     */
    @Inject
    private IEventBroker m_eventBroker;
    /**
     * Kept so destroyViewContent can unsubscribe exactly the handler instance that
     * createViewContent subscribed.
     */
    private EventHandler m_eventBrokerHandler;
    /**
     * Filled in createViewContent; each tooltip is closed and the list cleared in
     * destroyViewContent.
     */
    private final List<FocusableToolTip> m_focusableToolTips = new ArrayList<>();

    /**
     * Model tree whose input is an array of the current roots; shown elements are looked up by
     * hash.
     */
    private TreeViewer m_treeViewer;

    /**
     * Filled by performViewSelectionChanged with the elements another workbench view reported,
     * labelled with that view's name.
     */
    private PropertyTableViewer<Element> m_receivedSelection;
    /**
     * Filled by showSelection from the selection service value, labelled with the originating view
     * or "No View".
     */
    private PropertyTableViewer<Element> m_selectionServiceSelection;
    /**
     * Lists every navigation state, scrolled so the current state is visible.
     */
    private PropertyTableViewer<NavigationState> m_navigationStates;
    private PropertyTableViewer<NavigationState> m_initialViewNavigationStates;
    private PropertyTableViewer<NavigationState> m_currentViewNavigationStates;
    /**
     * Rows are the integer-keyed entries of the delta manager of the representation picked in the
     * representation tree.
     */
    private PropertyTableViewer<Map.Entry<Integer, ProgrammingElementDelta>> m_programmingElementCollectionStates;
    /**
     * Main and additional nodes of the representation picked in the representation tree; emptied
     * when nothing suitable is picked.
     */
    private PropertyTableViewer<NamedElement> m_mainNodesViewer;
    private PropertyTableViewer<NamedElement> m_additionalNodesViewer;
    /**
     * Input is set once per software system and refreshed afterwards; see show().
     */
    private TreeViewer m_representationTreeViewer;
    /**
     * Input is replaced on every show() with the current registry root, or null when there is
     * none.
     */
    private TreeViewer m_structureItemRegistryViewer;

    /**
     * Read-only text holding the debug output of m_currentlyDisplayed.
     */
    private Text m_debugInfo;
    /**
     * Read-only text under the tabs describing the view and component selected in the workbench
     * registry.
     */
    private Text m_workbenchRegistryInfo;

    /**
     * Last list given to the model tree; null until the first show(). show() compares the fresh
     * list against it to choose between refresh and a new input.
     */
    private List<Root> m_roots; // could contain SoftwareSystem, Installation

    /**
     * Element whose debug text is shown. showDebugInfo compares against it to avoid repeating the
     * descriptor resolution, and it is set to null whenever the element turns invalid.
     */
    private Element m_currentlyDisplayed;

    /**
     * Registry root of the current software system; null when no system is open, which makes
     * show() clear the registry tree.
     */
    private StructureItemRegistryNode m_structureItemRegistryRootNode;

    /**
     * Tells the base view this view does not support sleeping.
     */
    @Override
    protected boolean supportsSleep()
    {
        return false;
    }

    /**
     * Tells the base view this view does not take part in navigation.
     */
    @Override
    public boolean supportsNavigation()
    {
        return false;
    }

    @Override
    public IViewId getViewId()
    {
        return ViewId.DEBUG_VIEW;
    }

    /**
     * Rebuilds every panel from current state, in this order: model tree, debug text, workbench
     * registry text, the three navigation tables, the representation tree and the registry tree.
     * It is the single refresh path used by all event handlers, the broker subscription and the
     * lifecycle hooks, so it must stay cheap enough to run on each model change.
     */
    private void show()
    {
        // Model
        final List<Root> roots = new ArrayList<>(2);
        roots.add(getSoftwareSystemProvider().getInstallation());

        if (getSoftwareSystemProvider().hasSoftwareSystem())
        {
            roots.add(getSoftwareSystemProvider().getSoftwareSystem());
            // The registry root is taken only while a system exists. When there is none, this
            // field is cleared.
            m_structureItemRegistryRootNode = getSoftwareSystemProvider().getSoftwareSystem().getExtension(IRepresentationProvider.class).getRootNodeForStructure();
        }
        else
        {
            m_structureItemRegistryRootNode = null;
        }

        // Redraw is switched off around the tree update so the control repaints once after the
        // whole input change instead of during it.
        m_treeViewer.getControl().setRedraw(false);

        // List.equals compares element by element, so the same installation and system in the same
        // order only refresh the existing items; a changed or newly opened system replaces the
        // input and rebuilds the tree.
        if (roots.equals(m_roots))
        {
            m_treeViewer.refresh();
        } else
        {
            m_roots = roots;
            // The viewer receives an array copy, so later changes to m_roots cannot alter the
            // viewer's input.
            m_treeViewer.setInput(m_roots.toArray(new Root[m_roots.size()]));
        }

        m_treeViewer.getControl().setRedraw(true);

        // Keeps the debug text of the previously shown element while it is still valid;
        // showDebugInfo gets the same element again, so it does not re-run descriptor resolution.
        // An element that became invalid is dropped and the text cleared.
        if (m_currentlyDisplayed != null && m_currentlyDisplayed.isValid())
        {
            showDebugInfo(m_currentlyDisplayed);
        } else
        {
            m_currentlyDisplayed = null;
            showDebugInfo(null);
        }

        // Workbench Registry 
        final StringBuilder builder = new StringBuilder();
        // Reads the registry's selected view at refresh time; refreshes come from model events and
        // the enablement-update topic, so the text can lag a view switch until the next one.
        final IWorkbenchView view = WorkbenchRegistry.getInstance().getCurrentlySelectedView();
        if (view == null)
        {
            builder.append("[Workbench Registry] No view selected");
        } else
        {
            // Written as view id, a slash, then the secondary id, so two instances of the same
            // view kind can be told apart.
            builder.append("[Workbench Registry] Selected view: ").append(view.getViewId()).append("/").append(view.getSecondaryId());
            builder.append("\n");
            builder.append("[Workbench Registry] Selected component: ");
            final Control currentlySelectedViewComponent = WorkbenchRegistry.getInstance().getCurrentlySelectedViewComponent();
            if (currentlySelectedViewComponent != null)
            {
                // The hexadecimal identity hash separates component instances whose toString is
                // equal; a hash code of 255, for example, is shown as "[ff]".
                builder.append(currentlySelectedViewComponent).append(" [").append(Integer.toHexString(currentlySelectedViewComponent.hashCode())).append("]");
            } else
            {
                builder.append("<None>");
            }
        }
        m_workbenchRegistryInfo.setText(builder.toString());

        // NavigationStates
        m_navigationStates.getTable().setRedraw(false);
        // The full list is shown first, then the current state is revealed so the table scrolls to
        // it; with no current state the scroll position is left as is.
        m_navigationStates.showData(ViewNavigationManager.getInstance().getNavigationStates());
        final NavigationState state = ViewNavigationManager.getInstance().getCurrentNavigationState();
        if (state != null)
        {
            m_navigationStates.getTableViewer().reveal(state);
        }
        m_navigationStates.getTable().setRedraw(true);

        // NavigationStates of InitialView
        m_initialViewNavigationStates.getTable().setRedraw(false);
        m_initialViewNavigationStates.showData(ViewNavigationManager.getInstance().getInitialViewNavigationStates());
        m_initialViewNavigationStates.getTable().setRedraw(true);

        // NavigationStates of CurrentView
        m_currentViewNavigationStates.getTable().setRedraw(false);
        m_currentViewNavigationStates.showData(ViewNavigationManager.getInstance().getCurrentViewNavigationStates());
        m_currentViewNavigationStates.getTable().setRedraw(true);

        // NodeAndEdgeRepresentations
        List<Representations> representationsList = Collections.emptyList();
        m_representationTreeViewer.getTree().setRedraw(false);
        if (getSoftwareSystemProvider().hasSoftwareSystem())
        {
            // The representations are read from the system only when the tree has no input yet.
            // Later calls refresh the existing items, and with no system the input becomes null,
            // so opening a system after that reads its representations afresh.
            if (m_representationTreeViewer.getInput() == null)
            {
                representationsList = getSoftwareSystem().getChildren(Representations.class);
                m_representationTreeViewer.setInput(representationsList.toArray(new Representations[] {}));
            }
            else
            {
                m_representationTreeViewer.refresh();
            }
        }
        else
        {
            m_representationTreeViewer.setInput(null);
        }
        m_representationTreeViewer.getTree().setRedraw(true);
        
        // StructureItemRegistry
        if (m_structureItemRegistryRootNode != null)
        {
            m_structureItemRegistryViewer.getTree().setRedraw(false);
            m_structureItemRegistryViewer.setInput(Collections.singletonList(m_structureItemRegistryRootNode));
            m_structureItemRegistryViewer.getTree().setRedraw(true);
        }
        else
        {
            m_structureItemRegistryViewer.getTree().setRedraw(false);
            m_structureItemRegistryViewer.setInput(null);
            m_structureItemRegistryViewer.getTree().setRedraw(true);
        }
    }

    /**
     * Builds a vertical sash holding the tab folder over the workbench registry text, with four
     * tabs: Model, Navigation, Representations and the structure item registry. Afterwards it
     * attaches the model event handlers and the broker subscription, fills all panels once and
     * shows the current selection service value. The broker must already be injected.
     */
    @Override
    protected void createViewContent(final Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        // Its two children are the tab folder and the registry text created further down; the
        // weights set later apply to them in that order.
        SashForm rootSashForm = new SashForm(viewContentArea, SWT.VERTICAL);

        CTabFolder tabFolder = SwtUtility.createTabFolder(rootSashForm);

        // Model
        CTabItem modelTabItem = new CTabItem(tabFolder, SWT.NONE);
        modelTabItem.setText("Model");
        modelTabItem.setImage(UiResourceManager.getInstance().getImage("Model"));
        SashForm modelSashForm = new SashForm(tabFolder, SWT.VERTICAL);
        SwtUtility.applySashSeparatorStyle(modelSashForm);

        // Multi-selection tree; selecting in it drives the debug text through selectionChanged.
        m_treeViewer = new TreeViewer(modelSashForm, SWT.MULTI | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);
        DebugViewContentAndLabelProvider contentAndLabelProvider = new DebugViewContentAndLabelProvider();
        m_treeViewer.setContentProvider(contentAndLabelProvider);
        m_treeViewer.setLabelProvider(contentAndLabelProvider);
        // Hash lookup finds tree items by their element, which relies on the elements having
        // consistent equals and hashCode.
        m_treeViewer.setUseHashlookup(true);
        m_treeViewer.addSelectionChangedListener(this);

        m_debugInfo = new Text(modelSashForm, SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
        m_debugInfo.setBackground(UiResourceManager.getInstance().getBackgroundColor());

        SashForm selectionSashForm = new SashForm(modelSashForm, SWT.HORIZONTAL);
        SwtUtility.applySashSeparatorStyle(selectionSashForm);
        // Both selection tables sit side by side in a horizontal sash under the debug text, each
        // with its own element adapter and one full-width column.
        m_receivedSelection = new PropertyTableViewer<>(selectionSashForm, new ElementBeanAdapter(), "name", true, SelectionType.MULTI_FULL_LINE); //$NON-NLS-1$//$NON-NLS-2$
        m_receivedSelection.addColumn("Selection Propagated", "name", "name", "image", 100, ColumnType.TEXT); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$//$NON-NLS-4$//$NON-NLS-5$ //$NON-NLS-6$
        m_selectionServiceSelection = new PropertyTableViewer<>(selectionSashForm, new ElementBeanAdapter(), "name", true, SelectionType.MULTI_FULL_LINE); //$NON-NLS-1$ //$NON-NLS-2$
        m_selectionServiceSelection.addColumn("Selection Service", "name", "name", "image", 100, ColumnType.TEXT); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

        modelTabItem.setControl(modelSashForm);
        // Weights go to the sash's three children in creation order: tree 50, debug text 25,
        // selection tables 25.
        modelSashForm.setWeights(new int[] { 50, 25, 25 });

        // Navigation
        CTabItem navigationTabItem = new CTabItem(tabFolder, SWT.NONE);
        navigationTabItem.setText("Navigation");
        navigationTabItem.setImage(UiResourceManager.getInstance().getImage("Navigation"));
        SashForm navigationSashForm = new SashForm(tabFolder, SWT.VERTICAL);
        SwtUtility.applySashSeparatorStyle(navigationSashForm);

        // NavigationStates
        m_navigationStates = new PropertyTableViewer<>(navigationSashForm, new NavigationStateBeanAdapter(), SelectionType.MULTI_FULL_LINE);
        m_navigationStates.addColumn("Id", "id", null, null, 5, ColumnType.TEXT); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        m_navigationStates.addColumn("Navigation State", "navigationState", null, null, 45, ColumnType.TEXT); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        m_navigationStates.addColumn("Info", "info", null, null, 15, ColumnType.TEXT); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        m_navigationStates.addColumn("Type", "type", null, null, 35, ColumnType.TEXT); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        // Gives the full text of the navigation state under the pointer, which a narrow column may
        // not show entirely.
        m_focusableToolTips.add(new FocusableToolTip(m_navigationStates.getTable(), new FocusableToolTip.IToolTipProvider()
        {
            @Override
            public String getToolTipText(Point location)
            {
                // getItem returns null when the pointer is not over a row, and then no tooltip
                // text is given.
                final TableItem tableItem = m_navigationStates.getTable().getItem(location);
                if (tableItem != null)
                {
                    Object data = tableItem.getData();
                    // Rows whose data is not a NavigationState also yield no tooltip.
                    if (data instanceof NavigationState)
                    {
                        return data.toString();
                    }

                }
                return null;
            }
        }));

        // NavigationStates of InitialView
        m_initialViewNavigationStates = new PropertyTableViewer<>(navigationSashForm, new NavigationStateBeanAdapter(), SelectionType.MULTI_FULL_LINE);
        m_initialViewNavigationStates.addColumn("Initial View Navigation State", "navigationState", null, null, 60, ColumnType.TEXT); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        m_initialViewNavigationStates.addColumn("Type", "type", null, null, 40, ColumnType.TEXT); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        // NavigationStates of CurrentView
        m_currentViewNavigationStates = new PropertyTableViewer<>(navigationSashForm, new NavigationStateBeanAdapter(), SelectionType.MULTI_FULL_LINE);
        m_currentViewNavigationStates.addColumn("Current View Navigation State", "navigationState", null, null, 60, ColumnType.TEXT); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        m_currentViewNavigationStates.addColumn("Type", "type", null, null, 40, ColumnType.TEXT); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

        navigationTabItem.setControl(navigationSashForm);
        // Full navigation list 50, initial view states 25, current view states 25.
        navigationSashForm.setWeights(new int[] { 50, 25, 25 });

        // workbench registry
        m_workbenchRegistryInfo = new Text(rootSashForm, SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
        m_workbenchRegistryInfo.setBackground(UiResourceManager.getInstance().getBackgroundColor());

        // The tab folder takes 90 parts of the height and the registry text 10.
        rootSashForm.setWeights(new int[] { 90, 10 });

        // NodeAndEdgeRepresentations
        CTabItem nodeAndEdgeRepresentationTabItem = new CTabItem(tabFolder, SWT.NONE);
        nodeAndEdgeRepresentationTabItem.setText("Representations");
        nodeAndEdgeRepresentationTabItem.setImage(UiResourceManager.getInstance().getImage("Representations"));
        SashForm nodeAndEdgeRepresentationSashForm = new SashForm(tabFolder, SWT.VERTICAL);
        
        // Selecting a representation here refills the delta table and node tables through
        // selectionChanged.
        m_representationTreeViewer = new TreeViewer(nodeAndEdgeRepresentationSashForm, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        NodeAndEdgeRepresentationContentAndLabelProvider nodeAndEdgeRepresentationContentAndLabelProvider = new NodeAndEdgeRepresentationContentAndLabelProvider();
        m_representationTreeViewer.setContentProvider(nodeAndEdgeRepresentationContentAndLabelProvider);
        m_representationTreeViewer.setLabelProvider(nodeAndEdgeRepresentationContentAndLabelProvider);
        m_representationTreeViewer.setUseHashlookup(true);
        m_representationTreeViewer.addSelectionChangedListener(this);
        
        // Uses the shared adapter field so the delta rows are read with the manager set in
        // refreshNodeAndEdgeRepresentationInfo.
        m_programmingElementCollectionStates = new PropertyTableViewer<>(nodeAndEdgeRepresentationSashForm, m_programmingElementCollectionStatesBeanAdapter, SelectionType.MULTI_FULL_LINE);
        m_programmingElementCollectionStates.addColumn("Id", "id", null, null, 5, ColumnType.TEXT); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        m_programmingElementCollectionStates.addColumn("State", "state", null, null, 45, ColumnType.TEXT); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        
        SashForm mainAndAdditionalNodesSashForm = new SashForm(nodeAndEdgeRepresentationSashForm, SWT.HORIZONTAL);
        m_mainNodesViewer = new PropertyTableViewer<>(mainAndAdditionalNodesSashForm, new NamedElementBeanAdapter(), SelectionType.MULTI_FULL_LINE);
        m_mainNodesViewer.addColumn("Main node", "fullName", null, "image", 100, ColumnType.TEXT); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        
        m_additionalNodesViewer = new PropertyTableViewer<>(mainAndAdditionalNodesSashForm, new NamedElementBeanAdapter(), SelectionType.MULTI_FULL_LINE);
        m_additionalNodesViewer.addColumn("AdditionalNode", "fullName", null, "image", 100, ColumnType.TEXT); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
        
        // Main and additional node tables split the width evenly.
        mainAndAdditionalNodesSashForm.setWeights(new int[] {50, 50});
        
        nodeAndEdgeRepresentationTabItem.setControl(nodeAndEdgeRepresentationSashForm);
        // Representation tree 33, delta table 34 and node tables 33, adding up to 100.
        nodeAndEdgeRepresentationSashForm.setWeights(new int[] { 33, 34, 33 });
        
        // StructureItemRegistry
        CTabItem structureItemRegistryTabItem = new CTabItem(tabFolder, SWT.NONE);
        structureItemRegistryTabItem.setText("Structure Item Regristry");
        structureItemRegistryTabItem.setImage(UiResourceManager.getInstance().getImage("ProgrammingLanguages"));
        // The registry tree is the tab control itself, with no sash around it; its selections go
        // to the debug text like the model tree's.
        m_structureItemRegistryViewer = new TreeViewer(tabFolder, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        StructureItemRegistryNodeContentAndLabelProvider structureItemRegistryContentAndLabelProvider = new StructureItemRegistryNodeContentAndLabelProvider();
        m_structureItemRegistryViewer.setContentProvider(structureItemRegistryContentAndLabelProvider);
        m_structureItemRegistryViewer.setLabelProvider(structureItemRegistryContentAndLabelProvider);
        m_structureItemRegistryViewer.setUseHashlookup(true);
        m_structureItemRegistryViewer.addSelectionChangedListener(this);
        
        structureItemRegistryTabItem.setControl(m_structureItemRegistryViewer.getControl());

        // Index 0 is the Model tab, the first one created.
        tabFolder.setSelection(0); // Model tab should be shown initially

        // Update
        EventManager.getInstance().attach(new com.landavex.sonargraph.foundation.event.EventHandler<ModifiableFileCreatedEvent>(ModifiableFileCreatedEvent.class, this)
        {
            @Override
            public void handleEvent(final ModifiableFileCreatedEvent event)
            {
                if (canHandleEvent(event))
                {
                    show();
                }
            }
        });

        EventManager.getInstance().attach(new com.landavex.sonargraph.foundation.event.EventHandler<MultipleModifiableFileModifiedEvent>(MultipleModifiableFileModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(final MultipleModifiableFileModifiedEvent event)
            {
                if (canHandleEvent(event))
                {
                    show();
                }
            }
        });

        EventManager.getInstance().attach(new com.landavex.sonargraph.foundation.event.EventHandler<ModifiableFileDeletedEvent>(ModifiableFileDeletedEvent.class, this)
        {
            @Override
            public void handleEvent(final ModifiableFileDeletedEvent event)
            {
                if (canHandleEvent(event))
                {
                    show();
                }
            }
        });

        EventManager.getInstance().attach(new com.landavex.sonargraph.foundation.event.EventHandler<ModifiableDirectoryPathCreatedEvent>(ModifiableDirectoryPathCreatedEvent.class, this)
        {
            @Override
            public void handleEvent(final ModifiableDirectoryPathCreatedEvent event)
            {
                if (canHandleEvent(event))
                {
                    show();
                }
            }
        });

        EventManager.getInstance().attach(new com.landavex.sonargraph.foundation.event.EventHandler<ModifiableDirectoryPathModifiedEvent>(ModifiableDirectoryPathModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(final ModifiableDirectoryPathModifiedEvent event)
            {
                if (canHandleEvent(event))
                {
                    show();
                }
            }
        });

        EventManager.getInstance().attach(new com.landavex.sonargraph.foundation.event.EventHandler<ModifiableDirectoryPathDeletedEvent>(ModifiableDirectoryPathDeletedEvent.class, this)
        {
            @Override
            public void handleEvent(final ModifiableDirectoryPathDeletedEvent event)
            {
                if (canHandleEvent(event))
                {
                    show();
                }
            }
        });

        EventManager.getInstance().attach(new com.landavex.sonargraph.foundation.event.EventHandler<AnalyzerResultAvailableEvent>(AnalyzerResultAvailableEvent.class, this)
        {
            @Override
            public void handleEvent(final AnalyzerResultAvailableEvent event)
            {
                // Unlike the other handlers, an available analyzer result refreshes only when the
                // event carries no originator.
                if (canHandleEvent(event) && event.getOriginator() == null)
                {
                    show();
                }
            }
        });

        EventManager.getInstance().attach(new com.landavex.sonargraph.foundation.event.EventHandler<AnalyzerResultStateChangedEvent>(AnalyzerResultStateChangedEvent.class, this)
        {
            @Override
            public void handleEvent(final AnalyzerResultStateChangedEvent event)
            {
                if (canHandleEvent(event))
                {
                    show();
                }
            }
        });

        EventManager.getInstance().attach(new com.landavex.sonargraph.foundation.event.EventHandler<AnalyzerResultClearedEvent>(AnalyzerResultClearedEvent.class, this)
        {
            @Override
            public void handleEvent(final AnalyzerResultClearedEvent event)
            {
                if (canHandleEvent(event))
                {
                    show();
                }
            }
        });

        EventManager.getInstance().attach(new com.landavex.sonargraph.foundation.event.EventHandler<NotificationAddedEvent>(NotificationAddedEvent.class, this)
        {
            @Override
            public void handleEvent(final NotificationAddedEvent event)
            {
                if (canHandleEvent(event))
                {
                    show();
                }
            }
        });

        EventManager.getInstance().attach(new com.landavex.sonargraph.foundation.event.EventHandler<NotificationsRemovedEvent>(NotificationsRemovedEvent.class, this)
        {
            @Override
            public void handleEvent(final NotificationsRemovedEvent event)
            {
                if (canHandleEvent(event))
                {
                    show();
                }
            }
        });
        
        EventManager.getInstance().attach(new com.landavex.sonargraph.foundation.event.EventHandler<RepresentationModifiedEvent>(RepresentationModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(final RepresentationModifiedEvent event)
            {
                if (canHandleEvent(event))
                {
                    show();
                }
            }
        });

        EventManager.getInstance().attach(new com.landavex.sonargraph.foundation.event.EventHandler<RepresentationRemovedEvent>(RepresentationRemovedEvent.class, this)
        {
            @Override
            public void handleEvent(final RepresentationRemovedEvent event)
            {
                if (canHandleEvent(event))
                {
                    show();
                }
            }
        });

        EventManager.getInstance().attach(new com.landavex.sonargraph.foundation.event.EventHandler<InstallationModifiedEvent>(InstallationModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(final InstallationModifiedEvent event)
            {
                if (canHandleEvent(event))
                {
                    show();
                }
            }
        });

        EventManager.getInstance().attach(new com.landavex.sonargraph.foundation.event.EventHandler<ArchitecturalViewLoadedEvent>(ArchitecturalViewLoadedEvent.class, this)
        {
            @Override
            public void handleEvent(final ArchitecturalViewLoadedEvent event)
            {
                if (canHandleEvent(event))
                {
                    show();
                }
            }
        });

        EventManager.getInstance().attach(new com.landavex.sonargraph.foundation.event.EventHandler<ArchitecturalViewModifiedEvent>(ArchitecturalViewModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(final ArchitecturalViewModifiedEvent event)
            {
                if (canHandleEvent(event))
                {
                    show();
                }
            }
        });

        EventManager.getInstance().attach(new com.landavex.sonargraph.foundation.event.EventHandler<ArchitecturalViewSplitEvent>(ArchitecturalViewSplitEvent.class, this)
        {
            @Override
            public void handleEvent(final ArchitecturalViewSplitEvent event)
            {
                if (canHandleEvent(event))
                {
                    show();
                }
            }
        });

        EventManager.getInstance().attach(new com.landavex.sonargraph.foundation.event.EventHandler<ArchitecturalViewUnloadedEvent>(ArchitecturalViewUnloadedEvent.class, this)
        {
            @Override
            public void handleEvent(final ArchitecturalViewUnloadedEvent event)
            {
                if (canHandleEvent(event))
                {
                    show();
                }
            }
        });

        EventManager.getInstance().attach(new com.landavex.sonargraph.foundation.event.EventHandler<ArchitectureDiagramCreatedEvent>(ArchitectureDiagramCreatedEvent.class, this)
        {
            @Override
            public void handleEvent(final ArchitectureDiagramCreatedEvent event)
            {
                if (canHandleEvent(event))
                {
                    show();
                }
            }
        });

        EventManager.getInstance().attach(new com.landavex.sonargraph.foundation.event.EventHandler<ArchitectureDiagramDeletedEvent>(ArchitectureDiagramDeletedEvent.class, this)
        {
            @Override
            public void handleEvent(final ArchitectureDiagramDeletedEvent event)
            {
                if (canHandleEvent(event))
                {
                    show();
                }
            }
        });

        EventManager.getInstance().attach(new com.landavex.sonargraph.foundation.event.EventHandler<ArchitectureDiagramModifiedEvent>(ArchitectureDiagramModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(final ArchitectureDiagramModifiedEvent event)
            {
                if (canHandleEvent(event))
                {
                    show();
                }
            }
        });
        
        // The handler below ignores the event content and simply refreshes all panels whenever the
        // enablement-update topic fires.
        assert m_eventBroker != null : "'m_eventBroker' of method 'createViewContent' must not be null";
        m_eventBrokerHandler = new EventHandler()
        {

            @Override
            public void handleEvent(Event event)
            {
                show();
            }
        };

        // Subscribes only to this one topic; the handler instance is kept for the unsubscribe in
        // destroyViewContent.
        m_eventBroker.subscribe("org/eclipse/e4/ui/renderer/requestEnablementUpdate", m_eventBrokerHandler);

        // Refresh everything
        show();

        // Shows the selection service value right away rather than waiting for the next injection
        // into setSelection.
        showSelection(getSelectionProviderAdapter().getSelectionService().getSelection());
    }

    /**
     * Detaches each of the 21 event classes attached in createViewContent, unsubscribes the broker
     * handler and closes every tooltip, and only then lets the base view tear down its content, so
     * no handler can call show() on disposed widgets afterwards.
     */
    @Override
    protected void destroyViewContent()
    {
        EventManager.getInstance().detach(AnalyzerResultAvailableEvent.class, this);
        EventManager.getInstance().detach(AnalyzerResultStateChangedEvent.class, this);
        EventManager.getInstance().detach(AnalyzerResultClearedEvent.class, this);
        EventManager.getInstance().detach(ModifiableDirectoryPathCreatedEvent.class, this);
        EventManager.getInstance().detach(ModifiableDirectoryPathModifiedEvent.class, this);
        EventManager.getInstance().detach(ModifiableDirectoryPathDeletedEvent.class, this);
        EventManager.getInstance().detach(ModifiableFileCreatedEvent.class, this);
        EventManager.getInstance().detach(MultipleModifiableFileModifiedEvent.class, this);
        EventManager.getInstance().detach(ModifiableFileDeletedEvent.class, this);
        EventManager.getInstance().detach(NotificationAddedEvent.class, this);
        EventManager.getInstance().detach(NotificationsRemovedEvent.class, this);
        EventManager.getInstance().detach(RepresentationModifiedEvent.class, this);
        EventManager.getInstance().detach(RepresentationRemovedEvent.class, this);
        EventManager.getInstance().detach(InstallationModifiedEvent.class, this);
        EventManager.getInstance().detach(ArchitecturalViewLoadedEvent.class, this);
        EventManager.getInstance().detach(ArchitecturalViewModifiedEvent.class, this);
        EventManager.getInstance().detach(ArchitecturalViewSplitEvent.class, this);
        EventManager.getInstance().detach(ArchitecturalViewUnloadedEvent.class, this);
        EventManager.getInstance().detach(ArchitectureDiagramCreatedEvent.class, this);
        EventManager.getInstance().detach(ArchitectureDiagramDeletedEvent.class, this);
        EventManager.getInstance().detach(ArchitectureDiagramModifiedEvent.class, this);

        m_eventBroker.unsubscribe(m_eventBrokerHandler);

        for (FocusableToolTip next : m_focusableToolTips)
        {
            next.closeTooltip();
        }
        m_focusableToolTips.clear();

        super.destroyViewContent();
    }

    /**
     * Writes the debug text for an element, or empties it for null. resolve is computed before the
     * field is overwritten, so resolution is tried only when the element changes: picking A logs
     * once, and later refreshes that pass A again skip it. An invalid element shows its name with
     * a notice and resets the field.
     */
    private void showDebugInfo(final Element element)
    {
        final boolean resolve = m_currentlyDisplayed != element;
        m_currentlyDisplayed = element;
        if (element != null)
        {
            if (element.isValid())
            {
                // Descriptor and language lookups go through the provider held by the workbench
                // registry.
                final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
                final String descriptor = provider.getElementResolver().getDescriptor(element);
                final StringBuilder builder = new StringBuilder();
                // With no descriptor the text shows "n/a" and the resolution check further down is
                // skipped.
                builder.append("Descriptor: ").append(descriptor != null ? descriptor : "n/a");

                // The physical section needs a named element, its language, a provider for that
                // language and physical info; any null in that chain leaves the section out.
                if (element instanceof NamedElement)
                {
                    final Language language = ((NamedElement) element).getLanguage();
                    if (language != null)
                    {
                        final ILanguageProvider languageProvider = provider.getLanguageProvider(language);
                        if (languageProvider != null)
                        {
                            final PhysicalInfo physicalInfo = languageProvider.getPhysicalInfo((NamedElement) element);
                            if (physicalInfo != null)
                            {
                                builder.append("\n");
                                builder.append("Physical root directory: ").append(physicalInfo.getRootDirectoryPath().getName());
                                builder.append("\n");
                                builder.append("Physical relative path: ").append(physicalInfo.getRelativePath());
                                builder.append("\n");
                                builder.append("Physical short name: ").append(physicalInfo.getShortName());
                            }
                        }
                    }
                }
                builder.append("\n");
                // The element's own debug info always follows the descriptor and physical lines.
                builder.append(element.getDebugInfo());

                m_debugInfo.setText(builder.toString());

                if (descriptor != null && resolve)
                {
                    // Round-trip check: the descriptor is resolved back and compared with equals;
                    // the outcome is only logged at debug level and does not change the display.
                    final Element resolved = provider.getElementResolver().resolve(descriptor);
                    if (element.equals(resolved))
                    {
                        LOGGER.debug("Successfully resolved: " + descriptor);
                    } else
                    {
                        LOGGER.debug("Unable to resolve descriptor: " + descriptor);
                    }
                }
            } else
            {
                // Cleared so the next show() does not try to show the invalid element again.
                m_currentlyDisplayed = null;
                m_debugInfo.setText("Element not valid: " + element.getName());
            }
        } else
        {
            m_debugInfo.setText("");
        }
    }

    /**
     * Each lifecycle hook below refreshes all panels, then lets the base view handle the change.
     */
    @Override
    protected void installationModified()
    {
        show();
        super.installationModified();
    }

    @Override
    protected void softwareSystemShow(final ShowMode mode)
    {
        show();
        super.softwareSystemShow(mode);
    }

    @Override
    protected void performViewSelected(final IWorkbenchView workbenchView)
    {
        show();
        super.performViewSelected(workbenchView);
    }

    @Override
    protected void softwareSystemModified(final EnumSet<Modification> modification, final boolean restoredFromHistory)
    {
        show();
        super.softwareSystemModified(modification, restoredFromHistory);
    }

    @Override
    protected void analyzerModification(final EnumSet<AnalyzerModificationEvent.AnalyzerModification> modification, final IAnalyzerId analyzerId)
    {
        show();
        super.analyzerModification(modification, analyzerId);
    }

    /**
     * Here the base view handles the hide first, so show() afterwards sees the state after hiding
     * and clears the system-dependent panels when no system remains.
     */
    @Override
    protected void softwareSystemHide(final HideMode mode)
    {
        super.softwareSystemHide(mode);
        show();
    }

    /**
     * Offers an empty list, so this view contributes no selected elements of its own.
     */
    @Override
    public List<Element> getSelectedElements()
    {
        return Collections.emptyList();
    }

    /**
     * Reads only the first picked item of the representation tree. For a node-and-edge
     * representation it shows the manager's delta entries, or empties the table when there is no
     * manager, plus its main and additional nodes. An empty selection or any other item type
     * empties all three tables and drops the adapter's manager.
     */
    public void refreshNodeAndEdgeRepresentationInfo()
    {
        final IStructuredSelection selection = m_representationTreeViewer.getStructuredSelection();
        if (!selection.isEmpty())
        {
            final Object firstSelectedObject = selection.getFirstElement();
            if (firstSelectedObject instanceof NodeAndEdgeRepresentation)
            {
                final ProgrammingElementDeltaManager manager = ((NodeAndEdgeRepresentation) firstSelectedObject).getProgrammingElementDeltaManager();
                if (manager != null)
                {
                    // The adapter gets the same manager whose entries are handed to the table in
                    // the next step.
                    m_programmingElementCollectionStatesBeanAdapter.setManager(manager);
                    m_programmingElementCollectionStates.showData(manager.getDeltasAsEntrySet());
                }
                else
                {
                    m_programmingElementCollectionStatesBeanAdapter.setManager(null);
                    m_programmingElementCollectionStates.showData(null);
                }
                m_mainNodesViewer.showData(((NodeAndEdgeRepresentation) firstSelectedObject).getMainNodes());
                m_additionalNodesViewer.showData(((NodeAndEdgeRepresentation) firstSelectedObject).getAdditionalNodes());
            }
            else
            {
                m_programmingElementCollectionStates.showData(null);
                m_programmingElementCollectionStatesBeanAdapter.setManager(null);
                m_mainNodesViewer.showData(null);
                m_additionalNodesViewer.showData(null);
            }
        }
        else
        {
            m_programmingElementCollectionStates.showData(null);
            m_programmingElementCollectionStatesBeanAdapter.setManager(null);
            m_mainNodesViewer.showData(null);
            m_additionalNodesViewer.showData(null);
        }
    }
    
    /**
     * Events from the representation tree refill the representation tables. The model and registry
     * trees instead pass their first picked item to showDebugInfo, while an empty selection or a
     * first item that is not an Element passes null and clears the text.
     */
    @Override
    public void selectionChanged(final SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";
        
        if (event.getSource() == m_representationTreeViewer)
        {
            refreshNodeAndEdgeRepresentationInfo();
        }
        else
        {
            Element firstSelectedElement = null;
            // The cast holds because all three sources are TreeViewers, which report structured
            // selections.
            final Object firstSelectedObject = ((IStructuredSelection) event.getSelection()).getFirstElement();
            if (firstSelectedObject instanceof Element)
            {
                firstSelectedElement = (Element) firstSelectedObject;
            }

            showDebugInfo(firstSelectedElement);            
        }
    }

    /**
     * Fills the selection service table from a value of any shape. Null, a list, a single element
     * and an unknown object are all labelled "No View", while a WorkbenchViewSelection is labelled
     * with its view's name. For a list holding an element and a string, only the element is shown
     * and a warning names java.lang.String.
     */
    private void showSelection(Object parameter)
    {
        // The label is reset first so a label from the previous selection never stays on the new
        // data.
        m_selectionServiceSelection.setAdditionalFirstColumnInfo(null);
        
        if (parameter == null)
        {
            m_selectionServiceSelection.showData(Collections.emptyList());
            m_selectionServiceSelection.setAdditionalFirstColumnInfo("No View");
        }
        else if (parameter instanceof List<?>)
        {
            // Sized to the whole list; entries that are not elements are skipped, so the result
            // can be shorter.
            final List<Element> elements = new ArrayList<>(((List<?>) parameter).size());
            for (Object next : ((List<?>) parameter))
            {
                if (next instanceof Element)
                {
                    elements.add((Element) next);
                }
                else
                {
                    LOGGER.warn("Unexpected object in selection: " + next.getClass().getName());
                }
            }
            m_selectionServiceSelection.showData(elements);
            m_selectionServiceSelection.setAdditionalFirstColumnInfo("No View");
        }
        else if (parameter instanceof Element)
        {
            m_selectionServiceSelection.showData(Collections.singletonList((Element) parameter));
            m_selectionServiceSelection.setAdditionalFirstColumnInfo("No View");
        }
        else if (parameter instanceof WorkbenchViewSelection)
        {
            // The label is the view's presentation name plus " View", set before the elements are
            // shown.
            m_selectionServiceSelection
                    .setAdditionalFirstColumnInfo(((WorkbenchViewSelection) parameter).getWorkbenchView().getViewId().getPresentationName() + " View");
            m_selectionServiceSelection.showData(((WorkbenchViewSelection) parameter).getElements());
        }
        else
        {
            LOGGER.warn("Unexpected object in selection: " + parameter.getClass().getName());
            m_selectionServiceSelection.showData(Collections.emptyList());
            m_selectionServiceSelection.setAdditionalFirstColumnInfo("No View");
        }
    }

    @Inject
    public void setSelection(@Named("org.eclipse.ui.selection") @Optional final Object parameter)
    {
        if (isActive())
        {
            showSelection(parameter);
        }
    }

    /**
     * Shows what another view reported as selected. With exactly one element the debug text
     * switches to it; with zero or several it shows the software system, and showDebugInfo empties
     * the text if that is null. The received-selection table then gets all elements, labelled with
     * the view's name or "<no view>".
     */
    @Override
    protected void performViewSelectionChanged(final IWorkbenchView view, final List<Element> elements)
    {
        assert elements != null : "Parameter 'elements' of method 'selectionChanged' must not be null";
        if (elements.size() == 1)
        {
            // Clear the tree selection without triggering selectionChanged
            m_treeViewer.removeSelectionChangedListener(this);
            m_treeViewer.setSelection(new StructuredSelection());
            // Without re-adding the listener, later clicks in the model tree would no longer
            // update the debug text.
            m_treeViewer.addSelectionChangedListener(this);
            // The model tree now shows no selection, so the debug text clearly belongs to the
            // element from the other view.
            showDebugInfo(elements.get(0));
        } else
        {
            showDebugInfo(getSoftwareSystem());
        }
        if (view != null)
        {
            m_receivedSelection.setAdditionalFirstColumnInfo(view.getViewId().getPresentationName() + " View");
        } else
        {
            m_receivedSelection.setAdditionalFirstColumnInfo("<no view>");
        }
        m_receivedSelection.showData(elements);
    }

    /**
     * The view must be non-null. A refresh follows because closing a view can change the selected
     * view and component in the workbench registry text.
     */
    @Override
    protected void performViewClosed(final IWorkbenchView view)
    {
        assert view != null : "Parameter 'view' of method 'performViewClosed' must not be null";
        show();
        super.performViewClosed(view);
    }
}
