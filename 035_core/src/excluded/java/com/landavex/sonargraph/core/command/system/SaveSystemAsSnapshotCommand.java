/*
 * Saves the current software system as a snapshot file through a modal command that cannot be
 * undone. A run first tries an ordinary save of the system as a prerequisite command and stops if
 * that save was aborted. It then asks the interaction to fill a SnapshotData with a target path
 * and a source flag, and asks again before replacing an existing file. It hands the file to the
 * system's snapshot extension and passes the outcome back to the interaction.
 */
package com.landavex.sonargraph.core.command.system;

import com.landavex.foundation.activity.ActivityMode;
import com.landavex.foundation.activity.IWorkerContext;
import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.Result;
import com.landavex.sonargraph.core.command.common.CommandData;
import com.landavex.sonargraph.core.command.common.CommandId;
import com.landavex.sonargraph.core.command.system.base.CoreCommandId;
import com.landavex.sonargraph.core.command.system.base.SoftwareSystemBasedCommand;
import com.landavex.sonargraph.core.controllerinterface.system.SnapshotController;
import com.landavex.sonargraph.core.model.snapshot.ISnapshotProcessor;
import com.landavex.sonargraph.core.model.system.ISoftwareSystemProvider;

import de.schlichtherle.truezip.file.TFile;

public final class SaveSystemAsSnapshotCommand extends SoftwareSystemBasedCommand<SaveSystemAsSnapshotCommand.SnapshotInteraction>
{
    /**
     * Filled in by the interaction's confirmSave. The getters are package-private, so only this
     * package reads the choices back.
     */
    public final static class SnapshotData implements CommandData
    {
        private String m_filePath;
        private boolean includeSources;

        public void setFilePath(String p_filePath)
        {
            assert p_filePath != null && p_filePath.length() > 0 : "Parameter 'filePath' of method 'setFilePath' must not be empty";
            m_filePath = p_filePath;
        }

        public void setIncludeSources(boolean p_includeSources)
        {
            includeSources = p_includeSources;
        }

        /**
         * Asserts that a path was set, so reading the path before confirmSave has filled it fails
         * when assertions are enabled.
         */
        String getFilePath()
        {
            assert m_filePath != null && m_filePath.length() > 0 : "'m_filePath' of method 'getFilePath' must not be empty";
            return m_filePath;
        }

        boolean isIncludeSources()
        {
            return includeSources;
        }
    }

    /**
     * Extends the save interaction so that the same object can also drive the prerequisite save
     * command built in internalRun.
     */
    public interface SnapshotInteraction extends SaveSoftwareSystemCommand.SaveInteraction
    {
        public boolean confirmSave(SnapshotData p_data);

        public boolean confirmOverwrite(String p_fileName);

        public void reportResult(OperationResult p_result);
    }

    public SaveSystemAsSnapshotCommand(ISoftwareSystemProvider p_controller, SnapshotInteraction p_interaction)
    {
        super(p_controller, p_interaction);
    }

    @Override
    public final CommandId getDescriptor()
    {
        return CoreCommandId.SAVE_SYSTEM_AS_SNAPSHOT;
    }

    @Override
    public boolean isUndoable()
    {
        return false;
    }

    @Override
    public ActivityMode getActivityMode()
    {
        return ActivityMode.MODAL;
    }

    @Override
    public Result createResult()
    {
        final Result result = super.createResult();
        // The emptiness check runs only when the base checks passed, so only one kind of refusal
        // is reported at a time.
        if (result.isSuccess())
        {
            // A system that is not clearable is reported as empty, and the command is refused.
            if (!getProvider().getSoftwareSystem().isClearable())
            {
                result.addErrorMessage("System is empty");
            }
        }
        return result;
    }

    @Override
    protected void internalRun(IWorkerContext p_workerContext)
    {
        assert p_workerContext != null : "Parameter 'workerContext' of method 'internalRun' must not be null";

        final SaveSoftwareSystemCommand saveCommand = new SaveSoftwareSystemCommand(getProvider(), getInteraction());
        // The ordinary save runs only when its own result allows it; otherwise the snapshot goes
        // ahead without that save.
        if (saveCommand.createResult().isSuccess())
        {
            runPrerequisiteCommand(saveCommand, p_workerContext);
            /*
             * If the save could not be completed, abort snapshot save as well!
             */
            if (saveCommand.isAborted())
            {
                return;
            }
        }

        final SnapshotData data = new SnapshotData();
        // A false answer ends the run with nothing written and no result reported.
        if (getInteraction().confirmSave(data))
        {
            final TFile selectedFile = new TFile(data.getFilePath());
            if (selectedFile.exists())
            {
                // Declining the overwrite also returns without calling reportResult.
                if (!getInteraction().confirmOverwrite(data.getFilePath()))
                {
                    return;
                }
            }

            // For example, includeSources set to true selects FULL_WITH_SOURCECODE, and false
            // selects FULL.
            final ISnapshotProcessor.Mode mode = data.isIncludeSources() ? ISnapshotProcessor.Mode.FULL_WITH_SOURCECODE : ISnapshotProcessor.Mode.FULL;

            final OperationResult result = getProvider().getSoftwareSystem().getExtension(SnapshotController.class)
                    .createSnapshot(p_workerContext, mode, selectedFile);
            getInteraction().reportResult(result);
        }
    }
}
