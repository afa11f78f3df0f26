/*
 * Lists the C++ parser-error and internal-error issues of the current software system model in a
 * four-column table, and forwards table selection to the view's selection provider adapter. show
 * rebuilds the table from the filtered issue list and is called whenever the system is shown,
 * modified or hidden, so the table follows the model. When there is no software system, the table
 * is emptied. The selection listener is detached while the table is refilled, so that refilling
 * does not forward selection events.
 */
package com.landavex.sonargraph.ui.standalone.cplusplus.views.parserlog;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.element.Issue;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.resolution.IssueFilter;
import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.languageprovider.cplusplus.model.element.CPlusPlusIssueId;
import com.landavex.sonargraph.ui.standalone.cplusplus.views.CppViewId;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;
import com.landavex.sonargraph.ui.swt.common.IViewId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class ParserLogView extends WorkbenchView
{
    private PropertyTableViewer<Issue> m_elementsTableViewer;
    /**
     * Column keys such as "line" and "fileNameImage" below match this adapter's getLine and
     * getFileNameImage getters.
     */
    private final ParserIssueBeanAdapter m_issueBeanAdapter = new ParserIssueBeanAdapter();
    /**
     * Only issues with these two ids reach the table.
     */
    private final IssueFilter m_filter = new IssueFilter(
            new IStandardEnumeration[] { CPlusPlusIssueId.CPP_PARSER_ERROR, CPlusPlusIssueId.INTERNAL_ERROR });
    private final SelectionListener m_listener = new SelectionListener();

    @Override
    public IViewId getViewId()
    {
        return CppViewId.PARSER_LOG_VIEW;
    }

    @Override
    protected EnumSet<EventCategory> getDisabledEventCategories()
    {
        return EnumSet.of(EventCategory.INSTALLATION);
    }

    @Override
    protected void createViewContent(Composite viewContentArea)
    {
        m_elementsTableViewer = new PropertyTableViewer<>(viewContentArea, m_issueBeanAdapter, "fileName", true,
                PropertyTableViewer.SelectionType.SINGLE_FULL_LINE);

        m_elementsTableViewer.addColumn("File Name", "fileName", "fileName", "fileNameImage", 100, PropertyTableViewer.ColumnType.TEXT);
        m_elementsTableViewer.addColumn("Line", "line", "line", null, 50, PropertyTableViewer.ColumnType.NUMBER);
        m_elementsTableViewer.addColumn("Severity", "severity", "severity", null, 50, PropertyTableViewer.ColumnType.TEXT);
        m_elementsTableViewer.addColumn("Message", "message", "message", null, 500, PropertyTableViewer.ColumnType.TEXT);

        m_elementsTableViewer.getTableViewer().addSelectionChangedListener(m_listener);
    }

    private class SelectionListener implements ISelectionChangedListener
    {

        @Override
        public void selectionChanged(SelectionChangedEvent event)
        {
            getSelectionProviderAdapter().handleSelectionChanged((IStructuredSelection) event.getSelection());
        }

    }

    private void show()
    {
        assert m_filter != null : "'m_filter' of method 'show' must not be null";
        assert m_elementsTableViewer != null : "'m_propertyTableViewer' of method 'show' must not be null";

        // Removing the listener first keeps the refill from forwarding selection changes; it is
        // added back once redraw is on again.
        m_elementsTableViewer.getTableViewer().removeSelectionChangedListener(m_listener);
        // Redraw stays off while the data is replaced, so the table is not repainted row by row.
        m_elementsTableViewer.setRedraw(false);
        final List<Issue> allIssues = new ArrayList<>();
        // With no software system, the list stays empty and showData clears the table.
        if (getSoftwareSystem() != null)
        {
            allIssues.addAll(getSoftwareSystem().getCurrentModel().getIssueList(m_filter, true).getIssues());
        }
        m_elementsTableViewer.showData(allIssues);
        m_elementsTableViewer.setRedraw(true);
        m_elementsTableViewer.getTableViewer().addSelectionChangedListener(m_listener);
    }

    @Override
    public List<Control> getControlsForInteraction()
    {
        // Each call returns a new mutable list that holds only the table control.
        return new ArrayList<Control>(Arrays.asList(m_elementsTableViewer.getTable()));
    }

    @Override
    public List<Element> getSelectedElements()
    {
        assert m_elementsTableViewer != null : "'m_elementsTableViewer' of method 'getSelected' must not be null";
        final IStructuredSelection selection = m_elementsTableViewer.getSelection();
        if (selection.isEmpty())
        {
            return Collections.emptyList();
        }
        final List<Element> selected = new ArrayList<>();
        // Rows that are not Element instances are skipped, so the result can be empty even when a
        // row is selected.
        for (Object next : selection.toList())
        {
            if (next instanceof Element)
            {
                selected.add((Element) next);
            }
        }
        return selected;
    }

    @Override
    protected void softwareSystemShow(ShowMode mode)
    {
        // Here the table is filled before the base handling runs, whereas the modified and hide
        // handlers refresh it after the base call.
        show();
        super.softwareSystemShow(mode);
    }

    @Override
    protected void softwareSystemModified(EnumSet<Modification> modification, boolean restoredFromHistory)
    {
        super.softwareSystemModified(modification, restoredFromHistory);
        show();
    }

    @Override
    protected void softwareSystemHide(HideMode mode)
    {
        super.softwareSystemHide(mode);
        // show still runs after hiding; if getSoftwareSystem returns null at that point, the table
        // is emptied.
        show();
    }
}
