/*
 * Runs a focus operation on the architectural view of the loaded software system, driven by a
 * UI-side interaction. runInContext hands a fresh FocusData to the interaction to fill in. It asks
 * the system's IArchitecturalViewProvider extension to turn the chosen focus type and request into
 * focus properties, and asks the interaction to confirm where the focus type calls for it. It then
 * applies the focus and passes the OperationResult back to the interaction. A false return from
 * either callback ends the run with nothing applied and no result shown.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusRequest;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class ApplyFocusCommand extends ArchitecturalViewCommand<ApplyFocusCommand.ApplyFocusInteraction>
{
    /**
     * provideFocusData and confirmFocus return false to cancel the command; showResult is reached
     * only after applyFocus has run.
     */
    public static interface ApplyFocusInteraction extends ArchitecturalViewInteraction
    {
        boolean provideFocusData(FocusData data);

        boolean confirmFocus(ExplorationViewFocusProperties properties);

        void showResult(OperationResult result);
    }

    /**
     * The package-private constructor and getters mean only this package creates and reads it,
     * while setFocus stays public for the interaction to call.
     */
    public static final class FocusData implements ArchitecturalViewData
    {
        private ExplorationViewFocusProperties.FocusType focusType;
        private ExplorationViewFocusRequest request;

        FocusData()
        {
        }

        /**
         * Focus type and request are always set together, so a filled FocusData never holds one
         * without the other.
         */
        public void setFocus(ExplorationViewFocusProperties.FocusType focusType, ExplorationViewFocusRequest request)
        {
            assert focusType != null : "Parameter 'focusType' of method 'set' must not be null";
            assert request != null : "Parameter 'request' of method 'set' must not be null";

            this.focusType = focusType;
            this.request = request;
        }

        ExplorationViewFocusProperties.FocusType getFocusType()
        {
            assert focusType != null : "'m_operation' of method 'getFocusType' must not be null";
            return focusType;
        }

        ExplorationViewFocusRequest getRequest()
        {
            assert request != null : "'m_request' of method 'getRequest' must not be null";
            return request;
        }
    }

    public ApplyFocusCommand(ISoftwareSystemProvider provider, ApplyFocusInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.APPLY_ARCHITECTURAL_VIEW_FOCUS_OPERATION;
    }

    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        // Checked only with assertions enabled; the command is expected to run only while a system
        // is present.
        assert getSoftwareSystemProvider().hasSoftwareSystem() : "No system available";

        final FocusData data = new FocusData();

        // A false return means the interaction supplied no focus; data may still be empty and is
        // not read.
        if (!getInteraction().provideFocusData(data))
        {
            return;
        }
        final IArchitecturalViewProvider provider = getSoftwareSystemProvider().getSoftwareSystem().getExtension(IArchitecturalViewProvider.class);

        final ExplorationViewFocusRequest request = data.getRequest();
        // The same request object goes to getFocusProperties here and to applyFocus below, so the
        // derived properties and the applied focus describe the same request.
        final ExplorationViewFocusProperties properties = provider.getFocusProperties(data.getFocusType(), request);

        // Short-circuit order matters: confirmFocus is called only when the resolved focus type
        // supports user interaction, otherwise the focus is applied with no prompt.
        if (properties.getFocusType().supportUserInteraction() && !getInteraction().confirmFocus(properties))
        {
            return;
        }

        final OperationResult result = provider.applyFocus(workerContext, properties, request);
        getInteraction().showResult(result);
    }
}
