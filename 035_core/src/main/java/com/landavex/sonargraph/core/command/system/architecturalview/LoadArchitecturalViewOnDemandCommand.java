/*
 * Loads an exploration view from an ExplorationViewOnDemand description as a modal, cancelable,
 * non-undoable command with progress. The interaction's collect fills
 * LoadArchitecturalViewOnDemandData through a single setData call. internalRun then forwards the
 * on-demand description, presentation mode and focus properties to
 * IArchitecturalViewExtension.loadOnDemand. When loadOnDemand returns, a canceled worker context
 * sends control to processCancelled; otherwise the OperationResult goes to
 * processLoadOnDemandResult.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewExtension;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewOnDemand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.ActivityMode;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class LoadArchitecturalViewOnDemandCommand
        extends ArchitecturalViewCommand<LoadArchitecturalViewOnDemandCommand.ILoadArchitecturalViewOnDemandInteraction>
{
    public static final class LoadArchitecturalViewOnDemandData implements IArchitecturalViewCommandInteractionData
    {
        private ExplorationViewOnDemand m_onDemand;
        /**
         * Unlike LoadArchitecturalViewData, there is no default here. The mode stays null until
         * setData runs, and getPresentationMode asserts against that null.
         */
        private PresentationMode m_presentationMode;
        private ExplorationViewFocusProperties m_focusProperties;

        LoadArchitecturalViewOnDemandData()
        {
            //NOCS
        }

        /**
         * Sets all three values at once. onDemand and presentationMode are asserted non-null, but
         * defaultFocusProperties is stored unchecked and may be null.
         */
        public void setData(ExplorationViewOnDemand onDemand, PresentationMode presentationMode, ExplorationViewFocusProperties defaultFocusProperties)
        {
            assert onDemand != null : "Parameter 'onDemand' of method 'setOnDemand' must not be null";
            assert presentationMode != null : "Parameter 'presentationMode' of method 'setOnDemand' must not be null";
            m_onDemand = onDemand;
            m_presentationMode = presentationMode;
            m_focusProperties = defaultFocusProperties;
        }

        ExplorationViewOnDemand getOnDemand()
        {
            // This assertion fails if collect returned true without calling setData.
            assert m_onDemand != null : "'m_onDemand' of method 'getOnDemand' must not be null";
            return m_onDemand;
        }

        PresentationMode getPresentationMode()
        {
            assert m_presentationMode != null : "'m_presentationMode' of method 'getPresentationMode' must not be null";
            return m_presentationMode;
        }

        ExplorationViewFocusProperties getFocusProperties()
        {
            // Not asserted, so null reaches loadOnDemand whenever setData was given null focus
            // properties.
            return m_focusProperties;
        }
    }

    public interface ILoadArchitecturalViewOnDemandInteraction extends IArchitecturalViewCommandInteraction
    {
        boolean collect(LoadArchitecturalViewOnDemandData data);

        void processLoadOnDemandResult(OperationResult result);

        void processCancelled();
    }

    public LoadArchitecturalViewOnDemandCommand(ISoftwareSystemProvider provider, ILoadArchitecturalViewOnDemandInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        // The id is LOAD_EXPLORATION_VIEW, not the LOAD_ARCHITECTURAL_VIEW id used by
        // LoadArchitecturalViewCommand.
        return CoreCommandId.LOAD_EXPLORATION_VIEW;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    public ActivityMode getActivityMode()
    {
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

        final LoadArchitecturalViewOnDemandData data = new LoadArchitecturalViewOnDemandData();
        // If collect returns false, the load and both callbacks are skipped.
        if (getInteraction().collect(data))
        {
            final IArchitecturalViewExtension provider = getController().getSoftwareSystem().getExtension(IArchitecturalViewExtension.class);
            final OperationResult operationResult = provider.loadOnDemand(workerContext, data.getOnDemand(), data.getPresentationMode(),
                    data.getFocusProperties());
            // As in LoadArchitecturalViewCommand, the cancel flag is read only after loadOnDemand
            // returns. A canceled run drops its OperationResult and calls only processCancelled.
            if (workerContext.hasBeenCanceled())
            {
                getInteraction().processCancelled();
            }
            else
            {
                getInteraction().processLoadOnDemandResult(operationResult);
            }
        }
    }
}
