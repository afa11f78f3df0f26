/*
 * Supplies the undo/redo handling for dashboard files of one software system. The system passed to
 * the constructor is kept and used only during restore, to find the dashboard whose modifiable
 * file id matches the id in the restore state. Restore builds a result labelled with the file's
 * identifying path. It adds a missing-element error when no such dashboard exists. Writing
 * requires a Dashboard and non-null stream and result arguments, checked by assertions.
 */
package com.landavex.sonargraph.core.controller.system;

import com.landavex.foundation.utilities.OperationResult;
import com.landavex.foundation.utilities.OperationResultWithOutcome;
import com.landavex.sonargraph.core.foundation.common.history.RestoreStateDto;
import com.landavex.sonargraph.core.model.dashboard.Dashboard;
import com.landavex.sonargraph.core.model.event.Modification;
import com.landavex.sonargraph.core.model.path.IModifiableFile;
import com.landavex.sonargraph.core.model.system.Files;
import com.landavex.sonargraph.core.model.system.ModifiableFileIdFilter;
import com.landavex.sonargraph.core.model.system.SoftwareSystem;
import com.landavex.sonargraph.core.model.transaction.UndoRedoMessageCause;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumSet;
import java.util.List;

public final class DashboardUndoRedoProvider extends ModifiableFileUndoRedoProvider<Dashboard>
{
    /**
     * System whose Files child holds the dashboards searched on restore; set once in the
     * constructor and never replaced.
     */
    private final SoftwareSystem softwareSystem;

    public DashboardUndoRedoProvider(final SoftwareSystem softwareSystem)
    {
        assert softwareSystem != null : "Parameter 'softwareSystem' of method 'DashboardUndoRedoProvider' must not be null";
        this.softwareSystem = softwareSystem;
    }

    @Override
    public Class<Dashboard> getModifiableFileClass()
    {
        return Dashboard.class;
    }

    /**
     * Preconditions, checked only when assertions are enabled: the file must be a Dashboard, and
     * the stream and result must be non-null.
     */
    @Override
    public void writeModifiableFileToStream(final IModifiableFile file, final OutputStream outputStream, final OperationResult result)
    {
        assert file != null : "Parameter 'file' of method 'writeModifiableFileToStream' must not be null";
        assert file instanceof Dashboard : "";
        assert outputStream != null : "Parameter 'outputStream' of method 'writeModifiableFileToStream' must not be null";
        assert result != null : "Parameter 'result' of method 'writeModifiableFileToStream' must not be null";
    }

    @Override
    public OperationResultWithOutcome<? extends IModifiableFile> restoreModifiableFileFromStream(final InputStream inputStream,
            final RestoreStateDto dto, final EnumSet<Modification> determinedModifications, final List<String> otherFilesOfTx) throws IOException
    {
        assert inputStream != null : "Parameter 'inputStream' of method 'restoreModifiableFileFromStream' must not be null";
        // Two-step lookup: the unique existing Files child of the system, then among its
        // dashboards the unique Dashboard whose modifiable file id equals the one in the restore
        // state; null when none matches.
        Dashboard dashboard = softwareSystem.getUniqueExistingChild(Files.class).getDashboards()
                .getUniqueChild(new ModifiableFileIdFilter(dto.getModifiableFileId()), Dashboard.class);

        // The label comes from the identifying path of the current state file entry, so a path
        // a/b.xml gives "Restoring dashboard 'a/b.xml'".
        OperationResultWithOutcome<Dashboard> result = new OperationResultWithOutcome<>(new StringBuilder("Restoring dashboard '").append(
                dto.getCurrentStateFileEntry().getIdentifyingPath()).append("'").toString());
        // A missing dashboard is reported as an error with cause ELEMENT_TO_RESTORE_MISSING rather
        // than as an exception.
        if (dashboard == null)
        {
            result.addError(UndoRedoMessageCause.ELEMENT_TO_RESTORE_MISSING);
            return result;
        }
        // An existing dashboard yields the same result object with no error added.
        return result;
    }
}
