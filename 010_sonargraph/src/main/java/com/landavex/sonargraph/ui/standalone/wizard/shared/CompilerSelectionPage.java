/*
 * Wizard page that lists the installed compiler definitions plus a final entry for creating a new
 * one, and reports each choice to an ICompilerSelectionProvider. On creation it loads the
 * definitions, shows them sorted by name, then preselects and reports the installation's active
 * definition. Afterwards each list selection updates the provider and whether the page is
 * complete. Choosing the create entry reports null, which tells the provider that no existing
 * definition was chosen.
 */
package com.landavex.sonargraph.ui.standalone.wizard.shared;

import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.ICPlusPlusInstallationProvider;
import com.landavex.sonargraph.languageprovider.cplusplus.model.settings.InstCompilerDefinition;
import com.landavex.sonargraph.ui.standalone.cplusplus.CPlusPlusDialogId;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

public final class CompilerSelectionPage extends StandardWizardPage implements SelectionListener
{
    /**
     * Always the last list entry. A definition with exactly this name would be treated as the
     * create choice in widgetSelected.
     */
    private static final String CREATE_NEW = "Create new...";
    private final ICPlusPlusInstallationProvider m_cppInstallation;
    private org.eclipse.swt.widgets.List m_compilerList;
    private final ICompilerSelectionProvider m_compilerSelectionProvider;

    public CompilerSelectionPage(final String pageName, final ICPlusPlusInstallationProvider cppInst, final ICompilerSelectionProvider csp)
    {
        super(pageName, "Select compiler definition to be used for the new project");

        assert cppInst != null : "Parameter 'cppInst' of method 'CompilerSelectionPage' must not be null";
        assert csp != null : "Parameter 'csp' of method 'CompilerSelectionPage' must not be null";

        m_cppInstallation = cppInst;
        m_compilerSelectionProvider = csp;
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CPlusPlusDialogId.COMPILER_DEFINITION_SELECTION_WIZARD_PAGE;
    }

    @Override
    protected void createContent(final Composite parent)
    {
        // Single selection, so widgetSelected only ever finds at most one selected entry.
        m_compilerList = new List(parent, SWT.SINGLE | SWT.V_SCROLL);
        m_compilerList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));

        final OperationResultWithOutcome<Map<String, InstCompilerDefinition>> result = m_cppInstallation.loadRelevantDefinitionsWithoutErrors();
        if (result.isFailure())
        {
            // Only the first error message is shown. The list stays empty and the page stays
            // incomplete.
            setErrorMessage(result.getErrorMessages().get(0));
            setPageComplete(false);
        }
        else
        {
            setErrorMessage(null);

            final java.util.List<String> compilerDefinitionNames = new ArrayList<>(result.getOutcome().keySet());
            // Sorting fixes the display order, e.g. keys {gcc, clang} show as clang, gcc, then the
            // create entry.
            Collections.sort(compilerDefinitionNames);

            compilerDefinitionNames.forEach(cname -> m_compilerList.add(cname));
            m_compilerList.add(CREATE_NEW);

            // The active definition is reported to the provider without any user action, so
            // finishing right away uses it. Without an active definition the user must pick an
            // entry before the page is complete.
            final InstCompilerDefinition active = m_cppInstallation.getActiveCompilerDefinition();
            if (active != null)
            {
                m_compilerSelectionProvider.selectCompiler(active.getName());
                m_compilerList.select(m_compilerList.indexOf(active.getName()));

                setPageComplete(true);
            }
            else
            {
                setPageComplete(false);
            }
        }

        // Registered in both branches. After a load failure the list has no entries, so no
        // selection can be made.
        m_compilerList.addSelectionListener(this);
    }

    @Override
    public void widgetSelected(final SelectionEvent e)
    {
        final String[] selection = m_compilerList.getSelection();
        // An empty selection leaves the last reported choice in the provider but blocks
        // completion.
        if (selection.length == 0)
        {
            setPageComplete(false);
        }
        else
        {
            final String selected = selection[0];
            if (selected.equals(CREATE_NEW))
            {
                // Reporting null makes CppImportWizard stop skipping its compiler definition
                // pages, so a new definition is built.
                m_compilerSelectionProvider.selectCompiler(null);
            }
            else
            {
                m_compilerSelectionProvider.selectCompiler(selected);
            }

            setPageComplete(true);
        }
    }

    /**
     * Default selection (double-click or Enter) does nothing extra.
     */
    @Override
    public void widgetDefaultSelected(final SelectionEvent e)
    {
    }
}
