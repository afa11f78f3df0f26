/*
 * Adds a directory row to the name-and-description dialog: a label and a ValidatingPathWidget that
 * spans two grid columns. Each time the widget reports a path, its consumer callback stores the
 * directory and whether it was modified, then calls validate(). The dialog's validation therefore
 * reruns on every path change. The added row counts as valid only once a non-null directory has
 * been reported, and it counts as modified when the widget flagged its input as changed.
 */
package com.landavex.sonargraph.ui.standalone.filesview;

import com.landavex.sonargraph.core.foundation.common.base.IPathValidator;
import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionDialog;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public final class SaveAsDialog extends NameAndDescriptionDialog
{
    /**
     * Handed unchanged to the path widget, which uses it to check the paths that are entered.
     */
    private final IPathValidator m_pathValidator;
    private final boolean m_creationMode;
    private boolean m_currentDirectoryModified;
    /**
     * Null until the path widget's callback reports a path, so validation fails until then.
     */
    private TFile m_currentDirectory;

    /**
     * Constructor.
     */
    public SaveAsDialog(Shell parentShell, String title, ITextValidator nameValidator, IPathValidator pathValidator)
    {
        super(parentShell, title, nameValidator);
        assert pathValidator != null : "Parameter 'pathValidator' of method 'SoftwareSystemDialog' must not be null";
        m_pathValidator = pathValidator;
        // Creation mode is set only here and always to true. The path widget therefore starts with
        // no initial directory, and the preferred size is 500 by 80.
        m_creationMode = true;
    }

    @Override
    protected Point getPreferredSize()
    {
        return m_creationMode ? new Point(500, 80) : null;
    }

    @Override
    protected void addWidgetsToDialogAreaAfter(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'addWidgetsToDialogArea' must not be null";
        final Label directoryLabel = new Label(composite, SWT.NONE);
        directoryLabel.setText("Directory:");
        // The callback writes both fields before calling validate(), so validateAdditionalWidgets
        // and additionalWidgetsModified see the newest path.
        final ValidatingPathWidget validatingPathWidget = new ValidatingPathWidget(composite, new ValidatingPathWidget.IConsumer()
        {
            @Override
            public void setPath(TFile input, boolean inputModified)
            {
                m_currentDirectory = input;
                m_currentDirectoryModified = inputModified;
                validate();
            }
        }, m_pathValidator, 2, m_creationMode ? null : m_currentDirectory, false);
        final GridData layoutData = new GridData(GridData.FILL_HORIZONTAL);
        layoutData.horizontalSpan = 2;
        validatingPathWidget.setLayoutData(layoutData);
    }

    @Override
    protected boolean validateAdditionalWidgets()
    {
        // A null directory, whether none was reported yet or the widget reported null, keeps the
        // dialog invalid.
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
        assert false : "TODO: Implement";
        return null;
    }
}
