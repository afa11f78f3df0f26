/*
 * Lets the user choose one Sonargraph system path from a non-empty list shown in a read-only
 * combo. fillDialogArea builds the label and combo, and applyData then fills the combo, preselects
 * the first entry and enables OK. Because applyData uses the combo, it must run after
 * fillDialogArea. The selection listener keeps m_selectedPath in step with the combo, and
 * getSelectedSystemPath hands that value back to the caller.
 */
package com.landavex.sonargraph.ide.eclipse.view;

import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public final class MostRecentlyUsedSystemsDialog extends StandardDialog
{
    private final List<String> m_systemPaths;
    private Combo m_paths;
    private String m_selectedPath;
    private final String m_messagePrefix;

    public MostRecentlyUsedSystemsDialog(Shell shell, List<String> systemPaths, String message)
    {
        super(shell, "Sonargraph Systems"); //$NON-NLS-1$

        // The list must hold at least one path because applyData preselects index 0.
        assert systemPaths != null && systemPaths.size() > 0 : "Parameter 'systemPaths' of method 'MostRecentlyUseSystemsDialog' must not be empty"; //$NON-NLS-1$
        m_systemPaths = systemPaths;
        // A given message gets a trailing newline so it sits on its own line above the fixed text;
        // null gives no prefix at all.
        m_messagePrefix = message != null ? message + "\n" : ""; //$NON-NLS-1$ //$NON-NLS-2$
    }

    @Override
    protected Point getPreferredSize()
    {
        return new Point(700, 280);
    }

    @Override
    protected void fillDialogArea(Composite composite)
    {
        final Label info = new Label(composite, SWT.WRAP);
        info.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        info.setText(
                m_messagePrefix + "The following Sonargraph systems have been detected in the Eclipse projects.\nEither select one from the list or press cancel."); //$NON-NLS-1$

        m_paths = new Combo(composite, SWT.BORDER | SWT.READ_ONLY | SWT.FLAT);
        m_paths.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        m_paths.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Records the user's choice; if no selection event occurs, the value set in
                // applyData remains.
                m_selectedPath = m_paths.getText();
            }
        });
    }

    public String getSelectedSystemPath()
    {
        return m_selectedPath;
    }

    @Override
    protected void applyData()
    {
        for (String next : m_systemPaths)
        {
            m_paths.add(next);
        }
        // Setting the result here means pressing OK without touching the combo returns the first
        // path.
        m_selectedPath = m_systemPaths.get(0);
        m_paths.select(0); //Default selection is the first one.
        // OK can be enabled unconditionally because the non-empty list guarantees a selected entry
        // at this point.
        getButton(IDialogConstants.OK_ID).setEnabled(true);
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 1;
    }

}
