/*
 * Dialog, opened from main, that shows an ID computed from a typed system name. Its dialog area is
 * a two-column grid with a label and a text field on each row. A modify listener on the name field
 * rewrites the ID field with StringUtility.createTimebasedId on every change and clears it when
 * the name is empty. The only button is OK, and the initial shell is at least 400 by 100 pixels.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.foundation.utilities.StringUtility;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

@Deprecated
public final class SoftwareSystemIdView extends Dialog
{
    private SoftwareSystemIdView()
    {
        // With a null parent shell the dialog opens as a top-level window. Close and title bits
        // are added to the inherited style.
        super((Shell) null);
        setShellStyle(getShellStyle() | SWT.CLOSE | SWT.TITLE);
    }

    @Override
    protected final void configureShell(final Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText("Sonargraph - System ID");
    }

    @Override
    protected final Point getInitialSize()
    {
        final Shell shell = getShell();
        // Packing first gives the preferred size, which is then raised to at least 400 by 100. For
        // example, a packed 320x80 shell becomes 400x100, while 500x120 stays unchanged.
        shell.pack();
        final int expectedWidth = 400;
        final int expectedHeight = 100;
        shell.setSize(Math.max(shell.getBounds().width, expectedWidth), Math.max(shell.getBounds().height, expectedHeight));
        // The same bounds become the shell's minimum, so the user cannot resize it below them.
        shell.setMinimumSize(Math.max(shell.getBounds().width, expectedWidth), Math.max(shell.getBounds().height, expectedHeight));
        return super.getInitialSize();
    }

    @Override
    protected void createButtonsForButtonBar(final Composite parent)
    {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    }

    @Override
    protected final Control createDialogArea(final Composite parent)
    {
        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // Two columns hold a label and its field on each row; false lets the columns differ in
        // width.
        final GridLayout layout = new GridLayout(2, false);
        composite.setLayout(layout);

        final Label systemNameLabel = new Label(composite, SWT.NONE);
        systemNameLabel.setText("System Name:");
        GridData gd = new GridData(SWT.NONE, SWT.NONE, false, false);
        systemNameLabel.setLayoutData(gd);
        final Text nameField = new Text(composite, SWT.NONE);
        // The field fills and grabs the extra horizontal space, so widening the dialog widens the
        // inputs, not the labels.
        gd = new GridData(SWT.FILL, SWT.NONE, true, false);
        nameField.setLayoutData(gd);

        final Label idLabel = new Label(composite, SWT.NONE);
        idLabel.setText("ID:");
        gd = new GridData(SWT.NONE, SWT.NONE, false, false);
        idLabel.setLayoutData(gd);
        final Text hashField = new Text(composite, SWT.NONE);
        gd = new GridData(SWT.FILL, SWT.NONE, true, false);
        hashField.setLayoutData(gd);

        //Creates a system id from the entered system name
        nameField.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(final ModifyEvent paramModifyEvent)
            {
                final String name = nameField.getText();
                // Each change recomputes the ID from the whole current name. An empty name clears
                // the field instead of generating an ID.
                if (name.isEmpty())
                {
                    hashField.setText("");
                }
                else
                {
                    hashField.setText(StringUtility.createTimebasedId(name));
                }
            }
        });

        return composite;
    }

    public static void main(final String[] args)
    {
        // JFace Dialog blocks on open by default, so main returns only after the dialog closes.
        new SoftwareSystemIdView().open();
    }
}
