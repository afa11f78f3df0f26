/*
 * Creates a bookmark in two steps. First the interaction fills a CreateBookmarkData with a name, a
 * BookmarkState and a representation. Then the command passes these to the
 * IArchitecturalViewExtension of the current software system and hands the OperationResult back
 * through processCreateBookmarkResult. If collect returns false, nothing is created and no result
 * callback happens. Unlike the other bookmark data classes, CreateBookmarkData keeps its own
 * representation field instead of extending BookmarkCommand.BookmarkData.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.explorationview.BookmarkState;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewRepresentation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class CreateBookmarkCommand extends BookmarkCommand<CreateBookmarkCommand.ICreateBookmarkInteraction>
{
    public interface ICreateBookmarkInteraction extends IArchitecturalViewCommandInteraction
    {
        /**
         * Returning false cancels the command, so the extension is never touched. Returning true
         * means setData must already have been called on the data object.
         */
        boolean collect(CreateBookmarkData data);

        void processCreateBookmarkResult(OperationResult result);
    }

    public static final class CreateBookmarkData implements IArchitecturalViewCommandInteractionData
    {
        private String m_name;
        private BookmarkState m_state;
        private ExplorationViewRepresentation m_representation;

        /**
         * All three values are set together, so the getters see one consistent set. The name must
         * be non-empty, so "" trips the assertion, but the checks only run when assertions are
         * enabled.
         */
        public final void setData(String name, BookmarkState state, ExplorationViewRepresentation representation)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'setData' must not be empty";
            assert state != null : "Parameter 'state' of method 'setData' must not be null";
            assert representation != null : "Parameter 'representation' of method 'setData' must not be null";

            m_name = name;
            m_state = state;
            m_representation = representation;
        }

        String getName()
        {
            assert m_name != null && m_name.length() > 0 : "'m_name' of method 'getName' must not be empty";
            return m_name;
        }

        /**
         * Unlike the other getters this one has no assertion, so it returns whatever setData
         * stored.
         */
        BookmarkState getState()
        {
            return m_state;
        }

        ExplorationViewRepresentation getRepresentation()
        {
            assert m_representation != null : "'m_representation' of method 'getRepresentation' must not be null";
            return m_representation;
        }
    }

    public CreateBookmarkCommand(ISoftwareSystemProvider controller, ICreateBookmarkInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.CREATE_BOOKMARK;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert getController().hasSoftwareSystem() : "No system available";

        // A new data object is made on every run, so values from an earlier run never carry over.
        final CreateBookmarkData data = new CreateBookmarkData();
        if (!getInteraction().collect(data))
        {
            return;
        }

        // The extension is looked up at run time from the current system. This relies on the
        // assertion above that a system is loaded.
        final IArchitecturalViewExtension extension = getController().getSoftwareSystem().getExtension(IArchitecturalViewExtension.class);
        final OperationResult result = extension.createBookmark(workerContext, data.getName(), data.getState(), data.getRepresentation());

        getInteraction().processCreateBookmarkResult(result);
    }
}
