/*
 * Lets the user choose between a system and a local baseline with two radio buttons, System
 * preselected, and explains both kinds in wrapped text. In CREATE mode a general paragraph about
 * baselines is added above those texts. When a baseline path is supplied, the path, the creation
 * date and the description are shown above a separator at the top. The content uses a two-column
 * grid: label and value pairs fill one row, and text blocks, the separator and the buttons span
 * both columns. The choice lives in m_baselineType and is read through getBaselineType.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.system.diff.BaselineInfo;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.foundation.utilities.Iso8601DateFormat;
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

final class SelectBaselineTypePage extends StandardWizardPage
{
    public final static String GENERAL_INFO = "A baseline is used to track and report changes of a software system. Changes are visualized in the System view (dashboard) via trends and in the System Diff view in more detail. Using a baseline also allows you to define quality gate conditions with respect to that baseline.";
    public final static String SYSTEM_BASELINE_INFO = "A system baseline is meant to be useful for all Sonargraph users and clients and is usually located within the software system's baselines directory and committed into the version control system.";
    public final static String LOCAL_BASELINE_INFO = "A local baseline is normally only useful for this machine. It is not necessarily located within the software system's baselines directory and not necessarily committed into the version control system.";

    /**
     * CREATE adds the general baseline paragraph; OPEN shows only the system and local texts.
     */
    public enum Mode
    {
        CREATE, OPEN
    }

    private final static IDialogId ID = CoreDialogId.SELECT_BASELINE_TYPE;

    private final Mode m_mode;
    private final String m_baselinePath;
    private final BaselineInfo m_baselineInfo;

    /**
     * Starts as SYSTEM to match the radio button that is selected by default, so the page has a
     * valid type before the user clicks anything.
     */
    private BaselineType m_baselineType = BaselineType.SYSTEM;

    /**
     * Without a baseline path, no header rows or separator are created.
     */
    SelectBaselineTypePage(final Mode mode)
    {
        super(ID.getStandardName(), ID.getPresentationName());
        assert mode != null : "Parameter 'mode' of method 'SelectBaselineTypePage' must not be null";
        m_mode = mode;
        m_baselinePath = null;
        m_baselineInfo = null;
    }

    /**
     * With a path and info, the page opens with rows for the baseline's path, creation date and
     * description.
     */
    SelectBaselineTypePage(final Mode mode, final String baselinePath, final BaselineInfo baselineInfo)
    {
        super(ID.getStandardName(), ID.getPresentationName());
        assert mode != null : "Parameter 'mode' of method 'SelectBaselineTypePage' must not be null";
        assert baselinePath != null && baselinePath.length() > 0 : "Parameter 'baselinePath' of method 'SelectBaselineTypePage' must not be empty";
        assert baselineInfo != null : "Parameter 'baselineInfo' of method 'SelectBaselineTypePage' must not be null";

        m_mode = mode;
        m_baselinePath = baselinePath;
        m_baselineInfo = baselineInfo;
    }

    @Override
    public IDialogId getDialogId()
    {
        return ID;
    }

    @Override
    protected int getNumberOfColumns()
    {
        return 2;
    }

    @Override
    protected void createContent(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'createContent' must not be null";

        // Each label and value pair fills the two grid columns, which makes one row.
        if (m_baselinePath != null)
        {
            Label pathLabel = new Label(composite, SWT.NONE);
            pathLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
            pathLabel.setText("Baseline:");

            Label path = new Label(composite, SWT.NONE);
            path.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
            path.setText(m_baselinePath);

            if (m_baselineInfo != null)
            {
                Label creationLabel = new Label(composite, SWT.NONE);
                creationLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
                creationLabel.setText("Creation:");

                Label creation = new Label(composite, SWT.NONE);
                creation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
                // Shows only the date of the creation time, with no time of day.
                creation.setText(Iso8601DateFormat.formatDate(m_baselineInfo.getCreationTime()));

                Label descriptionLabel = new Label(composite, SWT.NONE);
                descriptionLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
                descriptionLabel.setText("Description:");

                Label description = new Label(composite, SWT.NONE);
                description.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
                description.setText(m_baselineInfo.getDescription());
            }

            Label separator = new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR);
            // Spans both columns, which ends the header block.
            separator.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        }

        if (m_mode == Mode.CREATE)
        {
            Label generalInfo = new Label(composite, SWT.WRAP);
            generalInfo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
            generalInfo.setText(GENERAL_INFO);
        }

        Label systemBaselineInfo = new Label(composite, SWT.WRAP);
        systemBaselineInfo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        systemBaselineInfo.setText(SYSTEM_BASELINE_INFO);

        Label localBaselineInfo = new Label(composite, SWT.WRAP);
        localBaselineInfo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
        localBaselineInfo.setText(LOCAL_BASELINE_INFO);

        final Button system = new Button(composite, SWT.RADIO);
        system.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
        system.setText("System");

        final Button local = new Button(composite, SWT.RADIO);
        local.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false, 2, 1));
        local.setText("Local");

        system.setSelection(true);
        // Radio buttons also notify on deselection, so listening on 'system' covers both choices
        system.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent e)
            {
                // The System button's own state decides the type: clicking Local deselects System,
                // which fires this listener with getSelection() false and so gives LOCAL.
                m_baselineType = system.getSelection()
                        ? BaselineType.SYSTEM
                        : BaselineType.LOCAL;
            }
        });
    }

    @Override
    public boolean canFlipToNextPage()
    {
        // m_baselineType is set only to SYSTEM or LOCAL, at its declaration and in the radio
        // listener, so as shown this always returns true.
        if (m_baselineType != null)
        {
            return true;
        }
        return false;
    }

    @Override
    public IWizardPage getNextPage()
    {
        return super.getNextPage();
    }

    /**
     * Returns the radio choice: SYSTEM unless the user picked Local.
     */
    public BaselineType getBaselineType()
    {
        return m_baselineType;
    }
}
