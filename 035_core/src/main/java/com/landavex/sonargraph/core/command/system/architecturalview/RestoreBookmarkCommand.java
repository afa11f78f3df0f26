/*
 * Restores the view state saved in a bookmark. The interaction picks the bookmark and the
 * representation through collect. The command then calls restoreState on the architectural view
 * extension of the current system. No result is reported back, and the interaction has no callback
 * for one. This command runs as a modal activity rather than the blocking mode the other bookmark
 * commands inherit.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.explorationview.Bookmark;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

public final class RestoreBookmarkCommand extends BookmarkCommand<RestoreBookmarkCommand.IRestoreBookmarkInteraction>
{
    public final static class RestoreBookmarkData extends BookmarkCommand.BookmarkData
    {
        /**
         * Set only through setData, together with the representation held by the base class.
         */
        private Bookmark m_bookmark;

        RestoreBookmarkData()
        {
        }

        public void setData(Bookmark bookmark, ExplorationViewRepresentation representation)
        {
            assert bookmark != null : "Parameter 'bookmark' of method 'setData' must not be null";
            assert representation != null : "Parameter 'representation' of method 'setData' must not be null";

            m_bookmark = bookmark;
            super.setRepresentation(representation);
        }

        Bookmark getBookmark()
        {
            assert m_bookmark != null : "'m_bookmark' of method 'getBookmark' must not be null";
            return m_bookmark;
        }
    }

    public interface IRestoreBookmarkInteraction extends IArchitecturalViewCommandInteraction
    {
        /**
         * Collect is the only callback, so the interaction learns nothing from the command about
         * how the restore went.
         */
        boolean collect(RestoreBookmarkData data);
    }

    public RestoreBookmarkCommand(ISoftwareSystemProvider controller, IRestoreBookmarkInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.RESTORE_BOOKMARK;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        // Overrides the BLOCKING mode from BookmarkCommand; it is the only one of these bookmark
        // commands that does so.
        return ActivityMode.MODAL;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert getController().hasSoftwareSystem() : "No system available";

        final RestoreBookmarkData data = new RestoreBookmarkData();
        // Returning false cancels the command, and the view is left unchanged.
        if (!getInteraction().collect(data))
        {
            return;
        }

        final IArchitecturalViewExtension extension = getController().getSoftwareSystem().getExtension(IArchitecturalViewExtension.class);

        // Anything restoreState returns is ignored here; the command only triggers the restore.
        extension.restoreState(workerContext, data.getBookmark(), data.getRepresentation());
    }
}
