/*
 * Deletes one analyzer configuration file chosen through the interaction. internalRun fills a
 * fresh InteractionData through collect and returns without deleting if collect returns false.
 * Otherwise it asks the system's analyzer extension to delete the chosen file and passes the
 * outcome to processDeletionResult. The command reports itself as not undoable.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IAnalyzerExtension;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

public final class DeleteAnalyzerConfigurationFileCommand extends SoftwareSystemBasedCommand<DeleteAnalyzerConfigurationFileCommand.IInteraction>
{
    public static final class InteractionData implements ICommandInteractionData
    {
        /**
         * Null until setConfigurationFile runs, which rejects null when assertions are enabled.
         */
        private AnalyzerConfigurationFile m_analyzerConfigurationFile;

        public void setConfigurationFile(AnalyzerConfigurationFile file)
        {
            assert file != null : "Parameter 'file' of method 'setConfigurationFile' must not be null";
            m_analyzerConfigurationFile = file;
        }

        public AnalyzerConfigurationFile getAnalyzerConfigurationFile()
        {
            return m_analyzerConfigurationFile;
        }
    }

    public interface IInteraction extends ICommandInteraction
    {
        boolean collect(InteractionData data);

        void processDeletionResult(OperationResult result);
    }

    /**
     * Takes the interaction before the provider, the reverse of the base constructor's order, so
     * the arguments are swapped in the super call.
     */
    public DeleteAnalyzerConfigurationFileCommand(IInteraction interaction, ISoftwareSystemProvider provider)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.DELETE_ANALYZER_FILE;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final InteractionData data = new InteractionData();

        // A false return from collect cancels the run: no deletion happens and
        // processDeletionResult is not called.
        if (!getInteraction().collect(data))
        {
            return;
        }

        final OperationResult result = getController().getSoftwareSystem().getExtension(IAnalyzerExtension.class)
                .delete(workerContext, data.getAnalyzerConfigurationFile());
        getInteraction().processDeletionResult(result);
    }
}
