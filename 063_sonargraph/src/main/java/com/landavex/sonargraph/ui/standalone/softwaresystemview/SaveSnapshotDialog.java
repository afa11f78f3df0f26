/*
 * Asks for a snapshot name and target directory and adds an "Include Source Files" checkbox to the
 * name-and-directory dialog. A directory that passes validation is stored on the provider under
 * the key "SaveSnapshot", and getLocation reads it back, returning null when none is stored. The
 * checkbox choice is exposed through getIncludeSources.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDirectoryDialog;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public final class SaveSnapshotDialog extends NameAndDirectoryDialog
{
    private Button m_checkboxIncludeSources;
    /**
     * Mirrors the checkbox and starts unchecked; the selection listener keeps it current, so
     * getIncludeSources reads this field rather than the widget.
     */
    private boolean m_includeSources = false;

    public SaveSnapshotDialog(final Shell shell, final String proposedName)
    {
        super(shell, "Save Snapshot", "Snapshot Name", proposedName);
    }

    @Override
    protected TFile getLocation()
    {
        final String location = WorkbenchRegistry.getInstance().getProvider().getLocation("SaveSnapshot");
        return location != null ? new TFile(location) : null;
    }

    @Override
    protected void applyData()
    {
        super.applyData();
        // Revalidates right after the base class applies the entered data.
        validate();
    }

    @Override
    protected void addWidgetsToDialogAreaAfter(final Composite parent)
    {
        super.addWidgetsToDialogAreaAfter(parent);

        m_checkboxIncludeSources = new Button(parent, SWT.CHECK);
        m_checkboxIncludeSources.setLayoutData(new GridData(SWT.BEGINNING, SWT.NONE, false, false));
        m_checkboxIncludeSources.setText("Include Source Files");
        m_checkboxIncludeSources.setSelection(m_includeSources);
        m_checkboxIncludeSources.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                m_includeSources = m_checkboxIncludeSources.getSelection();
            }
        });
    }

    @SuppressWarnings("nls")
    @Override
    protected boolean validateAdditionalWidgets()
    {
        // The chosen directory is stored only when the base checks pass, as its absolute path, or
        // null when no directory is set.
        if (super.validateAdditionalWidgets())
        {
            WorkbenchRegistry.getInstance().getProvider()
                    .setLocation("SaveSnapshot", getDirectory() == null ? null : getDirectory().getAbsolutePath());
            return true;
        }
        return false;
    }

    @Override
    protected boolean additionalWidgetsModified()
    {
        // Always true, so the extra widgets count as modified in every case.
        return true;
    }

    public boolean getIncludeSources()
    {
        return m_includeSources;
    }

    @Override
    protected boolean useCalculatedSizeAsMinimumSize()
    {
        return true;
    }
}
