/*
 * Message dialog that presents an OperationResult as a table of its messages above a text area
 * showing the full text of the selected message. The static open(Shell, OperationResult) uses the
 * result's description as the message and picks the icon: error if the result failed, otherwise
 * warning if it has a warning, otherwise information. createCustomArea fills the table from the
 * result's message list, links selection to the text area and preselects the last message so the
 * detail text is set on open. The dialog can be resized between a minimum 100 pixels taller than
 * the base and a fixed maximum.
 */
package com.landavex.sonargraph.ui.swt.dialog;

import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class OperationResultDialog extends StandardMessageDialog
{
    /**
     * Result shown by the dialog; the constructor asserts it is non-null.
     */
    private final OperationResult m_result;

    /**
     * Each row shows the message cause's presentation name, with an icon chosen by status.
     */
    private static final class OperationResultLabelProvider extends LabelProvider
    {
        @Override
        public String getText(Object element)
        {
            assert element != null : "Parameter 'element' of method 'getText' must not be null"; //$NON-NLS-1$
            // Only OperationResult.Message elements are expected, since the table input is the
            // result's message list.
            assert element instanceof OperationResult.Message : "Unexpected class: " + element; //$NON-NLS-1$

            final OperationResult.Message message = (OperationResult.Message) element;
            return message.getCause().getPresentationName();
        }

        @Override
        public Image getImage(Object element)
        {
            assert element != null : "Parameter 'element' of method 'getImage' must not be null"; //$NON-NLS-1$
            assert element instanceof OperationResult.Message : "Unexpected class: " + element; //$NON-NLS-1$

            final OperationResult.Message message = (OperationResult.Message) element;
            switch (message.getStatus())
            {
                case INFO:
                    return UiResourceManager.getInstance().getImage("Info");
                case WARNING:
                    return UiResourceManager.getInstance().getImage("Warning");
                case ERROR:
                    return UiResourceManager.getInstance().getImage("Error");
                // Any status other than the three handled ones trips the assert and yields no
                // icon.
                default:
                    assert false : "Unhandled status: " + message.getStatus(); //$NON-NLS-1$
                    return null;
            }
        }
    }

    public static void open(Shell parentShell, OperationResult result)
    {
        int imageType = MessageDialog.INFORMATION;

        // Failure takes precedence, so a failed result that also holds warnings still gets the
        // error icon.
        if (result.isFailure())
        {
            imageType = MessageDialog.ERROR;
        }
        else if (result.containsWarning())
        {
            imageType = MessageDialog.WARNING;
        }
        OperationResultDialog.open(parentShell, result.getDescription(), imageType, result);
    }

    public static void open(Shell parentShell, String dialogMessage, int dialogImageType, OperationResult result)
    {
        final OperationResultDialog dialog = new OperationResultDialog(parentShell, dialogMessage, dialogImageType, result);
        dialog.open();
    }

    private OperationResultDialog(Shell parentShell, String dialogMessage, int dialogImageType, OperationResult result)
    {
        super(parentShell, dialogMessage, dialogImageType);
        assert result != null : "Parameter 'result' of method 'OperationResultDialog' must not be null"; //$NON-NLS-1$

        m_result = result;
        // Adds resizing and full title-bar trim to the base style so the user can enlarge the
        // table and text.
        setShellStyle(getShellStyle() | SWT.RESIZE | SWT.SHELL_TRIM);
    }

    @Override
    protected Point getMinimumSize()
    {
        // 100 pixels taller than the base minimum with the same width; e.g. a base of 300 by 150
        // gives 300 by 250.
        return new Point(super.getMinimumSize().x, super.getMinimumSize().y + 100);
    }

    @Override
    protected Point getMaximumSize()
    {
        // Fixed cap of 700 by 500, whatever the content.
        return new Point(700, 500);
    }

    @Override
    protected Control createCustomArea(Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'createCustomArea' must not be null"; //$NON-NLS-1$

        final SashForm sashForm = new SashForm(parent, SWT.VERTICAL);
        sashForm.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final List<OperationResult.Message> messages = m_result.getMessages();
        final TableViewer tableViewer = new TableViewer(sashForm, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL);
        final OperationResultLabelProvider provider = new OperationResultLabelProvider();
        tableViewer.setContentProvider(ArrayContentProvider.getInstance());
        tableViewer.setLabelProvider(provider);
        // ArrayContentProvider takes the List directly and turns each message into a row.
        tableViewer.setInput(messages);

        // Read-only detail area for the complete text of the selected message.
        final Text completeMessage = new Text(sashForm, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
        completeMessage.setEditable(false);

        tableViewer.addSelectionChangedListener(new ISelectionChangedListener()
        {
            @Override
            public void selectionChanged(SelectionChangedEvent event)
            {
                assert event != null : "Parameter 'event' of method 'selectionChanged' must not be null"; //$NON-NLS-1$
                final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
                final Object firstSelected = selection.getFirstElement();
                // Empty selections are ignored, so the text keeps the last shown message when the
                // selection clears.
                if (firstSelected instanceof OperationResult.Message)
                {
                    final OperationResult.Message firstMessage = (OperationResult.Message) firstSelected;
                    completeMessage.setText(firstMessage.getMessage());
                }
            }
        });

        if (!messages.isEmpty())
        {
            // Selecting the last message after the listener is attached fires it, so the detail
            // area is filled when the dialog opens. With no messages the text stays empty.
            tableViewer.setSelection(new StructuredSelection(messages.get(messages.size() - 1)));
        }

        // The table gets 60 percent of the sash height and the detail text 40 percent.
        sashForm.setWeights(new int[]
        { 60, 40 });
        return sashForm;
    }
}
