/*
 * Runs a scan of the C/C++ sources under the provider's root directory to build a project
 * analyzer, with a progress bar and a cancel button. The scan handler creates a worker context,
 * passes it to createProjectAnalyzer and, once the call returns, restores the buttons and marks
 * the page complete only if an analyzer came back. The cancel button works through
 * m_workerContext, which is non-null only while that handler runs. When the page is shown,
 * setVisible either presents a finished state because the provider already has a valid analyzer,
 * or resets the page for a new scan.
 */
package com.landavex.sonargraph.ui.standalone.wizard.manual;

import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.IProjectAnalyzer;
import com.landavex.sonargraph.ui.standalone.base.dialog.ProgressBarBasedWorkerContext;
import com.landavex.sonargraph.ui.standalone.cplusplus.CPlusPlusDialogId;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Text;

public final class ScanSourcesForIncludesPage extends StandardWizardPage
{
    private final IProjectAnalyzerProvider m_analyzerProvider;
    private Label m_progressLabel;
    private ProgressBar m_progressBar;
    private Text m_directoryField;
    private Button m_cancelButton;
    private Button m_scanButton;
    /**
     * Set at the start of a scan and cleared at its end; the cancel button and setVisible use it
     * to tell whether a scan is running.
     */
    private ProgressBarBasedWorkerContext m_workerContext;

    public ScanSourcesForIncludesPage(final String pageName, final IProjectAnalyzerProvider provider)
    {
        super(pageName, "Scanning C,C++ Sources For Include References");
        assert provider != null : "Parameter 'provider' of method 'ScanSourcesForIncludesPage' must not be null";
        m_analyzerProvider = provider;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CPlusPlusDialogId.SCAN_FOR_INCLUDES_WIZARD_PAGE;
    }

    @Override
    protected void createContent(final Composite composite)
    {
        final Label rootDirectoryLabel = new Label(composite, SWT.NONE);
        rootDirectoryLabel.setText("C,C++ System Root Directory:");
        rootDirectoryLabel.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));

        m_directoryField = new Text(composite, SWT.SINGLE);
        m_directoryField.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));
        m_directoryField.setEditable(false);

        Label verticalGap = new Label(composite, SWT.NONE);
        verticalGap.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));

        m_progressLabel = new Label(composite, SWT.NONE);
        m_progressLabel.setText("Scan Progress:");
        m_progressBar = new ProgressBar(composite, SWT.HORIZONTAL | SWT.SMOOTH);
        m_progressBar.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));

        verticalGap = new Label(composite, SWT.NONE);
        verticalGap.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false, 2, 1));

        m_scanButton = new Button(composite, SWT.PUSH);
        m_scanButton.setText("Scan System");
        m_scanButton.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false, 1, 1));

        m_scanButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // A new context per scan ensures that a cancellation from an earlier scan does not
                // carry over.
                m_workerContext = new ProgressBarBasedWorkerContext(m_progressBar, 20);

                m_cancelButton.setEnabled(true);
                m_scanButton.setEnabled(false);

                final IProjectAnalyzer analyzer = m_analyzerProvider.createProjectAnalyzer(m_workerContext);

                // The page's widgets may have been disposed by the time the analyzer call returns,
                // so they are updated only when all three still exist.
                if (!m_cancelButton.isDisposed() && !m_scanButton.isDisposed() && !m_progressBar.isDisposed())
                {
                    m_cancelButton.setEnabled(false);
                    // A failed or cancelled scan re-enables scanning for a retry; a successful one
                    // leaves it disabled.
                    m_scanButton.setEnabled(analyzer == null);
                    setPageComplete(analyzer != null);

                    m_progressBar.setSelection(analyzer == null ? 0 : 100);

                    // A cancelled scan also yields no analyzer but clears the error message
                    // instead of reporting missing sources.
                    if (analyzer == null && !m_workerContext.hasBeenCanceled())
                    {
                        setErrorMessage("Could not find any C,C++ sources under the root directory");
                    }
                    else
                    {
                        setErrorMessage(null);
                    }
                }
                // Clearing the context makes the cancel button a no-op and lets setVisible enable
                // scanning again.
                m_workerContext = null;
            }
        });

        m_cancelButton = new Button(composite, SWT.PUSH);
        m_cancelButton.setText("Cancel");
        m_cancelButton.setLayoutData(new GridData(SWT.NONE, SWT.NONE, false, false, 1, 1));
        m_cancelButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // Does nothing when no scan is running or it was already cancelled.
                if (m_workerContext != null && !m_workerContext.hasBeenCanceled())
                {
                    m_workerContext.cancel();
                }
            }
        });

        // The page stays incomplete until a scan succeeds or setVisible finds a valid analyzer.
        setPageComplete(false);
    }

    @Override
    public void setVisible(final boolean visible)
    {
        super.setVisible(visible);
        if (visible)
        {
            // An existing valid analyzer makes a rescan unnecessary, so both buttons are disabled
            // and the page is complete.
            if (m_analyzerProvider.hasValidProjectAnalyzer())
            {
                m_scanButton.setEnabled(false);
                m_cancelButton.setEnabled(false);
                m_progressBar.setSelection(100);
                setPageComplete(true);
            }
            else
            {
                m_progressBar.setSelection(0);
                setPageComplete(false);
                // While a scan is running, scanning stays disabled and cancelling stays possible.
                m_scanButton.setEnabled(m_workerContext == null);
                m_cancelButton.setEnabled(m_workerContext != null);
                m_directoryField.setText(m_analyzerProvider.getRootDirectory().getNormalizedAbsolutePath());
                // Places the caret at the start so the beginning of a long path is visible.
                m_directoryField.setSelection(0, 0);
            }
        }
    }
}
