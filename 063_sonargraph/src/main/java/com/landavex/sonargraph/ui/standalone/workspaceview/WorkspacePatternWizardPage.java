/*
 * Wizard page for entering a workspace filter pattern, built on the shared name-and-description
 * page. It ties the page to CoreDialogId.WORKSPACE_FILTER_WIZARD and shows the supported wildcard
 * syntax as its description text.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;
import com.landavex.sonargraph.ui.standalone.base.dialog.NameAndDescriptionWizardPage;
import com.landavex.sonargraph.ui.standalone.base.workbench.CoreDialogId;
import com.landavex.sonargraph.ui.swt.common.IDialogId;

public final class WorkspacePatternWizardPage extends NameAndDescriptionWizardPage
{
    public WorkspacePatternWizardPage(String pageName, String title, String nameFieldLabel, ITextValidator nameValidator, String patternToBeEdited)
    {
        // The pattern being edited fills the argument after the validator. The last base-class
        // argument is always null for this page.
        super(pageName, title, nameFieldLabel, nameValidator, patternToBeEdited, null);
    }

    @Override
    protected IDialogId getDialogId()
    {
        return CoreDialogId.WORKSPACE_FILTER_WIZARD;
    }

    @Override
    public String getDescription()
    {
        return "Wildcards: ?=any character, *=any sequence between dots or slashes, **=any sequence";
    }
}
