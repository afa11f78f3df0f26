/*
 * Fills a paged table with the issue ranks from the issue-ranking analyzer result and keeps it in
 * step with analyzer events and navigation history. m_result holds the result on display; event
 * handlers and softwareSystemShow set or reset it, and show, clear and showIssues turn it into
 * table rows. The table selection is written into navigation states under TABLE_SELECTION and read
 * back from them. Programmatic selection changes inside this class run with the selection listener
 * removed, so they record no new state. The view also offers text search, copying and spreadsheet
 * export of the rows.
 */
package com.landavex.sonargraph.ui.standalone.ranking;

import com.landavex.sonargraph.core.model.analysis.Analyzer;
import com.landavex.sonargraph.core.model.analysis.AnalyzerResult;
import com.landavex.sonargraph.core.model.analysis.AnalyzerState;
import com.landavex.sonargraph.core.model.analysis.CoreAnalyzerId;
import com.landavex.sonargraph.core.model.common.AnalyzerExecutionLevel;
import com.landavex.sonargraph.core.model.common.AnalyzerGroup;
import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.IElementGroup;
import com.landavex.sonargraph.core.model.event.AnalyzerResultAvailableEvent;
import com.landavex.sonargraph.core.model.event.AnalyzerResultClearedEvent;
import com.landavex.sonargraph.core.model.event.AnalyzersStartedEvent;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.export.IExportProvider;
import com.landavex.sonargraph.core.model.system.ranking.IssueRank;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.event.EventHandler;
import com.landavex.sonargraph.foundation.event.EventManager;
import com.landavex.sonargraph.foundation.export.ExportData;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.textsearch.ITextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.view.Search;
import com.landavex.sonargraph.ui.swt.base.workbench.PagingPropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewerBasedTextSearchHandler;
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
import java.util.stream.Collectors;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/*
 * Shows a flat list of all issues with their issue rank.
 */
public class RankingView extends WorkbenchSlaveView implements ISelectionChangedListener
{
    /**
     * Bean adapter handed to the table viewer at creation, through which the viewer reaches the
     * column properties of each row.
     */
    private final IssueRankBeanAdapter m_issueBeanAdapter = new IssueRankBeanAdapter();

    private PagingPropertyTableViewer<IssueRank> m_tableViewer;
    private PropertyTableViewerBasedTextSearchHandler m_textSearchProvider;
    /**
     * Analyzer result currently shown, where null means the table is empty. The result-available
     * handler and softwareSystemShow set it, and clear resets it.
     */
    private AnalyzerResult m_result;

    /**
     * Key under which the selected ranks are stored in a navigation state; addStateInfo writes it
     * and restoreState reads it back.
     */
    private enum ElementGroups implements IElementGroup
    {
        TABLE_SELECTION
    }

    @Override
    public IViewId getViewId()
    {
        return ViewId.RANKING_VIEW;
    }

    @Override
    public Search supportsSearch()
    {
        return Search.FIND_TEXT;
    }

    @Override
    protected ITextSearchHandler getTextSearchHandler()
    {
        return m_textSearchProvider;
    }

    @Override
    public boolean supportsCopy()
    {
        // Copy is offered only while at least one row is selected.
        return !getSelectedElements().isEmpty();
    }

    @Override
    public String copy()
    {
        return m_tableViewer.getCopyToClipboardData();
    }

    @Override
    protected void createViewContent(final Composite viewContentArea)
    {
        final Composite content = new Composite(viewContentArea, SWT.NONE);
        content.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(1, false));

        final GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridData.minimumWidth = 1730;
        content.setLayoutData(gridData);

        //setup property table viewer        
        m_tableViewer = new PagingPropertyTableViewer<>(content, m_issueBeanAdapter, "Rank", false,
                PropertyTableViewer.SelectionType.SINGLE_FULL_LINE, 1000, false);
        m_tableViewer.addColumn("Issue", "issueName", "issueName",
                "issueImage", 180, PropertyTableViewer.ColumnType.TEXT);
        m_tableViewer.addColumn("Description", "description", "description", null,
                380, PropertyTableViewer.ColumnType.TEXT);
        final TableViewerColumn scoreColumn = m_tableViewer.addColumn("Score", "rank", "rank", null, 80,
                PropertyTableViewer.ColumnType.NUMBER);
        scoreColumn.getColumn().setAlignment(SWT.RIGHT);
        scoreColumn.getColumn().setWidth(80);

        final TableViewerColumn urgencyColumn = m_tableViewer.addColumn("Urgency", "urgency", "urgency", null, 60,
                PropertyTableViewer.ColumnType.NUMBER);
        urgencyColumn.getColumn().setWidth(60);

        final TableViewerColumn importanceColumn = m_tableViewer.addColumn("Importance", "importance", "importance",
                null,
                80, PropertyTableViewer.ColumnType.NUMBER);
        importanceColumn.getColumn().setWidth(80);

        // Severity shows the severity property but sorts by severitySort, so its order does not
        // follow the displayed text.
        m_tableViewer.addColumn("Severity", "severity", "severitySort", "severityImage",
                120, PropertyTableViewer.ColumnType.TEXT);
        m_tableViewer.addColumn("Category", "categoryName", "categoryName", null, 140,
                PropertyTableViewer.ColumnType.TEXT);
        m_tableViewer.addColumn("Element", "elementOrFrom", "elementOrFrom",
                "elementOrFromImage", 250,
                PropertyTableViewer.ColumnType.TEXT);
        m_tableViewer.addColumn("To Element", "to", "to",
                "toImage", 250,
                PropertyTableViewer.ColumnType.TEXT);
        m_tableViewer.addColumn("Provider", "issueProviderName", "issueProviderName", null, 200,
                PropertyTableViewer.ColumnType.TEXT);
        m_tableViewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        //setup find / replace object
        m_textSearchProvider = new PropertyTableViewerBasedTextSearchHandler(m_tableViewer, getViewId().getPresentationName());

        // Handlers are attached with this view as owner, so destroyViewContent can detach them by
        // event class. A new analyzer run clears the table only at FULL execution level; at other
        // levels the previous ranks stay visible until a new result arrives.
        EventManager.getInstance().attach(new EventHandler<AnalyzersStartedEvent>(AnalyzersStartedEvent.class, this)
        {
            @Override
            public void handleEvent(final AnalyzersStartedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";

                final AnalyzerExecutionLevel analyzerExecutionLevel = WorkbenchRegistry.getInstance().getProvider().getAnalyzerExecutionLevel();
                if (analyzerExecutionLevel == AnalyzerExecutionLevel.FULL)
                {
                    clear();
                }
            }
        });

        EventManager.getInstance().attach(new EventHandler<AnalyzerResultAvailableEvent>(AnalyzerResultAvailableEvent.class, this)
        {
            @Override
            public void handleEvent(final AnalyzerResultAvailableEvent event)
            {
                assert event != null : "Parameter 'event' of method 'handleEvent' must not be null";

                // Only results with no originator and the ISSUE_RANKING id are taken. show(true)
                // then reapplies the selection saved in the current navigation state.
                if (canHandleEvent(event) && event.getOriginator() == null)
                {
                    final AnalyzerResult analyzerResult = event.getResult();
                    if (analyzerResult.getId() == CoreAnalyzerId.ISSUE_RANKING)
                    {
                        m_result = analyzerResult;
                        show(true);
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
                // Clears only when the cleared set includes the ranking analyzer.
                if (canHandleEvent(event) && event.contains(CoreAnalyzerId.ISSUE_RANKING))
                {
                    clear();
                }
            }
        });
        addListeners();
    }

    @Override
    public List<Control> getControlsForInteraction()
    {
        return Arrays.asList(m_tableViewer.getTable());
    }

    @Override
    protected void destroyViewContent()
    {
        // Removes the three handlers attached in createViewContent before the base class tears
        // down the view.
        EventManager.getInstance().detach(AnalyzersStartedEvent.class, this);
        EventManager.getInstance().detach(AnalyzerResultAvailableEvent.class, this);
        EventManager.getInstance().detach(AnalyzerResultClearedEvent.class, this);
        super.destroyViewContent();
    }

    @Override
    public List<Element> getSelectedElements()
    {
        // Returns a fresh list, so callers may change it without touching the viewer's selection.
        return new ArrayList<Element>(m_tableViewer.getSelected());
    }

    private void addListeners()
    {
        m_tableViewer.getTableViewer().addSelectionChangedListener(this);
    }

    private void removeListeners()
    {
        m_tableViewer.getTableViewer().removeSelectionChangedListener(this);
    }

    @Override
    public Control getSelectedViewComponent()
    {
        return m_tableViewer.getTable();
    }

    @Override
    public void selectionChanged(final SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";
        // The listener is removed while this runs, so selection changes made by the navigation
        // manager or the selection adapter do not call back into this method. The new
        // CONTENT_SELECTED state holds the selected ranks before the selection is passed on.
        removeListeners();

        final NavigationState state = ViewNavigationManager.getInstance().createNavigationState(getViewId(), getSecondaryId(),
                NavigationState.Type.CONTENT_SELECTED);
        addStateInfo(state);
        ViewNavigationManager.getInstance().addNavigationState(state);

        getSelectionProviderAdapter().handleSelectionChanged((IStructuredSelection) event.getSelection());

        addListeners();
    }

    @Override
    protected void performRestoreNavigationState(final NavigationState state, final boolean viewCreated)
    {
        assert state != null : "Parameter 'state' of method 'restoreState' must not be null";
        // Redraw is turned off while the selection is replaced so the table repaints once.
        // Listeners are removed so that restoring does not record a new navigation state.
        getContentArea().setRedraw(false);

        removeListeners();
        restoreState(state);
        addListeners();

        getContentArea().setRedraw(true);
    }

    @Override
    public void completeViewNavigationState(final NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'createNavigationStateForFocusGained' must not be null";
        addStateInfo(state);
    }

    private void addStateInfo(final NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'addStateInfo' must not be null";

        // Update information for current table selection
        final List<IssueRank> tableSelection = getSelectedElements().stream()
                .filter(e -> (Object) e instanceof IssueRank)
                .map(e -> (IssueRank) (Object) e)
                .collect(Collectors.toList());

        state.addElementsInformation(ElementGroups.TABLE_SELECTION, NavigationState.getDescriptors(tableSelection, getElementResolver()));
    }

    @Override
    protected void softwareSystemShow(final WorkbenchView.ShowMode mode)
    {
        // Takes the first finished analyzer of the ISSUE_RANKING group. If none is finished,
        // m_result keeps its earlier value. The saved selection is restored only when the view is
        // awakened.
        final Files files = getSoftwareSystem().getUniqueExistingChild(Files.class);
        for (final Analyzer analyzer : files.getAnalyzers().getChildren(Analyzer.class))
        {
            if (analyzer.getId().getGroup() == AnalyzerGroup.ISSUE_RANKING && analyzer.getState() == AnalyzerState.FINISHED)
            {
                m_result = analyzer.getResult();
                break;
            }
        }

        show(mode == WorkbenchView.ShowMode.AWAKE);
        super.softwareSystemShow(mode);
    }

    @Override
    protected void softwareSystemModified(final EnumSet<Modification> modification, final boolean restoredFromHistory)
    {
        assert modification != null : "Parameter 'modification' of method 'softwareSystemModified' must not be null";
        // Only virtual model changes refresh the table; the history flag decides whether the saved
        // selection is restored.
        if (modification.contains(Modification.VIRTUAL_MODEL_CHANGED) || modification.contains(Modification.VIRTUAL_MODEL_MODIFIED))
        {
            refresh(restoredFromHistory);
        }
        super.softwareSystemModified(modification, restoredFromHistory);
    }

    @Override
    protected void softwareSystemHide(final WorkbenchView.HideMode mode)
    {
        // The table is emptied with listeners off, so the cleared selection does not become a
        // navigation state.
        super.softwareSystemHide(mode);
        removeListeners();
        clear();
        addListeners();
    }

    /**
     * Refills the table, then requests new find info so that text search covers the new rows.
     */
    private void refresh(final boolean restoredFromHistory)
    {
        show(restoredFromHistory);
        m_textSearchProvider.requestNewFindInfo();
    }

    /**
     * Central update: a null result empties the table, otherwise all ranks of the result are
     * shown. When restoredFromHistory is true, the selection from the view's current navigation
     * state is reapplied if one exists. Redraw and listeners are off for the whole update and come
     * back on at the end.
     */
    private void show(final boolean restoredFromHistory)
    {
        assert m_tableViewer != null : "'m_propertyTableViewer' of method 'show' must not be null";
        getContentArea().setRedraw(false);
        removeListeners();

        if (m_result == null)
        {
            clear();
        }
        else
        {
            showIssues();
        }

        if (restoredFromHistory)
        {
            final NavigationState state = ViewNavigationManager.getInstance().getCurrentViewNavigationState(getViewId(), getSecondaryId());
            if (state != null)
            {
                restoreState(state);
            }
        }

        addListeners();
        getContentArea().setRedraw(true);
    }

    private void restoreState(final NavigationState state)
    {
        assert state != null : "Parameter 'state' of method 'restoreState' must not be null";
        // Resolves the stored descriptors back to IssueRank objects; the true argument asks the
        // viewer to reveal the selection.
        final StructuredSelection selection = new StructuredSelection(state.getElements(ElementGroups.TABLE_SELECTION, IssueRank.class,
                getElementResolver()).toArray());
        m_tableViewer.getTableViewer().setSelection(selection, true);
    }

    private void showIssues()
    {
        m_tableViewer.showData(m_result.getChildren(IssueRank.class));
    }

    @Override
    public void clearSelection(final Control control)
    {
        // Only the table control has a selection to clear; any other control is ignored.
        if (control == m_tableViewer.getTable())
        {
            m_tableViewer.getTableViewer().setSelection(StructuredSelection.EMPTY);
        }
    }

    private void clear()
    {
        // Dropping the result also means a later show empties the table again until a new result
        // is set.
        m_result = null;
        m_tableViewer.showData(Collections.emptyList());
    }

    @Override
    public void finishShowInView(final IViewId sourceViewId, final List<Element> elements, final List<IStandardEnumeration> options)
    {
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'finishShowInView' must not be empty";
        // Non-ranking elements are dropped, and if none remain the selection becomes empty.
        // Listeners stay attached here, so this selection reaches selectionChanged and is recorded
        // like a user selection.
        final List<IssueRank> rankings = elements.stream().filter(e -> (Object) e instanceof IssueRank).map(e -> (IssueRank) (Object) e)
                .collect(Collectors.toList());
        m_tableViewer.getTableViewer().setSelection(new StructuredSelection(rankings), true);
    }

    @Override
    public boolean supportsExcelExport()
    {
        // Export needs an open system, a live table and at least one row left after filtering.
        if (getSoftwareSystemProvider().hasSoftwareSystem() && m_tableViewer != null && !m_tableViewer.isDisposed())
        {
            if (!m_tableViewer.getFilteredInputData().isEmpty())
            {
                return true;
            }
        }

        return false;
    }

    @Override
    public List<ExportData> getExportData(final IWorkerContext workerContext)
    {
        // Only rows that pass the current table filter are exported, converted by the
        // installation's export extension.
        final IExportProvider exportProvider = getSoftwareSystemProvider().getInstallation().getExtension(IExportProvider.class);
        return exportProvider.getRankedIssues(m_tableViewer.getFilteredInputData());
    }
}
