/*
 * Wizard page for naming a new architecture file that adds a checkbox for creating an initial
 * architecture based on modules. The checkbox state is kept in a field that starts true and is
 * updated by the selection listener, so callers read the choice through addExampleSnippet rather
 * than from the widget.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionWizardPage;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

final class CreateArchitectureFileWizardPage extends NameAndDescriptionWizardPage
{
    /**
     * Default true, so the checkbox starts checked and the option applies unless the user clears
     * it.
     */
    private boolean m_addExampleSnippet = true;

    public CreateArchitectureFileWizardPage(final ITextValidator nameValidator)
    {
        // Passes the page name, title, field label and name validator to the superclass.
        super("CreateArchitectureFile", "Create Architecture File", "Name", nameValidator, "", null);
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.CREATE_ARCHITECTURE_FILE;
    }

    @Override
    protected void addWidgetsToDialogAreaAfter(final Composite parent)
    {
        assert parent != null : "Parameter 'parent' of method 'addWidgetsToDialogAreaAfter' must not be null";

        final Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout());
        // The composite spans two grid columns and is aligned to the end horizontally.
        composite.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));

        final Button addExampleSnippet = new Button(composite, SWT.CHECK);
        addExampleSnippet.setText("Create initial architecture based on modules");
        addExampleSnippet.setSelection(m_addExampleSnippet);
        addExampleSnippet.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
        addExampleSnippet.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(final SelectionEvent event)
            {
                m_addExampleSnippet = addExampleSnippet.getSelection();
            }
        });

        // The checkbox composite is created before the superclass adds its own widgets to the same
        // parent.
        super.addWidgetsToDialogAreaAfter(parent);
    }

    boolean addExampleSnippet()
    {
        return m_addExampleSnippet;
    }
}
