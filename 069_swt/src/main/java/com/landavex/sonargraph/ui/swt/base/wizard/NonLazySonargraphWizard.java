/*
 * Keeps an ordered list of pages, which subclasses fill by calling addPage. That one list drives
 * everything else: the wizard can finish only when every page is complete, all page controls are
 * created when the container is built, each page is disposed, and Next and Back move through
 * neighbouring pages. Pages whose skip returns true are passed over by Next and Back.
 */
package com.landavex.sonargraph.ui.swt.base.wizard;

import com.landavex.sonargraph.foundation.utilities.ExceptionUtility;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 * Must be implemented by clients. A client specifies a set of pages by
 * calling addPage in the implementation of addPages. These pages return a
 * client specific type, which extends SonargraphWizardPage.
 *  
 */
public abstract class NonLazySonargraphWizard extends SonargraphWizard
{
    private static final Logger LOGGER = LoggerFactory.getLogger(NonLazySonargraphWizard.class);

    private final List<SonargraphWizardPage> m_pages = new ArrayList<SonargraphWizardPage>();

    public NonLazySonargraphWizard(String title)
    {
        super(title);
    }

    /**
     * Insertion order is the navigation order, and each page is tied to this wizard at once.
     */
    protected final void addPage(SonargraphWizardPage page)
    {
        assert page != null : "Parameter 'page' of method 'addPage' must not be null";
        m_pages.add(page);
        page.setWizard(this);
    }

    @Override
    public boolean canFinish()
    {
        // The base class check comes first; after it, one incomplete page anywhere is enough to
        // block Finish.
        if (!super.canFinish())
        {
            return false;
        }

        for (int i = 0; i < m_pages.size(); ++i)
        {
            if (!m_pages.get(i).isPageComplete())
            {
                return false;
            }
        }

        return true;
    }

    @Override
    public void createPageControls(Composite pageContainer)
    {
        // The container's layout data must be a GridData, or the cast fails; minimum sizes come
        // from the overridable getters.
        final GridData gd = (GridData) pageContainer.getLayoutData();
        gd.minimumHeight = getMinimumHeight();
        gd.minimumWidth = getMinimumWidth();

        for (int i = 0; i < m_pages.size(); ++i)
        {
            final IWizardPage page = m_pages.get(i);
            page.createControl(pageContainer);
            // Every page must set its control during createControl.
            assert page.getControl() != null : "getControl() of wizard page returns null";
        }
    }

    @Override
    public void dispose()
    {
        // Each page is disposed inside its own try block, so one failing page is only logged and
        // the rest are still disposed.
        for (int i = 0; i < m_pages.size(); i++)
        {
            try
            {
                final IWizardPage page = m_pages.get(i);
                // Pages whose control was never created, or has already been disposed, are left
                // alone.
                if (page.getControl() != null && !page.getControl().isDisposed())
                {
                    page.dispose();
                }
            }
            catch (Exception e)
            {
                LOGGER.warn("Exception on dipose: " + ExceptionUtility.collectAll(e));
            }
        }

        // The base class is disposed last, after every page.
        super.dispose();
    }

    @Override
    public final SonargraphWizardPage getNextPage(IWizardPage page)
    {
        // Skipping recurses. With pages A, B and C where B skips, getNextPage(A) finds B, sees the
        // skip and asks getNextPage(B), which returns C. If every later page skips, the result is
        // null.
        final int index = m_pages.indexOf(page);
        if (index == m_pages.size() - 1 || index == -1)
        {
            // last page or page not found
            return null;
        }
        final SonargraphWizardPage next = m_pages.get(index + 1);
        if (next.skip())
        {
            return this.getNextPage(next);
        }
        return next;
    }

    @Override
    public final SonargraphWizardPage getPage(String name)
    {
        for (int i = 0; i < m_pages.size(); i++)
        {
            final SonargraphWizardPage page = m_pages.get(i);
            final String pageName = page.getName();
            // The first page whose name equals the argument wins. A null argument finds nothing,
            // and a page with a null name makes this throw.
            if (pageName.equals(name))
            {
                return page;
            }
        }
        return null;
    }

    @Override
    public final int getPageCount()
    {
        return m_pages.size();
    }

    @Override
    public final SonargraphWizardPage[] getPages()
    {
        // Returns a new array, so changing it does not affect the page list.
        return m_pages.toArray(new SonargraphWizardPage[m_pages.size()]);
    }

    @Override
    public final SonargraphWizardPage getPreviousPage(IWizardPage page)
    {
        final int index = m_pages.indexOf(page);
        if (index == 0 || index == -1)
        {
            // first page or page not found
            return null;
        }

        // This mirrors getNextPage. The recursion stops at the first page that does not skip, or
        // returns null at the front of the list.
        final SonargraphWizardPage prev = m_pages.get(index - 1);
        if (prev.skip())
        {
            return this.getPreviousPage(prev);
        }

        return prev;
    }

    @Override
    public final SonargraphWizardPage getStartingPage()
    {
        // An empty wizard has no starting page. Otherwise the first page is returned even if its
        // skip predicate holds.
        if (m_pages.size() == 0)
        {
            return null;
        }

        return m_pages.get(0);
    }
}
