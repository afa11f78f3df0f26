/*
 * Renames or otherwise edits an existing bookmark. The interaction supplies the bookmark, its new
 * name and the representation through collect. The command forwards them to the architectural view
 * extension of the current system and reports the OperationResult back through
 * processEditBookmarkResult. When collect returns false, the command ends without calling the
 * extension or the result callback.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.explorationview.Bookmark;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class EditBookmarkCommand extends BookmarkCommand<EditBookmarkCommand.IEditBookmarkInteraction>
{
    public interface IEditBookmarkInteraction extends IArchitecturalViewCommandInteraction
    {
        boolean collect(EditBookmarkData data);

        void processEditBookmarkResult(OperationResult result);
    }

    public final static class EditBookmarkData extends BookmarkCommand.BookmarkData
    {
        private Bookmark m_bookmark;
        private String m_name;

        /**
         * Package-private, so only the command creates the data object it later reads.
         */
        EditBookmarkData()
        {
        }

        /**
         * The name only has to be non-null, so an empty string passes these checks.
         * CreateBookmarkData, by contrast, rejects empty names.
         */
        public void setData(Bookmark bookmark, String name, ExplorationViewRepresentation representation)
        {
            assert bookmark != null : "Parameter 'bookmark' of method 'setData' must not be null";
            assert name != null : "Parameter 'name' of method 'setData' must not be null";
            assert representation != null : "Parameter 'representation' of method 'setData' must not be null";

            m_bookmark = bookmark;
            m_name = name;
            super.setRepresentation(representation);
        }

        /**
         * When assertions are enabled, both getters fail if collect returned true without calling
         * setData first.
         */
        Bookmark getBookmark()
        {
            assert m_bookmark != null : "'m_bookmark' of method 'getBookmark' must not be null";
            return m_bookmark;
        }

        String getName()
        {
            assert m_name != null : "'m_name' of method 'getName' must not be null";
            return m_name;
        }
    }

    public EditBookmarkCommand(ISoftwareSystemProvider controller, IEditBookmarkInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.EDIT_BOOKMARK;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert getController().hasSoftwareSystem() : "No system available";

        final EditBookmarkCommand.EditBookmarkData data = new EditBookmarkCommand.EditBookmarkData();
        // Returning false means the user cancelled, and nothing is edited.
        if (!getInteraction().collect(data))
        {
            return;
        }

        final IArchitecturalViewExtension extension = getController().getSoftwareSystem().getExtension(IArchitecturalViewExtension.class);
        // The bookmark, the new name and the representation are passed as separate arguments, so
        // the extension decides how the edit is applied.
        final OperationResult result = extension.editBookmark(workerContext, data.getBookmark(), data.getName(), data.getRepresentation());

        getInteraction().processEditBookmarkResult(result);
    }
}
