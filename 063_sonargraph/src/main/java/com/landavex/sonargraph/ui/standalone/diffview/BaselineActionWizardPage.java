/*
 * Wizard page where the user picks what happens with a downloaded XML report: use it as the
 * baseline, or do nothing and keep the report for later. Two radio buttons share one selection
 * listener that writes the choice into m_selectedAction, which getSelectedAction returns. The page
 * counts as complete once setTargetFile has stored a report file, whichever button is chosen.
 * setDefaultBaselineAction touches the buttons, so it must be called after createContent has built
 * them.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.standalone.sonargraphenterprise.BaselineAction;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public final class BaselineActionWizardPage extends StandardWizardPage
{
    private static final IDialogId ID = CoreDialogId.BASELINE_ACTION_PAGE;

    /**
     * Starts as USE_AS_BASELINE, but no button shows as selected until setDefaultBaselineAction
     * selects one.
     */
    private BaselineAction m_selectedAction = BaselineAction.USE_AS_BASELINE;
    private Button m_useAsBaseline;
    private Button m_doNothing;

    private TFile m_baselineReport;

    BaselineActionWizardPage()
    {
        super(ID.getStandardName(), ID.getPresentationName());
    }

    @Override
    protected IDialogId getDialogId()
    {
        return ID;
    }

    @Override
    protected void createContent(Composite parent)
    {
        assert parent != null : "Parameter 'composite' of method 'createContent' must not be null";

        final SelectionAdapter selectionAdapter = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                // SWT also sends a selection event to the radio button that loses its selection,
                // so only the newly selected button may update the choice.
                if (!((Button) event.getSource()).getSelection())
                {
                    return;
                }
                if (event.getSource() == m_useAsBaseline)
                {
                    m_selectedAction = BaselineAction.USE_AS_BASELINE;
                }
                else if (event.getSource() == m_doNothing)
                {
                    m_selectedAction = BaselineAction.DO_NOTHING;
                }
                else
                {
                    assert false : "Unexpected source: " + event.getSource();
                }

                // Re-reports the completion state to the wizard, though it depends only on the
                // report file and not on the radio choice.
                setPageComplete(isPageComplete());
            }
        };

        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, true, true));
        composite.setLayout(new FillLayout(SWT.VERTICAL));

        m_useAsBaseline = new Button(composite, SWT.RADIO);
        m_useAsBaseline.setText("Use XML Report as Baseline");
        m_useAsBaseline.addSelectionListener(selectionAdapter);

        m_doNothing = new Button(composite, SWT.RADIO);
        m_doNothing.setText("Nothing (Report saved for later use.)");
        m_doNothing.addSelectionListener(selectionAdapter);
    }

    @Override
    public boolean isPageComplete()
    {
        // Completion needs only a stored report file, so the page stays incomplete until
        // setTargetFile has been called.
        if (m_baselineReport != null)
        {
            return true;
        }
        return false;
    }

    void setTargetFile(TFile reportFile)
    {
        assert reportFile != null : "Parameter 'reportFile' of method 'setTargetFile' must not be null";
        m_baselineReport = reportFile;
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 1;
    }

    BaselineAction getSelectedAction()
    {
        return m_selectedAction;
    }

    void setDefaultBaselineAction(BaselineAction preferredAction)
    {
        assert preferredAction != null : "Parameter 'preferredAction' of method 'setDefaultBaselineAction' must not be null";
        // The field is set before the button, so the stored choice holds even if the user never
        // clicks a radio button.
        m_selectedAction = preferredAction;
        switch (m_selectedAction)
        {
        case DO_NOTHING:
            // Throws a NullPointerException if createContent has not yet created the buttons.
            m_doNothing.setSelection(true);
            break;
        case USE_AS_BASELINE:
            m_useAsBaseline.setSelection(true);
            break;
        default:
            assert false : "Unsupported action " + m_selectedAction;
        }
    }

    public TFile getDownloadedReport()
    {
        // Null until setTargetFile has been called.
        return m_baselineReport;
    }
}
