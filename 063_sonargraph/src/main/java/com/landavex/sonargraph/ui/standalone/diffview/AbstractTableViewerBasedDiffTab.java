/*
 * Base for diff-view tabs that show rows of type T in a paging property table built from the bean
 * adapter a subclass supplies. One constructor puts the table straight into the tab item. The
 * other wraps it in a composite with a check box below it that calls hideElements on each toggle.
 * The remaining members map the DiffViewTab contract (clearing, selection, viewer, control, text
 * search) onto the same table viewer.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.foundation.propertyreader.BeanPropertyReader;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;
import com.landavex.sonargraph.ui.swt.base.textsearch.BaseTextSearchHandler;
import com.landavex.sonargraph.ui.swt.base.workbench.PagingPropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewerBasedTextSearchHandler;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

abstract class AbstractTableViewerBasedDiffTab<T> extends DiffViewTab<Table, TableViewer>
{
    /**
     * Created once in either constructor and used by every override below.
     */
    private final PropertyTableViewer<T> m_tableViewer;

    protected AbstractTableViewerBasedDiffTab(CTabFolder parent, String title, String imageName, String defaultSortProperty)
    {
        super(parent, title, imageName);

        // createBeanAdapter is a subclass method called during this constructor, so it runs before
        // the subclass's own field initializers have run.
        m_tableViewer = new PagingPropertyTableViewer(parent, createBeanAdapter(), defaultSortProperty, true,
                PropertyTableViewer.SelectionType.SINGLE_FULL_LINE);
        getTabItem().setControl(m_tableViewer);
        m_tableViewer.setBackground(UiResourceManager.getInstance().getBackgroundColor());
    }

    protected AbstractTableViewerBasedDiffTab(CTabFolder parent, String title, String imageName, String defaultSortProperty,
            String hideButtonLabel)
    {
        super(parent, title, imageName);
        assert hideButtonLabel != null && hideButtonLabel.length() > 0 : "Parameter 'hideButtonLabel' of method 'AbstractTableViewerBasedDiffTab' must not be empty";

        // The composite, not the table, becomes the tab's control so the check box can sit under
        // the table; the table grabs all free space and the button fills the width at the bottom.
        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(SwtUtility.createSingleRootWidgetGridLayoutWithoutMargin());
        composite.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        m_tableViewer = new PagingPropertyTableViewer(composite, createBeanAdapter(), defaultSortProperty, true,
                PropertyTableViewer.SelectionType.SINGLE_FULL_LINE);
        m_tableViewer.setBackground(UiResourceManager.getInstance().getBackgroundColor());
        m_tableViewer.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

        final Button hideButton = new Button(composite, SWT.CHECK);
        hideButton.setLayoutData(new GridData(GridData.FILL, SWT.BOTTOM, true, false));
        // Starts unchecked, so the first click calls hideElements(true).
        hideButton.setSelection(false);
        hideButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                hideElements(hideButton.getSelection());
            }
        });
        hideButton.setText(hideButtonLabel);

        getTabItem().setControl(composite);
    }

    /**
     * Hook for the check-box variant that does nothing here, so a subclass that passes a hide
     * label must override it for the box to have any effect.
     */
    protected void hideElements(boolean hide)
    {
    }

    abstract BeanPropertyReader.BeanAdapter<T> createBeanAdapter();

    @Override
    final void clear()
    {
        // Passes null as the table data and removes the exclamation mark from the tab title.
        m_tableViewer.showData(null);
        setExclamationMarkInTabTitle(false);
    }

    protected final PropertyTableViewer<T> getPropertyTableViewer()
    {
        return m_tableViewer;
    }

    @Override
    final IStructuredSelection getSelection()
    {
        return m_tableViewer.getSelection();
    }

    @Override
    final void clearSelection()
    {
        m_tableViewer.getTableViewer().setSelection(StructuredSelection.EMPTY);
    }

    @Override
    final TableViewer getViewer()
    {
        return m_tableViewer.getTableViewer();
    }

    @Override
    final Table getControl()
    {
        return m_tableViewer.getTable();
    }

    @Override
    final BaseTextSearchHandler createTextSearchHandler(String viewPresentationName)
    {
        return new PropertyTableViewerBasedTextSearchHandler(m_tableViewer, viewPresentationName);
    }
}
