/*
 * Drives a two-step wizard for creating a baseline: the first page chooses the baseline type, and
 * moving on builds the name-and-directory page for that type. Because the second page is created
 * in getNextPage, it is rebuilt each time the user moves forward from the first page, and it is
 * null until then. Finishing is allowed only once that second page is complete. performFinish does
 * no work itself, and the caller reads file name, directory, description and type from the getters
 * afterwards.
 */
package com.landavex.sonargraph.ui.standalone.diffview.baseline;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.ui.swt.base.wizard.LazySonargraphWizard;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.jface.wizard.IWizardPage;

public class CreateBaselineWizard extends LazySonargraphWizard
{
    /**
     * Created eagerly in CREATE mode and attached to this wizard in the constructor, because it is
     * the starting page.
     */
    private final SelectBaselineTypePage m_selectBaselineTypePage = new SelectBaselineTypePage(SelectBaselineTypePage.Mode.CREATE);
    /**
     * Null until getNextPage leaves the type page; getFileName, getBaselineReportDirectory and
     * getReportDescription need that step first.
     */
    private CreateBaselineWizardPage m_nameAndDirectoryPage;

    private final ISoftwareSystemProvider m_softwareSystemProvider;

    public CreateBaselineWizard(ISoftwareSystemProvider softwareSystemProvider)
    {
        super("Create Baseline");
        m_softwareSystemProvider = softwareSystemProvider;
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
            // Built with the type currently chosen on the first page, so changing the type and
            // pressing Next again yields a fresh page for the new type.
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

        if (m_nameAndDirectoryPage != null && name.equals(m_nameAndDirectoryPage.getName()))
        {
            return m_nameAndDirectoryPage;
        }
        return null;
    }

    @Override
    public int getPageCount()
    {
        // Reported as two even before the second page exists.
        return 2;
    }

    @Override
    public boolean canFinish()
    {
        // Without the second page, or while it is incomplete, Finish stays disabled.
        if (m_nameAndDirectoryPage != null && m_nameAndDirectoryPage.isPageComplete())
        {
            return true;
        }

        return false;
    }

    @Override
    public IWizardPage getPreviousPage(IWizardPage page)
    {
        if (m_selectBaselineTypePage == page)
        {
            return m_selectBaselineTypePage;
        }
        return null;
    }

    @Override
    public boolean performFinish()
    {
        return true;
    }

    public String getFileName()
    {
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
