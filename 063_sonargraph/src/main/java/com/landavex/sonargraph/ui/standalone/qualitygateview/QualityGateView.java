/*
 * Shows a single quality gate in two stacked panes: a tree of the gate's conditions with status
 * and information columns, and a paged table listing the matches of the conditions selected in the
 * tree. showInView binds the gate once and fills the tree. After that, tree selections call
 * showElementsForSelectedCondition, which turns the selected conditions' result matches into table
 * rows. Each selection, expansion or collapse is stored as a navigation state holding the tree
 * state, the table selection and the focused component, and refresh and
 * performRestoreNavigationState replay such a state. Programmatic updates run between
 * removeListeners and addListeners with redraw turned off, so they record no new states. Analyzer
 * and file events refresh the view or close it, and m_selectedComponent decides which control
 * supplies the selection, the search handler and the focus.
 */
package com.landavex.sonargraph.ui.standalone.qualitygateview;

import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.context.IContext;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IElementGroup;
import com.landavex.sonargraph.core.model.element.IStateData;
import com.landavex.sonargraph.core.model.event.AnalyzerResultAvailableEvent;
import com.landavex.sonargraph.core.model.event.AnalyzerResultClearedEvent;
import com.landavex.sonargraph.core.model.event.ModifiableFileDeletedEvent;
import com.landavex.sonargraph.core.model.event.MultipleModifiableFileModifiedEvent;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractQualityGateElement;
import com.landavex.sonargraph.core.model.system.qualitygate.AbstractQualityGateResultElement;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateElement;
import com.landavex.sonargraph.core.model.system.qualitygate.IQualityGateResultElement;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGate;
import com.landavex.sonargraph.core.model.system.qualitygate.QualityGateResultStatus;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.textsearch.ITextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.view.Search;
import com.landavex.sonargraph.ui.swt.base.view.TreeBasedViewNavigationStateUtility;
import com.landavex.sonargraph.ui.swt.base.workbench.PagingPropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewerBasedTextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.TreeBasedTextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.ViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchSlaveView;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;
import com.landavex.sonargraph.ui.swt.common.NavigationState;
import com.landavex.sonargraph.ui.swt.common.ViewNavigationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class QualityGateView extends WorkbenchSlaveView implements ISelectionChangedListener, ITreeViewerListener
{
    /**
     * Number of tree levels expanded when a gate is first shown in showInView.
     */
    private static final int TREE_EXPANSION_LEVEL = 3;

    /**
     * Which of the two controls was last focused or selected. It decides where getSelectedElements
     * reads from and which search handler is used, and it is stored in every navigation state.
     */
    private enum Component implements IStandardEnumeration
    {
        TREE,
        TABLE;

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
     * Key under which the focused component is stored as a constant in a navigation state.
     */
    private enum ViewData implements IStateData
    {
        SELECTED_COMPONENT;
    }

    /**
     * Key for the descriptors of the selected table elements in a navigation state. refresh and
     * performRestoreNavigationState read it back.
     */
    private enum ElementGroup implements IElementGroup
    {
        TABLE_SELECTION;
    }

    /**
     * Handed to the paging table in createViewContent, together with the property names that each
     * addColumn call binds to.
     */
    private final QualityGateElementBeanAdapter m_elementBeanAdapter = new QualityGateElementBeanAdapter();
    /**
     * Content provider for the tree. The tree's input is the QualityGate itself, set in
     * showInView.
     */
    private final QualityGateTreeContentAndLabelProvider m_treeViewerContentProvider = new QualityGateTreeContentAndLabelProvider();

    /**
     * Created in createViewContent. Every other method assumes it already exists.
     */
    private TreeViewer m_treeViewer;
    /**
     * Rows are QualityGateElementAdapter wrappers around match elements, built anew by
     * showElementsForSelectedCondition.
     */
    private PagingPropertyTableViewer<QualityGateElementAdapter> m_tableViewer;

    /**
     * One text search handler per control. getTextSearchHandler picks between them using
     * m_selectedComponent.
     */
    private TreeBasedTextSearchHandler m_textSearchProviderTree;
    private PropertyTableViewerBasedTextSearchHandler m_textSearchProviderTable;

    /**
     * Starts as TREE, so selection and search go to the tree until the table gets focus or a
     * selection.
     */
    private Component m_selectedComponent = Component.TREE;
    /**
     * The gate being shown. It is null until showInView and becomes null again in
     * clearAndCloseView, which lets showInView bind a gate afresh.
     */
    private QualityGate m_qualityGate;

    @Override
    protected boolean supportsSleep()
    {
        // Opts this view out of the base class's sleep support.
        return false;
    }

    @Override
    public IViewId getViewId()
    {
        return ViewId.QUALITY_GATE_VIEW;
    }

    @Override
    protected void softwareSystemHide(final WorkbenchView.HideMode mode)
    {
        // Base hide handling runs first, and then the view drops its gate so the next showInView
        // binds again.
        super.softwareSystemHide(mode);

        clearAndCloseView();
    }

    /**
     * Resets the title, hides the view and forgets the gate. It is used both when the software
     * system is hidden and when the gate's file is deleted.
     */
    private void clearAndCloseView()
    {
        resetPartName();
        hideView();
        m_qualityGate = null;

    }

    @Override
    protected void destroyViewContent()
    {
        // Unregisters the tree listener and the four event handlers registered in
        // createViewContent before the base class cleans up. The handlers are detached by event
        // class and this owner, which matches how they were attached.
        m_treeViewer.removeTreeListener(this);
        EventManager.getInstance().detach(AnalyzerResultAvailableEvent.class, this);
        EventManager.getInstance().detach(AnalyzerResultClearedEvent.class, this);
        EventManager.getInstance().detach(ModifiableFileDeletedEvent.class, this);
        EventManager.getInstance().detach(MultipleModifiableFileModifiedEvent.class, this);

        super.destroyViewContent();
    }

    @Override
    protected void createViewContent(final Composite viewContentArea)
    {
        // The vertical sash stacks its children in creation order, so the tree sits above the
        // table.
        final SashForm sashForm = new SashForm(viewContentArea, SWT.VERTICAL);
        sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // SWT.SINGLE allows only one tree node to be selected, although
        // showElementsForSelectedCondition can handle a list.
        m_treeViewer = new TreeViewer(sashForm, SWT.SINGLE | SWT.FULL_SELECTION | SWT.H_SCROLL | SWT.V_SCROLL);

        // Condition column: the node's presentation name (called with false) and its icon. Every
        // tree node is cast to Element.
        createTreeViewerColumn("Condition", 500, SWT.LEFT, new ColumnLabelProvider()
        {
            @Override
            public String getText(final Object object)
            {
                final Element element = (Element) object;
                return element.getPresentationName(false);
            }

            @Override
            public Image getImage(final Object element)
            {
                return UiResourceManager.getInstance().getImage((Element) element);
            }
        }, null);

        // Status column: it shows a status name and icon only when the gate as a whole has a
        // result element and the node is a quality gate element with its own result. Otherwise the
        // text is empty and there is no image.
        createTreeViewerColumn("Status", 125, SWT.LEFT, new ColumnLabelProvider()
        {
            @Override
            public String getText(final Object element)
            {
                if (element instanceof IQualityGateElement && QualityGateView.this.m_qualityGate.getResultElement() != null)
                {
                    final IQualityGateResultElement resultElement = ((IQualityGateElement) element).getResultElement();
                    if (resultElement != null)
                    {
                        final QualityGateResultStatus status = resultElement.getResultStatus();
                        // A result with no status gives an empty cell rather than a null label.
                        return status != null ? status.getPresentationName() : "";
                    }
                    return "";
                }
                return "";
            }

            @Override
            public Image getImage(final Object element)
            {
                if (element instanceof IQualityGateElement && QualityGateView.this.m_qualityGate.getResultElement() != null)
                {
                    final IQualityGateResultElement resultElement = ((IQualityGateElement) element).getResultElement();
                    if (resultElement != null)
                    {
                        final QualityGateResultStatus status = resultElement.getResultStatus();
                        if (status != null)
                        {
                            // A status without an image resource name leaves the cell without an
                            // icon.
                            final String imageResourceName = status.getImageResourceName();
                            if (imageResourceName != null)
                            {
                                return UiResourceManager.getInstance().getImage(imageResourceName);
                            }
                        }
                    }
                }
                return null;
            }
        }, null);

        // Information column: it uses the result's information text when a result exists and
        // otherwise falls back to the element's description. Before any result is available, nodes
        // therefore show their description.
        createTreeViewerColumn("Information", 275, SWT.LEFT, new ColumnLabelProvider()
        {

            @Override
            public String getText(final Object element)
            {
                if (element instanceof IQualityGateElement && QualityGateView.this.m_qualityGate.getResultElement() != null)
                {
                    final IQualityGateResultElement resultElement = ((IQualityGateElement) element).getResultElement();
                    if (resultElement != null)
                    {
                        return resultElement.getInformation();
                    }
                }
                if (element instanceof Element)
                {
                    return ((Element) element).getDescription();
                }
                return "";
            }
        }, null);

        m_treeViewer.setContentProvider(m_treeViewerContentProvider);
        // Hash lookup lets the viewer map elements to tree items through equals and hashCode,
        // which the refreshes and state restores below depend on.
        m_treeViewer.setUseHashlookup(true);

        m_treeViewer.getTree().setHeaderVisible(true);
        m_treeViewer.getTree().setLinesVisible(false);

        // Expansion events are listened to from creation on. showInView and refresh later remove
        // this listener and add it back together with the selection listeners.
        m_treeViewer.addTreeListener(this);

        // Multi-row, full-line selection lets several matches be selected, forwarded and recorded
        // in a navigation state together.
        m_tableViewer = new PagingPropertyTableViewer<>(sashForm, m_elementBeanAdapter, null, true, PropertyTableViewer.SelectionType.MULTI_FULL_LINE,
                1000);

        // Each column gives a header, a property for the cell text, a second property name, an
        // image property (null for none), a width and a column type.
        m_tableViewer.addColumn("Issue/Metric", "name", "name", "image", 200, PropertyTableViewer.ColumnType.TEXT);
        m_tableViewer.addColumn("Element", "affectedElement", "affectedElement", "affectedElementImage", 200, PropertyTableViewer.ColumnType.TEXT);
        m_tableViewer.addColumn("Change", "change", "change", "changeImage", 150, PropertyTableViewer.ColumnType.TEXT);
        m_tableViewer.addColumn("Information", "information", "information", null, 350, PropertyTableViewer.ColumnType.TEXT);
        m_tableViewer.addColumn("Category", "category", "category", null, 200, PropertyTableViewer.ColumnType.TEXT);
        m_tableViewer.addColumn("Provider", "provider", "provider", null, 200, PropertyTableViewer.ColumnType.TEXT);

        // Both search handlers wrap their viewer and are labelled with the view's presentation
        // name.
        m_textSearchProviderTree = new TreeBasedTextSearchHandler(m_treeViewer, getViewId().getPresentationName());
        m_textSearchProviderTable = new PropertyTableViewerBasedTextSearchHandler(m_tableViewer, getViewId().getPresentationName());

        // Each handler is registered with this view as owner, which is the key destroyViewContent
        // uses to detach it.
        EventManager.getInstance().attach(new EventHandler<AnalyzerResultAvailableEvent>(AnalyzerResultAvailableEvent.class, this)
        {
            @Override
            public void handleEvent(final AnalyzerResultAvailableEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";

                // Refreshes only for quality-gate analyzer results that carry no originator.
                // Results from other analyzers are ignored.
                if (QualityGateView.this.canHandleEvent(event) && event.getOriginator() == null)
                {
                    final AnalyzerResult analyzerResult = event.getResult();
                    if (analyzerResult.getId() == CoreAnalyzerId.QUALITY_GATES)
                    {
                        QualityGateView.this.refresh();
                    }
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<AnalyzerResultClearedEvent>(AnalyzerResultClearedEvent.class, this)
        {
            @Override
            public void handleEvent(final AnalyzerResultClearedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";
                if (QualityGateView.this.canHandleEvent(event))
                {
                    // Refreshes when the cleared results include quality gates, so the status and
                    // information columns drop their results.
                    if (event.contains(CoreAnalyzerId.QUALITY_GATES))
                    {
                        QualityGateView.this.refresh();
                    }
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<ModifiableFileDeletedEvent>(ModifiableFileDeletedEvent.class, this)
        {
            @Override
            public void handleEvent(final ModifiableFileDeletedEvent event)
            {
                assert event != null : "'event' must not be null";
                if (QualityGateView.this.canHandleEvent(event))
                {
                    // If the deleted files include this gate's own file, the view closes instead
                    // of refreshing.
                    if (event.getModifiableFiles().contains(QualityGateView.this.m_qualityGate))
                    {
                        QualityGateView.this.clearAndCloseView();
                    }
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<MultipleModifiableFileModifiedEvent>(MultipleModifiableFileModifiedEvent.class, this)
        {
            @Override
            public void handleEvent(final MultipleModifiableFileModifiedEvent event)
            {
                assert event != null : "'event' must not be null";
                if (QualityGateView.this.canHandleEvent(event))
                {
                    if (event.getModifiableFiles().contains(QualityGateView.this.m_qualityGate))
                    {
                        // The title is read again from the gate's short name before refreshing, so
                        // a changed name shows up in the tab.
                        QualityGateView.this.setPartName(QualityGateView.this.m_qualityGate.getShortName());
                        QualityGateView.this.refresh();
                    }
                }
            }
        });
    }

    /**
     * Adds one tree column. Columns appear in the order of the calls, and a null image means no
     * header image; all three callers pass null.
     */
    private void createTreeViewerColumn(final String columnHeader, final int width, final int style, final CellLabelProvider labelProvider, final Image image)
    {
        assert m_treeViewer != null : "'m_treeViewer' of method 'createTreeViewerColumn' must not be null";
        assert columnHeader != null && columnHeader.length() > 0 : "Parameter 'columnHeader' of method 'createTreeViewerColumn' must not be empty";
        assert labelProvider != null : "Parameter 'labelProvider' of method 'createTreeViewerColumn' must not be null";

        final TreeViewerColumn column = new TreeViewerColumn(m_treeViewer, style);
        column.getColumn().setText(columnHeader);
        column.getColumn().setWidth(width);
        column.setLabelProvider(labelProvider);

        if (image != null)
        {
            column.getColumn().setImage(image);
        }
    }

    @Override
    public void showInView(final IContext context, final List<Element> elements, final List<IStandardEnumeration> options, final boolean secondaryIdReused)
    {
        // Precondition: the list holds exactly one element, and it is a QualityGate.
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'showInView' must not be empty";
        assert elements.size() == 1 : "Exactly one element expected, but was " + elements.size();
        assert elements.get(0) instanceof QualityGate : "Unexpected element of type " + elements.get(0).getClass().getCanonicalName();

        // Binds only when no gate is held. A repeated call for the same gate leaves the tree,
        // table and listeners as they are, and the assertion below requires it to be the same
        // gate.
        if (m_qualityGate == null)
        {
            // Listeners are removed so that setting the input and expanding the tree do not fire
            // the selection or expansion handlers and record navigation states.
            removeListeners();

            // Redraw is turned off on both controls to avoid flicker. It is turned back on in
            // reverse order below.
            m_treeViewer.getTree().setRedraw(false);
            m_tableViewer.getTable().setRedraw(false);

            m_qualityGate = (QualityGate) elements.get(0);
            setPartName(m_qualityGate.getShortName());

            m_treeViewer.setInput(m_qualityGate);
            m_treeViewer.expandToLevel(TREE_EXPANSION_LEVEL);

            // The table starts empty because nothing is selected in the tree yet.
            m_tableViewer.showData(null);

            m_tableViewer.getTable().setRedraw(true);
            m_treeViewer.getTree().setRedraw(true);

            addListeners();
        }
        else
        {
            assert m_qualityGate == elements.get(0) : "Not the same quality gate";
        }
    }

    @Override
    public void finishShowInView(final IViewId sourceViewId, final List<Element> elements, final List<IStandardEnumeration> options)
    {
        // Brings this view to the front after showInView has bound the gate.
        WorkbenchRegistry.getInstance().selectView(this);
    }

    /**
     * Reloads the tree after an analyzer or file event. If the navigation manager has a current
     * state for this view instance, the tree state and table selection are then replayed from it;
     * without a state, only the tree is refreshed and the table keeps its rows.
     */
    private void refresh()
    {
        removeListeners();

        m_treeViewer.getTree().setRedraw(false);
        m_tableViewer.getTable().setRedraw(false);

        m_treeViewer.refresh();

        final NavigationState state = ViewNavigationManager.getInstance().getCurrentViewNavigationState(getViewId(), getSecondaryId());
        if (state != null)
        {
            TreeBasedViewNavigationStateUtility.restoreViewState(m_treeViewer, state, getElementResolver());

            // The table is rebuilt from the restored tree selection before any rows are selected,
            // because only rows currently shown can be selected.
            final List<QualityGateElementAdapter> tableElements = showElementsForSelectedCondition();

            final Collection<Element> tableSelection = state.getElements(ElementGroup.TABLE_SELECTION, Element.class, getElementResolver());
            // Rows are matched by their adapted element. For example, if the state stored elements
            // A and B and the rebuilt table wraps A and C, only A's row is selected. The flag true
            // reveals the selection.
            m_tableViewer.getTableViewer().setSelection(
                    new StructuredSelection(tableElements.stream().filter(a -> tableSelection.contains(a.getAdaptedElement())).toArray()), true);
        }

        m_tableViewer.getTable().setRedraw(true);
        m_treeViewer.getTree().setRedraw(true);

        addListeners();
    }

    /**
     * Returns the focused control's selection as elements. When nothing is selected, it returns a
     * one-element list holding the gate itself, so the result is never empty.
     */
    @Override
    public List<Element> getSelectedElements()
    {
        IStructuredSelection selection;
        switch (m_selectedComponent)
        {
        case TREE:
            selection = m_treeViewer.getStructuredSelection();
            break;
        case TABLE:
            selection = m_tableViewer.getSelection();
            break;
        default:
            // The default branch can only be reached if a new Component constant is added; it then
            // falls through to the gate fallback.
            assert false : "Unhandled section: " + m_selectedComponent;
            selection = null;
            break;

        }
        if (selection == null || selection.isEmpty())
        {
            return Collections.singletonList((Element) m_qualityGate);
        }
        return getElementsFromSelection(selection);
    }

    /**
     * Tree nodes are Elements and are taken as they are, while table rows are adapters and are
     * unwrapped. Other objects are dropped, so the result can be shorter than the selection.
     */
    private List<Element> getElementsFromSelection(final IStructuredSelection selection)
    {
        final IStructuredSelection structuredSelection = selection;
        final List<?> list = (List<?>) structuredSelection.toList();
        final List<Element> elements = new ArrayList<>(list.size());
        for (final Object next : list)
        {
            if (next instanceof Element)
            {
                elements.add((Element) next);
            }
            else
            {
                if (next instanceof QualityGateElementAdapter)
                {
                    elements.add(((QualityGateElementAdapter) next).getAdaptedElement());
                }
            }
        }
        return elements;
    }

    /**
     * Handles selections from both viewers. It records a CONTENT_SELECTED navigation state and
     * forwards the selected elements to the selection provider adapter. Listeners are off for the
     * duration, so the table update in showElementsForSelectedCondition does not call this method
     * again.
     */
    @Override
    public void selectionChanged(final SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";

        removeListeners();

        final Object source = event.getSource();
        assert source != null : "Parameter 'source' of method 'selectionChanged' must not be null";

        if (source == m_treeViewer)
        {
            // A tree selection rebuilds the table. A table selection only switches the focused
            // component and leaves the tree alone.
            m_selectedComponent = Component.TREE;

            showElementsForSelectedCondition();
        }
        else if (source == m_tableViewer.getTableViewer())
        {
            m_selectedComponent = Component.TABLE;
        }
        else
        {
            assert false : "Unhandled source: " + source.getClass().getName();
        }
        // The state is captured after the table has been rebuilt, so it records the table
        // selection as it now stands.
        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                NavigationState.Type.CONTENT_SELECTED);
        completeNavigationState(state, null, null);
        ViewNavigationManager.getInstance().addNavigationState(state);

        // The forwarded elements come from the event's own selection, which is always the viewer
        // that fired it.
        final List<Element> selectedElements = getElementsFromSelection((IStructuredSelection) event.getSelection());
        getSelectionProviderAdapter().handleSelectionChanged(selectedElements);

        addListeners();
    }

    /**
     * Builds one table row for each match of each selected condition's result and returns the rows
     * so callers can restore a table selection. For example, selected conditions with 3 and 0
     * matches give 3 rows. Conditions without a result, or whose result isn't an
     * AbstractQualityGateResultElement, add no rows.
     */
    private List<QualityGateElementAdapter> showElementsForSelectedCondition()
    {
        assert m_treeViewer != null : "'m_treeViewer' of method 'showElementsForSelectedCondition' must not be null";

        final IStructuredSelection selection = m_treeViewer.getStructuredSelection();

        final List<AbstractQualityGateElement> selectedElements = new ArrayList<>();

        for (final Object next : selection.toList())
        {
            // Tree nodes that aren't AbstractQualityGateElement instances are skipped.
            if (next instanceof AbstractQualityGateElement)
            {
                selectedElements.add((AbstractQualityGateElement) next);
            }
        }

        if (selectedElements.isEmpty())
        {
            // With no condition selected the table is cleared and an immutable empty list is
            // returned; performRestoreNavigationState copies it before use.
            m_tableViewer.showData(null);

            return Collections.emptyList();
        }

        final List<QualityGateElementAdapter> elementsToShow = new ArrayList<>();

        for (final AbstractQualityGateElement element : selectedElements)
        {
            final IQualityGateResultElement resultElement = element.getResultElement();
            if (resultElement != null)
            {
                if (resultElement instanceof AbstractQualityGateResultElement)
                {
                    final AbstractQualityGateResultElement result = (AbstractQualityGateResultElement) resultElement;
                    // Each call wraps every match in a new adapter, so callers compare adapted
                    // elements, not adapter identity, when they restore a selection.
                    result.getMatches().forEach(e -> elementsToShow.add(new QualityGateElementAdapter(e)));
                }
            }
        }

        m_tableViewer.showData(elementsToShow);

        return elementsToShow;
    }

    /**
     * Called when one of the controls gains focus. It records which control it was and moves the
     * keyboard focus to it; any other control trips the assertion.
     */
    @Override
    protected void componentSelected(final Control component)
    {
        assert component != null : "Parameter 'component' of method 'componentSelected' must not be null";

        if (component == m_treeViewer.getTree())
        {
            m_selectedComponent = Component.TREE;

            m_treeViewer.getTree().setFocus();
        }
        else if (component == m_tableViewer.getTable())
        {
            m_selectedComponent = Component.TABLE;

            m_tableViewer.getTable().setFocus();
        }
        else
        {
            assert false : "Unhandled component: " + component;
        }
    }

    @Override
    public Control getSelectedViewComponent()
    {
        // Maps the focused component to its control. The default branch is reachable only if a
        // constant is added.
        switch (m_selectedComponent)
        {
        case TREE:
            return m_treeViewer.getTree();
        case TABLE:
            return m_tableViewer.getTable();
        default:
            assert false : "Unhandled component: " + m_selectedComponent;
            return null;
        }
    }

    @Override
    public List<Control> getControlsForInteraction()
    {
        // Both controls, with the tree first.
        return Arrays.asList(m_treeViewer.getTree(), m_tableViewer.getTable());
    }

    @Override
    public List<Control> getViewComponents()
    {
        return Arrays.asList(m_treeViewer.getTree(), m_tableViewer.getTable());
    }

    /**
     * Counterpart of removeListeners. Every programmatic update removes the listeners first and
     * adds them back here at the end, so the update causes no selection or expansion callbacks.
     */
    private void addListeners()
    {
        m_treeViewer.addSelectionChangedListener(this);
        m_treeViewer.addTreeListener(this);
        m_tableViewer.getTableViewer().addSelectionChangedListener(this);
    }

    private void removeListeners()
    {
        m_treeViewer.removeSelectionChangedListener(this);
        m_treeViewer.removeTreeListener(this);
        m_tableViewer.getTableViewer().removeSelectionChangedListener(this);
    }

    /**
     * Fills a navigation state with three parts: the tree state (including the expansion event and
     * operation when given), descriptors of the selected table elements, and the focused
     * component. Plain selections and completeViewNavigationState pass null for the event and the
     * operation.
     */
    private void completeNavigationState(final NavigationState state, final TreeExpansionEvent event,
            final TreeBasedViewNavigationStateUtility.TreeOperation operation)
    {
        assert state != null : "Parameter 'state' of method 'completeNavigationState' must not be null";

        TreeBasedViewNavigationStateUtility.createViewState(state, getElementResolver(), m_treeViewer, event, operation, Collections.emptyMap());

        // Table selection
        final IStructuredSelection tableSelection = m_tableViewer.getSelection();

        final List<Element> tableElements = new ArrayList<>();
        if (tableSelection != null && !tableSelection.isEmpty())
        {
            tableElements.addAll(getElementsFromSelection(tableSelection));
        }
        // Even an empty table selection is stored, so restoring the state clears the table
        // selection instead of keeping a stale one.
        state.addElementsInformation(ElementGroup.TABLE_SELECTION, NavigationState.getDescriptors(tableElements, getElementResolver()));
        state.addConstant(ViewData.SELECTED_COMPONENT, m_selectedComponent);
    }

    @Override
    public void completeViewNavigationState(final NavigationState state)
    {
        // Lets the navigation manager complete a state for this view, without expansion details.
        completeNavigationState(state, null, null);
    }

    /**
     * Replays a stored state. It restores the tree's expansion and selection first, rebuilds the
     * table from that selection, and then selects the rows whose adapted elements the state lists.
     * Listeners and redraw are suspended throughout, so the replay records no new state.
     */
    @Override
    protected void performRestoreNavigationState(final NavigationState state, final boolean viewCreated)
    {
        assert state != null : "Parameter 'state' of method 'performRestoreNavigationState' must not be null";
        assert m_treeViewer != null : "'m_treeViewer' of method 'performRestoreNavigationState' must not be null";
        assert m_tableViewer != null : "'m_tableViewer' of method 'performRestoreNavigationState' must not be null";

        removeListeners();
        m_treeViewer.getTree().setRedraw(false);
        m_tableViewer.getTable().setRedraw(false);

        TreeBasedViewNavigationStateUtility.restoreViewState(m_treeViewer, state, getElementResolver());

        // The table is rebuilt before matching because the stored selection can only be matched
        // against the rows now shown.
        final List<QualityGateElementAdapter> tableElements = new ArrayList<>(showElementsForSelectedCondition());

        final Collection<Element> tableSelection = state.getElements(ElementGroup.TABLE_SELECTION, Element.class, getElementResolver());

        final List<QualityGateElementAdapter> tableElementsToSelect = new ArrayList<>(tableSelection.size());
        for (final QualityGateElementAdapter nextTableElement : tableElements)
        {
            if (tableSelection.contains(nextTableElement.getAdaptedElement()))
            {
                tableElementsToSelect.add(nextTableElement);
            }
        }

        // Selects the matched rows and reveals them. An empty list clears the table selection.
        m_tableViewer.getTableViewer().setSelection(new StructuredSelection(tableElementsToSelect.toArray()), true);

        m_tableViewer.getTable().setRedraw(true);
        m_treeViewer.getTree().setRedraw(true);

        addListeners();
    }

    /**
     * Each user collapse is recorded as a CONTENT_COLLAPSED state. The event is passed so the
     * utility can tell which node changed, and programmatic collapses are not recorded because the
     * listener is removed at those times.
     */
    @Override
    public void treeCollapsed(final TreeExpansionEvent event)
    {
        assert m_treeViewer != null : "'m_issueTreeViewer' of method 'treeCollapsed' must not be null";

        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                NavigationState.Type.CONTENT_COLLAPSED);
        completeNavigationState(state, event, TreeBasedViewNavigationStateUtility.TreeOperation.COLLAPSE);
        ViewNavigationManager.getInstance().addNavigationState(state);
    }

    @Override
    public void treeExpanded(final TreeExpansionEvent event)
    {
        // Mirrors treeCollapsed for expansion and records a CONTENT_EXPANDED state with the EXPAND
        // operation.
        assert m_treeViewer != null : "'m_issueTreeViewer' of method 'treeExpanded' must not be null";

        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                NavigationState.Type.CONTENT_EXPANDED);
        completeNavigationState(state, event, TreeBasedViewNavigationStateUtility.TreeOperation.EXPAND);
        ViewNavigationManager.getInstance().addNavigationState(state);
    }

    @Override
    public Search supportsSearch()
    {
        // The view supports plain text search only.
        return Search.FIND_TEXT;
    }

    @Override
    protected ITextSearchHandler getTextSearchHandler()
    {
        // Text search follows the focused component, the same way getSelectedElements does.
        switch (m_selectedComponent)
        {
        case TREE:
            return m_textSearchProviderTree;
        case TABLE:
            return m_textSearchProviderTable;
        default:
            assert false : "Unhandled section: " + m_selectedComponent;
            return null;
        }
    }

}
