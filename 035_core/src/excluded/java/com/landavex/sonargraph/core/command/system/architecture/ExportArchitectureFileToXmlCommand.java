/*
 * Exports one architecture file to an XML file chosen through the interaction, asking before it
 * replaces an existing file. The run fills a fresh ExportArchitectureFileData via collectData and
 * builds a TrueZIP TFile from the collected path. It calls confirmOverwrite only when that file
 * already exists. It then hands the architecture file and the target to
 * exportArchitectureToXmlFile of the IArchitectureProvider extension. Declining at either prompt
 * ends the run with no export and no report. The command reports itself as not undoable.
 */
package com.landavex.sonargraph.core.command.system.architecture;

import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.common.CommandInteraction;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import de.schlichtherle.truezip.file.TFile;

public final class ExportArchitectureFileToXmlCommand extends
        SoftwareSystemBasedCommand<ExportArchitectureFileToXmlCommand.ExportArchitectureFileInteraction>
{
    public interface ExportArchitectureFileInteraction extends CommandInteraction
    {
        boolean collectData(ExportArchitectureFileData data);

        void reportResult(OperationResult result);

        boolean confirmOverwrite(String file);
    }

    public static final class ExportArchitectureFileData implements CommandData
    {
        /**
         * Both fields stay null until the interaction sets them, and the getters assert that each
         * was set.
         */
        private String filePath;
        private ArchitectureFile architectureFile;

        public ExportArchitectureFileData()
        {
        }

        public void setFilePath(final String filePath)
        {
            // Rejects null or empty paths when assertions are enabled; no other validation, such
            // as a file extension check, is done here.
            assert filePath != null && filePath.length() > 0 : "Parameter 'filePath' of method 'setFilePath' must not be empty";
            this.filePath = filePath;
        }

        String getFilePath()
        {
            // With assertions off, an unset path returns null, and the TFile constructor below
            // then receives null.
            assert filePath != null && filePath.length() > 0 : "'m_filePath' of method 'getFilePath' must not be empty";
            return filePath;
        }

        public void setArchitectureFile(final ArchitectureFile architectureFile)
        {
            assert architectureFile != null : "Parameter 'architectureFile' of method 'setArchitectureFile' must not be null";
            this.architectureFile = architectureFile;
        }

        ArchitectureFile getArchitectureFile()
        {
            // With assertions off, a missing architecture file is passed as null to the export
            // call.
            assert architectureFile != null : "'m_architectureFile' of method 'getAarchitectureFile' must not be null";
            return architectureFile;
        }
    }

    public ExportArchitectureFileToXmlCommand(final ISoftwareSystemProvider provider, final ExportArchitectureFileInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public CommandId getDescriptor()
    {
        return CoreCommandId.EXPORT_ARCHITECTURE_FILE_TO_XML;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void runInContext(final IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";
        final ExportArchitectureFileData data = new ExportArchitectureFileData();
        // A false return ends the run before any file is checked or any result is reported.
        if (!getInteraction().collectData(data))
        {
            return;
        }

        final TFile targetFile = new TFile(data.getFilePath());
        // Only an existing target triggers the prompt; for a new path the export starts without
        // asking.
        if (targetFile.exists())
        {
            // Passes the path string as collected, not the TFile, so the prompt shows the path in
            // the form the interaction supplied it.
            if (!getInteraction().confirmOverwrite(data.getFilePath()))
            {
                return;
            }
        }

        // The result is reported only when an export was actually attempted, whether or not it
        // succeeded.
        final OperationResult result = getSoftwareSystem().getExtension(IArchitectureProvider.class)
                .exportArchitectureToXmlFile(workerContext, data.getArchitectureFile(), targetFile);
        getInteraction().reportResult(result);
    }
}
