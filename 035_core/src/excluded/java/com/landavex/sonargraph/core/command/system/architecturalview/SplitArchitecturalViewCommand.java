/*
 * Applies an architectural view operation and produces a new architectural view file from the
 * split point. runInContext passes a fresh SplitData to collectInput. If that returns true, it
 * calls applyOperation on the ArchitecturalViewEditProvider extension with the name, description,
 * operation and split file. The resulting OperationResultWithOutcome, whose outcome is an
 * ArchitecturalViewFile, goes to reportResult. A false return from collectInput ends the run with
 * nothing applied or reported. The command is not undoable.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.ArchitecturalViewEditProvider;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class SplitArchitecturalViewCommand extends ArchitecturalViewCommand<SplitArchitecturalViewCommand.SplitInteraction>
{
    /**
     * Input for the split; only this package can construct it, and the interaction fills it
     * through the public setters.
     */
    public final static class SplitData implements ArchitecturalViewData
    {
        private String name;
        /**
         * The description defaults to the empty string, so it is optional. Name, operation and
         * split have no default and must be set before the getters run.
         */
        private String description = "";
        private ArchitecturalViewOperation operation;
        private ArchitecturalViewFile split;

        SplitData()
        {
        }

        /**
         * Asserts a non-empty name; if the interaction never called setName, this fails under
         * assertions or returns null without them.
         */
        final String getName()
        {
            assert name != null && name.length() > 0 : "Parameter 'm_name' of method 'getName' must not be empty";
            return this.name;
        }

        public final void setName(String name)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";
            this.name = name;
        }

        final String getDescription()
        {
            assert description != null : "'m_description' of method 'getDescription' must not be null";
            return this.description;
        }

        /**
         * Null is rejected, but an empty string is accepted here.
         */
        public final void setDescription(String description)
        {
            assert description != null : "Parameter 'description' of method 'setDescription' must not be null";
            this.description = description;
        }

        public void setOperation(ArchitecturalViewOperation operation)
        {
            assert operation != null : "Parameter 'operation' of method 'setOperation' must not be null";
            this.operation = operation;
        }

        ArchitecturalViewOperation getOperation()
        {
            assert operation != null : "'m_operation' of method 'getOperation' must not be null";
            return this.operation;
        }

        /**
         * The file the operation is split from; it must be non-null.
         */
        public void setSplit(ArchitecturalViewFile split)
        {
            assert split != null : "Parameter 'split' of method 'setSplit' must not be null";
            this.split = split;
        }

        final ArchitecturalViewFile getSplit()
        {
            assert split != null : "'m_split' of method 'getSplit' must not be null";
            return this.split;
        }
    }

    public static interface SplitInteraction extends ArchitecturalViewInteraction
    {
        boolean collectInput(SplitData data);

        /**
         * The outcome of the result is an ArchitecturalViewFile produced by the split.
         */
        void reportResult(OperationResultWithOutcome<ArchitecturalViewFile> updateResult);
    }

    public SplitArchitecturalViewCommand(ISoftwareSystemProvider softwareSystemProvider, SplitInteraction interaction)
    {
        super(softwareSystemProvider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.SPLIT_ARCHITECTURAL_VIEW_BEFORE_OPERATION;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void runInContext(IWorkerContext workerContext)
    {
        // Only the worker context is asserted here; the system itself is dereferenced below
        // without an explicit check.
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final SplitData data = new SplitData();
        if (getInteraction().collectInput(data))
        {
            // The edit provider, not the element provider used by the other commands, performs
            // this operation.
            final ArchitecturalViewEditProvider editProvider = getProvider().getSoftwareSystem().getExtension(ArchitecturalViewEditProvider.class);
            final OperationResultWithOutcome<ArchitecturalViewFile> operationResult = editProvider.applyOperation(workerContext, data.getName(),
                    data.getDescription(), data.getOperation(), data.getSplit());
            // The result is handed back to the interaction every time applyOperation has run.
            getInteraction().reportResult(operationResult);
        }
    }
}
