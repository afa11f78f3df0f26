/*
 * Lets undo and redo history save and restore virtual models. A model is written to a stream
 * through the extension's save. On restore, the stored state is loaded back into the existing
 * model that has the same identifying path. The current model is compared by identifying path
 * before loading. If it differs, the restored model becomes active and VIRTUAL_MODEL_CHANGED is
 * reported; if not, the model is only flagged as needing application. The same comparison decides
 * whether a confirmation message is shown before a restore.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.sonargraph.core.controller.system.base.AbstractUndoRedoProvider;
import com.landavex.sonargraph.core.controllerinterface.system.IVirtualModelExtension;
import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.IPersistableVirtualModel;
import com.landavex.sonargraph.core.model.system.ModifiableModel;
import com.landavex.sonargraph.core.model.system.VirtualModel;
import com.landavex.sonargraph.core.model.transaction.AnalyzerExecutionInfo;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.foundation.utilities.StringUtility;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

public final class VirtualModelUndoRedoProvider extends AbstractUndoRedoProvider
{
    /**
     * The single gateway for finding, loading, saving and switching models; the constructor
     * requires it to be non-null.
     */
    private final IVirtualModelExtension m_extension;

    public VirtualModelUndoRedoProvider(final IVirtualModelExtension extension)
    {
        assert extension != null : "Parameter 'extension' of method 'VirtualModelUndoRedoProvider' must not be null";
        m_extension = extension;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Class<? extends IModifiableFile>> getModifiableFileClasses()
    {
        // The list holds ModifiableModel alone; the unchecked suppression covers building a
        // generic list from a class literal.
        return Arrays.asList(ModifiableModel.class);
    }

    @Override
    public AnalyzerExecutionInfo getAnalyzerExecutionInfo(final String identifyingPath, final RestoreStateDto restoreDto)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'getAnalyzerExecutionInfo' must not be empty";
        // Neither the path nor the restore state is inspected: every restore asks for all
        // analyzers to run.
        return AnalyzerExecutionInfo.all();
    }

    @Override
    public void writeModifiableFileToStream(final IModifiableFile file, final OutputStream outputStream, final OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'writeModifiableFileToStream' must not be null";
        // The cast below depends on this; with assertions disabled, a non-persistable file fails
        // there with ClassCastException instead.
        assert file instanceof IPersistableVirtualModel : "Unexpected class: " + file.getClass().getName();
        assert outputStream != null : "Parameter 'outputStream' of method 'writeModifiableFileToStream' must not be null";
        m_extension.save((IPersistableVirtualModel) file, outputStream, result);
    }

    @Override
    public OperationResultWithOutcome<? extends IModifiableFile> restoreModifiableFileFromStream(final InputStream inputStream,
            final RestoreStateDto dto, final EnumSet<Modification> determinedModifications, final List<String> otherFilesOfTx)
            throws IOException
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'restoreModifiableFileFromStream' must not be null";
        assert dto != null : "Parameter 'dto' of method 'restoreModifiableFileFromStream' must not be null";
        assert determinedModifications != null : "Parameter 'determinedModifications' of method 'restoreModifiableFileFromStream' must not be null";
        assert otherFilesOfTx != null : "Parameter 'otherFilesOfTx' of method 'restoreModifiableFileFromStream' must not be null";
        // The description names the model being restored; the outcome is filled in only after
        // loading.
        final OperationResultWithOutcome<ModifiableModel> result = new OperationResultWithOutcome<ModifiableModel>("Restoring model '"
                + dto.getCurrentStateFileEntry().getIdentifyingPath() + "' from stream");
        boolean switchModels = false;

        final VirtualModel currentModel = m_extension.getCurrentVirtualModel();
        // Decided from identifying paths only, before the restored model is cleared.
        switchModels = isDifferentFromCurrentModel(dto, currentModel);

        // The restore reuses the model instance registered under the same identifying path instead
        // of creating a new one, so that model must already exist.
        final ModifiableModel existingModel = m_extension.findModifiableModelByIdentifyingPath(dto.getCurrentStateFileEntry().getIdentifyingPath());
        assert existingModel != null : "'existingModel' of method 'restoreModifiableFileFromStream' must not be null";
        // The restored model loses its resolutions and children before it is loaded.
        existingModel.resetResolutions();
        existingModel.removeChildren();
        m_extension.load(existingModel, inputStream, result);

        // The outcome is set even if loading recorded errors in the result, so callers should
        // check the result's status as well.
        result.setOutcome(existingModel);

        if (switchModels)
        {
            // Passes null as the second argument, then adds VIRTUAL_MODEL_CHANGED to the caller's
            // set so that the caller learns the active model was replaced.
            m_extension.switchToModel(existingModel, null);
            determinedModifications.add(Modification.VIRTUAL_MODEL_CHANGED);
        }
        else
        {
            // The restored model is already the active one, so no switch is made; the flag marks
            // the reloaded content to be applied later.
            existingModel.setNeedsApplication();
        }

        return result;
    }

    /**
     * Returns true when the current model is not a ModifiableModel, including when it is null,
     * because instanceof fails on null. It also returns true when the identifying paths differ;
     * for example, current "a" against stored "b" gives true, and "a" against "a" gives false.
     */
    private boolean isDifferentFromCurrentModel(final RestoreStateDto dto, final VirtualModel currentModel)
    {
        if (!(currentModel instanceof ModifiableModel))
        {
            return true;
        }

        if (!((ModifiableModel) currentModel).getIdentifyingPath().equals(dto.getCurrentStateFileEntry().getIdentifyingPath()))
        {
            return true;
        }

        return false;
    }

    @Override
    public String getConfirmationMessageForNextRestore(final RestoreStateDto dto)
    {
        assert dto != null : "Parameter 'dto' of method 'getConfirmationMessageForNextRestore' must not be null";
        final VirtualModel currentModel = m_extension.getCurrentVirtualModel();
        if (isDifferentFromCurrentModel(dto, currentModel))
        {
            return "Restoring state of '" + dto.getCurrentStateFileEntry().getIdentifyingPath()
                    + "' will set this model as the active model." + StringUtility.LINE_SEPARATOR + "Do you want to continue?";
        }

        // Null means the restore targets the active model, so no confirmation is needed.
        return null;
    }
}
