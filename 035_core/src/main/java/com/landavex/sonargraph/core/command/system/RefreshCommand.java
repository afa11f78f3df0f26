/*
 * Runs a modal, cancelable refresh of the open software system in two weighted phases. The
 * interaction first collects refresh options and the controller prepares the refresh. The
 * interaction then resolves any change to the system file, confirms pending actions and answers
 * questions before the controller performs the refresh itself. A changed system file can instead
 * divert the run into closing or reopening the system, after which the run ends. When the
 * workspace reports external configuration changes, the user is asked to save before and after the
 * refresh, and messages from those saves are merged into the refresh result without changing its
 * success flag.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.ISoftwareSystemController;
import com.landavex.sonargraph.core.controllerinterface.system.IUndoRedoExtension;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.workspace.Workspace;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Subclasses supply only the flag handed to OpenSoftwareSystemCommand when a changed system file
 * is answered with RELOAD; the run and its activity settings are final.
 */
public abstract class RefreshCommand extends SoftwareSystemBasedCommand<RefreshCommand.IRefreshInteraction>
{
    /**
     * Holds the refresh options picked by the interaction; the LinkedHashSet keeps first-insertion
     * order and drops duplicates, so adding A, B, A yields [A, B].
     */
    public final static class RefreshData implements ICommandInteractionData
    {
        private final Set<ISoftwareSystemProvider.IRefreshOption> m_refreshOptions;

        public RefreshData()
        {
            m_refreshOptions = new LinkedHashSet<>();
        }

        public void addOptions(ISoftwareSystemProvider.IRefreshOption... options)
        {
            assert options != null : "Parameter 'options' of method 'addOptions' must not be null";
            m_refreshOptions.addAll(Arrays.asList(options));
        }

        public void removeOptions(ISoftwareSystemProvider.IRefreshOption... options)
        {
            assert options != null : "Parameter 'options' of method 'removeOptions' must not be null";
            // Options that are not present are simply ignored.
            m_refreshOptions.removeAll(Arrays.asList(options));
        }

        /**
         * Package-private, read-only view for the controller; options added later still show
         * through it.
         */
        Set<ISoftwareSystemProvider.IRefreshOption> getOptions()
        {
            return Collections.unmodifiableSet(m_refreshOptions);
        }

        @Override
        public String toString()
        {
            return "Refresh options: " + m_refreshOptions.toString();
        }

    }

    /**
     * Callbacks in the order internalRun uses them: collectRefreshData, then
     * processPrepareRefreshResult, then confirmPreRefreshSoftwareSystemFileModification (only if
     * the system file changed), then confirmPreRefreshActions (only if confirmation is required),
     * then answerPreRefreshQuestion for each question, and processRefreshResult last.
     */
    public static interface IRefreshInteraction extends AbstractOpenCommand.IOpenInteraction
    {
        void collectRefreshData(RefreshData refreshData);

        default void processPrepareRefreshResult(PrepareRefreshResult result)
        {
            assert result != null : "Parameter 'result' of method 'processRefreshPrepareResult' must not be null";

        }

        PreRefreshSoftwareSystemFileModificationResponse confirmPreRefreshSoftwareSystemFileModification(
                PrepareRefreshResult.SoftwareSystemFileModification modification);

        boolean confirmPreRefreshActions(PrepareRefreshResult prepareRefresh);

        boolean answerPreRefreshQuestion(PrepareRefreshResult.Question question);

        default void processRefreshResult(OperationResult result)
        {
            assert result != null : "Parameter 'result' of method 'processRefreshResult' must not be null";
        }

        /**
         * CONTINUE refreshes despite the file change; CLOSE and RELOAD end the refresh after
         * closing or reopening the system.
         */
        static enum PreRefreshSoftwareSystemFileModificationResponse
        {
            CONTINUE, CLOSE, RELOAD;
        }
    }

    /**
     * Passed to OpenSoftwareSystemCommand when the user answers RELOAD.
     */
    protected abstract boolean refreshOnSoftwareSystemReload();

    public RefreshCommand(ISoftwareSystemProvider provider, IRefreshInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public final boolean providesProgress()
    {
        return true;
    }

    @Override
    public final ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL_CANCELABLE;
    }

    @Override
    public final boolean isUndoable()
    {
        return false;
    }

    @Override
    protected final void internalRun(IWorkerContext workerContext)
    {
        final ISoftwareSystemController controller = getController();

        final IRefreshInteraction interaction = getInteraction();
        final RefreshData refreshData = new RefreshData();
        interaction.collectRefreshData(refreshData);

        // Preparation weighs 3 and the refresh 97 of the total progress, so finishing preparation
        // shows about 3%.
        workerContext.setNumberOfSteps(2, new int[] { 3, 97 });
        workerContext.beginSubTask("Prepare Refresh");
        final PrepareRefreshResult prepareRefresh = controller.prepareRefresh(workerContext, refreshData.getOptions());
        // The interaction sees the prepare result even on failure; a failed preparation ends the
        // run silently, with no processRefreshResult call.
        interaction.processPrepareRefreshResult(prepareRefresh);
        workerContext.endSubTask();
        if (prepareRefresh.isSuccess())
        {
            final PrepareRefreshResult.SoftwareSystemFileModification softwareSystemFileModification = prepareRefresh
                    .getSoftwareSystemFileModification();
            if (softwareSystemFileModification != PrepareRefreshResult.SoftwareSystemFileModification.NONE)
            {
                final IRefreshInteraction.PreRefreshSoftwareSystemFileModificationResponse response = interaction
                        .confirmPreRefreshSoftwareSystemFileModification(softwareSystemFileModification);
                switch (response)
                {
                    case CONTINUE:
                        // Marks the prepare result so the refresh proceeds despite the changed
                        // system file.
                        prepareRefresh.setIgnoreSoftwareSystemFileModification();
                        break;
                    case CLOSE:
                        workerContext.beginSubTask("Close Software System");
                        runPrerequisiteCommand(new CloseSoftwareSystemCommand(getController(), interaction), workerContext);
                        workerContext.endSubTask();
                        // The close command replaces the refresh entirely.
                        return;
                    case RELOAD:
                        workerContext.beginSubTask("Reload Software System");
                        // Reopening reuses the same interaction and ends the run without
                        // refreshing here.
                        runPrerequisiteCommand(new OpenSoftwareSystemCommand(getController(), interaction, refreshOnSoftwareSystemReload()),
                                workerContext);
                        workerContext.endSubTask();
                        return;
                    default:
                        assert false : "Unhandled software system file modification response:" + response;
                        break;
                }
            }

            // The user is asked only when confirmation is required; declining ends the run before
            // any save or refresh.
            if (prepareRefresh.confirmationRequired() && !interaction.confirmPreRefreshActions(prepareRefresh))
            {
                return;
            }

            // Shared by the saves before and after the refresh, so their messages reach the
            // refresh result.
            final OperationResult saveResult = new OperationResult("Confirm save for external changes");
            final SoftwareSystem softwareSystem = getController().getSoftwareSystem();
            // Declining the save stops the run, but a failed save does not, because
            // confirmSaveForExternalChanges returns true once the user agrees.
            if (softwareSystem.getUniqueExistingChild(Workspace.class).isExternalConfigurationChanged()
                    && !confirmSaveForExternalChanges(workerContext, saveResult))
            {
                return;
            }

            for (PrepareRefreshResult.Question question : prepareRefresh.getQuestions())
            {
                // Only yes answers are recorded; a declined question is left untouched.
                if (interaction.answerPreRefreshQuestion(question))
                {
                    question.recordAnswer(true);
                }
            }

            // Last cancellation check before the controller refresh starts.
            if (workerContext.hasBeenCanceled())
            {
                return;
            }

            workerContext.beginSubTask("Refresh");
            final OperationResult refreshResult = controller.refresh(workerContext, prepareRefresh);
            workerContext.endSubTask();
            // The success flag is read here and written back after the save messages are merged,
            // so the reported success reflects the refresh alone.
            final boolean isRefreshSuccess = refreshResult.isSuccess();
            // The refresh can leave external configuration changes behind, so the user is asked
            // again; the answer no longer changes the flow.
            if (softwareSystem.getUniqueExistingChild(Workspace.class).isExternalConfigurationChanged())
            {
                // Resets the shared result before the second save reuses it.
                saveResult.reset();
                confirmSaveForExternalChanges(workerContext, saveResult);
            }
            refreshResult.addMessagesFrom(saveResult);
            refreshResult.setIsSuccess(isRefreshSuccess);
            interaction.processRefreshResult(refreshResult);
        }
    }

    /**
     * Asks whether the system should be saved due to external file changes and saves it if confirmed.
     * @return true if the user confirmed the save, false if the user declined
     */
    private boolean confirmSaveForExternalChanges(IWorkerContext workerContext, OperationResult result)
    {
        final SoftwareSystem softwareSystem = getController().getSoftwareSystem();
        final IUndoRedoExtension undoRedoExtension = softwareSystem.getExtension(IUndoRedoExtension.class);

        final IModifiableFile systemFile = getController().getSoftwareSystem().getUniqueExistingChild(Files.class).getSoftwareSystemFile();
        // Remembered so a failed save can restore the file's needs-save state.
        final boolean originalNeedsSave = systemFile.needsSave();
        // True when the undo history of the system file has at least one entry; handed to the
        // interaction for its question.
        final boolean historyAvailable = undoRedoExtension.getHistorySize(
                softwareSystem.getUniqueExistingChild(Files.class).getSoftwareSystemFile()) > 0;

        if (getInteraction().confirmSystemSaveDueToExternalFileChangesOnOpen(historyAvailable))
        {
            if (!originalNeedsSave)
            {
                // Forces the file to count as modified, so saveSoftwareSystem writes it even
                // without local edits.
                systemFile.setNeedsSave(true);
            }
            final OperationResult saveResult = getController().saveSoftwareSystem(workerContext);
            result.addMessagesFrom(saveResult);
            // Rolls back only a failed save whose flag differs from the original: original false,
            // forced true, save fails, flag returns to false.
            if (saveResult.isFailure() && originalNeedsSave != systemFile.needsSave())
            {
                systemFile.setNeedsSave(originalNeedsSave);
            }
            // True means the save was confirmed, not that it succeeded.
            return true;
        }
        return false;
    }

}
