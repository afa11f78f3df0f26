/*
 * Renames or otherwise edits an existing architecture file. internalRun lets the interaction fill
 * an EditData with the target file and a name. It then asks the architecture extension for the
 * files that apply or require that file and lets the user confirm the save with those dependents
 * in view. Only after both collect and confirmSaveOnEdit return true does it call
 * editArchitectureFile with the file and name. It then hands the OperationResult to
 * processEditResult. EditData only carries values from the interaction to the command, and its
 * setters assert a non-null file and a non-empty name.
 */
package com.landavex.sonargraph.core.command.system.architecture;

import com.landavex.sonargraph.core.command.common.ICommandId;
import com.landavex.sonargraph.core.command.common.ICommandInteraction;
import com.landavex.sonargraph.core.command.common.ICommandInteractionData;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.IArchitectureExtension;
import com.landavex.sonargraph.core.model.architecture.ArchitectureFile;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;
import com.landavex.sonargraph.foundation.activity.IWorkerContext;
import com.landavex.sonargraph.foundation.utilities.OperationResult;

import java.util.List;

public final class EditArchitectureFileCommand extends SoftwareSystemBasedCommand<EditArchitectureFileCommand.IEditInteraction>
{

    /**
     * A fresh instance is created for each run, so values never carry over from an earlier run.
     */
    public static final class EditData implements ICommandInteractionData
    {
        private ArchitectureFile m_architectureFile;
        private String m_name;

        public ArchitectureFile getArchitectureFile()
        {
            return m_architectureFile;
        }

        public void setArchitectureFile(ArchitectureFile architectureFile)
        {
            assert architectureFile != null : "Parameter 'architectureFile' of method 'setArchitectureFile' must not be null";
            m_architectureFile = architectureFile;
        }

        public String getName()
        {
            // getName asserts that a name was set, so collect must call setName before returning
            // true. With assertions enabled, an unset name fails here when the edit is executed.
            assert m_name != null && m_name.length() > 0 : "'m_name' of method 'getName' must not be empty";
            return m_name;
        }

        public void setName(String name)
        {
            assert name != null && name.length() > 0 : "Parameter 'name' of method 'setName' must not be empty";
            m_name = name;
        }
    }

    public interface IEditInteraction extends ICommandInteraction
    {
        boolean collect(EditData data);

        boolean confirmSaveOnEdit(ArchitectureFile toBeEditedArchitectureFile, List<ArchitectureFile> dependentArchitectureFiles);

        void processEditResult(OperationResult eventResult);
    }

    public static final ICommandId ID = CoreCommandId.EDIT_ARCHITECTURE_FILE;

    public EditArchitectureFileCommand(ISoftwareSystemProvider controller, IEditInteraction interaction)
    {
        super(controller, interaction);
    }

    @Override
    public ICommandId getId()
    {
        return ID;
    }

    @Override
    protected void internalRun(IWorkerContext workerContext)
    {
        final IEditInteraction interaction = getInteraction();
        final EditData data = new EditData();

        // If collect returns false, the edit is cancelled: no extension is looked up and no result
        // is reported.
        if (!interaction.collect(data))
        {
            return;
        }

        ArchitectureFile architectureFile = data.getArchitectureFile();
        assert architectureFile != null : "Parameter 'architectureFile' of method 'internalRun' must not be null";
        final IArchitectureExtension architectureExtension = getController().getSoftwareSystem().getExtension(IArchitectureExtension.class);

        // These dependent files are what the confirmation shows to the user.
        List<ArchitectureFile> applyingFiles = architectureExtension.getApplyingAndRequiringFiles(architectureFile);

        // Declining leaves the file untouched and processEditResult uncalled.
        if (!interaction.confirmSaveOnEdit(architectureFile, applyingFiles))
        {
            return;
        }
        // The file and name are read from data again here, after confirmation, and passed to the
        // extension together.
        final OperationResult result = architectureExtension.editArchitectureFile(workerContext, data.getArchitectureFile(), data.getName());
        interaction.processEditResult(result);
    }
}
