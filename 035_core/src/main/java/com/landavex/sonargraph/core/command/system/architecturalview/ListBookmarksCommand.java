/*
 * Lists the bookmarks stored for one representation. The interaction names the representation
 * through collect. The command asks the architectural view extension of the current system for its
 * bookmarks and hands that list straight to consume. If collect returns false, neither the
 * extension nor consume is called.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.explorationview.Bookmark;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;

import java.util.List;

public final class ListBookmarksCommand extends BookmarkCommand<ListBookmarksCommand.IListBookmarksInteraction>
{
    public final static class ListBookmarksData extends BookmarkCommand.BookmarkData
    {
        /**
         * Package-private, so only the command creates the object that the interaction fills.
         */
        ListBookmarksData()
        {
        }

        public void setData(ExplorationViewRepresentation representation)
        {
            assert representation != null : "Parameter 'representation' of method 'setData' must not be null";
            super.setRepresentation(representation);
        }
    }

    public interface IListBookmarksInteraction extends IArchitecturalViewCommandInteraction
    {
        boolean collect(ListBookmarksData data);

        /**
         * Receives exactly the list that listBookmarks returned, with no copying or filtering in
         * between.
         */
        void consume(List<Bookmark> bookmarks);
    }

    public ListBookmarksCommand(ISoftwareSystemProvider controller, IListBookmarksInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.LIST_BOOKMARKS;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert getController().hasSoftwareSystem() : "No system available";

        final ListBookmarksData data = new ListBookmarksData();
        if (!getInteraction().collect(data))
        {
            return;
        }

        final IArchitecturalViewExtension extension = getController().getSoftwareSystem().getExtension(IArchitecturalViewExtension.class);

        // The lookup and the hand-over happen in one step, so consume runs only after the
        // extension has finished listing.
        getInteraction().consume(extension.listBookmarks(workerContext, data.getRepresentation()));
    }
}
