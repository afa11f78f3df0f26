/*
 * Builds a refresh command for a software system in which every interactive question of the
 * refresh is answered automatically, without a user. The callbacks that receive the open,
 * prepare-refresh and refresh results pass each result to the build user interface adapter. They
 * also merge its messages and outcome into the caller's refreshResult, the state shared by those
 * callbacks. Most confirmations return true or CONTINUE, and save callbacks only log or report.
 * The command is only built here, not run.
 */
package com.landavex.sonargraph.build.service.impl;

import com.landavex.sonargraph.build.api.ProgressInfo;
import com.landavex.sonargraph.build.ui.BuildUserInterfaceAdapter;
import com.landavex.sonargraph.core.command.system.AbstractOpenCommand;
import com.landavex.sonargraph.core.command.system.RefreshCommand;
import com.landavex.sonargraph.core.command.system.RefreshSoftwareSystemCommand;
import com.landavex.sonargraph.core.command.system.SaveSoftwareSystemCommand;
import com.landavex.sonargraph.core.model.element.INavigationState;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.path.IModificationOnSave;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SonargraphBuildSystemRefresh
{
    private static final Logger  LOGGER = LoggerFactory.getLogger(SonargraphBuildSystemRefresh.class);

    /**
     * progressInfo receives progress and error reports, and refreshResult is changed in place by
     * the callbacks whenever the returned command calls them.
     */
    static RefreshSoftwareSystemCommand createRefreshCommand(final ISoftwareSystemProvider systemProvider, final ProgressInfo progressInfo, final OperationResult refreshResult)
    {
        final RefreshSoftwareSystemCommand refresh = new RefreshSoftwareSystemCommand(systemProvider, new RefreshCommand.IRefreshInteraction()
        {
            @Override
            public Map<IModifiableFile, IModificationOnSave> aboutToSave(final SoftwareSystem system, final List<IModifiableFile> toBeSaved)
            {
                assert system != null : "Parameter 'system' of method 'aboutToSave' must not be null";
                assert toBeSaved != null : "Parameter 'toBeSaved' of method 'aboutToSave' must not be null";
                // The empty map applies no modification on save to any of the files in toBeSaved.
                return Collections.emptyMap();
            }

            @Override
            public boolean collectOpenData(final AbstractOpenCommand.OpenData data)
            {
                // The location is read from the provider's current software system each time this
                // is called, so the provider must hold a system by then.
                data.setLocation(systemProvider.getSoftwareSystem().getDirectoryFile());
                return true;
            }

            @Override
            public void collectRefreshData(final RefreshCommand.RefreshData data)
            {
                assert data != null : "Parameter 'data' of method 'collect' must not be null";
                // Asks the refresh to also rebuild the parser model, on top of whatever options
                // data already carries.
                data.addOptions(ISoftwareSystemProvider.RefreshOption.REFRESH_PARSER_MODEL);
            }

            @Override
            public void processOpenResult(final OperationResult result)
            {
                BuildUserInterfaceAdapter.getInstance().process(result);
                // Folds the open result's messages into refreshResult and sets its outcome from
                // this result, so a failed open shows in what the caller reads afterwards.
                refreshResult.addMessagesFromAndSetOutcome(result);
            }

            @Override
            public boolean confirmSystemSaveDueToExternalFileChangesOnOpen(final boolean hasUndoHistory)
            {
                // Accepts the save after external changes without asking, and only tells the build
                // output that it happened.
                SonargraphBuildReporter.reportProgress(progressInfo, "Sonargraph workspace has been updated due to changed external resources.");
                return true;
            }

            @Override
            public boolean closeSoftwareSystem()
            {
                // Returning false answers no whenever the command asks to close the software
                // system.
                return false;
            }

            @Override
            public boolean collectSaveData(final SaveSoftwareSystemCommand.ModifiableFilesToBeSavedData data)
            {
                // Files are only logged here, nothing is written
                LOGGER.debug("Files needing save: " + data.getToBeSaved().stream().map(f -> f.getIdentifyingPath()).collect(Collectors.joining(", ")));
                return true;
            }

            @Override
            public boolean processSaveResult(final OperationResult result)
            {
                // A failed save is reported as an error, yet true is still returned, and
                // refreshResult is not touched here.
                if (result.isFailure())
                {
                    SonargraphBuildReporter.reportError(progressInfo, "Saving updated files failed: " + result);
                }
                return true;
            }

            @Override
            public INavigationState getNavigationState()
            {
                // No navigation state is supplied to the command.
                return null;
            }

            @Override
            public void processPrepareRefreshResult(final PrepareRefreshResult result)
            {
                BuildUserInterfaceAdapter.getInstance().process(result);
                refreshResult.addMessagesFromAndSetOutcome(result);
            }

            @Override
            public RefreshCommand.IRefreshInteraction.PreRefreshSoftwareSystemFileModificationResponse confirmPreRefreshSoftwareSystemFileModification(
                    final PrepareRefreshResult.SoftwareSystemFileModification modification)
            {
                // Every software system file modification found before the refresh gets the same
                // CONTINUE answer, whatever its kind.
                return RefreshCommand.IRefreshInteraction.PreRefreshSoftwareSystemFileModificationResponse.CONTINUE;
            }

            @Override
            public boolean confirmPreRefreshActions(final PrepareRefreshResult preRefreshResult)
            {
                return true;
            }

            @Override
            public boolean answerPreRefreshQuestion(final PrepareRefreshResult.Question question)
            {
                assert question != null : "Parameter 'question' of method 'answerPreRefreshQuestion' must not be null";
                // Every prepare-refresh question is answered true; the assert only rejects a null
                // question.
                return true;
            }

            @Override
            public void processRefreshResult(final OperationResult result)
            {
                assert result != null : "Parameter 'result' of method 'processRefreshResult' must not be null";
                BuildUserInterfaceAdapter.getInstance().process(result);
                // The same merge as for the open and prepare results, so refreshResult collects
                // the messages of all three stages.
                refreshResult.addMessagesFromAndSetOutcome(result);
            }

            @Override
            public void processSaveResultDueToExternalFileChangesOnOpen(final OperationResult saveResult)
            {
                assert saveResult != null : "Parameter 'saveResult' of method 'processSaveResultDueToExternalFileChangesOnOpen' must not be null";
                // Unlike the open, prepare and refresh results, this save result only goes to the
                // adapter and is not merged into refreshResult.
                BuildUserInterfaceAdapter.getInstance().process(saveResult);
            }
        });
        return refresh;
    }
}
