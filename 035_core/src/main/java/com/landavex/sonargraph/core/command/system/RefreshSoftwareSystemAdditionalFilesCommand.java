/*
 * Defines the command that refreshes a software system's additional files, together with an
 * abstract interaction base for it. In that base, collectRefreshData only checks its argument.
 * Closing, open-data collection, save confirmation after external changes, file-modification
 * confirmation and pre-refresh questions are all treated as calls that must not happen: they
 * assert false and return a fixed fallback. The command's refreshOnSoftwareSystemReload is
 * likewise never expected to be called. Concrete subclasses must implement any remaining
 * IRefreshInteraction methods.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;

public final class RefreshSoftwareSystemAdditionalFilesCommand extends RefreshCommand
{
    /**
     * These methods are final, so subclasses cannot turn the unexpected callbacks into supported
     * ones.
     */
    public static abstract class RefreshSoftwareSystemAdditionalFilesInteraction implements IRefreshInteraction
    {
        @Override
        public final boolean closeSoftwareSystem()
        {
            // With assertions disabled, the call goes on and reports true.
            assert false : "Unexpected 'closeSoftwareSystem'";
            return true;
        }

        @Override
        public final void collectRefreshData(RefreshData data)
        {
            // Nothing is collected; the data is left as given.
            assert data != null : "Parameter 'data' of method 'collect' must not be null";
        }

        @Override
        public final boolean confirmSystemSaveDueToExternalFileChangesOnOpen(boolean undoHistoryWillBeCleared)
        {
            assert false : "Unexpected 'confirmSystemSaveDueToExternalFileChangesOnOpen'";
            return false;
        }

        @Override
        public final boolean collectOpenData(AbstractOpenCommand.OpenData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";
            assert false : "Unexpected 'collectOpenData'";
            return false;
        }

        @Override
        public final PreRefreshSoftwareSystemFileModificationResponse confirmPreRefreshSoftwareSystemFileModification(
                PrepareRefreshResult.SoftwareSystemFileModification modification)
        {
            assert modification != null : "Parameter 'modification' of method 'confirmSoftwareSystemModification' must not be null";
            assert false : "Unexpected 'confirmPreRefreshSoftwareSystemFileModification'";
            // CONTINUE is the fallback when assertions are disabled.
            return PreRefreshSoftwareSystemFileModificationResponse.CONTINUE;
        }

        @Override
        public final boolean answerPreRefreshQuestion(PrepareRefreshResult.Question question)
        {
            assert question != null : "Parameter 'question' of method 'answerPreRefreshQuestion' must not be null";
            assert false : "Unexpected 'answerPreRefreshQuestion'";
            return false;
        }
    }

    /**
     * Requires the dedicated interaction type, so every unexpected callback goes through the
     * asserting overrides above.
     */
    public RefreshSoftwareSystemAdditionalFilesCommand(ISoftwareSystemProvider provider, RefreshSoftwareSystemAdditionalFilesInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.REFRESH_SOFTWARE_SYSTEM_ADDITIONAL_FILES;
    }

    @Override
    protected boolean refreshOnSoftwareSystemReload()
    {
        // Returns false when assertions are disabled.
        assert false : "Unexpected 'refreshOnSystemReload";
        return false;
    }
}
