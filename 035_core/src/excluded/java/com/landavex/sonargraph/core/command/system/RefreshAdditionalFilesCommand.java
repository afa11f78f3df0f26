/*
 * Defines a refresh command limited to additional files, reusing the refresh flow of its base
 * class under its own descriptor. Its interaction base class makes the close, open,
 * save-confirmation and question callbacks final, so subclasses cannot override them. All of these
 * callbacks except the close-data collector assert false. With assertions off they return fixed
 * fallbacks: yes for saving before close, continue for a file modification, and no for the rest.
 * isFullRefresh also asserts, so this command expects to run only as a partial refresh.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;

public final class RefreshAdditionalFilesCommand extends RefreshCommand
{

    /**
     * Subclasses supply only the callbacks that IRefreshInteraction leaves open; the ones
     * implemented here are sealed and treat any call as unexpected.
     */
    public static abstract class DefaultRefreshInteraction implements IRefreshInteraction
    {
        @Override
        public final boolean shouldSaveBeforeClose()
        {
            assert false : "Unexpected 'closeSoftwareSystem'";
            return true;
        }

        @Override
        public final void collectCloseExtractedAndAttachedSystemData(RefreshData data)
        {
            // Accepts the data object unchanged, because this refresh adds nothing to the close
            // step; it is the one hook here that does not assert false.
            assert data != null : "Parameter 'data' of method 'collect' must not be null";
            //No additional data      
        }

        @Override
        public final boolean confirmSaveBeforeOpen(boolean undoHistoryWillBeCleared)
        {
            assert false : "Unexpected 'confirmSystemSaveDueToExternalFileChangesOnOpen'";
            return false;
        }

        @Override
        public final boolean collectOpenData(AbstractOpenCommand.OpenCommandData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";
            assert false : "Unexpected 'collectOpenData'";
            return false;
        }

        @Override
        public final IRefreshInteraction.PreRefreshSoftwareSystemFileModificationResponse selectFileModificationResponse(
                PrepareRefreshResult.SoftwareSystemFileModification modification)
        {
            assert modification != null : "Parameter 'modification' of method 'confirmSoftwareSystemModification' must not be null";
            assert false : "Unexpected 'confirmPreRefreshSoftwareSystemFileModification'";
            // CONTINUE is what callers receive when assertions are disabled.
            return IRefreshInteraction.PreRefreshSoftwareSystemFileModificationResponse.CONTINUE;
        }

        @Override
        public final boolean answerQuestion(PrepareRefreshResult.Question question)
        {
            assert question != null : "Parameter 'question' of method 'answerPreRefreshQuestion' must not be null";
            assert false : "Unexpected 'answerPreRefreshQuestion'";
            return false; //Default to no
        }
    }

    /**
     * The narrower parameter type forces callers to pass a DefaultRefreshInteraction, so the
     * sealed callbacks above always apply to this command.
     */
    public RefreshAdditionalFilesCommand(ISoftwareSystemProvider provider, DefaultRefreshInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.REFRESH_SOFTWARE_SYSTEM_ADDITIONAL_FILES;
    }

    @Override
    protected boolean isFullRefresh()
    {
        // Reaching this means a refresh on system reload, which this command does not expect; with
        // assertions off it reports a partial refresh.
        assert false : "Unexpected 'refreshOnSystemReload";
        return false;
    }
}
