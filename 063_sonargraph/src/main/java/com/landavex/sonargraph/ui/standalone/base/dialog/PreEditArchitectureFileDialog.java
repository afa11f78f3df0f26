/*
 * Asks the user to confirm renaming architecture elements before the rename is carried out. A note
 * appears if any element has unsaved changes. When other architecture files are affected, a table
 * lists the referencing files that will be changed and saved at once. There is nothing to enter,
 * so the data always counts as valid and OK stays enabled.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IPhysicalArchitectureElement;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import java.util.Collection;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.ToolTip;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class PreEditArchitectureFileDialog extends StandardDialog
{
    /**
     * The elements being renamed; they are only checked for unsaved changes.
     */
    private final Collection<? extends IPhysicalArchitectureElement> m_elements;
    /**
     * The referencing architecture files that the rename will change; each is shown as one row.
     */
    private final Collection<ArchitectureFile> m_applying;

    public PreEditArchitectureFileDialog(Shell parentShell, Collection<? extends IPhysicalArchitectureElement> elements,
            Collection<ArchitectureFile> applying)
    {
        super(parentShell, "Confirm rename architecture element actions");
        // At least one element is required, since the dialog only makes sense for an actual
        // rename.
        assert elements != null && !elements.isEmpty() : "Parameter 'elements' of method 'PreEditArchitectureFileDialog' must not be null";
        assert applying != null : "Parameter 'applying' of method 'PreEditArchitectureFileDialog' must not be null";

        m_elements = elements;
        m_applying = applying;
    }

    @Override
    final protected void fillDialogArea(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null";

        if (m_elements.stream().anyMatch(e -> e.needsSave()))
        {
            SwtUtility.createOneCellLabel(composite, "There are changed architecture files that will be saved immediately.",
                    SWT.LEFT);
        }
        // The list of referencing files appears only when at least one file is affected.
        if (m_applying.size() > 0)
        {
            SwtUtility.createOneCellLabel(composite, "All files referencing the renamed file will be modified and immediately saved",
                    SWT.LEFT);
            final TableViewer tableViewer = new TableViewer(composite, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
            tableViewer.getTable().setHeaderVisible(true);
            tableViewer.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            TableViewerColumn column = new TableViewerColumn(tableViewer, SWT.NONE);
            column.getColumn().setText("Referencing architecture files");
            column.setLabelProvider(new ModifiableFileColumnLabelProvider());
            tableViewer.setContentProvider(ArrayContentProvider.getInstance());
            tableViewer.setInput(m_applying);
            // Packed after setInput so that the column width fits the file names that are shown.
            column.getColumn().pack();
            // Lets the label provider's tooltips be shown for rows; NO_RECREATE keeps one tooltip
            // while the pointer stays within the same cell.
            ColumnViewerToolTipSupport.enableFor(tableViewer, ToolTip.NO_RECREATE);
        }

        SwtUtility.createOneCellLabel(composite, "Do you want to proceed?", SWT.LEFT);
    }

    @Override
    public final boolean hasValidData()
    {
        // The dialog has no input fields, so there is nothing to validate.
        return true;
    }

    @Override
    final protected int getNumberOfColumns()
    {
        return 1;
    }

    @Override
    protected Point getPreferredSize()
    {
        return new Point(500, 200);
    }

    @Override
    protected void applyData()
    {
        super.applyData();
        // OK is enabled again after the base class has applied the data, so confirming is always
        // possible.
        getButton(IDialogConstants.OK_ID).setEnabled(true);
    }

}
