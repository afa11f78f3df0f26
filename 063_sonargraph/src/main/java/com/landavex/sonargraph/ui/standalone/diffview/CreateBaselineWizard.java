/*
 * Two-step wizard for creating a baseline: the user first picks a baseline type, then enters the
 * name, directory and description. The second page is built only when the wizard moves on from the
 * first, using the chosen type and the software system from the provider. performFinish does no
 * work itself; the caller reads the results from the getters afterwards.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.ui.swt.base.wizard.LazySonargraphWizard;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.jface.wizard.IWizardPage;

final class CreateBaselineWizard extends LazySonargraphWizard

{
    private final SelectBaselineTypePage m_selectBaselineTypePage = new SelectBaselineTypePage(SelectBaselineTypePage.Mode.CREATE);
    private CreateBaselineWizardPage m_nameAndDirectoryPage;
    private final ISoftwareSystemProvider m_softwareSystemProvider;

    CreateBaselineWizard(ISoftwareSystemProvider softwareSystemProvider)
    {
        super("Create Baseline");
        m_softwareSystemProvider = softwareSystemProvider;
        // The first page is created eagerly and linked here, since it is the starting page and
        // always exists.
        m_selectBaselineTypePage.setWizard(this);
    }

    @Override
    public IWizardPage getStartingPage()
    {
        return m_selectBaselineTypePage;
    }

    @Override
    public IWizardPage getNextPage(IWizardPage page)
    {
        if (page == m_selectBaselineTypePage)
        {
            final BaselineType type = m_selectBaselineTypePage.getBaselineType();
            // A new page is built every time the user moves forward, so a changed baseline type
            // takes effect, and input on an earlier second page is dropped.
            m_nameAndDirectoryPage = CreateBaselineWizardPage.create(m_softwareSystemProvider.getSoftwareSystem(), type, null, "", true);
            m_nameAndDirectoryPage.setWizard(this);
            return m_nameAndDirectoryPage;
        }
        return null;
    }

    @Override
    public IWizardPage getPage(String name)
    {
        assert name != null : "Parameter 'name' of method 'getPage' must not be null";

        if (name.equals(m_selectBaselineTypePage.getName()))
        {
            return m_selectBaselineTypePage;
        }
        else if (m_nameAndDirectoryPage != null && name.equals(m_nameAndDirectoryPage.getName()))
        {
            return m_nameAndDirectoryPage;
        }
        return null;
    }

    @Override
    public int getPageCount()
    {
        // Fixed at two, even before the second page exists.
        return 2;
    }

    @Override
    public boolean canFinish()
    {
        // Finish stays disabled until the user has reached the second page and filled it in
        // completely.
        if (m_nameAndDirectoryPage != null && m_nameAndDirectoryPage.isPageComplete())
        {
            return true;
        }
        return false;
    }

    @Override
    public IWizardPage getPreviousPage(IWizardPage page)
    {
        if (m_nameAndDirectoryPage != null && m_nameAndDirectoryPage == page)
        {
            return m_selectBaselineTypePage;
        }
        return null;
    }

    @Override
    public boolean performFinish()
    {
        // Always succeeds, because the wizard only collects input for its caller.
        return true;
    }

    public String getFileName()
    {
        // This and the two getters below need the second page, so they fail with a
        // NullPointerException if the wizard never moved past the first page.
        return m_nameAndDirectoryPage.getFileName();
    }

    public TFile getBaselineReportDirectory()
    {
        return m_nameAndDirectoryPage.getDirectory();
    }

    public String getReportDescription()
    {
        return m_nameAndDirectoryPage.getReportDescription();
    }

    public BaselineType getBaselineType()
    {
        return m_selectBaselineTypePage.getBaselineType();
    }
}
