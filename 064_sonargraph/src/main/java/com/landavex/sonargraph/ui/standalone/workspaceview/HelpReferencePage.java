/*
 * Wizard page whose whole content is a HelpControl for a non-empty help context. The control is
 * laid out to fill the page in both directions and to take any extra space.
 */
package com.landavex.sonargraph.ui.standalone.workspaceview;

import com.landavex.sonargraph.ui.standalone.help.HelpControl;
import com.landavex.sonargraph.ui.swt.base.wizard.StandardWizardPage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public final class HelpReferencePage extends StandardWizardPage
{
    private HelpControl m_control;
    private final String m_context;

    public HelpReferencePage(String name, String title, String context)
    {
        super(name, title);
        assert context != null && context.length() > 0 : "Parameter 'context' of method 'HelpReferencePage' must not be empty";
        m_context = context;
    }

    @Override
    protected void createContent(Composite composite)
    {
        assert composite != null : "Parameter 'composite' of method 'createContent' must not be null";
        // The control is created lazily here, when the page builds its content, so m_control stays
        // null until then.
        m_control = new HelpControl(composite, m_context);
        m_control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    }
}
