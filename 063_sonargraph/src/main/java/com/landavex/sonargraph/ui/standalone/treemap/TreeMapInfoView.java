/*
 * Shows the leaf nodes of the treemap displayed in a connected TreeMapView as a sortable table,
 * with columns for the leaf element, color value, size and, for three-dimensional maps, height.
 * showTreeMap is the central step: it clears the table, rebuilds it for a different
 * representation, or only refreshes it for the same one. Connection, event handlers and "show in
 * view" requests all route through it. Selection flows both ways: tree map selections are mapped
 * to table rows through the element-to-leaf map, and table selections are recorded as navigation
 * states and pushed back to the tree map view. The selection listener is detached around each
 * programmatic change so the two directions don't feed each other.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import com.landavex.sonargraph.core.foundation.common.treemap.TreeMapNode;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IElementGroup;
import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.core.model.element.ParentMode;
import com.landavex.sonargraph.core.model.event.TreeMapModifiedEvent;
import com.landavex.sonargraph.core.model.event.TreeMapUnloadedEvent;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.system.export.IExportProvider;
import com.landavex.sonargraph.core.model.treemap.ITreeMapProvider;
import com.landavex.sonargraph.core.model.treemap.LeafNodeColor;
import com.landavex.sonargraph.core.model.treemap.TreeMapFile;
import com.landavex.sonargraph.core.model.treemap.TreeMapNodeData;
import com.landavex.sonargraph.core.model.treemap.TreeMapRepresentation;
import com.landavex.sonargraph.core.model.treemap.TreeMapType;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.export.ExportData;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StrictPair;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.textsearch.ITextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.view.Search;
import com.landavex.sonargraph.ui.swt.base.workbench.PagingPropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewerBasedTextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchAuxiliaryView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TreeMapInfoView extends WorkbenchAuxiliaryView implements ISelectionChangedListener
{
    /**
     * Key under which the table selection is stored in navigation states by addStateInfo.
     */
    private enum ElementGroups implements IElementGroup
    {
        TABLE_SELECTION
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(TreeMapInfoView.class);
    /**
     * Property name of the color column, used as its column id, as the default sort key, and to
     * pick the only cells that get leaf-based background and foreground colors.
     */
    private static final String COLOR_PROPERTY_NAME = "colorValue";

    /**
     * Disposed and replaced whenever a different treemap is shown, so anything bound to it (the
     * search handler, listeners) must be rebound after each rebuild.
     */
    private PagingPropertyTableViewer<TreeMapNode<NamedElement, TreeMapNodeData>> m_infoView;
    private PropertyTableViewerBasedTextSearchHandler m_textSearchProvider;
    /**
     * File of the shown treemap, or null when none is shown; the event handlers compare incoming
     * events against it by identity.
     */
    private TreeMapFile m_file;
    /**
     * Treemap whose leaves are currently in the table, or null; handleSelection and export depend
     * on it being set.
     */
    private TreeMapRepresentation m_treeMap;

    /**
     * Lookup from model element to its table row, used to translate tree map selections into row
     * selections; null whenever no treemap is shown.
     */
    private Map<NamedElement, TreeMapNode<NamedElement, TreeMapNodeData>> m_namedElementToLeaf;

    @Override
    public IViewId getViewId()
    {
        return ViewId.TREE_MAP_INFO_VIEW;
    }

    @Override
    public Search supportsSearch()
    {
        return Search.FIND_TEXT;
    }

    @Override
    protected boolean supportsSleep()
    {
        return false;
    }

    /**
     * Builds an empty table with no columns and no sort property, disposing any previous viewer
     * first. A fresh search handler is created because the old one is bound to the disposed
     * viewer.
     */
    private void createDefaultViewer(Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createDefaultViewer' must not be null";

        if (m_infoView != null)
        {
            m_infoView.dispose();
        }

        m_infoView = new PagingPropertyTableViewer<>(viewContentArea, new TreeMapNodeBeanAdapter(), null, false,
                PropertyTableViewer.SelectionType.MULTI_FULL_LINE, 1000, true);
        m_textSearchProvider = new PropertyTableViewerBasedTextSearchHandler(m_infoView, getViewId().getPresentationName());
    }

    @Override
    protected void createViewContent(Composite viewContentArea)
    {
        assert viewContentArea != null : "Parameter 'viewContentArea' of method 'createViewContent' must not be null";

        createDefaultViewer(viewContentArea);

        // Reacts only when the modified file is the one being shown; showTreeMap then either
        // refreshes in place, for the same representation instance, or rebuilds for a new one.
        EventManager.getInstance().attach(new EventHandler<TreeMapModifiedEvent>(TreeMapModifiedEvent.class, TreeMapInfoView.this)
        {
            @Override
            public void handleEvent(TreeMapModifiedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";

                if (event.getFile() == m_file)
                {
                    showTreeMap(m_file.getUniqueExistingChild(TreeMapRepresentation.class));
                }
            }
        });

        // If the system has no loaded treemaps left, the whole view is hidden; otherwise the table
        // is cleared only when the unloaded file is the one shown here.
        EventManager.getInstance().attach(new EventHandler<TreeMapUnloadedEvent>(TreeMapUnloadedEvent.class, TreeMapInfoView.this)
        {
            @Override
            public void handleEvent(TreeMapUnloadedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";

                if (canHandleEvent(event))
                {
                    final SoftwareSystem system = getSoftwareSystem();
                    if (system != null && !system.getExtension(ITreeMapProvider.class).hasLoadedTreeMaps())
                    {
                        hideView();
                    }
                    else if (event.getFile() == m_file)
                    {
                        showTreeMap(null);
                    }
                }
            }
        });

        // Runs after both handlers are attached, so events raised during initialization are
        // already handled.
        initialize();
    }

    @Override
    protected void destroyViewContent()
    {
        // Both handlers were registered with this view as owner, so they are detached by event
        // type and owner before the base class tears down the content.
        EventManager.getInstance().detach(TreeMapModifiedEvent.class, this);
        EventManager.getInstance().detach(TreeMapUnloadedEvent.class, this);
        super.destroyViewContent();
    }

    @Override
    public List<Control> getControlsForInteraction()
    {
        return Collections.singletonList(m_infoView.getTableViewer().getTable());
    }

    @Override
    protected ITextSearchHandler getTextSearchHandler()
    {
        return m_textSearchProvider;
    }

    @Override
    protected boolean canConnect(WorkbenchView view, @SuppressWarnings("unused") boolean force)
    {
        assert view != null : "Parameter 'view' of method 'canConnect' must not be null";

        // Accepts only a tree map view that currently has a representation; the cast relies on the
        // view id check that comes first.
        if (view.getViewId().equals(ViewId.TREE_MAP_VIEW) && ((TreeMapView) view).getTreeMapRepresentation() != null)
        {
            return true;
        }

        return false;
    }

    private void removeListeners()
    {
        m_infoView.getTableViewer().removeSelectionChangedListener(this);
    }

    private void addListeners()
    {
        m_infoView.getTableViewer().addSelectionChangedListener(this);
    }

    /**
     * Handles three cases: null clears the table, a different representation rebuilds it, and the
     * same instance only refreshes it. The selection listener is removed for the whole update so
     * table changes don't trigger selectionChanged and push a selection back to the tree map view.
     */
    private void showTreeMap(TreeMapRepresentation treeMap)
    {
        assert m_infoView != null : "Parameter 'm_propertyTableViewer' of method 'showTreeMap' must not be null";

        removeListeners();
        if (treeMap == null)
        {
            LOGGER.debug("No treemap - recreate default viewer");
            // The old viewer's parent is read before createDefaultViewer disposes that viewer.
            createDefaultViewer(m_infoView.getParent());
            m_namedElementToLeaf = null;
            m_treeMap = null;
            m_file = null;
        }
        else if (treeMap != m_treeMap)
        {
            LOGGER.debug("Different treemap - recreate viewer");

            // Parent and current sort state are captured before the old viewer is disposed, so the
            // sort can carry over to the new table.
            final Composite contentArea = m_infoView.getParent();
            final String sortedBy = m_infoView.getSortProperty();
            final Boolean ascendingSort = m_infoView.isAscendingSort();

            m_infoView.dispose();
            m_infoView = null;
            m_namedElementToLeaf = null;
            m_treeMap = null;
            m_file = null;

            String sortProperty = COLOR_PROPERTY_NAME;
            boolean ascending = false;

            // The previous sort is kept unless it was on "height" and the new map has no height
            // column. Example: a table sorted by height ascending, switching to a two-dimensional
            // map, falls back to colorValue descending. With no previous sort property, the key
            // becomes colorValue, but a non-null previous ascending flag is still taken over.
            if (treeMap.getType() == TreeMapType.THREE_DIMENSIONAL || sortedBy == null || !sortedBy.equals("height"))
            {
                sortProperty = sortedBy != null ? sortedBy : sortProperty;
                ascending = ascendingSort != null ? ascendingSort : ascending;
            }

            m_infoView = new PagingPropertyTableViewer<>(contentArea, new TreeMapNodeBeanAdapter(), sortProperty, ascending,
                    PropertyTableViewer.SelectionType.MULTI_FULL_LINE, 1000, true);

            m_infoView.addColumn(treeMap.getLeafElement(), "element", "element", "image", 50, PropertyTableViewer.ColumnType.TEXT);
            m_infoView.addColumn(treeMap.getColorAttribute() + " (Color)", COLOR_PROPERTY_NAME, COLOR_PROPERTY_NAME, null, 15,
                    PropertyTableViewer.ColumnType.NUMBER);

            // Column order used by setSortOrder: color, height (three-dimensional maps only),
            // size, then element. The numeric columns carry FALSE and the element column TRUE,
            // matching the false default used for the color sort above.
            final List<StrictPair<String, Boolean>> sortProperties = new ArrayList<>();

            sortProperties.add(new StrictPair<>(COLOR_PROPERTY_NAME, Boolean.FALSE));

            if (treeMap.getType() == TreeMapType.THREE_DIMENSIONAL)
            {
                m_infoView.addColumn(treeMap.getHeightAttribute() + " (Height)", "height",
                        "height", null, 20, PropertyTableViewer.ColumnType.NUMBER);
                sortProperties.add(new StrictPair<>("height", Boolean.FALSE));
            }
            m_infoView.addColumn(treeMap.getSizeAttribute() + " (Size)", "size", "size", null, 15, PropertyTableViewer.ColumnType.NUMBER);
            sortProperties.add(new StrictPair<>("size", Boolean.FALSE));
            sortProperties.add(new StrictPair<>("element", Boolean.TRUE));

            m_infoView.setSortOrder(sortProperties);
            // Only cells of the color column are colored, using the leaf's LeafNodeColor for both
            // background and a matching foreground; every other cell gets null and keeps the table
            // default.
            m_infoView.setCellColorProvider(new PropertyTableViewer.ICellColorProvider<TreeMapNode<NamedElement, TreeMapNodeData>>()
            {
                @Override
                public Color getCellColor(@SuppressWarnings("unused") PropertyTableViewer<TreeMapNode<NamedElement, TreeMapNodeData>> viewer,
                        TreeMapNode<NamedElement, TreeMapNodeData> object, String propertyName)
                {
                    if (!propertyName.equals(COLOR_PROPERTY_NAME))
                    {
                        return null;
                    }
                    final LeafNodeColor leafColor = object.getAssociatedData().getLeafColor();
                    return UiResourceManager.getInstance().getTreeMapLeafColor(leafColor);
                }

                @Override
                public Color getForeground(@SuppressWarnings("unused") PropertyTableViewer<TreeMapNode<NamedElement, TreeMapNodeData>> viewer,
                        TreeMapNode<NamedElement, TreeMapNodeData> object, String propertyName)
                {
                    if (propertyName.equals(COLOR_PROPERTY_NAME))
                    {
                        final LeafNodeColor leafColor = object.getAssociatedData().getLeafColor();
                        return UiResourceManager.getInstance().getForegroundForTreeMapLeafColor(leafColor);
                    }
                    return null;
                }
            });

            recreateElementInteractor();

            setPartName("Info for '" + treeMap.getParent().getShortName() + "'");
            LOGGER.debug("Showing info for treemap {} " + treeMap.getName());
            LOGGER.debug("Element: {}", treeMap.getLeafElement());
            LOGGER.debug("Size: {}", treeMap.getSizeAttribute());
            LOGGER.debug("Height: {}", treeMap.getHeightAttribute());
            LOGGER.debug("Color: {}", treeMap.getColorAttribute());

            LOGGER.debug("Get leafs");
            // The map's values become the table rows, so each leaf appears once per element key.
            m_namedElementToLeaf = treeMap.getNamedElementToLeaf();
            LOGGER.debug("Get leafs - done [leafs: " + m_namedElementToLeaf.size() + "]");

            m_infoView.showData(m_namedElementToLeaf.values());
            // Lays out the parent and its children so the newly created table is sized and shown
            // in the content area.
            m_infoView.getParent().layout(true, true);

            // The search handler is rebuilt against the new viewer and its search data refreshed,
            // since the previous handler pointed at the disposed one.
            m_textSearchProvider = new PropertyTableViewerBasedTextSearchHandler(m_infoView, getViewId().getPresentationName());
            initializeTextSearchData();

            // The fields are set only after the table is fully built, and m_file is the nearest
            // TreeMapFile ancestor, which the event handlers use to filter events.
            m_treeMap = treeMap;
            m_file = m_treeMap.getParent(TreeMapFile.class, ParentMode.FIRST_PARENT);
        }
        else
        {
            LOGGER.debug("Same treemap - refresh");
            // Same instance: columns and sort stay as they are and only the displayed values are
            // refreshed.
            m_infoView.refresh();
        }
        // Reattaches to whatever viewer is current, which after a rebuild is the new one.
        addListeners();
    }

    @Override
    protected void connect(WorkbenchView view)
    {
        super.connect(view);

        assert view != null && view instanceof TreeMapView : "Unexpected class in method 'connect': " + view;

        // The table is filled only while the view is active.
        if (isActive())
        {
            showTreeMap(((TreeMapView) view).getTreeMapRepresentation());
        }
    }

    @Override
    protected void disconnect()
    {
        final WorkbenchView connectedTo = getConnectedView();
        assert connectedTo != null && connectedTo instanceof TreeMapView : "Unexpected class in method 'disconnect': " + connectedTo;

        // The table is cleared before the base class disconnects, while the connected view is
        // still reachable.
        showTreeMap(null);
        super.disconnect();
    }

    @Override
    protected void handleSelection(WorkbenchView connectedView, List<Element> elements)
    {
        assert connectedView != null : "Parameter 'connectedView' of method 'handleSelection' must not be null";
        assert elements != null : "Parameter 'elements' of method 'handleSelection' must not be null";

        assert connectedView != null && connectedView instanceof TreeMapView : "Unexpected class in method 'handleSelection': "
                + connectedView;

        // Ignores selections coming from a tree map view that shows a different representation, or
        // any selection while nothing is shown.
        if (m_treeMap == null || m_treeMap != ((TreeMapView) connectedView).getTreeMapRepresentation())
        {
            return;
        }

        assert m_namedElementToLeaf != null : "'m_namedElementToLeaf' of method 'handleSelection' must not be null";

        LOGGER.debug("Handle selection: " + elements);

        final List<TreeMapNode<NamedElement, TreeMapNodeData>> leafs = new ArrayList<>();
        // Elements that are not NamedElements, or have no leaf in the current map, are dropped
        // silently.
        for (Element next : elements)
        {
            if ((next instanceof NamedElement))
            {
                final TreeMapNode<NamedElement, TreeMapNodeData> nextNode = m_namedElementToLeaf.get(next);
                if (nextNode != null)
                {
                    leafs.add(nextNode);
                }
            }
        }

        // The listener is removed so this programmatic selection is not echoed back to the tree
        // map view through selectionChanged.
        removeListeners();
        if (!leafs.isEmpty())
        {
            m_infoView.select(new ArrayList<>(leafs));
        }
        else
        {
            // When no selected element maps to a row, the table selection is cleared instead of
            // being left stale.
            m_infoView.getTableViewer().setSelection(null);
        }
        addListeners();
    }

    @Override
    public void finishShowInView(IViewId sourceViewId, List<Element> elements, List<IStandardEnumeration> options)
    {
        assert elements != null : "Parameter 'elements' of method 'finishShowInView' must not be null";
        LOGGER.debug("Finish show in view: " + elements);

        // Only a request with exactly one element that is a TreeMapRepresentation is acted on; any
        // other list is ignored.
        if (elements.size() == 1)
        {
            final Element element = elements.get(0);
            if (element instanceof TreeMapRepresentation)
            {
                showTreeMap((TreeMapRepresentation) element);
            }
        }
    }

    @Override
    public List<Element> getSelectedElements()
    {
        // Returns an empty list before the viewer exists or after it was disposed, so callers such
        // as supportsCopy can call this at any time.
        if (m_infoView == null || m_infoView.isDisposed())
        {
            return Collections.emptyList();
        }

        final List<TreeMapNode<NamedElement, TreeMapNodeData>> selections = m_infoView.getSelected();

        // Each selected row is mapped back to the model element it represents.
        final List<Element> selected = selections.stream().map(node -> node.getAssociatedElement()).collect(Collectors.<Element> toList());

        return selected;
    }

    /**
     * A user selection in the table is recorded as a CONTENT_SELECTED navigation state, published
     * through the selection provider, and passed as nodes to a connected tree map view. The
     * listener is removed meanwhile because selectNodes may lead back into handleSelection.
     */
    @Override
    public void selectionChanged(SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";

        removeListeners();
        final List<Element> selectedElements = getSelectedElements();
        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                NavigationState.Type.CONTENT_SELECTED);
        addStateInfo(state);
        ViewNavigationManager.getInstance().addNavigationState(state);
        getSelectionProviderAdapter().handleSelectionChanged(selectedElements);

        final WorkbenchView connectedView = getConnectedView();

        if (connectedView != null && connectedView instanceof TreeMapView)
        {
            final TreeMapView treeMapView = (TreeMapView) connectedView;
            treeMapView.selectNodes(m_infoView.getSelected());
        }
        addListeners();
    }

    @Override
    protected void performRestoreNavigationState(NavigationState state, boolean viewCreated)
    {
        assert state != null : "Parameter 'state' of method 'restoreState' must not be null";
        getContentArea().setRedraw(false);

        final WorkbenchView connectedView = getConnectedView();
        if (connectedView != null)
        {
            @SuppressWarnings("unused")
            final TreeMapRepresentation treeMap = ((TreeMapView) connectedView).getTreeMapRepresentation();
        }
        getContentArea().setRedraw(true);
    }

    private void addStateInfo(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'addStateInfo' must not be null";

        // Only NamedElements are kept, because descriptors for the navigation state are built from
        // named elements.
        final List<NamedElement> tableSelection = getSelectedElements().stream().filter(e -> e instanceof NamedElement)
                .map(e -> (NamedElement) e).collect(Collectors.toList());
        state.addElementsInformation(ElementGroups.TABLE_SELECTION, NavigationState.getDescriptors(tableSelection, getElementResolver()));
    }

    @Override
    public void completeViewNavigationState(NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'createNavigationStateForFocusGained' must not be null";
        // Focus-gained states carry the same table selection as those recorded on selection
        // changes.
        addStateInfo(state);
    }

    @Override
    public boolean supportsCopy()
    {
        // Copy is offered only while at least one row is selected; copy itself returns the
        // viewer's clipboard text, or null when there is no viewer.
        return !getSelectedElements().isEmpty();
    }

    @Override
    public String copy()
    {
        return m_infoView != null ? m_infoView.getCopyToClipboardData() : null;
    }

    @Override
    public boolean supportsExcelExport()
    {
        // Export is offered only while a treemap is shown in a live viewer and at least one row
        // passes the current filter.
        if (m_treeMap != null && m_infoView != null && !m_infoView.isDisposed() && !m_infoView.getFilteredInputData().isEmpty())
        {
            return true;
        }
        return false;
    }

    @Override
    public String getExcelExportContentName()
    {
        // m_treeMap must be non-null here, the same condition supportsExcelExport checks.
        return m_treeMap.getParent().getPresentationName(true);
    }

    @Override
    public List<ExportData> getExportData(@SuppressWarnings("unused") IWorkerContext workerContext)
    {
        // Exports only the rows that pass the current filter, not every leaf of the map, using the
        // export provider from the installation.
        return getSoftwareSystemProvider().getInstallation().getExtension(IExportProvider.class).getLeafElementData(m_treeMap,
                m_infoView.getFilteredInputData());
    }
}
