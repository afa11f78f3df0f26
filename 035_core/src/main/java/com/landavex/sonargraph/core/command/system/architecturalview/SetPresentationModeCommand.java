/*
 * Changes the presentation mode of one architectural-view representation. internalRun builds
 * SetPresentationModeData, lets the interaction fill both the representation and the mode, and
 * hands them with the worker context to IArchitecturalViewExtension.setPresentationMode. The
 * returned OperationResult goes back to the interaction. If collect returns false, neither the
 * extension nor processSetPresentationModeResult is called.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class SetPresentationModeCommand extends ArchitecturalViewCommand<SetPresentationModeCommand.ISetPresentationModeInteraction>
{
    /**
     * Adds the mode on top of the representation that the base data class carries. The mode has no
     * default, so collect must call setPresentationMode before returning true.
     */
    public static final class SetPresentationModeData extends ArchitecturalViewRepresentationData
    {
        private PresentationMode m_presentationMode;

        public void setPresentationMode(PresentationMode presentationMode)
        {
            assert presentationMode != null : "Parameter 'presentationMode' of method 'setPresentationMode' must not be null";
            m_presentationMode = presentationMode;
        }

        PresentationMode getPresentationMode()
        {
            assert m_presentationMode != null : "'m_presentationMode' of method 'getPresentationMode' must not be null";
            return m_presentationMode;
        }
    }

    public interface ISetPresentationModeInteraction extends IArchitecturalViewCommandInteraction
    {
        boolean collect(SetPresentationModeData data);

        /**
         * Receives the outcome of the extension call; it is called only after collect returned
         * true.
         */
        void processSetPresentationModeResult(OperationResult result);
    }

    public SetPresentationModeCommand(ISoftwareSystemProvider systemProvider, ISetPresentationModeInteraction interaction)
    {
        super(systemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.SET_ARCHITECTURAL_VIEW_PRESENTATION_MODE;
    }

    @Override
    protected String getCommandName()
    {
        return "Set Presentation Mode";
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    public boolean providesProgress()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // Checked only with assertions enabled; the next lines assume a loaded system.
        assert getController().hasSoftwareSystem() : "No system available";
        final SetPresentationModeData data = new SetPresentationModeData();
        if (getInteraction().collect(data) == false)
        {
            return;
        }

        final IArchitecturalViewExtension extension = getController().getSoftwareSystem().getExtension(IArchitecturalViewExtension.class);
        final OperationResult result = extension.setPresentationMode(workerContext, data.getRepresentation(), data.getPresentationMode());
        // The result is handed back unchecked, so the interaction decides how to report success or
        // failure.
        getInteraction().processSetPresentationModeResult(result);
    }
}
