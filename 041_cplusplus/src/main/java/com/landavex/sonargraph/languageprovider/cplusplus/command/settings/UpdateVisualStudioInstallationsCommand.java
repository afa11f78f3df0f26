/*
 * Updates the known Visual Studio installation locations in one modal step driven by a
 * caller-supplied interaction. internalRun creates an empty CommandData and lets the interaction
 * fill in the added and removed locations. Only if fillData returns true does it pass both lists,
 * with the worker context, to the installation's Visual Studio extension. The resulting
 * OperationResult then goes back to the interaction. Unlike the compiler definition commands, this
 * class is not final and keeps no result of its own.
 */
package com.landavex.sonargraph.languageprovider.cplusplus.command.settings;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.base.SonargraphCommand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.windows.VisualStudioInstallationsDetector;
import com.landavex.sonargraph.languageprovider.cplusplus.command.system.CPlusPlusCommandId;
import com.landavex.sonargraph.languageprovider.cplusplus.controller.settings.IVisualStudioInstallationsExtension;

import java.util.Collections;
import java.util.List;

public class UpdateVisualStudioInstallationsCommand extends SonargraphCommand
{
    /**
     * A non-static inner class, so every instance belongs to an enclosing command. It only carries
     * the two lists from the interaction to internalRun.
     */
    public class CommandData
    {
        private List<VisualStudioInstallationsDetector.Location> m_addedLocations;
        private List<VisualStudioInstallationsDetector.Location> m_removedLocations;

        public List<VisualStudioInstallationsDetector.Location> getAddedLocations()
        {
            // A list that was never set, or was set to null, reads as an immutable empty list. For
            // example, if the interaction fills only added locations, the removed list passed on
            // is empty, never null.
            return m_addedLocations == null ? Collections.emptyList() : m_addedLocations;
        }

        public void setAddedLocations(List<VisualStudioInstallationsDetector.Location> addedLocations)
        {
            m_addedLocations = addedLocations;
        }

        public List<VisualStudioInstallationsDetector.Location> getRemovedLocations()
        {
            // Same null-to-empty rule as for the added locations, so a caller cannot add to a list
            // that was never set.
            return m_removedLocations == null ? Collections.emptyList() : m_removedLocations;
        }

        public void setRemovedLocations(List<VisualStudioInstallationsDetector.Location> removedLocations)
        {
            m_removedLocations = removedLocations;
        }
    }

    public interface IInteraction extends ICommandInteraction
    {
        /**
         * Fill the added and removed locations
         * @param data CommandData
         * @return true if data were successfully filled
         */
        boolean fillData(CommandData data);

        /**
         * Handle the result of updating the locations.
         * @param result OperationResult
         */
        void processOperationResult(OperationResult result);
    }

    /**
     * Required: the constructor asserts it is non-null, and internalRun may call it twice, first
     * to fill data and then to hand over the result.
     */
    private final IInteraction m_interaction;

    public UpdateVisualStudioInstallationsCommand(ISoftwareSystemProvider provider, IInteraction interaction)
    {
        super(provider);

        assert interaction != null : "Parameter 'interaction' of method 'UpdateVisualStudioInstallationsCommand' must not be null";

        m_interaction = interaction;
    }

    @Override
    public ICommandId getId()
    {
        return CPlusPlusCommandId.UPDATE_VISUAL_STUDIO_INSTALLATIONS;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        CommandData data = new CommandData();
        // A false return ends the command with no extension lookup, no update and no call to
        // processOperationResult.
        if (m_interaction.fillData(data))
        {
            IVisualStudioInstallationsExtension extension = getController().getInstallation().getExtension(
                    IVisualStudioInstallationsExtension.class);

            // The getters turn unset lists into empty ones, so updateLocations always receives two
            // non-null lists together with the worker context.
            OperationResult result = extension.updateLocations(workerContext, data.getAddedLocations(), data.getRemovedLocations());
            // Called whether the update succeeded or failed, since no branch on the result
            // precedes it.
            m_interaction.processOperationResult(result);
        }
    }
}
