/*
 * Lets the user choose a baseline type and, when no baseline file is passed in, the baseline file
 * itself on a second page. With a given file the wizard has one page and can finish at once, and
 * the type page is prefilled with the file's path and any baseline info that could be read.
 * Without a file, getNextPage builds the file page from the chosen type. performFinish only
 * confirms; callers read getBaseline and getBaselineType afterwards.
 */
package com.landavex.sonargraph.ui.standalone.diffview;

import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.diff.BaselineInfo;
import com.landavex.sonargraph.core.model.system.diff.BaselineType;
import com.landavex.sonargraph.core.model.system.diff.ISystemDiffProvider;
import com.landavex.sonargraph.foundation.file.FileUtility;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.ui.swt.base.wizard.LazySonargraphWizard;

import de.schlichtherle.truezip.file.TFile;

import org.eclipse.jface.wizard.IWizardPage;

final class OpenBaselineWizard extends LazySonargraphWizard
{
    private final SelectBaselineTypePage m_selectBaselineTypePage;
    private final ISoftwareSystemProvider m_softwareSystemProvider;
    /**
     * Null selects two-page mode; when set, it decides the page count, navigation and finish
     * state.
     */
    private final TFile m_baseline;
    /**
     * Created anew each time the user moves forward from the type page in two-page mode.
     */
    private OpenBaselineWizardPage m_baselineWizardPage;

    OpenBaselineWizard(final ISoftwareSystemProvider provider)
    {
        super("Set Baseline");
        assert provider != null : "Parameter 'provider' of method 'OpenBaselineWizard' must not be null";

        m_softwareSystemProvider = provider;
        m_selectBaselineTypePage = new SelectBaselineTypePage(SelectBaselineTypePage.Mode.OPEN);
        m_selectBaselineTypePage.setWizard(this);
        m_baseline = null;
    }

    OpenBaselineWizard(final ISoftwareSystemProvider provider, final TFile baseline)
    {
        super("Set Baseline");

        assert provider != null : "Parameter 'provider' of method 'OpenBaselineWizard' must not be null";
        assert baseline != null : "Parameter 'baseline' of method 'OpenBaselineWizard' must not be null";

        m_softwareSystemProvider = provider;
        m_baseline = baseline;

        final ISystemDiffProvider systemDiffProvider = provider.getSoftwareSystem().getExtension(
                ISystemDiffProvider.class);

        //Path of the baseline relative to the directory two levels above the baselines directory
        final String path = FileUtility.calculateRelativePath(baseline, systemDiffProvider.getBaselinesDirectory().getFile().getParentFile()
                .getParentFile());

        final OperationResultWithOutcome<BaselineInfo> result = systemDiffProvider.getBaselineInfo(baseline);
        // A failed info read passes null to the page instead of stopping the wizard.
        final BaselineInfo baselineInfo = result.isSuccess() ? result.getOutcome() : null;
        m_selectBaselineTypePage = new SelectBaselineTypePage(SelectBaselineTypePage.Mode.OPEN, path, baselineInfo);
        m_selectBaselineTypePage.setWizard(this);
    }

    @Override
    public IWizardPage getStartingPage()
    {
        return m_selectBaselineTypePage;
    }

    @Override
    public IWizardPage getNextPage(final IWizardPage page)
    {
        // In one-page mode the type page has no next page.
        if (m_baseline == null && page == m_selectBaselineTypePage)
        {
            final BaselineType type = m_selectBaselineTypePage.getBaselineType();
            m_baselineWizardPage = new OpenBaselineWizardPage(type, m_softwareSystemProvider.getSoftwareSystem()
                    .getExtension(ISystemDiffProvider.class));
            m_baselineWizardPage.setWizard(this);
            return m_baselineWizardPage;
        }
        return null;
    }

    @Override
    public IWizardPage getPage(final String name)
    {
        assert name != null : "Parameter 'name' of method 'getPage' must not be null";

        if (name.equals(m_selectBaselineTypePage.getName()))
        {
            return m_selectBaselineTypePage;
        }
        else if (m_baselineWizardPage != null && name.equals(m_baselineWizardPage.getName()))
        {
            return m_baselineWizardPage;
        }
        return null;
    }

    @Override
    public int getPageCount()
    {
        return m_baseline != null ? 1 : 2;
    }

    @Override
    public boolean canFinish()
    {
        // In two-page mode Finish needs a complete file page, which exists only after the user has
        // moved forward.
        return m_baseline != null ? true : m_baselineWizardPage != null && m_baselineWizardPage.isPageComplete();
    }

    @Override
    public IWizardPage getPreviousPage(final IWizardPage page)
    {
        if (m_baselineWizardPage != null && m_baselineWizardPage == page)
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

    public TFile getBaseline()
    {
        // In two-page mode, call this only after a successful finish, because canFinish guarantees
        // the file page exists only then.
        return m_baseline != null ? m_baseline : m_baselineWizardPage.getBaseline();
    }

    public BaselineType getBaselineType()
    {
        return m_selectBaselineTypePage.getBaselineType();
    }
}
