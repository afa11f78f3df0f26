/*
 * Shows a two-column dialog with a caption label and a validating path widget, and keeps the last
 * path that widget reports. The widget calls back into setPath, which stores the path and enables
 * the OK button only while the path is non-null. hasValidData and getDirectory both read that
 * stored path, so getDirectory is meant to be called only after a path has been set.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.dialog.StandardDialog;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public final class PathDialog extends StandardDialog implements ValidatingPathWidget.IConsumer
{
    private final TFile m_basePath;
    private final String m_label;
    private final IPathValidator m_fileValidator;
    private final TFile m_currentInput;

    /**
     * Set only by setPath. It stays null until the widget reports a path and becomes null again if
     * the widget reports none.
     */
    private TFile m_directory;

    public PathDialog(final Shell parentShell, final String title, final TFile basePath, final String label, final IPathValidator fileValidator)
    {
        // Passes null as the current input, so the widget starts without a preset path.
        this(parentShell, title, basePath, label, fileValidator, null);
    }

    public PathDialog(final Shell parentShell, final String title, final TFile basePath, final String label, final IPathValidator pathValidator,
            final TFile currentInput)
    {
        super(parentShell, title);
        assert label != null && label.length() > 0 : "Parameter 'label' of method 'PathDialog' must not be empty"; //$NON-NLS-1$
        assert pathValidator != null : "Parameter 'PathValidator' of method 'PathDialog' must not be null"; //$NON-NLS-1$

        m_basePath = basePath;
        m_label = label;
        m_fileValidator = pathValidator;
        m_currentInput = currentInput;
    }

    @Override
    protected Point getPreferredSize()
    {
        return new Point(500, 150);
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 2;
    }

    @Override
    protected void fillDialogArea(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'fillDialogArea' must not be null"; //$NON-NLS-1$

        final Label label = new Label(composite, SWT.NONE);
        label.setText(m_label + ":"); //$NON-NLS-1$

        // Passes this dialog as the consumer, so every path change reaches setPath. The validator,
        // the existing input and the base path are handed on to the widget.
        final ValidatingPathWidget validatingPathWidget = new ValidatingPathWidget(composite, this, m_fileValidator, 2, m_currentInput, true,
                m_basePath);
        validatingPathWidget.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        validatingPathWidget.getBrowseButton().setFocus();
    }

    @Override
    public boolean hasValidData()
    {
        // Valid means only that a path is present. No further check is made here.
        if (m_directory != null)
        {
            return true;
        }
        return false;
    }

    public TFile getDirectory()
    {
        assert hasValidData() : "Data not valid"; //$NON-NLS-1$
        return m_directory;
    }

    @Override
    public void setPath(final TFile file, final boolean inputModified)
    {
        m_directory = file;
        // The OK button follows hasValidData, so the user can confirm only once a path is set.
        getButton(IDialogConstants.OK_ID).setEnabled(m_directory != null);
    }
}
