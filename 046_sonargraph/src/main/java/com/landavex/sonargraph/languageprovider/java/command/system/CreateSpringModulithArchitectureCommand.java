/*
 * Generates a Spring-Modulith based architecture file for the current software system. The
 * interaction first fills a CommandData object. If it returns false, the command stops. Otherwise
 * the target file is placed in the system's architecture directory. If that file already exists,
 * the interaction must agree to overwrite it. The SpringModulithExtension registered on the system
 * then generates the architecture, and the outcome goes back to the interaction.
 */
package com.landavex.sonargraph.languageprovider.java.command.system;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.model.architecture.Architecture;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.path.CoreFileType;
import com.landavex.sonargraph.core.model.path.DirectoryPath;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.languageprovider.java.controller.system.architecture.SpringModulithExtension;

import de.schlichtherle.truezip.file.TFile;

public final class CreateSpringModulithArchitectureCommand
        extends SoftwareSystemBasedCommand<CreateSpringModulithArchitectureCommand.IInteraction>
{
    /**
     * Calls come in a fixed order: collectData first, overwriteFile only when the target file
     * already exists, and processResult last, and only if neither earlier call stopped the run.
     */
    public interface IInteraction extends ICommandInteraction
    {
        boolean collectData(CommandData data);

        void processResult(OperationResult result);

        boolean overwriteFile();
    }

    /**
     * A mutable holder that the interaction fills in collectData. Both flags start as false, and
     * the file, name and parent directory stay null until they are set.
     */
    public static class CommandData
    {
        private TFile m_selectedFile;
        private String m_architectureFileName;
        private boolean m_addLayers = false;
        private boolean m_addToArchitectureCheck = false;
        private DirectoryPath m_parentDirectory;

        public CommandData()
        {
        }

        public TFile getSelectedFile()
        {
            return m_selectedFile;
        }

        public void setSelectedFile(TFile selectedFile)
        {
            m_selectedFile = selectedFile;
        }

        public String getArchitectureFileName()
        {
            return m_architectureFileName;
        }

        public void setArchitectureFileName(String architectureFileName)
        {
            m_architectureFileName = architectureFileName;
        }

        public boolean isAddLayers()
        {
            return m_addLayers;
        }

        public void setAddLayers(boolean addLayers)
        {
            m_addLayers = addLayers;
        }

        public boolean isAddToArchitectureCheck()
        {
            return m_addToArchitectureCheck;
        }

        public void setAddToArchitectureCheck(boolean addToArchitectureCheck)
        {
            m_addToArchitectureCheck = addToArchitectureCheck;
        }

        public DirectoryPath getParentDirectory()
        {
            return m_parentDirectory;
        }

        public void setParentDirectory(DirectoryPath parentDirectory)
        {
            m_parentDirectory = parentDirectory;
        }
    }

    public CreateSpringModulithArchitectureCommand(ISoftwareSystemProvider provider, IInteraction interaction)
    {
        super(provider, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return JavaCommandId.CREATE_MODULITH_ARCHITECTURE;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final CommandData data = new CommandData();
        if (!getInteraction().collectData(data))
        {
            return;
        }

        // Takes the architecture directory from the system's unique Files child, which must exist.
        final Architecture architectureNode = getSoftwareSystem().getUniqueExistingChild(Files.class).getArchitecture();
        final TFile archDir = architectureNode.getDirectoryFile();
        // The target is the chosen name plus the default architecture extension, inside that
        // directory. For example, the name "Modules" gives "Modules" followed by that extension in
        // the architecture directory.
        final TFile targetFile = new TFile(archDir, data.getArchitectureFileName() + CoreFileType.ARCHITECTURE.getDefaultExtension());

        if(targetFile.exists())
        {
            // A false answer leaves the existing file untouched and skips generation.
            if (!getInteraction().overwriteFile())
            {
                return;
            }
        }

        // This extension is added to every system in
        // JavaLanguageProvider.initialize(SoftwareSystem, ...).
        final SpringModulithExtension extension = getSoftwareSystem().getExtension(SpringModulithExtension.class);

        // The bare name and the computed target file are both passed on, together with the parent
        // directory, the selected file and the two flags collected from the interaction.
        final OperationResultWithOutcome<ArchitectureFile> result = extension.generateSpringModulithArchitecture(workerContext,
                data.getParentDirectory(), data.getSelectedFile(), data.getArchitectureFileName(), data.isAddLayers(), targetFile,
                data.isAddToArchitectureCheck());

        // The result is handed over whether or not generation succeeded; the interaction decides
        // how to report it.
        getInteraction().processResult(result);
    }
}
