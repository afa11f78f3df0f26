/*
 * Contract for a per-file-type undo/redo handler. It names the modifiable file classes it serves,
 * writes a file's state to a stream and restores it from one, and builds and updates history
 * entries for a ModifiableFileHistory. It also runs reverts in two steps and says, through
 * AnalyzerExecutionInfo, which analyzers a restore needs.
 */
package com.landavex.sonargraph.core.model.transaction;

import com.landavex.sonargraph.core.foundation.common.history.ModifiableFileHistory;
import com.landavex.sonargraph.core.foundation.common.history.ModifiableFileHistory.FileHistoryEntry;
import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.foundation.utilities.OperationResult;
import com.landavex.sonargraph.foundation.utilities.OperationResultWithOutcome;

import de.schlichtherle.truezip.file.TFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumSet;
import java.util.List;

public interface IUndoRedoProvider
{
    List<Class<? extends IModifiableFile>> getModifiableFileClasses();

    /**
     * By default a restore requests no analyzer run; providers override this to return all() or a
     * groups(...) selection. The asserts still demand a non-empty path and a non-null DTO even in
     * this default.
     */
    default AnalyzerExecutionInfo getAnalyzerExecutionInfo(String identifyingPath, RestoreStateDto restoreDto)
    {
        assert identifyingPath != null && identifyingPath.length() > 0 : "Parameter 'identifyingPath' of method 'getAnalyzerExecutionInfo' must not be empty";
        assert restoreDto != null : "Parameter 'restoreDto' of method 'getAnalyzerExecutionInfo' must not be null";

        return AnalyzerExecutionInfo.none();
    }

    OperationResult updatePreviousEntry(ModifiableFileHistory fileHistory, IModifiableFile modifiedObject);

    void writeModifiableFileToStream(IModifiableFile file, OutputStream outputStream, OperationResult operationResult);

    OperationResultWithOutcome<? extends IModifiableFile> restoreModifiableFileFromStream(InputStream inputStream, RestoreStateDto restoreDto,
            EnumSet<Modification> affectedModifications, List<String> messages) throws IOException;

    void updateState(IModifiableFile modifiedObject, FileHistoryEntry entry, boolean isRedo);

    ModifiableFileHistory createFileHistory(String fileIdentifyingPath, String changeDescription);

    /**
     * Receives the TransactionContext whose modifications and file sets describe the change; the
     * list return lets one modified file produce several history entries.
     */
    List<FileHistoryEntry> createEntry(TransactionContext context, IModifiableFile modifiedObject, ModifiableFileHistory fileHistoryManager, boolean readOnlyMode,
            TFile lockFile);

    String getConfirmationMessageForNextRestore(RestoreStateDto nextRestoreState);

    /**
     * startRevertOperation yields the RestoreStateDto that finishRevertOperation later takes,
     * together with the same history, to build the resulting entries;
     * getConfirmationMessageForNextRestore reads the same kind of DTO.
     */
    RestoreStateDto startRevertOperation(ModifiableFileHistory fileHistory, IModifiableFile file);

    List<FileHistoryEntry> finishRevertOperation(ModifiableFileHistory fileHistory, RestoreStateDto restoreDto);
}
