/*
 * Splits an architectural view file before a given operation. The interaction fills
 * SplitArchitecturalViewBeforeData with a name, an optional description, the operation to split
 * before and the file to split. internalRun then calls
 * IArchitecturalViewOperationExtension.splitBeforeOperation and hands the
 * OperationResultWithOutcome, whose outcome is typed as an ArchitecturalViewFile, to
 * processSplitArchitecturalViewResult. The run proceeds inside an if on collect rather than
 * returning early, with the same effect: nothing happens when collect returns false.
 */
package com.landavex.sonargraph.core.command.system.architecturalview;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitecturalViewOperationExtension;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewFile;
import com.landavex.sonargraph.core.model.explorationview.ArchitecturalViewOperation;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

public final class SplitArchitecturalViewBeforeCommand
        extends
        ArchitecturalViewCommand<SplitArchitecturalViewBeforeCommand.ISplitArchitecturalViewBeforeInteraction>
{
    /**
     * Filled only by the interaction during collect. Name, operation and split have no defaults
     * and must be set. Description starts with a non-null value, so setDescription may be skipped.
     */
    public static final class SplitArchitecturalViewBeforeData implements
            IArchitecturalViewCommandInteractionData
    {
        private String m_name;
        private String m_description = ""; //$NON-NLS-1$
        private ArchitecturalViewOperation m_operation;
        private ArchitecturalViewFile m_split;

        SplitArchitecturalViewBeforeData()
        {
        }

        final String getName()
        {
            // Requires a non-null, non-empty name, the same rule setName checks on input; the
            // check runs only with assertions enabled.
            assert m_name != null && m_name.length() > 0 : "Parameter 'm_name' of method 'getName' must not be empty"; //$NON-NLS-1$
            return m_name;
        }

        public final void setName(String name)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty"; //$NON-NLS-1$
            m_name = name;
        }

        final String getDescription()
        {
            assert m_description != null : "'m_description' of method 'getDescription' must not be null"; //$NON-NLS-1$
            return m_description;
        }

        public final void setDescription(String description)
        {
            assert description != null : "Parameter 'description' of method 'setDescription' must not be null"; //$NON-NLS-1$
            m_description = description;
        }

        public void setOperation(ArchitecturalViewOperation operation)
        {
            assert operation != null : "Parameter 'operation' of method 'setOperation' must not be null"; //$NON-NLS-1$
            m_operation = operation;
        }

        ArchitecturalViewOperation getOperation()
        {
            assert m_operation != null : "'m_operation' of method 'getOperation' must not be null"; //$NON-NLS-1$
            return m_operation;
        }

        public void setSplit(ArchitecturalViewFile split)
        {
            assert split != null : "Parameter 'split' of method 'setSplit' must not be null"; //$NON-NLS-1$
            m_split = split;
        }

        final ArchitecturalViewFile getSplit()
        {
            assert m_split != null : "'m_split' of method 'getSplit' must not be null"; //$NON-NLS-1$
            return m_split;
        }

    }

    public interface ISplitArchitecturalViewBeforeInteraction extends
            IArchitecturalViewCommandInteraction
    {
        boolean collect(SplitArchitecturalViewBeforeData data);

        /**
         * Receives the extension's result, including its ArchitecturalViewFile outcome; it is
         * called only when collect returned true.
         */
        void processSplitArchitecturalViewResult(OperationResultWithOutcome<ArchitecturalViewFile> result);
    }

    public SplitArchitecturalViewBeforeCommand(ISoftwareSystemProvider provider,
            ISplitArchitecturalViewBeforeInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.SPLIT_ARCHITECTURAL_VIEW_BEFORE_OPERATION;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        // The context is required because it is passed on to splitBeforeOperation.
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null"; //$NON-NLS-1$

        final SplitArchitecturalViewBeforeData data = new SplitArchitecturalViewBeforeData();
        if (getInteraction().collect(data))
        {
            // The extension is looked up on each run from the current software system, so the
            // command keeps no reference to it.
            final IArchitecturalViewOperationExtension extension = getController().getSoftwareSystem().getExtension(
                    IArchitecturalViewOperationExtension.class);
            // The getters are read in argument order: name, description, operation, split. With
            // assertions enabled, the first unset field fails its getter's check here.
            final OperationResultWithOutcome<ArchitecturalViewFile> result = extension
                    .splitBeforeOperation(workerContext, data.getName(), data.getDescription(), data.getOperation(), data
                            .getSplit());
            getInteraction().processSplitArchitecturalViewResult(result);
        }
    }
}
