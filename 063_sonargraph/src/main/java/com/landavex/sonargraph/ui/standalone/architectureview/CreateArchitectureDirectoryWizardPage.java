/*
 * Name-entry page for the create-architecture-directory wizard. It reuses the name and description
 * page with a name validator supplied by the caller, and it registers under its own dialog id.
 */
package com.landavex.sonargraph.ui.standalone.architectureview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionWizardPage;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

final class CreateArchitectureDirectoryWizardPage extends NameAndDescriptionWizardPage
{
    public CreateArchitectureDirectoryWizardPage(final ITextValidator nameValidator)
    {
        super("CreateArchitectureDirectory", "Create Architecture Directory", "Name", nameValidator, "", null);
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.CREATE_ARCHITECTURE_DIRECTORY;
    }

    @Override
    protected void addWidgetsToDialogAreaAfter(final Composite composite)
    {

        assert composite != null : "Parameter 'composite' of method 'addWidgetsToDialogAreaAfter' must not be null";

        // Adds a composite to the parent before the base class adds its own widgets. The composite
        // is right-aligned, grabs horizontal space and spans two grid columns. The GridData
        // requires the parent to use a GridLayout.
        final Composite checkBoxComposite = new Composite(composite, SWT.NONE);
        checkBoxComposite.setLayout(new GridLayout());
        checkBoxComposite.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));

        super.addWidgetsToDialogAreaAfter(composite);
    }
}
