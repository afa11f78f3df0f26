/*
 * Shows the current software system's parser log entries in a single-selection table with file,
 * line, severity and message columns, and passes table selection changes to the view's selection
 * provider adapter. createViewContent builds the table and registers the listener. show() refills
 * the table and runs on every show, modification and hide notification for the software system.
 * Subclasses decide which entries are listed through getEntries.
 */
package com.landavex.sonargraph.ui.standalone.base.view;

import com.landavex.sonargraph.core.model.element.Element;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IParserLogEntry;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchView;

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

public abstract class AbstractParserLogView extends WorkbenchView
{
    /**
     * Created in createViewContent; show(), getControlsForInteraction and getSelectedElements
     * assume that method has already run.
     */
    private PropertyTableViewer<IParserLogEntry> m_elementsTableViewer;
    /**
     * Turns each row's entry into column values; the property names given to the columns
     * (fileName, line, severity, message, fileNameImage) match its getters.
     */
    private final ParserLogEntryBeanAdapter m_issueBeanAdapter = new ParserLogEntryBeanAdapter();
    /**
     * Kept as a field so show() can remove and re-add the same instance around each refresh.
     */
    private final SelectionListener m_listener = new SelectionListener();

    @Override
    protected EnumSet<EventCategory> getDisabledEventCategories()
    {
        // Installation events are not delivered to this view.
        return EnumSet.of(EventCategory.INSTALLATION);
    }

    @Override
    protected void createViewContent(Composite viewContentArea)
    {
        m_elementsTableViewer = new PropertyTableViewer<>(viewContentArea, m_issueBeanAdapter, "fileName", true,
                PropertyTableViewer.SelectionType.SINGLE_FULL_LINE);
        m_elementsTableViewer.addColumn("File Name", "fileName", "fileName", "fileNameImage", 100,
                PropertyTableViewer.ColumnType.TEXT);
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
            // The table viewer's selection is cast to a structured selection and handed on
            // unchanged.
            getSelectionProviderAdapter().handleSelectionChanged((IStructuredSelection) event.getSelection());
        }
    }

    private void show()
    {
        assert m_elementsTableViewer != null : "'m_propertyTableViewer' of method 'show' must not be null";

        // The listener is detached while the data is replaced, so refilling the table does not
        // push selection changes to the selection provider adapter; it is attached again at the
        // end.
        m_elementsTableViewer.getTableViewer().removeSelectionChangedListener(m_listener);

        // Redraw is suspended for the refill and resumed afterwards, so the table is painted once
        // with the final rows.
        m_elementsTableViewer.setRedraw(false);

        if (getSoftwareSystem() != null)
        {
            final List<IParserLogEntry> allIssues = getEntries(getSoftwareSystem());
            m_elementsTableViewer.showData(allIssues);
        }
        else
        {
            // Without a software system the table is emptied instead of keeping old entries.
            m_elementsTableViewer.showData(Collections.<IParserLogEntry> emptyList());
        }

        m_elementsTableViewer.setRedraw(true);

        m_elementsTableViewer.getTableViewer().addSelectionChangedListener(m_listener);
    }

    @Override
    public List<Control> getControlsForInteraction()
    {
        // Returns a new modifiable list whose only entry is the table.
        return new ArrayList<>(Arrays.asList(m_elementsTableViewer.getTable()));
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
        // Only selected rows that are Element instances are returned; other row objects are
        // skipped, so the result can be shorter than the selection.
        for (final Object next : selection.toList())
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
        // Here the table is refilled before the superclass handles the event, while on
        // modification and hide the superclass runs first.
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
        // If getSoftwareSystem() returns null at this point, show() clears the table.
        show();
    }

    /**
     * Called by show() only while a software system is present; the returned list goes straight to
     * the table.
     */
    protected abstract List<IParserLogEntry> getEntries(SoftwareSystem softwareSystem);
}
