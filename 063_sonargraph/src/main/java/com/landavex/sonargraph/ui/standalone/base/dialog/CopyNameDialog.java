/*
 * Name-and-description dialog whose text widget is filled from a separately set name once the
 * button bar is built; the description is passed to the base as null.
 */
package com.landavex.sonargraph.ui.standalone.base.dialog;

import com.landavex.sonargraph.core.foundation.common.base.ITextValidator;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public final class CopyNameDialog extends NameAndDescriptionDialog
{
    private String m_name;

    public CopyNameDialog(final Shell parentShell, final String title, final ITextValidator nameValidator, final String name)
    {
        super(parentShell, title, nameValidator, name, null);
    }

    /**
     * The value is read only in createButtonBar, so it must be set before the dialog's contents
     * are created.
     */
    public void setName(final String name)
    {
        m_name = name;
    }

    @Override
    protected Control createButtonBar(final Composite parent)
    {
        final Control control = super.createButtonBar(parent);

        // Replaces whatever text the widget holds with m_name.
        super.getTextWidget().setText(m_name);

        return control;
    }
}
