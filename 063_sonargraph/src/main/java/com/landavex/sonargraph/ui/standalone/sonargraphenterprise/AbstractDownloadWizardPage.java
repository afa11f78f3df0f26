/*
 * Extends the remote-info wizard page with a directory chooser and a read-only file-name field,
 * which together give the download target. A directory picked in the path widget is stored in
 * m_directory, and the page's completeness is then re-evaluated. setPageComplete refreshes the
 * name through the subclass's updateFileName when there is a selection and clears it otherwise.
 * getTargetFile joins the directory with whatever the name field holds. updateInfo records the
 * latest remote system and reports whether it differs from the previous one.
 */
package com.landavex.sonargraph.ui.standalone.sonargraphenterprise;

import com.landavex.sonargraph.core.foundation.common.base.StandardDirectoryValidator;
import com.landavex.sonargraph.core.model.enterprise.ISonargraphEnterpriseInfo;
import com.landavex.sonargraph.core.model.enterprise.ISonargraphEnterpriseProvider;
import com.landavex.sonargraph.core.model.enterprise.RemoteSystemInfo;
import com.landavex.sonargraph.foundation.utilities.ProxySettings;
import com.landavex.sonargraph.ui.swt.base.SwtUtility;
import com.landavex.sonargraph.ui.swt.base.ValidatingPathWidget;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

abstract class AbstractDownloadWizardPage<T extends ISonargraphEnterpriseInfo> extends AbstractRequestRemoteInfoWizardPage<T>
{
    private final String m_directoryLabel;
    /**
     * Null until createAdditionalWidgets runs; setPageComplete, setFileName and getTargetFile all
     * dereference it.
     */
    private Text m_nameText;

    /**
     * May start null, since the constructor does not check it; the page stays incomplete while it
     * is null.
     */
    private TFile m_directory;
    private RemoteSystemInfo m_remoteSystem;

    protected AbstractDownloadWizardPage(IDialogId dialogId, ISonargraphEnterpriseProvider enterpriseExtension,
            ProxySettings proxySettings, TFile directory, String directoryLabel)
    {
        super(dialogId, enterpriseExtension, proxySettings);

        assert directoryLabel != null && directoryLabel.length() > 0 : "Parameter 'directoryLabel' of method 'AbstractDownloadWizardPage' must not be empty";

        m_directory = directory;
        m_directoryLabel = directoryLabel;
    }

    @Override
    protected final void createAdditionalWidgets(Composite parent)
    {
        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(SwtUtility.createMultipleRootWidgetGridLayout(2));
        // Spans all of the parent's columns, so the directory and name rows take a whole line.
        composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, getNumberOfColumns(), 1));
        final Label directoryLabel = new Label(composite, SWT.NONE);
        directoryLabel.setText(m_directoryLabel);
        directoryLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        // The validator requires a directory with read and write permission.
        final ValidatingPathWidget directory = new ValidatingPathWidget(composite, new ValidatingPathWidget.IConsumer()
        {
            @Override
            public void setPath(TFile input, boolean inputModified)
            {
                m_directory = input;
                // Passes the freshly computed state through the override below, which also
                // refreshes the file name.
                setPageComplete(isPageComplete());
            }
        }, new StandardDirectoryValidator(StandardDirectoryValidator.Permission.READ_WRITE), 2, m_directory, true);
        directory.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        final Label nameLabel = new Label(composite, SWT.NONE);
        nameLabel.setText("File Name: ");
        nameLabel.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
        // Read-only because the name is derived by the subclass through setFileName, not typed by
        // the user.
        m_nameText = new Text(composite, SWT.READ_ONLY);
        m_nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }

    @Override
    public void setPageComplete(boolean complete)
    {
        if (getSelection() != null)
        {
            updateFileName();
        }
        else
        {
            m_nameText.setText("");
        }
        // The name is refreshed before the superclass is told, so the field is current when
        // completeness changes.
        super.setPageComplete(complete);
    }

    protected abstract void updateFileName();

    protected final void setFileName(String fileName)
    {
        m_nameText.setText(fileName);
    }

    @Override
    public final boolean isPageComplete()
    {
        if (!super.isPageComplete())
        {
            return false;
        }

        if (m_directory == null)
        {
            return false;
        }

        return true;
    }

    final boolean updateInfo(RemoteSystemInfo remoteSystem)
    {
        assert remoteSystem != null : "Parameter 'remoteSystem' of method 'updateInfo' must not be null";

        // On the first call m_remoteSystem is null, and equals(null) is false, so the result is
        // true.
        final boolean changed = !remoteSystem.equals(m_remoteSystem);
        m_remoteSystem = remoteSystem;
        return changed;
    }

    final RemoteSystemInfo getRemoteSystem()
    {
        return m_remoteSystem;
    }

    /**
     * Built from the current field text, so it reflects the last updateFileName or setFileName
     * call.
     */
    final TFile getTargetFile()
    {
        return new TFile(m_directory, m_nameText.getText());
    }

    protected final TFile getDirectory()
    {
        return m_directory;
    }
}
