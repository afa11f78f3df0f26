/*
 * Supplies the user-facing callbacks for a full refresh, which may ask about the system file on
 * disk, close it, save it and reopen it. The answer about a system file changed on disk is stored
 * in m_response and later read by collectSaveData. Unless that answer was CLOSE, collectSaveData
 * empties the list of files to save, so no save prompt appears; on CLOSE it defers to
 * CloseCommandInteraction. Reopening uses the directory captured by the constructor, and results
 * go to the UserInterfaceAdapter. Each refresh asks for a parser model refresh and for a snapshot
 * to be written.
 */
package com.landavex.sonargraph.ui.standalone.softwaresystemview;

import com.landavex.sonargraph.core.command.system.AbstractOpenCommand;
import com.landavex.sonargraph.core.command.system.RefreshCommand;
import com.landavex.sonargraph.core.command.system.SaveSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.foundation.common.RunnableWithResult;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.ui.standalone.base.dialog.PreRefreshActionsDialog;
import com.landavex.sonargraph.ui.swt.base.workbench.UserInterfaceAdapter;
import com.landavex.sonargraph.ui.swt.base.workbench.WorkbenchRegistry;

import de.schlichtherle.truezip.file.TFile;

import java.util.Collections;

import org.eclipse.jface.window.Window;

public class RefreshSoftwareSystemInteraction extends CloseCommandInteraction implements RefreshCommand.IRefreshInteraction
{
    private final TFile m_systemDirectory;
    /**
     * Null until confirmPreRefreshSoftwareSystemFileModification runs; after that it holds the
     * latest answer.
     */
    private PreRefreshSoftwareSystemFileModificationResponse m_response;

    public RefreshSoftwareSystemInteraction(final TFile systemDirectory)
    {
        super(true);
        assert systemDirectory != null : "Parameter 'systemDirectory' of method 'Interaction' must not be null";
        m_systemDirectory = systemDirectory;
    }

    @Override
    public final boolean collectSaveData(final SaveSoftwareSystemCommand.ModifiableFilesToBeSavedData data)
    {
        assert data != null : "Parameter 'data' of method 'collect' must not be null";

        // This branch is taken for null, CONTINUE and RELOAD. If no modification was confirmed
        // first, saving is skipped as well.
        if (m_response != PreRefreshSoftwareSystemFileModificationResponse.CLOSE)
        {
            data.setToBeSaved(Collections.emptyList()); // no save question will be triggered
            return true;
        }

        return super.collectSaveData(data);
    }

    @Override
    public final void processRefreshResult(final OperationResult result)
    {
        UserInterfaceAdapter.getInstance().process(result);
    }

    @Override
    public final boolean confirmPreRefreshActions(final PrepareRefreshResult prepareRefreshResult)
    {
        assert prepareRefreshResult != null : "Parameter 'prepareRefreshResult' of method 'confirmPreRefreshActions' must not be null";

        final RunnableWithResult<Boolean> result = new RunnableWithResult<Boolean>()
            {
                @Override
                public void run()
                {
                    // Unlike the additional-files interaction in the handler, this dialog is
                    // opened without a title.
                    final PreRefreshActionsDialog dialog = new PreRefreshActionsDialog(WorkbenchRegistry.getInstance().getMainApplicationWindowShell(), prepareRefreshResult);

                    if (dialog.open() == Window.OK)
                    {
                        setResult(Boolean.TRUE);
                    }
                    else
                    {
                        setResult(Boolean.FALSE);
                    }
                }
            };

        return UserInterfaceAdapter.getInstance().displayUiElementWithResult(result);
    }

    @Override
    public final boolean answerPreRefreshQuestion(final PrepareRefreshResult.Question question)
    {
        // The returned index is compared with Window.OK, whose JFace value 0 is the index of
        // "Yes". Any other return, including "No", gives false.
        if (UserInterfaceAdapter.getInstance().question(question.getQuestion(),
                new String[]
                    { "Yes", "No" }) == Window.OK)
        {
            return true;
        }

        return false;
    }

    @Override
    public final void processPrepareRefreshResult(final PrepareRefreshResult result)
    {
        assert result != null : "Parameter 'result' of method 'processRefreshPrepareResult' must not be null";
        UserInterfaceAdapter.getInstance().process(result);
    }

    @Override
    public final PreRefreshSoftwareSystemFileModificationResponse confirmPreRefreshSoftwareSystemFileModification(final PrepareRefreshResult.SoftwareSystemFileModification modification)
    {
        assert modification != null : "Parameter 'modification' of method 'confirmSoftwareSystemModification' must not be null";
        assert modification != PrepareRefreshResult.SoftwareSystemFileModification.NONE : "Unexpected: " + modification;

        String question = null;
        String[] buttonLabels = null;
        int response = -1;

        switch (modification)
        {
            case MODIFIED:
            case MODIFIED_CONFLICT:
                question = "System file has been modified on disk. What do you want to do?";
                buttonLabels = new String[]
                    { "Continue", "Reload system" };
                response = UserInterfaceAdapter.getInstance().question(question, buttonLabels);
                // Only index 1, "Reload system", selects RELOAD. Index 0, any negative value or
                // any index of 2 or more falls back to CONTINUE; for example, -1 gives CONTINUE.
                if (response <= 0 || response >= buttonLabels.length)
                {
                    m_response = PreRefreshSoftwareSystemFileModificationResponse.CONTINUE;
                }
                else
                {
                    m_response = PreRefreshSoftwareSystemFileModificationResponse.RELOAD;
                }

                break;
            case DELETED:
            case DELETED_CONFLICT:
                question = "System file has been deleted on disk. What do you want to do?";
                buttonLabels = new String[]
                    { "Continue", "Close system" };
                response = UserInterfaceAdapter.getInstance().question(question, buttonLabels);
                // The same index rule applies here: 1 selects CLOSE, and every other value keeps
                // CONTINUE. Only CLOSE later lets collectSaveData offer a save.
                if (response <= 0 || response >= buttonLabels.length)
                {
                    m_response = PreRefreshSoftwareSystemFileModificationResponse.CONTINUE;
                }
                else
                {
                    m_response = PreRefreshSoftwareSystemFileModificationResponse.CLOSE;
                }

                break;
            // The precondition above excludes NONE; with assertions disabled it is handled as
            // CONTINUE.
            case NONE:
                assert false : "None specified";
                m_response = PreRefreshSoftwareSystemFileModificationResponse.CONTINUE;
                break;
            default:
                assert false : "Unhandled: " + modification;
                m_response = PreRefreshSoftwareSystemFileModificationResponse.CONTINUE;
                break;

        }

        return m_response;
    }

    @Override
    public final boolean closeSoftwareSystem()
    {
        // Closing is always accepted without asking the user.
        return true;
    }

    @Override
    public final boolean collectOpenData(final AbstractOpenCommand.OpenData data)
    {
        assert data != null : "Parameter 'data' of method 'collect' must not be null";

        // Reopening always targets the directory given at construction, not one chosen by the
        // user.
        data.setLocation(m_systemDirectory);
        return true;
    }

    @Override
    public final void processOpenResult(final OperationResult result)
    {
        assert result != null : "Parameter 'result' of method 'processOpenResult' must not be null";
        UserInterfaceAdapter.getInstance().process(result);
    }

    @Override
    public final boolean confirmSystemSaveDueToExternalFileChangesOnOpen(final boolean hasUndoHistory)
    {
        String message = "External files that the workspace depends on have been changed.\nDo you want to save the software system file and continue?";
        // The note about the undo/redo history is appended only when such history exists.
        if (hasUndoHistory)
        {
            message = message + "\n\nNote that the undo/redo history for this file will be cleared.";
        }

        // Only a CONFIRMED answer yields true; every other feedback declines the save.
        if (UserInterfaceAdapter.getInstance().question(message, false) == UserInterfaceAdapter.Feedback.CONFIRMED)
        {
            return true;
        }
        return false;
    }

    @Override
    public final void processSaveResultDueToExternalFileChangesOnOpen(final OperationResult saveResult)
    {
        UserInterfaceAdapter.getInstance().process(saveResult);
    }

    @Override
    public void collectRefreshData(final RefreshCommand.RefreshData data)
    {
        assert data != null : "Parameter 'data' of method 'collect' must not be null";

        // Both options are added on every refresh, so each refresh rebuilds the parser model and
        // writes a snapshot.
        data.addOptions(ISoftwareSystemProvider.RefreshOption.REFRESH_PARSER_MODEL);
        data.addOptions(ISoftwareSystemProvider.RefreshOption.WRITE_SNAPSHOT);
    }
}
