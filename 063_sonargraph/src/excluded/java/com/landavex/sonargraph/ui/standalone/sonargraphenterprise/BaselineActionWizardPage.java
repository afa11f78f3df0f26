/*
 * Lets the user choose, with two radio buttons, what happens to a downloaded XML report. The
 * choice is kept in m_selectedAction, which both the shared button listener and
 * setDefaultBaselineAction update. Whether the page is complete depends only on whether a report
 * file has been passed to setTargetFile, not on which button is chosen. createContent must run
 * before setDefaultBaselineAction, because that method works on the buttons it creates.
 */
package com.landavex.sonargraph.ui.standalone.sonargraphenterprise;

import com.landavex.sonargraph.foundation.utilities.IStandardEnumeration;
import com.landavex.sonargraph.foundation.utilities.StringUtility;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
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
    public enum BaselineAction implements IStandardEnumeration
    {
        USE_AS_BASELINE,
        DO_NOTHING;

        @Override
        public String getStandardName()
        {
            return StringUtility.convertConstantNameToStandardName(name());
        }

        @Override
        public String getPresentationName()
        {
            return StringUtility.convertConstantNameToPresentationName(name());
        }

        /**
         * Compares every constant's standard name in turn and returns the first match, or null if
         * none matches; a null argument also yields null, because equals(null) is false.
         */
        public static BaselineAction fromStandardName(final String standardName)
        {
            for (final BaselineAction next : values())
            {
                if (next.getStandardName().equals(standardName))
                {
                    return next;
                }
            }
            return null;
        }
    }

    private static final IDialogId ID = CoreDialogId.BASELINE_ACTION_PAGE;

    private Button m_useAsBaseline;
    private Button m_doNothing;
    /**
     * Starts as USE_AS_BASELINE, so getSelectedAction returns a value even if the user never
     * clicks a button.
     */
    private BaselineAction m_selectedAction = BaselineAction.USE_AS_BASELINE;
    private TFile m_baselineReport; // Set as soon as the baseline report file is available and then completes the page.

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
    protected void createContent(final Composite parent)
    {
        assert parent != null : "Parameter 'composite' of method 'createContent' must not be null";

        // One adapter serves both buttons and tells them apart by comparing the event source by
        // identity with the two button fields.
        final SelectionAdapter selectionAdapter = new SelectionAdapter()
                {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                if (event.getSource() == m_useAsBaseline)
                {
                    m_selectedAction = BaselineAction.USE_AS_BASELINE;
                }
                else
                    if (event.getSource() == m_doNothing)
                    {
                        m_selectedAction = BaselineAction.DO_NOTHING;
                    }
                    else
                    {
                        assert false : "Unexpected source: " + event.getSource();
                    }

                // The choice never changes completeness, but re-reporting it makes the container
                // refresh its buttons after each click.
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

    /**
     * Complete exactly when a report file has been set; a null file keeps the page, and so the
     * wizard's Finish, blocked.
     */
    @Override
    public boolean isPageComplete()
    {
        if (m_baselineReport != null)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    void setTargetFile(final TFile reportFile)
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

    /**
     * The field is set directly here rather than left to the listener. Only the matching button is
     * selected; the other button is not cleared here. Both buttons are null until createContent
     * has run.
     */
    void setDefaultBaselineAction(final BaselineAction preferredAction)
    {
        assert preferredAction != null : "Parameter 'preferredAction' of method 'setDefaultBaselineAction' must not be null";
        m_selectedAction = preferredAction;
        switch (m_selectedAction)
        {
            case USE_AS_BASELINE:
                m_useAsBaseline.setSelection(true);
                break;
            case DO_NOTHING:
                m_doNothing.setSelection(true);
                break;
            default:
                assert false : "Unsupported action " + m_selectedAction;
        }
    }

    /**
     * Returns null until setTargetFile has been called.
     */
    public TFile getDownloadedReport()
    {
        return m_baselineReport;
    }
}
