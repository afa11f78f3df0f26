/*
 * Shows a list of named elements in a single-selection, one-column property table and remembers
 * the element the user picks. A selection listener stores the first selected element, or null when
 * the selection is cleared, and enables the OK button only while an element is stored.
 * getSelection returns that element, or null if nothing is selected.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.model.element.NamedElement;
import com.landavex.sonargraph.ui.standalone.debugview.NamedElementBeanAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public final class NamedElementSelectionDialog<T extends NamedElement> extends StandardDialog
{
    private PropertyTableViewer<NamedElement> m_list;
    private T m_selection;
    private final List<T> m_elements;
    private final NamedElementBeanAdapter m_adapter;

    public NamedElementSelectionDialog(final Shell shell, final String title, final List<T> elements, final boolean useShortName,
            final NamedElementBeanAdapter adapter)
    {
        super(shell, title);
        m_elements = elements;
        // A given adapter takes precedence and useShortName is then ignored. Without one, a new
        // adapter is built from the flag.
        m_adapter = (adapter == null) ? new NamedElementBeanAdapter(useShortName) : adapter;
    }

    public NamedElementSelectionDialog(final Shell shell, final String title, final List<T> elements)
    {
        // This convenience constructor uses short names and the default adapter.
        this(shell, title, elements, true, null);
    }

    private class SelectionListener implements ISelectionChangedListener
    {
        @Override
        public void selectionChanged(final SelectionChangedEvent event)
        {
            if (event.getSelection().isEmpty())
            {
                m_selection = null;
            }
            else
            {
                // The viewer is created with single full-line selection, so the first selected
                // entry is the whole selection.
                m_selection = (T)m_list.getSelected().get(0);
            }
            getButton(IDialogConstants.OK_ID).setEnabled(hasValidData());
        }
    }

    @Override
    protected void fillDialogArea(final Composite composite)
    {
        super.fillDialogArea(composite);
        m_list = new PropertyTableViewer<NamedElement>(composite, m_adapter, PropertyTableViewer.SelectionType.SINGLE_FULL_LINE);
        // The one column reads the "fullName" and "image" properties through the bean adapter.
        m_list.addColumn("Name", "fullName", "fullName", "image", 100, PropertyTableViewer.ColumnType.TEXT);
        m_list.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        m_list.getTableViewer().addSelectionChangedListener(new SelectionListener());
        m_list.showData(m_elements);
    }

    protected Point getPreferredSize()
    {
        return new Point(320, 400);
    }

    public boolean hasValidData()
    {
        // Validity only means that some element is currently selected, as set by
        // SelectionListener.
        if (m_selection != null)
        {
            return true;
        }
        return false;
    }

    public T getSelection()
    {
        return m_selection;
    }
}
