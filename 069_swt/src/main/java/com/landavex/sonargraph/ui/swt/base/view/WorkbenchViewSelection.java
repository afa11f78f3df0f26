/*
 * Records which elements are selected in a workbench view. The list it receives is copied when it
 * is built, and that copy is pruned lazily: each call to getElements permanently removes null
 * entries and entries whose isValid is false, logging each removal, and returns a new list of the
 * survivors. isEmpty, size and toString all go through getElements, so they prune as well and
 * report only the elements that are currently valid.
 */
package com.landavex.sonargraph.ui.swt.base.view;

import com.landavex.sonargraph.core.model.element.Element;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class WorkbenchViewSelection
{
    private static final Logger LOGGER = LoggerFactory.getLogger(WorkbenchViewSelection.class);
    private final IWorkbenchView m_workbenchView;
    private final List<Element> m_elements;

    public WorkbenchViewSelection(IWorkbenchView workbenchView, List<Element> elements)
    {
        assert workbenchView != null : "Parameter 'workbenchView' of method 'WorkbenchViewSelection' must not be null";
        assert elements != null : "Parameter 'elements' of method 'WorkbenchViewSelection' must not be null";
        m_workbenchView = workbenchView;
        // Copying means the pruning below never changes the caller's list.
        m_elements = new ArrayList<>(elements);
    }

    public IWorkbenchView getWorkbenchView()
    {
        return m_workbenchView;
    }

    /**
     * Builds a new list on each call, so callers may change the result without affecting the
     * stored selection.
     */
    public List<Element> getElements()
    {
        ArrayList<Element> elements = new ArrayList<>();
        Iterator<Element> iter = m_elements.iterator();
        while (iter.hasNext())
        {
            // detach deleted elements
            Element next = iter.next();
            if (next == null)
            {
                LOGGER.debug("Remove null element from selection (" + m_workbenchView.getClass().getName() + ": "
                        + m_workbenchView.getViewId() + ")");
                // Removal goes through the iterator, so the stored list shrinks for good and the
                // same element is never logged twice.
                iter.remove();
            }
            else
            {
                if (!next.isValid())
                {
                    LOGGER.debug("Remove invalid element from selection: " + next.getShortName() + "[" + next.getClass().getName() + "] ("
                            + m_workbenchView.getClass().getName() + ": " + m_workbenchView.getViewId() + ")");
                    iter.remove();
                }
                else
                {
                    elements.add(next);
                }
            }
        }
        // The returned list is cut to its exact size because it holds only the surviving elements.
        elements.trimToSize();
        return elements;
    }

    public boolean isEmpty()
    {
        return getElements().isEmpty();
    }

    public int size()
    {
        return getElements().size();
    }

    @Override
    public String toString()
    {
        return "WorkbenchViewSelection [m_workbenchView=" + m_workbenchView + ", m_elements=" + getElements() + "]";
    }
}
