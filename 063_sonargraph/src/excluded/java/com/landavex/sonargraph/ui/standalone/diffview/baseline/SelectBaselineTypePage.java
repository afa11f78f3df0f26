/*
 * Asks whether a baseline is a system or a local one, in create or open mode. The mode only
 * chooses the explanatory text, and the chosen BaselineType is read through getBaselineType. The
 * type starts as SYSTEM to match the radio button that is preselected.
 */
package com.landavex.sonargraph.ui.standalone.diffview.baseline;

import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public final class SelectBaselineTypePage extends StandardWizardPage
{
    /**
     * Public so that other pages can show the same explanation; SystemDiffPropertyPage uses it.
     * The trailing blank lines separate it from text that follows.
     */
    public static final String SYSTEM_BASELINE_INFO = "A 'system' baseline is meant to be useful for all Sonargraph users and clients, " +
            "and is usually located within the software system's 'Baselines' directory.\n\n";
    public static final String LOCAL_BASELINE_INFO = "A 'local' baseline is only useful for this machine, e.g. to track changes for a local feature branch.\n" +
            "It is usually not located within the software system.\n\n";
    private static final String CREATION_TEXT =
            "A 'system' baseline is meant to be useful for all Sonargraph users and clients, will be created within the software system and is expected to be committed into the version control system.\n\n"
                    + "A 'local' baseline is only useful for this machine, e.g. to track changes for a local feature branch.\n"
                    + "It should not be saved within the software system.\n\n";
    private static final IDialogId ID = CoreDialogId.SELECT_BASELINE_TYPE;

    /**
     * Selects which explanatory text the page shows.
     */
    public enum Mode
    {
        CREATE, OPEN;
    }

    private BaselineType m_baselineType = BaselineType.SYSTEM;
    private final Mode m_mode;

    public SelectBaselineTypePage(final Mode mode)
    {
        super(ID.getStandardName(), ID.getPresentationName());
        assert mode != null : "Parameter 'mode' of method 'SelectBaselineTypePage' must not be null";
        m_mode = mode;
    }

    @Override
    public IDialogId getDialogId()
    {
        return ID;
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 1;
    }

    @Override
    protected void createContent(final Composite composite)
    {
        final Label label = new Label(composite, SWT.WRAP);
        label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // CREATE shows CREATION_TEXT; OPEN joins the system text and the local text.
        label.setText(m_mode == Mode.CREATE ? CREATION_TEXT : SYSTEM_BASELINE_INFO + LOCAL_BASELINE_INFO);

        final Button system = new Button(composite, SWT.RADIO);
        system.setText("System");
        final Button local = new Button(composite, SWT.RADIO);
        local.setText("Local");

        system.setSelection(true);
        // Only the System button has a listener: SWT also sends Selection to a radio button when
        // it gets deselected, so clicking Local runs this with getSelection false and sets LOCAL.
        system.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent event)
            {
                m_baselineType = system.getSelection() ? BaselineType.SYSTEM : BaselineType.LOCAL;
            }
        });
    }

    @Override
    public boolean canFlipToNextPage()
    {
        // m_baselineType is initialized to SYSTEM and only ever set to SYSTEM or LOCAL, so this
        // returns true.
        if (m_baselineType != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public IWizardPage getNextPage()
    {
        // Adds nothing to the inherited page order.
        return super.getNextPage();
    }

    public BaselineType getBaselineType()
    {
        return m_baselineType;
    }
}
