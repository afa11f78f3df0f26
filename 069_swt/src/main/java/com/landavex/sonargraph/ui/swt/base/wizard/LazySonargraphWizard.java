/*
 * Base for JFace wizards whose pages are supplied on demand by subclasses. Page registration and
 * control creation do nothing and getPages reports no pages, so navigation relies on the abstract
 * lookup methods, while subclasses attach pages with connect and detach them with disconnect.
 */
package com.landavex.sonargraph.ui.swt.base.wizard;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.widgets.Composite;

public abstract class LazySonargraphWizard extends SonargraphWizard
{
    public LazySonargraphWizard(String title)
    {
        super(title);
    }

    @Override
    public final void addPages()
    {
        // Intentionally empty
    }

    @Override
    public final void createPageControls(Composite pageContainer)
    {
        // Intentionally empty
    }

    /**
     * Pairs with disconnect: a page must have no wizard before connect and belong to this wizard
     * before disconnect; the asserts check this only when assertions are enabled.
     */
    protected final void connect(IWizardPage page)
    {
        assert page != null : "Parameter 'page' of method 'connect' must not be null";
        assert page.getWizard() == null : "Wizard already set";
        page.setWizard(this);
    }

    protected final void disconnect(IWizardPage page)
    {
        assert page != null : "Parameter 'page' of method 'disconnect' must not be null";
        assert page.getWizard() == this : "Not containd in this wizard";
        page.setWizard(null);
    }

    @Override
    public final IWizardPage[] getPages()
    {
        // A new empty array on each call, so the page count comes only from getPageCount.
        return new IWizardPage[0];
    }

    @Override
    public abstract IWizardPage getNextPage(IWizardPage page);

    @Override
    public abstract IWizardPage getPage(String name);

    @Override
    public abstract int getPageCount();

    @Override
    public abstract IWizardPage getPreviousPage(IWizardPage page);

    @Override
    public abstract IWizardPage getStartingPage();
}
