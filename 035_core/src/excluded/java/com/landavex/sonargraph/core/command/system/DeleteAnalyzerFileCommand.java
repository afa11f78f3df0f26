/*
 * Runs a user-confirmed operation on one analyzer configuration file of the current software
 * system, and it cannot be undone. runInContext creates an empty data holder and lets the
 * interaction fill it and confirm. It then passes the chosen file to the system's
 * AnalyzerConfigurationOperationProvider extension and reports the returned OperationResult
 * through the same interaction.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.AnalyzerConfigurationOperationProvider;
import com.landavex.sonargraph.core.model.analysis.AnalyzerConfigurationFile;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

public final class DeleteAnalyzerFileCommand extends SoftwareSystemBasedCommand<DeleteAnalyzerFileCommand.DeleteAnalyzerFileInteraction>
{
    /**
     * Carries the chosen file from the interaction to runInContext; each run starts with a fresh,
     * empty instance.
     */
    public static final class AnalyzerConfigurationFileData implements CommandData
    {
        /**
         * Stays null until setConfigurationFile is called.
         */
        private AnalyzerConfigurationFile configurationFile;

        public void setConfigurationFile(AnalyzerConfigurationFile file)
        {
            // Null is rejected here only when assertions are enabled.
            assert file != null : "Parameter 'file' of method 'setConfigurationFile' must not be null";
            configurationFile = file;
        }

        public AnalyzerConfigurationFile getConfigurationFile()
        {
            return configurationFile;
        }
    }

    public interface DeleteAnalyzerFileInteraction extends CommandInteraction
    {
        /**
         * Expected to store the chosen file in data; returning false cancels the command.
         */
        boolean confirmDelete(AnalyzerConfigurationFileData data);

        void showResult(OperationResult result);
    }

    public DeleteAnalyzerFileCommand(DeleteAnalyzerFileInteraction interaction, ISoftwareSystemProvider softwareProvider)
    {
        super(softwareProvider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.DELETE_ANALYZER_FILE;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void runInContext(IWorkerContext context)
    {
        final AnalyzerConfigurationFileData data = new AnalyzerConfigurationFileData();
        // A false answer returns before the provider is reached, so no result is shown.
        if (!getInteraction().confirmDelete(data))
        {
            return;
        }

        // Relies on confirmDelete having set the file; otherwise the getter hands null to the
        // provider.
        final OperationResult result = getController().getSoftwareSystem().getExtension(AnalyzerConfigurationOperationProvider.class)
                .importConfigurationFile(context, data.getConfigurationFile());

        getInteraction().showResult(result);
    }
}
