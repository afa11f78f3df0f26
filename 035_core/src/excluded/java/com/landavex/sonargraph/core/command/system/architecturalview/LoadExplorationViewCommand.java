/*
 * Updates an exploration view on demand through a command that is modal, cancelable and silent,
 * and that is not undoable. runInContext lets the interaction fill a LoadExplorationViewData with
 * the on-demand description, a presentation mode and optional focus properties. It then calls
 * ArchitecturalViewElementProvider.updateExplorationViewOnDemand with the worker context. After
 * that call it checks for cancellation: a cancelled run goes to onCanceled and any other run to
 * reportResult, so once collectData has returned true exactly one of the two is called.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.ArchitecturalViewElementProvider;
import com.landavex.sonargraph.core.model.common.PresentationMode;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewOnDemand;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class LoadExplorationViewCommand extends ArchitecturalViewCommand<LoadExplorationViewCommand.LoadExplorationViewInteraction>
{
    public static final class LoadExplorationViewData implements ArchitecturalViewData
    {
        /**
         * Package-private constructor, so only this package creates the holder.
         */
        LoadExplorationViewData()
        {
        }

        private ExplorationViewOnDemand onDemand;
        private PresentationMode presentationMode;
        private ExplorationViewFocusProperties focusProperties;

        /**
         * Sets all three values together; onDemand and presentationMode are asserted non-null,
         * while focusProperties may be null.
         */
        public void setOnDemand(ExplorationViewOnDemand onDemand, PresentationMode presentationMode,
                ExplorationViewFocusProperties focusProperties)
        {
            assert onDemand != null : "Parameter 'onDemand' of method 'setOnDemand' must not be null";
            assert presentationMode != null : "Parameter 'presentationMode' of method 'setOnDemand' must not be null";

            this.onDemand = onDemand;
            this.presentationMode = presentationMode;
            this.focusProperties = focusProperties;
        }

        ExplorationViewOnDemand getOnDemand()
        {
            assert onDemand != null : "'m_onDemand' of method 'getOnDemand' must not be null";
            return onDemand;
        }

        PresentationMode getPresentationMode()
        {
            assert presentationMode != null : "'m_presentationMode' of method 'getPresentationMode' must not be null";
            return presentationMode;
        }

        /**
         * No assertion here: a null value means no focus properties were given, and it is passed
         * as-is to the provider.
         */
        ExplorationViewFocusProperties getFocusProperties()
        {
            return focusProperties;
        }
    }

    public interface LoadExplorationViewInteraction extends ArchitecturalViewInteraction
    {
        boolean collectData(LoadExplorationViewData data);

        void reportResult(OperationResult result);

        /**
         * Called instead of reportResult when the worker context reports cancellation after the
         * update.
         */
        void onCanceled();
    }

    public LoadExplorationViewCommand(ISoftwareSystemProvider provider, LoadExplorationViewInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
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
        // MODAL_CANCELABLE lets the run be cancelled, which runInContext checks through
        // hasBeenCanceled once the update returns.
        return ActivityMode.MODAL_CANCELABLE;
    }

    @Override
    public boolean isSilent()
    {
        return true;
    }

    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        // Besides the shared system check, this method asserts a non-null context, because it
        // later queries that context for cancellation.
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        assert getProvider().hasSoftwareSystem() : "No system available";

        final LoadExplorationViewData operationData = new LoadExplorationViewData();

        if (getInteraction().collectData(operationData) == false)
        {
            return;
        }

        final ArchitecturalViewElementProvider ext = getProvider().getSoftwareSystem().getExtension(ArchitecturalViewElementProvider.class);

        final OperationResult result = ext.updateExplorationViewOnDemand(workerContext, operationData.getOnDemand(),
                operationData.getPresentationMode(), operationData.getFocusProperties());

        // Checked only after updateExplorationViewOnDemand returns; a cancelled run drops the
        // result instead of reporting it.
        if (workerContext.hasBeenCanceled())
        {
            getInteraction().onCanceled();
        }
        else
        {
            getInteraction().reportResult(result);
        }
    }
}
