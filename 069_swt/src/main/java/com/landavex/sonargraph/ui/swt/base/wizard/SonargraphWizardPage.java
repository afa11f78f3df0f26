/*
 * Base wizard page that adds an optional skip condition, which NonLazySonargraphWizard's Next and
 * Back navigation checks each time. It also offers a check for a disposed control, an optional
 * dialog id for help, and a cancel permission that is true by default.
 */
package com.landavex.sonargraph.ui.swt.base.wizard;

import com.landavex.sonargraph.ui.swt.common.IDialogId;

import java.util.function.BooleanSupplier;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/** 
 * Base class for pages displayed in a SonargraphWizard.
 */
public abstract class SonargraphWizardPage extends WizardPage
{
    /**
     * When this is null the page is never skipped.
     */
    private BooleanSupplier m_skipPredicate;

    protected SonargraphWizardPage(String pageName)
    {
        super(pageName);
    }

    protected SonargraphWizardPage(String pageName, String title)
    {
        super(pageName, title, null);
    }

    protected IDialogId getDialogId()
    {
        return null;
    }

    /**
     * Returns this page so it can be chained after construction; the supplier is evaluated again
     * on each navigation step.
     */
    public SonargraphWizardPage setSkipPredicate(BooleanSupplier skipPredicate)
    {
        m_skipPredicate = skipPredicate;
        return this;
    }

    /**
     * @return true if the dialog can be closed by cancel button
     */
    public boolean canCancel()
    {
        return true;
    }

    protected boolean skip()
    {
        if (m_skipPredicate != null)
        {
            return m_skipPredicate.getAsBoolean();
        }
        return false;
    }

    /**
     * Also returns true before the control has been created, because then getControl is null.
     */
    protected final boolean hasBeenDisposed()
    {
        final Control control = super.getControl();

        if (control == null || control.isDisposed())
        {
            return true;
        }

        return false;
    }

    @Override
    public void createControl(Composite parent)
    {
        // Only checks the parent. Subclasses must create the control and call setControl
        // themselves.
        assert parent != null : "Parameter 'parent' of method 'createControl' must not be null";
    }

    @Override
    public void dispose()
    {
        super.dispose();
    }
}
