/*
 * Wizard dialog that sets the product icon on its shell and keeps a help availability flag. It
 * also stores a minimum page size, which it applies as the shell's minimum size once the dialog
 * area is built.
 */
package com.landavex.sonargraph.ui.swt.base.wizard;

import com.landavex.sonargraph.ui.swt.base.UiResourceManager;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public final class SonargraphWizardDialog extends WizardDialog
{
    /**
     * Both minimums start at 1 pixel until setMinimumPageSize is called.
     */
    private int m_minWidth = 1;
    private int m_minHeight = 1;
    private boolean m_isHelpAvailable = true;

    public SonargraphWizardDialog(Shell parentShell, IWizard wizard, boolean isHelpAvailable)
    {
        super(parentShell, wizard);
        m_isHelpAvailable = isHelpAvailable;
    }

    @Override
    protected void configureShell(Shell shell)
    {
        assert shell != null : "Parameter 'shell' of method 'configureShell' must not be null";
        super.configureShell(shell);
        // The icon is looked up under the resource name "icon_64x64" through UiResourceManager.
        shell.setImage(UiResourceManager.getInstance().getImage("icon_64x64"));
    }

    /**
     * The values are only stored here and are used later in createDialogArea. To take effect they
     * must be set before the dialog area is created, as createWizardDialog does.
     */
    @Override
    public void setMinimumPageSize(int minWidth, int minHeight)
    {
        assert minWidth >= 1 : "minWidth must be greater or equal 1";
        assert minHeight >= 1 : "minWidth must be greater or equal 1";

        m_minWidth = minWidth;
        m_minHeight = minHeight;
    }

    /**
     * A convenience overload that reads the width from x and the height from y.
     */
    public void setMinimumPageSize(Point size)
    {
        assert size != null : "Parameter 'size' of method 'setMinimumPageSize' must not be null";
        setMinimumPageSize(size.x, size.y);
    }

    /**
     * Returns the flag passed to the constructor, which createWizardDialog takes from the wizard's
     * showHelpIcon.
     */
    public boolean isHelpAvailable()
    {
        return m_isHelpAvailable;
    }

    /**
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createDialogArea(Composite parent)
    {
        final Control result = super.createDialogArea(parent);

        final Shell shell = parent.getShell();
        // The minimum is applied to the whole shell, not just the page area, once the base class
        // has built its contents.
        shell.setMinimumSize(m_minWidth, m_minHeight);

        return result;
    }
}
