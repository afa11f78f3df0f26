/*
 * Dialog in which the user decides, when closing an extracted and attached system, whether to
 * delete the extracted files and whether to save a snapshot built from them to a chosen path.
 * Every widget writes its value straight into the shared CloseExtractedAndAttachedSystemData as
 * soon as it changes, so the data always holds the choices as made. The OK button stays enabled
 * unless saving is requested while the path widget last reported an invalid path.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.system.CloseSoftwareSystemCommand;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.common.IDialogId;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

final class CloseExtractedAndAttachedSystemDialog extends StandardDialog
{
    private final CloseSoftwareSystemCommand.CloseExtractedAndAttachedSystemData m_data;
    /**
     * Starts true so OK is usable before the path widget has reported anything; it afterwards
     * mirrors the widget's last setPath call.
     */
    private boolean m_hasValidPath = true;

    CloseExtractedAndAttachedSystemDialog(final Shell parentShell, final CloseSoftwareSystemCommand.CloseExtractedAndAttachedSystemData data)
    {
        super(parentShell, "Close Extracted and 'Attached' System");
        assert data != null : "Parameter 'data' of method 'CloseExtractedAndAttachedSystemDialog' must not be null";
        m_data = data;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.CLOSE_EXTRACTED_AND_ATTACHED_SYSTEM_DIALOG;
    }

    @Override
    protected void applyData()
    {
        // Enables OK unconditionally when the data is applied; later edits go through modified.
        getButton(IDialogConstants.OK_ID).setEnabled(true);
    }

    @Override
    protected Point getPreferredSize()
    {
        return new Point(500, 200);
    }

    /**
     * Example: with saving checked and the path widget reporting null, m_hasValidPath is false and
     * OK is disabled. Unchecking saving enables OK again even though the path stays invalid.
     */
    private void modified()
    {
        getButton(IDialogConstants.OK_ID).setEnabled(!m_data.saveTo() || m_hasValidPath);
    }

    @Override
    protected void fillDialogArea(final Composite composite)
    {
        final Button remove = new Button(composite, SWT.CHECK);
        remove.setText("Delete extracted system files");
        remove.setSelection(m_data.delete());
        remove.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        remove.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                m_data.setDelete(remove.getSelection());
                // The delete choice does not enter the OK rule, but modified is called anyway to
                // keep the button state current.
                modified();
            }
        });

        final Label separator = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
        // Spans two grid columns, so it fills the full width below the first row.
        separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        final Button update = new Button(composite, SWT.CHECK);
        update.setText("Create system snapshot based on extracted system files");
        update.setSelection(m_data.saveTo());
        update.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        final ValidatingPathWidget pathWidget = new ValidatingPathWidget(composite, new ValidatingPathWidget.IConsumer()
        {

            @Override
            public void setPath(final TFile input, final boolean inputModified)
            {
                // A null input counts as invalid; the data then keeps its previous saveToFile, and
                // only the flag changes.
                if (input != null)
                {
                    m_data.setSaveToFile(input);
                    m_hasValidPath = true;
                }
                else
                {
                    m_hasValidPath = false;
                }
                modified();
            }
        }, m_data.getPathValidator(), 2, m_data.saveToFile(), true, false);
        pathWidget.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The path widget is usable only while saving is selected; the listener below keeps this
        // in sync.
        pathWidget.setEnabled(m_data.saveTo());

        update.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                m_data.setSaveTo(update.getSelection());
                // Toggling saving re-enables or disables the path widget and re-evaluates OK,
                // since the OK rule depends on saveTo.
                pathWidget.setEnabled(m_data.saveTo());
                modified();
            }
        });
    }
}
