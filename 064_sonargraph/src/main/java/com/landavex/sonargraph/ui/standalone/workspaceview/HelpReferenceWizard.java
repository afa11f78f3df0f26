/*
 * Single-page wizard that only shows help. addPages adds a HelpReferencePage named from the window
 * title plus ":HelpReference" and titled with the window title. performFinish only returns true,
 * and the wizard's own help icon is hidden.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.ui.swt.base.wizard.NonLazySonargraphWizard;

final class HelpReferenceWizard extends NonLazySonargraphWizard
{
    private final String m_context;

    HelpReferenceWizard(String title, String context)
    {
        super(title);
        assert context != null && context.length() > 0 : "Parameter 'context' of method 'HelpReferenceWizard' must not be empty";
        m_context = context;
    }

    @Override
    public void addPages()
    {
        addPage(new HelpReferencePage(getWindowTitle() + ":HelpReference", getWindowTitle(), m_context));
    }

    @Override
    public boolean performFinish()
    {
        return true;
    }

    @Override
    public boolean showHelpIcon()
    {
        return false;
    }
}
