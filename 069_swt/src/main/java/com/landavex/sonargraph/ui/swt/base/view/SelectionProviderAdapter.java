/*
 * Publishes one workbench view's selection. Every handleSelectionChanged overload ends in the List
 * form, which stores a WorkbenchViewSelection in the ESelectionService and then calls
 * viewSelectionChanged directly on every other active IWorkbenchView in the application model. The
 * getters read the same service back and accept only WorkbenchViewSelection values.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import com.landavex.sonargraph.core.model.element.Element;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.workbench.modeling.ESelectionService;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SelectionProviderAdapter
{
    private static final Logger LOGGER = LoggerFactory.getLogger(SelectionProviderAdapter.class);

    /**
     * The view whose selection is published; it is the source in every WorkbenchViewSelection and
     * the one view left out of the notification.
     */
    private final IWorkbenchView m_workbenchView;
    private final ESelectionService m_selectionService;
    /**
     * Kept so that RcpUtility.getWorkbenchViews can list the views to notify each time the
     * selection changes.
     */
    private final IEclipseContext m_eclipseContext;

    /**
     * Converts a JFace selection into Element objects, keeping their order. Non-Element entries
     * are logged and dropped, so a selection of only such entries gives an empty but mutable list;
     * an empty selection gives the immutable empty list.
     */
    public final static List<Element> getElementsFromSelection(IStructuredSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'getElementsFromSelection' must not be null";

        if (!selection.isEmpty())
        {
            final IStructuredSelection structuredSelection = selection;
            final List<?> list = structuredSelection.toList();

            final List<Element> elements = new ArrayList<>(list.size());

            for (Object next : list)
            {
                if (next instanceof Element)
                {
                    elements.add((Element)next);
                }
                else
                {
                    LOGGER.warn("Unexpected element class in selection: " + next);
                }
            }
            return elements;
        }
        return Collections.emptyList();
    }

    public SelectionProviderAdapter(IWorkbenchView provider, ESelectionService selectionService, IEclipseContext eclipseContext)
    {
        assert provider != null : "Parameter 'provider' of method 'SelectionProviderAdapter' must not be null";

        assert selectionService != null : "Parameter 'selectionService' of method 'SelectionProviderAdapter' must not be null";

        assert eclipseContext != null : "Parameter 'eclipseContext' of method 'SelectionProviderAdapter' must not be null";

        m_workbenchView = provider;
        m_selectionService = selectionService;
        m_eclipseContext = eclipseContext;
    }

    public ESelectionService getSelectionService()
    {
        return m_selectionService;
    }

    /**
     * Returns the elements of the service's current selection when that selection is a
     * WorkbenchViewSelection; any other type is logged at debug level and, like null, gives an
     * empty list.
     */
    public List<Element> getCurrentSelection()
    {
        final Object selection = m_selectionService.getSelection();
        if (selection instanceof WorkbenchViewSelection)
        {
            return ((WorkbenchViewSelection)selection).getElements();
        }

        if (selection != null)
        {
            LOGGER.debug("Unexpected selection: " + selection.getClass().getName());
        }
        return Collections.emptyList();
    }

    /**
     * Like getCurrentSelection, but returns the whole selection object, including its source view,
     * and null instead of an empty list.
     */
    public WorkbenchViewSelection getCurrentWorkbenchViewSelection()
    {
        final Object selection = m_selectionService.getSelection();
        if (selection instanceof WorkbenchViewSelection)
        {
            return (WorkbenchViewSelection)selection;
        }

        if (selection != null)
        {
            LOGGER.debug("Unexpected selection: " + selection.getClass().getName());
        }
        return null;
    }

    public void handleSelectionChanged(List<Element> selected)
    {
        assert selected != null : "Parameter 'selected' of method 'handleSelectionChanged' must not be null";

        // The guard avoids building one log message for each element when debug logging is off.
        if (LOGGER.isDebugEnabled())
        {
            LOGGER.debug("Propagating selection to selection service [" + m_workbenchView + "]: " + selected.size() + " element(s)");
            for (Element next : selected)
            {
                LOGGER.debug(next.toString());
            }
        }

        // The service is updated before any view is notified, so a notified view that reads the
        // service sees the new selection.
        m_selectionService.setSelection(new WorkbenchViewSelection(m_workbenchView, selected));

        for (IWorkbenchView next : RcpUtility.getWorkbenchViews(m_eclipseContext))
        {
            // Comparing by identity keeps the source view from receiving its own change; inactive
            // views are skipped.
            if (m_workbenchView != next)
            {
                if (next.isActive())
                {
                    next.viewSelectionChanged(m_workbenchView, selected);
                }
            }
        }
    }

    /**
     * Clears the selection by publishing an empty element list.
     */
    public void handleSelectionChanged()
    {
        assert m_workbenchView != null : "Parameter 'm_provider' of method 'handleSelectionChanged' must not be null";

        handleSelectionChanged(Collections.<Element> emptyList());
    }

    /**
     * A null element clears the selection, and a non-null one is published as a list with one
     * entry.
     */
    public void handleSelectionChanged(Element selected)
    {
        if (selected != null)
        {
            handleSelectionChanged(Arrays.asList(selected));
        }
        else
        {
            handleSelectionChanged();
        }
    }

    /**
     * Non-Element entries in the JFace selection are dropped by getElementsFromSelection before
     * publishing.
     */
    public void handleSelectionChanged(IStructuredSelection selection)
    {
        assert selection != null : "Parameter 'selection' of method 'handleSelectionChanged' must not be null";

        handleSelectionChanged(getElementsFromSelection(selection));
    }

    /**
     * Wraps one possibly null element as an immutable list with zero or one entry, matching the
     * null handling of handleSelectionChanged(Element).
     */
    public List<Element> getElementList(Element element)
    {
        return element == null ? Collections.<Element> emptyList() : Collections.singletonList(element);
    }
}
