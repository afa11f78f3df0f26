/*
 * Provides a wizard page that gathers the target file name and description for an architecture
 * transfer, plus three checkboxes. Every user change is written straight into the shared
 * TransferArchitectureExecutionInfo. The base NameAndDescriptionWizardPage builds the name and
 * description fields from the validator and name proposal supplied by that info. The
 * addWidgetsToDialogAreaBefore and addWidgetsToDialogAreaAfter hooks add the transfer toggle above
 * those fields and the architecture-check options below them. setEnabled recomputes the option
 * checkboxes from the info, so it needs the widgets from addWidgetsToDialogAreaAfter to exist
 * already.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFinding;
import com.landavex.sonargraph.core.model.explorationview.TransferArchitectureExecutionInfo;
import com.landavex.sonargraph.core.model.programming.ParserDependency;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionWizardPage;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;

import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

final class TransferArchitectureWizardPage extends NameAndDescriptionWizardPage
{
    /**
     * Page name derived from the transfer dialog id's standard name.
     */
    final static String NAME = CoreDialogId.ARCHITECTURAL_VIEW_TRANSFER_ARCHITECTURE.getStandardName();
    /**
     * The shared execution info; the listeners below mutate it directly, and the wizard reads it
     * afterwards.
     */
    private final TransferArchitectureExecutionInfo m_info;
    private Button m_addToArchitectureCheck;
    private Button m_createIgnoreViolationResolutions;

    /**
     * These helpers are static because their values must be computed inside the super(...) call,
     * where instance fields are not yet available.
     */
    private static ITextValidator getValidator(final TransferArchitectureExecutionInfo info)
    {
        assert info != null : "Parameter 'info' of method 'getValidator' must not be null";
        return info.getTargetFileValidator();
    }

    private static String getNameProposal(final TransferArchitectureExecutionInfo info)
    {
        assert info != null : "Parameter 'info' of method 'getNameProposal' must not be null";
        return info.getTargetFileNameProposal();
    }

    TransferArchitectureWizardPage(final TransferArchitectureExecutionInfo info)
    {
        // The base receives the page name, title, the "File Name" label, the validator, the
        // proposed name and an empty initial description.
        super(NAME, CoreDialogId.ARCHITECTURAL_VIEW_TRANSFER_ARCHITECTURE.getPresentationName(), "File Name", TransferArchitectureWizardPage.getValidator(info),
                TransferArchitectureWizardPage.getNameProposal(info), "");
        assert info != null : "Parameter 'info' of method 'GenerateArchitectureFileWizardPage' must not be null";
        m_info = info;
    }

    /**
     * Even when enable is true, each option checkbox is enabled only if the info reports it as
     * possible. Both fields must have been created by addWidgetsToDialogAreaAfter before this
     * runs.
     */
    @Override
    public void setEnabled(final boolean enable)
    {
        super.setEnabled(enable);
        m_addToArchitectureCheck.setEnabled(m_info.isAddToArchitectureCheckPossible());
        m_createIgnoreViolationResolutions.setEnabled(m_info.isCreateIgnoreViolationResolutionsPossible());
    }

    @Override
    protected void addWidgetsToDialogAreaBefore(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'addWidgetsToDialogAreaBefore' must not be null";
        final Button transferArchitecture = new Button(composite, SWT.CHECK);
        transferArchitecture.setText("Transfer Architecture");
        // The toggle starts from the info's current transfer flag.
        transferArchitecture.setSelection(m_info.transfer());
        transferArchitecture.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent event)
            {
                // The flag is written into the info first and then read back. When on, the fields
                // are re-enabled and the name field is refilled from the info's stored file name.
                // When off, the page is marked complete and disabled, so an empty or invalid name
                // no longer blocks the wizard.
                m_info.transfer(transferArchitecture.getSelection());
                if (m_info.transfer())
                {
                    TransferArchitectureWizardPage.this.setEnabled(true);
                    TransferArchitectureWizardPage.this.getNameTextWidget().setText(m_info.getFileName());
                }
                else
                {
                    TransferArchitectureWizardPage.this.setPageComplete(true);
                    TransferArchitectureWizardPage.this.setEnabled(false);
                }
                // Makes the wizard re-evaluate its Next and Finish buttons after the completion
                // state changes.
                getContainer().updateButtons();
            }
        });
        // Spans three columns of the composite's grid, as do the separator and the option
        // checkboxes.
        transferArchitecture.setLayoutData(new GridData(GridData.END, GridData.CENTER, false, false, 3, 1));
        new Label(composite, SWT.HORIZONTAL | SWT.SEPARATOR).setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false, 3, 1));
    }

    @Override
    protected void addWidgetsToDialogAreaAfter(final Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'addWidgetsToDialogAreaAfter' must not be null";
        m_addToArchitectureCheck = new Button(composite, SWT.CHECK);
        m_addToArchitectureCheck.setText("Add To Architecture Check");
        m_addToArchitectureCheck.setToolTipText("If the generation overwrites a file that is already checked, it will not be removed from the architecture check.");
        // Initial check state comes from the info.
        m_addToArchitectureCheck.setSelection(m_info.addToArchitectureCheck());
        m_addToArchitectureCheck.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent event)
            {
                // Changing this option can change whether ignore-violation resolutions are
                // possible, so that checkbox's enabled state is recomputed. It was created later
                // in this method but exists by the time the user clicks.
                m_info.addToArchitectureCheck(m_addToArchitectureCheck.getSelection());
                m_createIgnoreViolationResolutions.setEnabled(m_info.isCreateIgnoreViolationResolutionsPossible());
            }
        });
        m_addToArchitectureCheck.setLayoutData(new GridData(GridData.END, GridData.CENTER, false, false, 3, 1));
        m_createIgnoreViolationResolutions = new Button(composite, SWT.CHECK);
        final Map<ArchitecturalViewFinding, List<ParserDependency>> ignoredViolationsInfo = m_info.getIgnoredViolationsInfo();
        // total sums the dependencies over all findings. For example, two findings with 3 and 1
        // dependencies produce "Create 2 resolution(s) ignoring 4 violation(s)".
        int total = 0;
        for (final List<ParserDependency> next : ignoredViolationsInfo.values())
        {
            total += next.size();
        }
        m_createIgnoreViolationResolutions.setText("Create " + ignoredViolationsInfo.size() + " resolution(s) ignoring " + total + " violation(s)");
        m_createIgnoreViolationResolutions.setSelection(m_info.createIgnoreViolationResolutions());
        m_createIgnoreViolationResolutions.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent event)
            {
                m_info.createIgnoreViolationResolutions(m_createIgnoreViolationResolutions.getSelection());
            }
        });
        // The initial enabled state follows the same possibility check that the listener above and
        // setEnabled apply.
        m_createIgnoreViolationResolutions.setEnabled(m_info.isCreateIgnoreViolationResolutionsPossible());
        m_createIgnoreViolationResolutions.setLayoutData(new GridData(GridData.END, GridData.CENTER, false, false, 3, 1));
    }

    @Override
    protected void elementNameModified(final String name)
    {
        // A null name is stored as an empty string, so the info never receives null. updateButtons
        // then re-evaluates the wizard buttons.
        m_info.setFileName(name == null ? "" : name);
        getContainer().updateButtons();
    }

    @Override
    protected void descriptionModified(final String description)
    {
        // Same null-to-empty mapping as for the name, followed by a button refresh.
        m_info.setDescription(description == null ? "" : description);
        getContainer().updateButtons();
    }

}
