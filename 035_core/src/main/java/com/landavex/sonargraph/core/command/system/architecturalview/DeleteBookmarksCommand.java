/*
 * Deletes one or more bookmarks of a representation. The interaction picks the bookmarks and the
 * representation through collect. The command then passes a read-only view of that selection to
 * the architectural view extension of the current system. The OperationResultWithOutcome carrying
 * a list of bookmarks is handed back through processDeleteBookmarksResult. A false return from
 * collect ends the run before any deletion.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.explorationview.Bookmark;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DeleteBookmarksCommand extends BookmarkCommand<DeleteBookmarksCommand.IDeleteBookmarksInteraction>
{
    public interface IDeleteBookmarksInteraction extends IArchitecturalViewCommandInteraction
    {
        boolean collect(DeleteBookmarksData data);

        void processDeleteBookmarksResult(OperationResultWithOutcome<List<Bookmark>> result);
    }

    public final static class DeleteBookmarksData extends BookmarkCommand.BookmarkData
    {
        private List<Bookmark> m_bookmarks;

        /**
         * Package-private, so only code in this package, such as the command itself, creates
         * instances; interactions only fill them.
         */
        DeleteBookmarksData()
        {
        }

        public void setData(List<Bookmark> bookmarks, ExplorationViewRepresentation representation)
        {
            // At least one bookmark is required; an empty selection should be cancelled by
            // returning false from collect.
            assert bookmarks != null && !bookmarks.isEmpty() : "Parameter 'bookmarks' of method 'setData' must not be empty";
            assert representation != null : "Parameter 'representation' of method 'setData' must not be null";

            // The list is copied, so later changes to the caller's list cannot alter what gets
            // deleted.
            m_bookmarks = new ArrayList<>(bookmarks);
            super.setRepresentation(representation);
        }

        List<Bookmark> getBookmarks()
        {
            // Returns a read-only view of the internal copy. The extension cannot change the
            // stored selection, and setData must have run first, because wrapping a null list
            // throws a NullPointerException.
            return Collections.unmodifiableList(m_bookmarks);
        }
    }

    public DeleteBookmarksCommand(ISoftwareSystemProvider controller, IDeleteBookmarksInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.DELETE_BOOKMARKS;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert getController().hasSoftwareSystem() : "No system available";

        final DeleteBookmarksCommand.DeleteBookmarksData data = new DeleteBookmarksCommand.DeleteBookmarksData();
        if (!getInteraction().collect(data))
        {
            return;
        }

        final IArchitecturalViewExtension extension = getController().getSoftwareSystem().getExtension(IArchitecturalViewExtension.class);
        // The selection and its representation go to the extension in a single call; the outcome
        // is passed back unchanged.
        final OperationResultWithOutcome<List<Bookmark>> result = extension.deleteBookmarks(workerContext, data.getBookmarks(),
                data.getRepresentation());

        getInteraction().processDeleteBookmarksResult(result);
    }
}
