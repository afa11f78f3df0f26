/*
 * Shows the given modules in a multi-select table, with every row selected at first, and records
 * which modules the user keeps selected. fillDialogArea builds the table and seeds the selection
 * list. After that, selectionChanged rebuilds the list from each table selection and turns off the
 * OK button while nothing is selected. getModules hands back a read-only view of that list, so it
 * is empty if read before the dialog area has been filled.
 */
package com.landavex.sonargraph.ui.standalone.treemap;

import com.landavex.sonargraph.core.model.workspace.Module;
import com.landavex.sonargraph.ui.standalone.workspaceview.ModuleBeanAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.PropertyTableViewer;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

final class ModuleSelectionDialog extends StandardDialog implements ISelectionChangedListener
{
    private PropertyTableViewer<Module> m_viewer;
    private final List<Module> m_modules;
    private final List<Module> m_selectedModules;

    ModuleSelectionDialog(Shell shell, List<Module> modules)
    {
        super(shell, "Module Selection");
        assert modules != null && !modules.isEmpty() : "Parameter 'modules' of method 'ModuleSelectionDialog' must not be empty";
        // The caller's list is copied, so later changes to it do not alter the rows shown.
        m_modules = new ArrayList<>(modules);
        m_selectedModules = new ArrayList<>();
    }

    @Override
    protected void fillDialogArea(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";

        m_viewer = new PropertyTableViewer<>(composite, new ModuleBeanAdapter(), "name", true, PropertyTableViewer.SelectionType.MULTI_FULL_LINE);

        m_viewer.addColumn("Module", "name", "name", "image", 100, PropertyTableViewer.ColumnType.TEXT);
        m_viewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        m_viewer.showData(m_modules);
        // The listener is attached only after this initial select-all, so no selectionChanged call
        // fires for it. The next line therefore copies the full selection into m_selectedModules
        // by hand.
        m_viewer.select(m_modules);
        m_selectedModules.addAll(m_modules);
        m_viewer.getTableViewer().addSelectionChangedListener(this);
    }

    @Override
    protected void applyData()
    {
        getButton(IDialogConstants.OK_ID).setEnabled(true);
        super.applyData();
    }

    @Override
    protected Point getPreferredSize()
    {
        return new Point(500, 700);
    }

    @Override
    public void selectionChanged(SelectionChangedEvent event)
    {
        assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null";

        // The list is replaced on each event rather than updated, so it always equals the current
        // table selection.
        m_selectedModules.clear();
        for (final Object next : event.getStructuredSelection().toList())
        {
            assert next != null && next instanceof Module : "Unexpected class in method 'selectionChanged': " + next;
            m_selectedModules.add((Module) next);
        }
        getButton(IDialogConstants.OK_ID).setEnabled(!m_selectedModules.isEmpty());
    }

    List<Module> getModules()
    {
        // This is a view, not a copy, so it reflects any selection change made after the call.
        return Collections.unmodifiableList(m_selectedModules);
    }
}
