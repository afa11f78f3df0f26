/*
 * Exports one architecture file of the current software system to an XML file chosen through the
 * interaction, as a command that cannot be undone. internalRun hands the interaction an empty
 * ExportArchitectureToXmlFileData to fill with the target path and the architecture file, and
 * stops if collect returns false. If the target already exists, the user must confirm the
 * overwrite. The system's IArchitectureProvider extension then writes the file, and the resulting
 * OperationResult goes back to the interaction. Because the data getters assert that their fields
 * are set, collect must call both setters before it returns true.
 */
package com.landavex.sonargraph.core.command.system.architecture;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.architecture.IArchitectureProvider;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import de.schlichtherle.truezip.file.TFile;

public final class ExportArchitectureToXmlFileCommand
        extends SoftwareSystemBasedCommand<ExportArchitectureToXmlFileCommand.IExportArchitectureToXmlFileInteraction>
{
    /**
     * Carries the user's choices from the interaction to the command; the getters are
     * package-private, so only code in this package reads the values back.
     */
    public static final class ExportArchitectureToXmlFileData implements ICommandInteractionData
    {
        private String m_filePath;
        private ArchitectureFile m_architectureFile;

        public void setFilePath(String filePath)
        {
            assert filePath != null && filePath.length() > 0 : "Parameter 'filePath' of method 'setFilePath' must not be empty";
            m_filePath = filePath;
        }

        String getFilePath()
        {
            // The check runs only with assertions enabled; otherwise an unset path comes back as
            // null.
            assert m_filePath != null && m_filePath.length() > 0 : "'m_filePath' of method 'getFilePath' must not be empty";
            return m_filePath;
        }

        public void setArchitectureFile(ArchitectureFile architectureFile)
        {
            assert architectureFile != null : "Parameter 'architectureFile' of method 'setArchitectureFile' must not be null";
            m_architectureFile = architectureFile;
        }

        ArchitectureFile getArchitectureFile()
        {
            assert m_architectureFile != null : "'m_architectureFile' of method 'getArchitectureFile' must not be null";
            return m_architectureFile;
        }
    }

    public interface IExportArchitectureToXmlFileInteraction extends ICommandInteraction
    {
        /**
         * Returning false cancels the whole command before any file is touched.
         */
        boolean collect(ExportArchitectureToXmlFileData data);

        /**
         * Called only when the target exists; false ends the run without writing and without
         * reporting a result.
         */
        boolean confirmOverwrite(String filePath);

        void processExportArchitectureResult(OperationResult result);
    }

    public ExportArchitectureToXmlFileCommand(ISoftwareSystemProvider controller, IExportArchitectureToXmlFileInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return CoreCommandId.EXPORT_ARCHITECTURE_FILE_TO_XML;
    }

    @Override
    protected boolean isUndoable()
    {
        return false;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        assert workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final ExportArchitectureToXmlFileData data = new ExportArchitectureToXmlFileData();
        if (getInteraction().collect(data))
        {
            final TFile targetFile = new TFile(data.getFilePath());
            if (targetFile.exists())
            {
                if (!getInteraction().confirmOverwrite(data.getFilePath()))
                {
                    // Leaving here skips processExportArchitectureResult, so a declined overwrite
                    // reports nothing.
                    return;
                }
            }

            final OperationResult result = getSoftwareSystem().getExtension(IArchitectureProvider.class).exportArchitectureToXmlFile(workerContext,
                    data.getArchitectureFile(), targetFile);
            // The result is passed on unchecked, so success and failure are both handled by the
            // interaction.
            getInteraction().processExportArchitectureResult(result);
        }
    }
}
