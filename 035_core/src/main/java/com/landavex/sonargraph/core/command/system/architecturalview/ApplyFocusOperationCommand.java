/*
 * Runs a focus operation on the architectural view in up to two interaction rounds. The
 * interaction first fills a FocusOperationtData with a focus type and request, and the
 * IArchitecturalViewProvider extension turns these into ExplorationViewFocusProperties. Only when
 * the properties' focus type supports user interaction does the interaction get a second collect
 * call to adjust or reject them. The extension then applies the focus and the OperationResult goes
 * back through processApplyResult. A false from either collect call ends the run with nothing
 * applied and no result reported.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusProperties.FocusType;
import com.landavex.sonargraph.core.model.explorationview.ExplorationViewFocusRequest;
import com.landavex.sonargraph.core.model.explorationview.IArchitecturalViewProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class ApplyFocusOperationCommand extends ArchitecturalViewCommand<ApplyFocusOperationCommand.IApplyFocusOperationInteraction>
{
    public interface IApplyFocusOperationInteraction extends IArchitecturalViewCommandInteraction
    {
        /**
         * Must call set on the data before returning true, because the getters assert both fields
         * are non-null; returning false cancels before the extension is used.
         */
        boolean collect(FocusOperationtData data);

        /**
         * Called only when the computed properties' focus type supports user interaction;
         * returning false cancels the run before the focus is applied.
         */
        boolean collect(ExplorationViewFocusProperties properties);

        void processApplyResult(OperationResult result);
    }

    /**
     * Holds the focus type and request chosen by the interaction until internalRun reads them back
     * through the package-private getters.
     */
    public final static class FocusOperationtData implements IArchitecturalViewCommandInteractionData
    {
        private FocusType m_operation;
        private ExplorationViewFocusRequest m_request;

        /**
         * Package-private, so instances come from this package's command code; both fields start
         * null until set is called.
         */
        FocusOperationtData()
        {
        }

        public void set(FocusType focusType, ExplorationViewFocusRequest request)
        {
            assert focusType != null : "Parameter 'focusType' of method 'set' must not be null";
            assert request != null : "Parameter 'request' of method 'set' must not be null";

            m_operation = focusType;
            m_request = request;
        }

        FocusType getFocusType()
        {
            assert m_operation != null : "'m_operation' of method 'getFocusType' must not be null";
            return m_operation;
        }

        ExplorationViewFocusRequest getRequest()
        {
            assert m_request != null : "'m_request' of method 'getRequest' must not be null";
            return m_request;
        }
    }

    public ApplyFocusOperationCommand(ISoftwareSystemProvider softwareSystemProvider, IApplyFocusOperationInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.APPLY_ARCHITECTURAL_VIEW_FOCUS_OPERATION;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext context)
    {
        // The extension is looked up on the current system below, so the run depends on a system
        // being loaded.
        assert getController().hasSoftwareSystem() : "No system available";

        final FocusOperationtData operationData = new FocusOperationtData();
        if (!getInteraction().collect(operationData))
        {
            return;
        }

        final IArchitecturalViewProvider extension = getController().getSoftwareSystem().getExtension(IArchitecturalViewProvider.class);
        final ExplorationViewFocusRequest request = operationData.getRequest();
        // The properties are derived from the collected focus type and request; from here on their
        // own focus type, not the collected one, decides whether a second interaction round
        // happens.
        final ExplorationViewFocusProperties properties = extension.getFocusProperties(operationData.getFocusType(), request);

        if (properties.getFocusType().supportUserInteraction())
        {
            if (!getInteraction().collect(properties))
            {
                return;
            }
        }

        // The original request is passed again together with the possibly adjusted properties.
        final OperationResult operationResult = extension.applyFocus(context, properties, request);
        getInteraction().processApplyResult(operationResult);
    }
}
