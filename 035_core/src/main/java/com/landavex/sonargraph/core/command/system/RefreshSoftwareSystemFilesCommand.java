/*
 * Defines the command that refreshes a software system's files, whose reload hook returns false,
 * plus an abstract interaction base that answers refresh callbacks without asking anyone. The base
 * is built with the system to refresh. When asked for open data, it points at that system's
 * directory and sets READ_SNAPSHOT. It agrees to close, to save and to pre-refresh actions,
 * answers no to pre-refresh questions, and declines saving after external file changes.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.core.model.system.PrepareRefreshResult;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;

public final class RefreshSoftwareSystemFilesCommand extends RefreshCommand
{
    public static abstract class RefreshSoftwareSystemFilesInteraction implements IRefreshInteraction
    {
        /**
         * Source of the directory used as the open location; fixed at construction.
         */
        private final SoftwareSystem m_softwareSystem;

        public RefreshSoftwareSystemFilesInteraction(SoftwareSystem softwareSystem)
        {
            assert softwareSystem != null : "Parameter 'softwareSystem' of method 'RefreshSoftwareSystemFilesInteraction' must not be null";
            m_softwareSystem = softwareSystem;
        }

        @Override
        public final boolean closeSoftwareSystem()
        {
            return true;
        }

        @Override
        public final void collectRefreshData(RefreshData data)
        {
            // Nothing is collected; the refresh data is left as given.
            assert data != null : "Parameter 'data' of method 'collect' must not be null";

        }

        @Override
        public final boolean collectSaveData(SaveSoftwareSystemCommand.ModifiableFilesToBeSavedData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";

            // Returning true lets the save go ahead without changing the data.
            return true;
        }

        @Override
        public final boolean collectOpenData(AbstractOpenCommand.OpenData data)
        {
            assert data != null : "Parameter 'data' of method 'collect' must not be null";

            // READ_SNAPSHOT is added alongside any flags already in the data.
            data.addFlags(ISoftwareSystemProvider.OpenOption.READ_SNAPSHOT);
            // The location is the system directory of the system's Files child, so the same system
            // is opened again.
            data.setLocation(m_softwareSystem.getUniqueExistingChild(Files.class).getSystemDirectory().getFile());

            return true;
        }

        @Override
        public boolean confirmPreRefreshActions(PrepareRefreshResult result)
        {
            assert result != null : "Parameter 'result' of method 'confirmPreRefreshActions' must not be null";
            return true;
        }

        @Override
        public boolean answerPreRefreshQuestion(PrepareRefreshResult.Question question)
        {
            assert question != null : "Parameter 'question' of method 'answerPreRefreshQuestion' must not be null";
            // Every pre-refresh question is answered no.
            return false;
        }

        @Override
        public boolean confirmSystemSaveDueToExternalFileChangesOnOpen(boolean undoHistoryWillBeCleared)
        {
            // Declines the save whether or not the undo history would be cleared.
            return false;
        }
    }

    /**
     * Accepts any IRefreshInteraction, not only the base defined above.
     */
    public RefreshSoftwareSystemFilesCommand(ISoftwareSystemProvider provider, IRefreshInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public final ICommandId getId()
    {
        return CoreCommandId.REFRESH_SOFTWARE_SYSTEM_FILES;
    }

    @Override
    protected boolean refreshOnSoftwareSystemReload()
    {
        return false;
    }
}
