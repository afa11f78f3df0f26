/*
 * Adds a directory field below the inherited name and description fields, for creating or editing
 * a software system. The first constructor builds a creation-mode dialog with no directory. The
 * second builds an edit-mode dialog pre-filled with the given name and base path. The path
 * widget's callback stores each chosen directory and its modified flag, then reruns validate().
 * The dialog then counts as valid only once a directory is present, and getDirectory returns that
 * directory.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for creating or editing a software system
 */
public final class SoftwareSystemDialog extends NameAndDescriptionDialog
{
    private final IPathValidator m_pathValidator;
    private final boolean m_creationMode;

    /**
     * Set by the path widget callback and reported through additionalWidgetsModified.
     */
    private boolean m_currentDirectoryModified;
    /**
     * Null in creation mode until the widget supplies a path; in edit mode it starts as basePath.
     */
    private TFile m_currentDirectory;

    public SoftwareSystemDialog(final Shell parentShell, final String title, final ITextValidator nameValidator, final IPathValidator pathValidator)
    {
        super(parentShell, title, nameValidator);

        assert pathValidator != null : "Parameter 'pathValidator' of method 'SoftwareSystemDialog' must not be null";

        m_pathValidator = pathValidator;
        m_creationMode = true;
    }

    public SoftwareSystemDialog(final Shell parentShell, final String title, final ITextValidator nameValidator, final IPathValidator pathValidator,
            final TFile basePath, final String name)
    {
        super(parentShell, title, nameValidator, name, null);

        assert pathValidator != null : "Parameter 'pathValidator' of method 'SoftwareSystemDialog' must not be null";
        assert basePath != null : "Parameter 'basePath' of method 'SoftwareSystemDialog' must not be null";

        m_pathValidator = pathValidator;
        m_currentDirectory = basePath;

        m_creationMode = false;
    }

    protected Point getPreferredSize()
    {
        // Only creation mode requests a fixed 500 by 80 size.
        return m_creationMode ? new Point(500, 80) : null;
    }

    protected IDialogId getDialogId()
    {
        return CoreDialogId.SOFTWARE_SYSTEM_DIALOG;
    }

    @Override
    protected void addWidgetsToDialogAreaAfter(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'addWidgetsToDialogArea' must not be null";

        final Label directoryLabel = new Label(composite, SWT.NONE);
        directoryLabel.setText("Directory:");

        // The widget starts empty in creation mode and on the existing directory in edit mode. The
        // consumer updates both fields before calling validate(), so validation sees the new path.
        final ValidatingPathWidget validatingPathWidget = new ValidatingPathWidget(composite, new ValidatingPathWidget.IConsumer()
        {
            public void setPath(final TFile input, final boolean inputModified)
            {
                m_currentDirectory = input;
                m_currentDirectoryModified = inputModified;
                validate();
            }
        }, m_pathValidator, 2, m_creationMode ? null : m_currentDirectory, false);

        final GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
        // The label takes one column, and the widget spans the next two.
        layoutData.horizontalSpan = 2;
        validatingPathWidget.setLayoutData(layoutData);
    }

    @Override
    protected boolean validateAdditionalWidgets()
    {
        // The dialog itself checks only that a directory exists; any check of the path's content
        // happens in the path validator given to the widget.
        if (m_currentDirectory != null)
        {
            return true;
        }
        return false;
    }

    @Override
    protected boolean additionalWidgetsModified()
    {
        return m_currentDirectoryModified;
    }

    public TFile getDirectory()
    {
        // Call only after validation passes, so with assertions enabled a creation-mode dialog
        // never hands back its initial null directory.
        assert hasValidData() : "Not valid";
        return m_currentDirectory;
    }
}
