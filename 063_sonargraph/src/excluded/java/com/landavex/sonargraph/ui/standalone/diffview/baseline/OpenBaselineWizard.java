/*
 * A two-step wizard for opening a baseline. The first page picks the baseline type. getNextPage
 * then builds the second page for that type from the system's diff provider. Finishing requires
 * the second page to exist and report completion. performFinish does no work, so callers read
 * getBaseline and getBaselineType after the wizard closes.
 */
package com.landavex.sonargraph.ui.standalone.diffview.baseline;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.ui.swt.base.wizard.LazySonargraphWizard;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.jface.wizard.IWizardPage;

public class OpenBaselineWizard extends LazySonargraphWizard
{
    private final SelectBaselineTypePage m_selectBaselineTypePage = new SelectBaselineTypePage(SelectBaselineTypePage.Mode.OPEN);
    private OpenBaselineWizardPage m_baselineWizardPage;
    private final ISoftwareSystemProvider m_softwareSystemProvider;

    public OpenBaselineWizard(ISoftwareSystemProvider softwareSystemProvider)
    {
        super("Open Baseline");
        m_softwareSystemProvider = softwareSystemProvider;

        // The first page is created at field initialization, so it must be bound to this wizard
        // here. The second page is bound when getNextPage builds it.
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
            final ISystemDiffProvider systemDiffProvider = m_softwareSystemProvider.getSoftwareSystem().getExtension(ISystemDiffProvider.class);
            // Every forward step builds a fresh page for the currently chosen type and replaces
            // the earlier one. Going back and switching the type therefore never reuses stale
            // state.
            m_baselineWizardPage = new OpenBaselineWizardPage(type, systemDiffProvider);
            m_baselineWizardPage.setWizard(this);
            return m_baselineWizardPage;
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
        // The second page is looked up only after getNextPage has created it.
        if (m_baselineWizardPage != null && name.equals(m_baselineWizardPage.getName()))
        {
            return m_baselineWizardPage;
        }
        return null;
    }

    @Override
    public int getPageCount()
    {
        // Reports a fixed count of two, even before the second page exists.
        return 2;
    }

    @Override
    public boolean canFinish()
    {
        return m_baselineWizardPage != null && m_baselineWizardPage.isPageComplete();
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

    /**
     * Valid only after the second page has been created. Before that the field is null.
     */
    public TFile getBaseline()
    {
        return m_baselineWizardPage.getBaseline();
    }

    public BaselineType getBaselineType()
    {
        return m_selectBaselineTypePage.getBaselineType();
    }
}
