/*
 * Runs the transfer of an architectural view. It shows an architecture-file page, a refactorings
 * page, or both, depending on which sub-infos the shared TransferExecutionInfo carries. On finish
 * it runs a TransferCommand that is given that same info. The pages edit the info in place, so
 * when performFinish runs the info already holds the user's choices. Finishing requires the base
 * wizard's consent and the info reporting that a transfer is possible. An existing architecture
 * target file must be confirmed before the transfer goes ahead.
 */
package com.landavex.sonargraph.ui.standalone.architecturalview;

import com.landavex.sonargraph.core.command.system.architecturalview.TransferCommand;
import com.landavex.sonargraph.core.model.explorationview.TransferArchitectureExecutionInfo;
import com.landavex.sonargraph.core.model.explorationview.TransferExecutionInfo;
import com.landavex.sonargraph.core.model.explorationview.TransferRefactoringsExecutionInfo;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.swt.base.wizard.SonargraphWizardPage;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

public final class TransferWizard extends ArchitecturalViewWizard
{
    /**
     * Shared with both pages through its architecture and refactorings sub-infos, and never
     * replaced after construction.
     */
    private final TransferExecutionInfo m_info;

    public TransferWizard(TransferExecutionInfo info)
    {
        super("Transfer Architectural View");
        assert info != null : "Parameter 'info' of method 'TransferWizard' must not be null";
        m_info = info;
    }

    public int getPreferredWidth()
    {
        return 300;
    }

    @Override
    public int getPreferredHeight()
    {
        return 300;
    }

    public int getMinimumWidth()
    {
        return 200;
    }

    public int getMinimumHeight()
    {
        return 200;
    }

    @Override
    public void addPages()
    {
        // The provider is fetched here only to assert that a software system is loaded.
        final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
        assert provider.hasSoftwareSystem() : "No system available";

        final TransferArchitectureExecutionInfo architectureExecutionInfo = m_info.getArchitectureExecutionInfo();
        // A null sub-info means that part is not offered, so its page is left out entirely.
        if (architectureExecutionInfo != null)
        {
            TransferArchitectureWizardPage page = new TransferArchitectureWizardPage(architectureExecutionInfo);
            this.addPage(page);
            String warningInfo = m_info.getWarningInfo();
            // A non-empty warning is shown through the page's error message slot. An empty string
            // leaves the page without a message.
            if( !warningInfo.isEmpty())
            {
                page.setErrorMessage(warningInfo);
            }
        }

        final TransferRefactoringsExecutionInfo refactoringsExecutionInfo = m_info.getRefactoringsExecutionInfo();
        if (refactoringsExecutionInfo != null)
        {
            TransferRefactoringsWizardPage page = new TransferRefactoringsWizardPage(refactoringsExecutionInfo);
            this.addPage(page);
        }
    }

    @Override
    public boolean canFinish()
    {
        // Both conditions must hold: the base wizard's own check and the info's report that a
        // transfer is possible.
        if (super.canFinish() && m_info.isTransferPossible() == true)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean performFinish()
    {
        // When finishing is not allowed, the method returns false with no side effects and the
        // wizard stays open.
        if (canFinish())
        {
            final ISoftwareSystemProvider provider = WorkbenchRegistry.getInstance().getProvider();
            assert provider.hasSoftwareSystem() : "No system available";
            assert m_info.isTransferPossible() : "Transfer not possible: " + m_info;

            final TransferArchitectureExecutionInfo architectureExecutionInfo = m_info.getArchitectureExecutionInfo();
            if (architectureExecutionInfo != null)
            {
                // Only an enabled architecture transfer onto an existing file needs confirmation.
                // A new target file, or an unchecked transfer, goes straight to the command.
                if (architectureExecutionInfo.transfer())
                {
                    final TFile targetFile = architectureExecutionInfo.getTargetFile();
                    if (targetFile.exists())
                    {
                        final UserInterfaceAdapter.Feedback feedback = UserInterfaceAdapter.getInstance().question(
                                "Architecture file '" + targetFile.getAbsolutePath() + " already exists!\n\nDo you want to overwrite the existing file?",
                                false);
                        // A refusal brings the architecture page back to the front and returns
                        // false, so the user can pick another file. Any other answer continues to
                        // the transfer.
                        if (feedback == UserInterfaceAdapter.Feedback.DISAGREED)
                        {
                            SonargraphWizardPage page = getPage(TransferArchitectureWizardPage.NAME);
                            assert page != null : "Parameter 'page' of method 'performFinish' must not be null";
                            getContainer().showPage(page);
                            return false;
                        }
                    }
                }
            }

            // The interaction callbacks connect the command to the wizard's state and to the UI.
            final TransferCommand command = new TransferCommand(provider, new TransferCommand.ITransferInteraction()
            {
                @Override
                public boolean collect(TransferCommand.TransferData data)
                {
                    assert data != null : "Parameter 'data' of method 'collect' must not be null";
                    // Gives the command the whole info object as the pages left it.
                    data.setTransferExecutionInfo(m_info);
                    return true;
                }

                @Override
                public void processTransferResult(OperationResult result)
                {
                    assert result != null : "Parameter 'result' of method 'processGenerateArchitectureFileResult' must not be null";
                    // Hands the outcome to the UI adapter, which presents it to the user.
                    UserInterfaceAdapter.getInstance().process(result);
                }
            });

            // Returning true after handing the command to the UI adapter tells the wizard it may
            // close.
            UserInterfaceAdapter.getInstance().run(command);
            return true;
        }
        return false;
    }
}
