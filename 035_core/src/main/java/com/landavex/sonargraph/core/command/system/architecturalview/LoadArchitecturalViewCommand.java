/*
 * Loads an architectural view from an ArchitecturalViewFile as a modal, cancelable, non-undoable
 * command that reports progress. The interaction's collect fills the nested
 * LoadArchitecturalViewData. internalRun then passes its file and presentation mode to the
 * system's IArchitecturalViewExtension.load. After load returns, the worker context's cancel flag
 * picks exactly one callback: processCancelled or processLoadResult.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class LoadArchitecturalViewCommand extends ArchitecturalViewCommand<LoadArchitecturalViewCommand.ILoadArchitecturalViewInteraction>
{
    public static final class LoadArchitecturalViewData implements IArchitecturalViewCommandInteractionData
    {
        private ArchitecturalViewFile m_file;
        /**
         * Defaults to MIXED, so a collect that sets only the file still gives load a valid
         * presentation mode.
         */
        private PresentationMode m_presentationMode = PresentationMode.MIXED;

        LoadArchitecturalViewData()
        {
            //NOCS
        }

        public final void setFile(ArchitecturalViewFile file)
        {
            m_file = file;
        }

        final ArchitecturalViewFile getFile()
        {
            // The file has no default. A collect that returns true must call setFile first, or
            // this assertion fails when assertions are enabled.
            assert m_file != null : "'m_file' of method 'getFile' must not be null";
            return m_file;
        }

        public void setPresentationMode(PresentationMode presentationMode)
        {
            assert presentationMode != null: "Parameter 'presentationMode' of method 'setPresentationMode' must not be null";
            m_presentationMode = presentationMode;
        }

        PresentationMode getPresentationMode()
        {
            return m_presentationMode;
        }
    }

    public interface ILoadArchitecturalViewInteraction extends IArchitecturalViewCommandInteraction
    {
        boolean collect(LoadArchitecturalViewData data);

        void processLoadResult(OperationResult result);

        void processCancelled();
    }

    public LoadArchitecturalViewCommand(ISoftwareSystemProvider provider, ILoadArchitecturalViewInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.LOAD_ARCHITECTURAL_VIEW;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        // Declares the command modal and cancelable. internalRun only reacts to a cancel after
        // load has returned, by calling hasBeenCanceled.
        return ActivityMode.MODAL_CANCELABLE;
    }

    @Override
    public boolean providesProgress()
    {
        return true;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        assert getController().hasSoftwareSystem() : "No system available";

        final LoadArchitecturalViewData data = new LoadArchitecturalViewData();
        if (getInteraction().collect(data))
        {
            final OperationResult operationResult = getController().getSoftwareSystem().getExtension(IArchitecturalViewExtension.class).load(workerContext,
                    data.getFile(), data.getPresentationMode());
            // Cancellation is checked only after load returns. A canceled load's OperationResult
            // is therefore dropped, and only processCancelled is called.
            if (workerContext.hasBeenCanceled())
            {
                getInteraction().processCancelled();
            }
            else
            {
                getInteraction().processLoadResult(operationResult);
            }
        }
    }
}
