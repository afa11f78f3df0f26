/*
 * Message dialog that can show an extra block of text with the message. When the content given to
 * the constructor is non-null and non-empty, createCustomArea adds a read-only, wrapping,
 * multi-line text holding it that fills the available space. It then still delegates to the base
 * class.
 */
package com.landavex.sonargraph.ui.swt.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public final class MessageDialogWithContent extends StandardMessageDialog
{
    private final String m_content;
    /**
     * Created only when there is content to show and stays null otherwise.
     */
    private Text m_text;

    public MessageDialogWithContent(Shell parentShell, String dialogMessage, int dialogImageType, String content)
    {
        super(parentShell, dialogMessage, dialogImageType);
        m_content = content;
    }

    public MessageDialogWithContent(Shell parentShell, String dialogMessage, int dialogImageType, String[] dialogButtonLabels, String content)
    {
        super(parentShell, dialogMessage, dialogImageType, dialogButtonLabels);
        m_content = content;
    }

    @Override
    protected Control createCustomArea(Composite parent)
    {
        if (m_content != null && !m_content.isEmpty())
        {
            m_text = new Text(parent, SWT.MULTI | SWT.WRAP);
            m_text.setEditable(false);
            m_text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
            m_text.setText(m_content);
        }
        // The base class's custom area is still built after the optional text.
        return super.createCustomArea(parent);
    }
}
